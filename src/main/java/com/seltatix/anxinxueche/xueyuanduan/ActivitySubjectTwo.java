/*
 * Shows study progress for the subject named by the "subject" extra and lets the student book it.
 * init wires MyHandler into a SubjectService and asks for the subject hours. A 214 reply is parsed
 * into SubjectHour rows, and up to two of them are drawn into the two bars and the ring; only then
 * is the study log requested, and its 217 reply fills the list adapter. Each button books one row:
 * ids "002002" and "003002" open ActivityAppointCar for a result, and other ids open
 * ActivitySubjectOneAppoint. onResume reloads the hours each time the screen comes back.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.adapter.SubjectTwoAdapter;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectHour;
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectLog;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.SubjectService;
import com.seltatix.anxinxueche.xueyuanduan.view.RoundProgressBar;
import com.jalrevik.base.BaseActivity;
import com.utils.service.AsyncGetKeyService;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_subject_two)
public class ActivitySubjectTwo extends BaseActivity implements AdapterView.OnItemClickListener {
    private static final String TAG = ActivitySubjectTwo.class
            .getName();
    @ViewInject(R.id.tv_nav_title)
    private TextView nav;
    @ViewInject(R.id.tv_main_title)
    private TextView tv_main_title;
    @ViewInject(R.id.tv_main_twotitle)
    private TextView tv_main_twotitle;

    @ViewInject(R.id.list_view)
    private ListView mlist;
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;

    @ViewInject(R.id.tv_finish_time)
    private TextView finish_time;
    @ViewInject(R.id.all_time)
    private TextView all_time;
    @ViewInject(R.id.tv_finish_twotime)
    private TextView finish_twotime;
    @ViewInject(R.id.tv_all_twotime)
    private TextView all_twotime;

    @ViewInject(R.id.btnYy1)
    private Button btnYy1;

    /**
     * Ring showing one row's percentage, or the combined percentage when two rows are present.
     */
    @ViewInject(R.id.roundProgressBar)
    private RoundProgressBar mRoundProgressBar1;

    @ViewInject(R.id.iv_twopb)
    private ProgressBar pb2;
    @ViewInject(R.id.iv_pb)
    private ProgressBar pb1;
    private int mTotalProgress ;
    private int mCurrentProgress ;

    @ViewInject(R.id.btn_study)
    private Button btn_study;

    SpannableString msp;
    int subjectnumber;
    private int progress = 0;
    private String subject;
    private User user;

    /**
     * Created in init and shared by SubjectService and, in getReKey, by AsyncGetKeyService, so
     * every reply lands in handleMessage.
     */
    private MyHandler handler;
    private SubjectService service;
    private SubjectTwoAdapter adapter;

    /**
     * Null until the first successful hours reply; layoutData and both booking buttons check it
     * before indexing.
     */
    private List<SubjectHour> subjectHours;
    public static final int HANDLER_GET_DATA_SUCCESS = 2000;
    public static final int HANDLER_GET_LOG_DATA_SUCCESS = 2001;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init calls equalsIgnoreCase on this value, so the launching intent must carry a
        // "subject" string.
        subject = getIntent().getStringExtra("subject");

        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child returning ACTIVITY_BACK_TO_HOME_RESULT also closes this screen. requestCode is
        // not checked, so this is not limited to request 3000.
        if (resultCode == ConfigUtil.ACTIVITY_BACK_TO_HOME_RESULT){
            finishActivity();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Position is ignored: any row opens the same detail screen, and this screen closes behind
        // it.
        Intent intent = new Intent(this,ActivityLearnCarDetail.class);
        startActivity(intent);
        finishActivity();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
//            点击之后直接预约科目训练
            case R.id.btnYy1: {
                // The first button books row 0 and does nothing until at least one row has loaded.
                if (subjectHours != null && subjectHours.size() >= 1){
                    SubjectHour sh = subjectHours.get(0);
                    // Operation subjects, compared ignoring case, go to ActivityAppointCar with a
                    // result; every other id goes to the plain booking screen.
                    if (sh.getSubId().equalsIgnoreCase("002002")
                            || sh.getSubId().equalsIgnoreCase("003002")){
                        goOperation(sh.getSubId());
                    }else{
                        goAppoint(sh.getSubId());
                    }
                }
                break;
            }
            case R.id.btn_study: {
                // The second button books row 1 and needs two loaded rows.
                if (subjectHours != null && subjectHours.size() >= 2) {
                    SubjectHour sh = subjectHours.get(1);
                    if (sh.getSubId().equalsIgnoreCase("002002")
                            || sh.getSubId().equalsIgnoreCase("003002")) {
                        goOperation(sh.getSubId());
                    } else {
                        goAppoint(sh.getSubId());
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void init(){
        // Only "002", ignoring case, titles the screen as subject two; any other value shows
        // subject three.
        nav.setText(subject.equalsIgnoreCase("002")?"科目二":"科目三");
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        btnYy1.setOnClickListener(this);
        btn_study.setOnClickListener(this);

        // loadSubjectProgressData and loadLog read ids from user, so it must be non-null by the
        // time they run.
        user = ShareData.isLogin(this);
        handler = new MyHandler();
        service = new SubjectService(this,handler);
        // Runs before any reply arrives, when subjectHours is still null, so at this point it only
        // clears the ring to 0.
        layoutData();
        loadSubjectProgressData();

        adapter = new SubjectTwoAdapter(this);
        mlist.setAdapter(adapter);
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }else{
            adapter = new SubjectTwoAdapter(this);
            mlist.setAdapter(adapter);
        }
    }

    /**
     * Started without a result, so returning from this screen never closes this one through
     * onActivityResult.
     */
    private void goAppoint(String subjectId){
        Intent intent = new Intent(this,ActivitySubjectOneAppoint.class);
        intent.putExtra("subjectId",subjectId);
        startActivity(intent);
    }

    private void goOperation(String subjectId){
        Intent intent = new Intent(this,ActivityAppointCar.class);
        intent.putExtra("subjectId",subjectId);
        // The result comes back to onActivityResult, where ACTIVITY_BACK_TO_HOME_RESULT closes
        // this screen too.
        startActivityForResult(intent,3000);
    }

    /**
     * 布局数据
     */
    private void layoutData(){
        if (subjectHours != null && subjectHours.size() > 0){
            int size = subjectHours.size();
            layoutPB1();
            SubjectHour sh = subjectHours.get(0);
            // The float cast keeps the fraction: 2 finished of 3 total gives 0.666… × 100 = 66
            // after truncation. With 0 total hours the division gives NaN (cast to 0) or Infinity
            // (cast to Integer.MAX_VALUE).
            int ret = (int) ((float) sh.getFinishhours() / sh.getTotalHours() * 100);
            mRoundProgressBar1.setProgress(ret);
            // With a second row, the ring is overwritten by the combined share of both rows, e.g.
            // (2+18)/(3+21) = 20/24 → 83. Rows past the second are ignored.
            if(size > 1){
                layoutPB2();
                SubjectHour sh1 = subjectHours.get(0);
                SubjectHour sh2 = subjectHours.get(1);
                int finish = sh1.getFinishhours() + sh2.getFinishhours();
                int all = sh1.getTotalHours() + sh2.getTotalHours();
                int ret1 = (int) ((float) finish / all * 100);
                mRoundProgressBar1.setProgress(ret1);
            }
        }else{
            // With no rows only the ring is reset; the bars, titles and counts keep what they
            // showed before.
            mRoundProgressBar1.setProgress(0);
        }
    }

    /**
     * Fills the first row from entry 0; callers must have checked that the list is non-empty.
     */
    private void layoutPB1(){
        SubjectHour sh = subjectHours.get(0);
        int ret = (int)((float)sh.getFinishhours() / sh.getTotalHours() * 100);
        pb1.setProgress(ret);
        tv_main_title.setText(sh.getSubName());
        // Html.fromHtml renders the font tag so only the hour number is orange.
        String tv1 = "已训<font color='#ff8500'>"+ sh.getFinishhours() +"</font>学时"; //橙色
        finish_time.setText(Html.fromHtml(tv1));
        String tv2 = "共<font color='#ff8500'>"+ sh.getTotalHours() +"</font>学时";
        all_time.setText(Html.fromHtml(tv2));
        btnYy1.setText("我要预约");
    }

    /**
     * Same as layoutPB1 for entry 1, using the second set of views; needs at least two entries.
     */
    private void layoutPB2(){
        SubjectHour sh = subjectHours.get(1);
        int ret = (int)((float)sh.getFinishhours() / sh.getTotalHours() * 100);
        pb2.setProgress(ret);
        tv_main_twotitle.setText(sh.getSubName());
        String tv1 = "已训<font color='#ff8500'>"+ sh.getFinishhours() +"</font>学时"; //橙色
        finish_twotime.setText(Html.fromHtml(tv1));
        String tv2 = "共<font color='#ff8500'>"+ sh.getTotalHours() +"</font>学时";
        all_twotime.setText(Html.fromHtml(tv2));
        btn_study.setText("我要预约");
    }

    /**
     * 加载科目学习进度
     */
    private void loadSubjectProgressData(){
        // The spinner shown here is hidden again by MyHandler when any reply arrives.
        showProgressBar();
        service.getSubjectHours(user.getStudentId(),subject,user.getSchoolId());
    }

    /**
     * 处理科目学习进度的返回数据
     */
    private void dealResponseData(Result result){
        // Only a flagged success is parsed and chained to the log request, so the log loads after
        // the hours are laid out.
        if (result != null && result.isFlag()){
            subjectHours = JSON.parseArray(result.getResult(),SubjectHour.class);
            layoutData();
            loadLog();
        }else{
          stopProgressBar();
            // A null result gives an empty reason in the dialog text.
            ShowNormalDialog(ActivitySubjectTwo.this, String.format("获取科目2学习进度信息失败:%s", result != null ? result.getMessage() : ""), null);
        }
    }

    /**
     * 科目学习日志
     */
    private void loadLog(){
        service.getSubjectLog(user.getStudentId(),subject,subject);
    }

    private void dealLogResponseData(Result result){
        if (result != null){
            try {
                // Parsing is guarded, so malformed log data is only logged and the adapter keeps
                // its previous rows; finally hides the spinner either way.
                List<SubjectLog> logs = JSON.parseArray(result.getResult(), SubjectLog.class);
                adapter.setDs(logs);
                adapter.notifyDataSetChanged();
                LogM.i("学车日志logs.size():" + logs.size());
            }catch (Exception e){
                LogM.e("学车日志-Exception:" + e.getMessage());
            }finally {
                stopProgressBar();
            }

        }else{
          stopProgressBar();
        }
    }

    /**
     * Constructed on the main thread in init, so the no-argument Handler constructor binds it to
     * that thread's looper and replies are handled there.
     */
    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            // Hides the spinner for every message, before checkReturn decides whether the message
            // is handled.
            stopProgressBar();
            super.handleMessage(msg);
            if (checkReturn(msg.getData())) {
                switch (msg.what) {
                    // 214 carries the subject hours and 217 the study log; other codes fall
                    // through unhandled.
                    case 214:
                        dealResponseData((Result) msg.obj);
                        break;
                    case 217:
                        dealLogResponseData((Result) msg.obj);
                        break;
                }
            }
        }
    }

    @Override
    protected void getReKey() {
        // Reuses handler, so the key reply is delivered to MyHandler like the subject replies.
        AsyncGetKeyService securityService = new AsyncGetKeyService(this,
                handler);
        securityService.getSecurityKey();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"科目二");
        // Reloads on every resume, so counts refresh after a booking screen closes; on first
        // launch this follows the request already made in init.
        loadSubjectProgressData();
        if (adapter != null){
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page name is fixed as 科目二 whatever subject was passed, and it matches onPageStart.
        StatService.onPageEnd(this,"科目二");
    }
}
