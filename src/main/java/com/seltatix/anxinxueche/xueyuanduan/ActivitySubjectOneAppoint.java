/*
 * Lets a student pick and book one schedule slot for the subject whose id arrives in the
 * "subjectId" extra. Loading a month asks SubjectService for the days that have schedules (reply
 * 218) and marks them on the calendar. Tapping a day on or after today asks for that day's slots
 * (reply 219), which are stacked as views and inserted under the day. Tapping a clickable slot
 * makes it the only selected one, and the save button's state is refreshed from
 * selectedSubjectSchedule. Saving requests an order (reply 2110), and a zero-priced order opens
 * the success screen.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.AppointOrder;
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectSchedule;
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectScheduleDays;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.SubjectService;
import com.seltatix.anxinxueche.xueyuanduan.view.ViewSubjectAppointKC;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTCalendarView.LTCalendarDay;
import com.jalrevik.components.LTCalendarView.LTCalendarView;
import com.jalrevik.utils.CalendarUtil;
import com.jalrevik.utils.Tools;
import com.utils.service.AsyncGetKeyService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 科目一时间预约
 */
@ContentView(R.layout.aty_subject_one_appoint)
public class ActivitySubjectOneAppoint extends BaseActivity {

    private static final String TAG = ActivitySubjectOneAppoint.class.getName();

    @ViewInject(R.id.btnNavLeft)
    private ImageButton btnLeft;
    @ViewInject(R.id.btnNavRight)
    private ImageButton btnRight;
    @ViewInject(R.id.tv_nav_title)
    private TextView tv_nav_title;
    @ViewInject(R.id.calendarView)
    private LTCalendarView calendarView;
    @ViewInject(R.id.btnSave)
    private Button btnSave;

    private static final int HANDLER_GET_DATA_SUCCESS = 1000;
    private static final int HANDLER_GET_MONTH_DATA_SUCCESS = 1001;
    private static final int HANDLER_SAVE_SUCCESS = 1002;


    private User user;
    private String subjectId;
    /**
     * Month key in CalendarUtil's format; set to the current month in init and replaced by the
     * calendar's month navigation callbacks.
     */
    private String yearMonth;
    private LTCalendarDay selectedDay;
    private List<SubjectScheduleDays> scheduleDays;
    private List<SubjectSchedule> subjectSchedules;
    private SubjectSchedule selectedSubjectSchedule;

    /**
     * Holds only the slot views that report isCanClickable, so that a new selection can reset all
     * of them; rebuilt each time a day's slots are drawn.
     */
    private List<ViewSubjectAppointKC> canClickableViews;

    private SubjectService subjectService;
    private MyHandler handler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before init because every month, day and order request is scoped by this subject
        // id.
        subjectId = getIntent().getStringExtra("subjectId");
        init();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == ConfigUtil.ACTIVITY_BACK_TO_HOME_RESULT){
            // Passing the result on lets ActivitySubjectOne, which started this screen for a
            // result, close as well.
            setResult(resultCode);
            finishActivity();
        }
    }

    private void init(){
        //页面初始化
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        btnRight.setVisibility(View.GONE);
        tv_nav_title.setText("预约时间");

        user = ShareData.isLogin(this);

        //各种初始化
        yearMonth = CalendarUtil.getYearMonth(Calendar.getInstance());
        handler = new MyHandler();
        // The handler must exist before the service so that replies to its first request reach
        // MyHandler.
        subjectService = new SubjectService(this,handler);
        calendarView.setOnCalendarClickListener(new CalendarViewClicklistener());
        canClickableViews = new ArrayList<ViewSubjectAppointKC>();
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        loadScheduleMonth();//加载一次数据，主要为日历控制的加载
    }

    private void loadScheduleMonth(){
        // Dropped before each month request; on a failed reply it stays null and the calendar
        // marks are left as they were.
        scheduleDays = null;
        showProgressBar();
        subjectService.getSubjectScheduleByMonth(subjectId,yearMonth,user.getSchoolId());
    }

    private void dealMonthResponseData(Result data){
        if(data!=null && data.isFlag()){
            scheduleDays = JSON.parseArray(data.getResult(),SubjectScheduleDays.class);
            List<Calendar> datas = new ArrayList<Calendar>();
            for(SubjectScheduleDays day:scheduleDays){
                // Dates that CalendarUtil cannot parse are skipped rather than marked.
                Calendar c = CalendarUtil.parseFromString(day.getWorkDate());
                if(c!=null){
                    datas.add(c);
                }
            }
            calendarView.setSelectedDay(datas);
        }
        // The spinner stops even when the reply failed.
        stopProgressBar();
    }

    private void clearAppoints(){
        // Slot data and selection are reset together so a later save cannot book a slot from a
        // previously loaded day.
        subjectSchedules = null;
        selectedSubjectSchedule = null;
        canClickableViews.clear();
    }



    //读取预约数据
    private void loadAppointList(){
        // LTCalendarDay months are zero-based here, so month 2 and day 5 become "-03-05" after the
        // year; zero padding keeps every part a fixed width.
        String dayDate = String.format("%d-%02d-%02d", selectedDay.year, selectedDay.month + 1, selectedDay.day);
        //只能预约当前时间以后的课程
        if(dayDate.compareTo(CalendarUtil.getYearMonthDay(Calendar.getInstance()))>=0){
            clearAppoints();
            showProgressBar();
            subjectService.getSubjectSchedules(subjectId,dayDate,user.getSchoolId());
        }
    }
    private void dealResponseData(Result result){
        // On failure subjectSchedules stays null, because loadAppointList cleared it. No slot
        // views are inserted, but the save button is still refreshed.
        if(result!=null && result.isFlag()){
            subjectSchedules = JSON.parseArray(result.getResult(),SubjectSchedule.class);
        }
        insertAppointDataToCalendarView();
        stopProgressBar();
    }
    private void insertAppointDataToCalendarView(){
        canClickableViews.clear();
        if(subjectSchedules!=null && subjectSchedules.size()>0){
            // Each slot view is placed BELOW the previous one by id, and the first has no rule, so
            // it sits at the top; this gives a vertical list inside one RelativeLayout.
            RelativeLayout schedulesLayout = new RelativeLayout(this);
            int currentViewId = -1;
            for (SubjectSchedule d:subjectSchedules){
                ViewSubjectAppointKC view = new ViewSubjectAppointKC(this);
                view.setData(d);
                // The tag holds the schedule so the click handler can recover it from the view
                // alone.
                view.setTag(d);
                // Slots that are not clickable are still shown, but they get no listener and never
                // enter canClickableViews.
                if(view.isCanClickable()){
                    canClickableViews.add(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            System.out.println("被点击了###############");
                            appointInfoClicked((ViewSubjectAppointKC)view);
                        }
                    });
                }
                // Each view needs a fresh id before the next one can refer to it in its BELOW
                // rule.
                view.setId(Tools.generateViewId());
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                if(currentViewId!=-1){
                    lp.addRule(RelativeLayout.BELOW,currentViewId);
                }
                schedulesLayout.addView(view,lp);
                currentViewId = view.getId();
            }
            schedulesLayout.setId(Tools.generateViewId());
            calendarView.insertView(schedulesLayout, selectedDay);
        }
        checkBtnSaveStatus();
    }

    //当预约的自选中
    private void appointInfoClicked(ViewSubjectAppointKC view){
        // Every clickable slot is unmarked first, so at most one slot shows as selected.
        for(ViewSubjectAppointKC kc:canClickableViews){
            kc.changeStatus(false);
        }
        SubjectSchedule data = (SubjectSchedule)view.getTag();
        view.changeStatus(true);
        selectedSubjectSchedule = data;
        checkBtnSaveStatus();
    }

    private void save(){
        // Nothing happens without a logged-in user and a chosen slot that has a schedule id.
        if(user!=null && selectedSubjectSchedule!=null && selectedSubjectSchedule.getScheduleId()!=null){
            showProgressBar();
            subjectService.getSubjectAppointOrder(user.getStudentId(),selectedSubjectSchedule.getScheduleId(),user.getSchoolId());
        }
    }

    private void dealSaveResponse(Result data){
        stopProgressBar();
        if(data!=null && data.isFlag()){
            //订单生成成功
            AppointOrder ao = JSON.parseObject(data.getResult(),AppointOrder.class);
            // An empty price, "0" or "0.00" counts as free and opens the success screen with the
            // order. Request code 3000 lets its go-home result come back to onActivityResult.
            if(StringUtils.isEmpty(ao.getOrderPrice()) ||ao.getOrderPrice().equalsIgnoreCase("0") ||ao.getOrderPrice().equalsIgnoreCase("0.00") ){
                //预约成功
                Intent intent = new Intent(this,ActivityAppointSuccess.class);
                intent.putExtra("order",ao);
                startActivityForResult(intent,3000);

            }
        }else{
            ShowNormalDialog(this,String.format("保存预约数据失败:%s",data==null?"":data.getMessage()),null);
        }
    }

    //根据Save按钮的状态
    private void checkBtnSaveStatus(){
        // Grey and disabled with no selected slot; blue and enabled once one is chosen.
        if(selectedSubjectSchedule==null){
            btnSave.setBackgroundColor(Color.parseColor("#eeeeee"));
            btnSave.setEnabled(false);
        }else{
            btnSave.setBackgroundColor(Color.parseColor("#01B9FF"));
            btnSave.setEnabled(true);
        }
    }
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            stopProgressBar();
            super.handleMessage(msg);

            if(checkReturn(msg.getData())){
                switch(msg.what){
                    // 218, 219 and 2110 are the reply codes for the month's days, a day's slots
                    // and the order request.
                    case 218:
                        dealMonthResponseData((Result) msg.obj);
                        break;
                    case 219:
                        dealResponseData((Result) msg.obj);
                        break;
                    case 2110:
                        dealSaveResponse((Result) msg.obj);
                        break;
                }
            }
        }
    }


    @Override
    protected void getReKey() {
        // The key reply is routed through MyHandler like every other service reply.
        AsyncGetKeyService securityService = new AsyncGetKeyService(this,handler);
        securityService.getSecurityKey();
    }

    private class CalendarViewClicklistener implements LTCalendarView.ICalendarClicked{
        @Override
        public void onDayClicked(LTCalendarDay day) {
            // A null day means the selection was cleared, so slots and selection are dropped
            // without a request.
            if(day==null){
                selectedDay = null;
                clearAppoints();
            }else{
                // The old selection is dropped at once, so save stays disabled until a slot of the
                // new day is tapped.
                selectedSubjectSchedule = null;
                selectedDay = day;
                loadAppointList();
            }
            checkBtnSaveStatus();
        }

        @Override
        public void onNextMonthClicked(String yearMonth) {
            // Both month callbacks store the new month and reload the marked days; the selected
            // day and its slots are not touched.
            ActivitySubjectOneAppoint.this.yearMonth = yearMonth;
            loadScheduleMonth();
        }

        @Override
        public void onPreviousMonthClicked(String yearMonth) {
            ActivitySubjectOneAppoint.this.yearMonth = yearMonth;
            loadScheduleMonth();
        }
    }
}
