/*
 * Shows a student's training progress as an expandable list with three fixed groups, one per
 * subject, each holding the appointments returned for it. onCreate builds the groups and the
 * adapter, then getListData creates the handler and TrainingService and sends the first request.
 * Requests run strictly one after another: each reply reaching MyHandler goes to dealResponseData,
 * which fills the group for the current subjectNo, advances it and asks for the next subject until
 * all three are loaded. Tapping a child opens ActivityLearnCarDetail with that appointment's ids.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.adapter.MyExpandableListViewAdapter;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.Appointment;
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectProgress;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.TrainingService;
import com.jalrevik.base.BaseActivity;
import com.utils.service.AsyncGetKeyService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 学员端 - 培训进度类
 */
@ContentView(R.layout.aty_train_schedule)
public class ActivityTrainSchedule extends BaseActivity {
    // 定义已上科目一 ， 二， 三 的集合   ------------------->
    public class GroupInfo {
        /**
         * Drawable resource id shown for the group, while child holds the appointments listed
         * under it.
         */
        public int img;
        public ArrayList<Appointment> child = new ArrayList<Appointment>();

        public GroupInfo(int i) {
            this.img = i;
        }

        public int index;
    }

    private static final int HANDLER_SUCCESS = 2000;
    private static final int HANDLER_SUCCESS_DETAIL = 2001;
    private List<GroupInfo> group_list;
    private List<ArrayList<Appointment>> item_list;
    private ArrayList<Appointment> mlist = new ArrayList<Appointment>();
    private MyExpandableListViewAdapter adapter;
    private MyHandler handler;
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;
    @ViewInject(R.id.tv_nav_title)
    private TextView nav;
    @ViewInject(R.id.expendlist)
    private ExpandableListView expendlist;
    TrainingService trainingService;
    private User user;// 学员对象

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nav.setText("培训进度");
        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        // 初始化界面数据,集合,实例化Adapter
        group_list = new ArrayList<GroupInfo>();
        // Group order matters: positions 0, 1 and 2 are filled by the replies for subjectNo 1, 2
        // and 3, and getDetailData indexes the same list by the clicked group position.
        group_list.add(new GroupInfo(R.mipmap.icon_keyi));
        group_list.add(new GroupInfo(R.mipmap.icon_keer));
        group_list.add(new GroupInfo(R.mipmap.icon_kesan));
        mlist.clear();
        item_list = new ArrayList<ArrayList<Appointment>>();
        // 不使用自带的指示器样式,使用自定义指示器图标
        expendlist.setGroupIndicator(null);

        // 点击子条目,展示详情
        expendlist.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                getDetailData(groupPosition, childPosition);
                // Returning false reports the click as not handled by this listener, after the
                // detail screen has already been started.
                return false;
            }
        });

        // 子条目展示的集合
        adapter = new MyExpandableListViewAdapter(ActivityTrainSchedule.this,
                group_list, item_list, mlist);
        // The adapter holds the same group_list instance that dealResponseData later appends
        // appointments to.
        expendlist.setAdapter(adapter);
        // Starts the request chain; user, handler and trainingService are assigned only there, so
        // getDetailData and getReKey rely on it having run first.
        getListData();
    }

    // 返回上一页面
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void getListData() {
        user = ShareData.isLogin(this);
        handler = new MyHandler();
        trainingService = new TrainingService(this, handler);
        getGroupData();
    }

    /**
     * Subject currently being requested, from 1 to 3; it reaches 4 once the third reply is
     * handled, which ends the chain.
     */
    private int subjectNo = 1;

    private void getGroupData() {
        showProgressBar(); // 启用进度条
        // The subject code is zero-padded by string concatenation, so subjectNo 2 is sent as
        // "002"; this yields three characters only while subjectNo is a single digit.
        trainingService.getTrainingProgress(user.getStudentId(), "00" + subjectNo);
    }


    /**
     * Called once per reply; a null or unflagged result stops the progress bar but neither
     * advances subjectNo nor requests the next subject, so the later groups stay empty.
     */
    private void dealResponseData(Result data) {
        stopProgressBar();
        if (data != null && data.isFlag()) {
            System.out.println("---------------------------------");
            System.out.println(data.getResult());
            System.out.println("---------------------------------");
            SubjectProgress rp = JSON.parseObject(data.getResult(), SubjectProgress.class);
            List<Appointment> da = rp.getAppointmentList();
            for (int i = 0; i < da.size(); i++) {
                Appointment it = da.get(i);
                // subjectNo - 1 maps the 1-based subject to its group, so the reply for subject 3
                // fills group_list index 2.
                group_list.get(subjectNo - 1).child.add(it);
            }
            subjectNo++;
            // Example: after the third reply subjectNo becomes 4 and no further request is sent.
            if (subjectNo != 4) {
                getGroupData();
            }
        }
    }

    @Override
    protected void getReKey() {
        AsyncGetKeyService securityService = new AsyncGetKeyService(
                ActivityTrainSchedule.this, handler);
        securityService.getSecurityKey();
    }

    private void getDetailData(int groupPosition, int childPosition) {
        // Looks up the tapped appointment by position, which matches the order in which the reply
        // listed the appointments for that subject.
        Appointment da = group_list.get(groupPosition).child.get(childPosition);
        String appointmentId = da.getAppointmentId();
        String studentId = user.getStudentId();
        String subjectId = da.getSubjectId();
        Intent intent = new Intent(ActivityTrainSchedule.this,
                ActivityLearnCarDetail.class);
        intent.putExtra("appointmentId", appointmentId);
        intent.putExtra("studentId", studentId);
        intent.putExtra("subjectId", subjectId);
        startActivity(intent);
    }

    /**
     * 自定义handler
     *
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dispatched only when BaseActivity.checkReturn accepts their data
            // bundle; all others are dropped here.
            if (checkReturn(msg.getData())) {
                switch (msg.what) {
                    case 215: {// 培训进度数据返回
                        // For this case msg.obj must be a Result, since it is cast without a
                        // check.
                        dealResponseData((Result) msg.obj);
                    }
                    break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 百度统计数据收集
        StatService.onPageStart(this, "培训进度");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 百度统计数据收集
        StatService.onPageEnd(this, "培训进度");
    }
}
