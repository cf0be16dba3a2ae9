/*
 * Shows a student's training-hour progress for subject one and links to its rule pages,
 * appointment booking and a separate theory-study app. init wires the clicks, reads the logged-in
 * user, creates MyHandler and a SubjectService bound to it, draws an empty layout, then requests
 * hour records with subject code "001". The reply comes back on MyHandler as message 214.
 * dealResponseData parses it into the subjectHours list, and layoutData redraws the ring and the
 * one or two bars from that list. The appointment button reads the first record, so it does
 * nothing until data has arrived.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectHour;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.SubjectService;
import com.seltatix.anxinxueche.xueyuanduan.view.RoundProgressBar;
import com.jalrevik.base.BaseActivity;
import com.utils.service.AsyncGetKeyService;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 科目一
 */
@ContentView(R.layout.aty_subject_one)
public class ActivitySubjectOne extends BaseActivity implements View.OnClickListener{

    public static final int HANDLER_GET_DATA_SUCCESS = 2000;


    private static final String TAG = ActivitySubjectOne.class.getName();

    @ViewInject(R.id.tv_nav_title)
    private TextView nav;
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;//返回
    @ViewInject(R.id.roundProgressBar)
    private  RoundProgressBar mRoundProgressBar1;
    @ViewInject(R.id.rl_exam_rule)
    private LinearLayout rl_exam_rule;
    @ViewInject(R.id.rl_exam_cheat)
    private LinearLayout rl_exam_cheat;
    @ViewInject(R.id.iv_pb)
    private ProgressBar pb1;
    @ViewInject(R.id.iv_twopb)
    private ProgressBar pb2;
    @ViewInject(R.id.tv_finish_time)
    private TextView finish_time;
    @ViewInject(R.id.tv_finish_twotime)
    private TextView finish_twotime;
    @ViewInject(R.id.tv_all_twotime)
    private TextView all_twotime;
    @ViewInject(R.id.tv_main_title)
    private TextView tv_main_title;
    @ViewInject(R.id.tv_main_twotitle)
    private TextView tv_main_twotitle;
    @ViewInject(R.id.all_time)
    private TextView all_time;
    @ViewInject(R.id.btn_study)
    private Button btn_study;
    @ViewInject(R.id.btnYy1)
    private Button btnYy1;
    private User user;
    /**
     * Stays null until a successful reply; layoutPB1 and layoutPB2 index into it and are only
     * reached from layoutData after its size check.
     */
    private List<SubjectHour> subjectHours;
    private SubjectService service;
    private MyHandler handler;
    private int progress = 0;
    @ViewInject(R.id.lay_exam)
    private RelativeLayout lay_exam;
    @ViewInject(R.id.lay_practice)
    private RelativeLayout lay_practice;
    @ViewInject(R.id.iv_close)
    private ImageButton btnClose;
    @ViewInject(R.id.rl_tip)
    private RelativeLayout rl_tip;//提示
    // ----------------------------------------------------------滚动条参数
    private int mCurrentProgress;//当前刻度
    private int mTotalProgress;//总进度
    int  subjectnumber;
    SpannableString msp;//字符串样式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child screen that returns ACTIVITY_BACK_TO_HOME_RESULT closes this screen too.
        // ActivitySubjectOneAppoint is started with request code 3000.
        if(resultCode == ConfigUtil.ACTIVITY_BACK_TO_HOME_RESULT)
            finishActivity();
    }

    @Override
    public void onClick(View v) {
        //点击事件处理
        switch (v.getId()){
            case R.id.rl_exam_rule:
                Intent it = new Intent(this,ActivityExamRule.class);
                it.putExtra("flag",1);
                startActivity(it);
                break;
            case R.id.rl_exam_cheat:
                Intent itb = new Intent(this,ActivityExamCheat.class);
                itb.putExtra("flag",1);
                startActivity(itb);
                break;
            // Practice, exam and study views all lead to the theory-study app through goAnjia.
            case R.id.lay_practice:
            case R.id.lay_exam:
            case R.id.btn_study:
                goAnjia();
                break;
            // Closing the tip hides it only for this screen instance; init shows it again whenever
            // the screen is created.
            case R.id.iv_close:
                rl_tip.setVisibility(View.GONE);
                break;
            case R.id.btnYy1:
                //数据未加载时不能预约
                if(subjectHours==null || subjectHours.isEmpty())
                    break;
                // Booking always uses the first record's subject id, even when a second record is
                // shown.
                SubjectHour sh1 = subjectHours.get(0);
                goAppoint(sh1.getSubId());
                break;
        }
    }

    private void init(){
        nav.setText("科目一");
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        rl_tip.setVisibility(View.VISIBLE);
        btnClose.setOnClickListener(this);
        rl_exam_rule.setOnClickListener(this);
        rl_exam_cheat.setOnClickListener(this);
        btnYy1.setOnClickListener(this);
        btn_study.setOnClickListener(this);

        //各种初始化
        user = ShareData.isLogin(this);
        handler = new MyHandler();
        // The service posts its replies to this handler, so the handler must exist before the
        // service is built and before the first request.
        service = new SubjectService(this,handler);
        // Drawing before the request sets the ring to 0 while subjectHours is still null.
        layoutData();
        loadSubjectProgressData();
        lay_practice.setOnClickListener(this);
        lay_exam.setOnClickListener(this);

    }

    private void goAppoint(String subjectId) {
        // The subject id travels as the "subjectId" extra, which the booking screen reads in its
        // onCreate to scope every schedule request.
        Intent intent = new Intent(this,ActivitySubjectOneAppoint.class);
        intent.putExtra("subjectId",subjectId);
        startActivityForResult(intent,3000);
    }

    //进入安驾(理论学习)
    private void goAnjia(){
        // Looks up a launch intent for another installed app by package name; a null result means
        // it cannot be launched, and InitTheoryApp handles that case instead.
        Intent intent = getPackageManager().getLaunchIntentForPackage("com.seltatix.anjia365.llpx");
        if (intent != null) {
            // The city URL, city id and ID card number are handed to the other app as the "dept",
            // "area" and "userName" extras.
            intent.putExtra("dept", user.getStudyCityUrl());
            intent.putExtra("area", user.getStudyCityId());
            intent.putExtra("userName",user.getIdCard());
            startActivity(intent);
        }else{
            InitTheoryApp th = new InitTheoryApp(this);
            th.getAnjiaApp();
        }
    }

    private void layoutData(){
        // With one record the ring shows that record's share. With two, the ring is overwritten by
        // the combined share: 6 of 12 and 3 of 8 hours give 9 of 20, so 45.
        if(subjectHours!=null && subjectHours.size()>0){
            int size = subjectHours.size();
            layoutPB1();
            SubjectHour sh = subjectHours.get(0);
            // The float cast keeps the fraction before scaling: 6 finished of 12 total gives 0.5 *
            // 100 = 50, where integer division would give 0.
            int ret = (int)((float)sh.getFinishhours()/sh.getTotalHours()*100);
            mRoundProgressBar1.setProgress(ret);
            if(size>1){
                layoutPB2();
                SubjectHour sh1 = subjectHours.get(0);
                SubjectHour sh2 = subjectHours.get(1);
                int finish = sh1.getFinishhours()+sh2.getFinishhours();
                int all = sh1.getTotalHours()+sh2.getTotalHours();
                int ret1 = (int)((float)finish/all *100);
                mRoundProgressBar1.setProgress(ret1);
            }
        }else{
            // No data or an empty list zeroes only the ring and leaves the bars and texts as they
            // were.
            mRoundProgressBar1.setProgress(0);
        }

    }

    private void layoutPB1(){
        SubjectHour sh = subjectHours.get(0);
        int ret = (int)((float)sh.getFinishhours()/sh.getTotalHours()*100);
        pb1.setProgress(ret);
        tv_main_title.setText(sh.getSubName());

        // Html.fromHtml renders the font tag, so only the hour count is coloured orange inside the
        // sentence.
        String tv1 = "已训<font color='#ff8500'>"+sh.getFinishhours()+"</font>学时";
        finish_time.setText(Html.fromHtml(tv1));

        String tv2 ="共<font color='#ff8500'>"+sh.getTotalHours()+"</font>学时";
        all_time.setText(Html.fromHtml(tv2));

        btnYy1.setText("我要预约");
    }

    private void layoutPB2(){
        SubjectHour sh = subjectHours.get(1);
        int ret = (int)((float)sh.getFinishhours()/sh.getTotalHours()*100);
        pb2.setProgress(ret);
        tv_main_twotitle.setText(sh.getSubName());

        String tv1 = "已训<font color='#ff8500'>"+sh.getFinishhours()+"</font>学时";
        finish_twotime.setText(Html.fromHtml(tv1));

        String tv2 = "共<font color='#ff8500'>"+sh.getTotalHours()+"</font>学时";
        all_twotime.setText(Html.fromHtml(tv2));

        btn_study.setText("我要学习");
    }

    private void loadSubjectProgressData(){
        // MyHandler hides this spinner when any reply arrives, whether or not checkReturn accepts
        // it.
        showProgressBar();
        service.getSubjectHours(user.getStudentId(),"001",user.getSchoolId());
    }

    private void dealResponseData(Result result){
        try{
            if(result!=null && result.isFlag()){
                // A successful reply carries a JSON array string in getResult, which is parsed
                // into SubjectHour objects before redrawing.
                subjectHours = JSON.parseArray(result.getResult(),SubjectHour.class);
                layoutData();
            }else{
                // A null result still shows the dialog, with an empty reason.
                ShowNormalDialog(this,String.format("获取科目1学习进度信息失败:%s",result==null?"":result.getMessage()),null);
            }
        }catch (Exception ex){
            // Parse or layout errors are only logged; the screen keeps its previous drawing.
            LogM.e("dealResponseData-Exception:"+ex.getMessage());
        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The spinner is stopped first so it does not stay visible when checkReturn rejects
            // the message bundle.
            stopProgressBar();
            super.handleMessage(msg);

            if(checkReturn(msg.getData())){
                switch(msg.what){
                    // 214 is the code for the hour-records reply; other codes are ignored here.
                    case 214:
                        dealResponseData((Result) msg.obj);
                        break;
                }
            }
        }
    }

    @Override
    protected void getReKey() {
        // The key reply is sent to the same handler, so it also passes through handleMessage.
        AsyncGetKeyService securityService = new AsyncGetKeyService(this,handler);
        securityService.getSecurityKey();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finishActivity, the same path as the navigation button, instead of the
        // default.
        finishActivity();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and page end are paired in onResume and onPause under the same page name, so
        // the statistics service can time each visit.
        StatService.onPageStart(this, "科目一");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "科目一");
    }
}
