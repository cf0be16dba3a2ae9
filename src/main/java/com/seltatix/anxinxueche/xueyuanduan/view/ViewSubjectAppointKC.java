/*
 * Renders one bookable time slot as a row inflated from view_item_appoint_kb. It shows the slot's
 * time range and subject and uses the slot's date, start time and booking counts to decide whether
 * the user may pick it. setData must run after construction to fill the row and set canClickable.
 * Callers then read isCanClickable and call changeStatus to swap the radio icon on the selected
 * row.
 */
package com.seltatix.anxinxueche.xueyuanduan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectSchedule;
import com.jalrevik.utils.CalendarUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 可以预约的时间段view
 */
public class ViewSubjectAppointKC extends RelativeLayout {

    private Context context;
    private boolean isSelected;
    private ImageView iv_radio;//单选
    private TextView tv_time;//时间
    private TextView tv_subjectName;//科目
    private TextView tv_subjectAddress;//地址
    private TextView tv_appointStatus;//状态 获取到当前日期开始计算，不能预约 可以预约 已预约
    /**
     * Starts false in init and becomes true only in setData, for a slot that has not yet started
     * and still has free places.
     */
    private boolean canClickable;
    private SimpleDateFormat format ;


    public ViewSubjectAppointKC(Context context) {
        super(context);
        init(context);
    }

    public ViewSubjectAppointKC(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ViewSubjectAppointKC(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        // The pattern must match workDate, a space and startTime, joined in that order in setData.
        format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        this.context = context;
        isSelected = false;
        // The layout is inflated without a parent and added with match-parent width and
        // wrap-content height, so the row spans its container.
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_appoint_kb, null);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(view,lp);
        tv_time = (TextView) view.findViewById(R.id.tv_time);
        tv_subjectName = (TextView) view.findViewById(R.id.tv_subjectName);
        tv_subjectAddress = (TextView) view.findViewById(R.id.tv_subjectAddress);
        tv_appointStatus = (TextView) view.findViewById(R.id.tv_appoint_status);
        iv_radio = (ImageView) view.findViewById(R.id.iv_radio);

        canClickable = false;
    }

    public void setData(SubjectSchedule ss){
        tv_time.setText(String.format("%s-%s",ss.getStartTime(),ss.getEndTime()));
        tv_subjectName.setText(ss.getSubjectName());
        tv_subjectAddress.setText("");
        //解析日期和时间，判断当前是否可以预约
        String timeString = ss.getWorkDate() + " " + ss.getStartTime();
        Date selectDate = null;
        try {
            selectDate =format.parse(timeString);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar selectCalendar = CalendarUtil.parseFromString(ss.getWorkDate());
        Calendar c = Calendar.getInstance();
        // If parsing failed, selectDate stays null and neither the views nor canClickable change,
        // so the row keeps whatever state it had before.
        if (selectDate != null){

                //已过期则不可预约，否则看名额是否已满
                if (System.currentTimeMillis() - selectDate.getTime() > 0){
                    iv_radio.setVisibility(View.GONE);
                    tv_appointStatus.setVisibility(View.VISIBLE);
                    tv_appointStatus.setText("不可预约");
                    tv_subjectName.setTextColor(Color.parseColor("#666666"));
                    canClickable = false;
                }else{
                    // Equal counts mean the slot is full: the radio is hidden and the status view
                    // is shown, but its text is not set here, so it shows whatever the layout
                    // holds.
                    if (ss.getAppointmentNum() == ss.getAppointedNum()){
                        iv_radio.setVisibility(View.GONE);
                        tv_appointStatus.setVisibility(View.VISIBLE);
                        tv_subjectName.setTextColor(Color.parseColor("#666666"));
                        canClickable = false;
                    }else{
                        canClickable = true;
                    }
                }

        }
    }

    public boolean isCanClickable(){
        return this.canClickable;
    }

    public void changeStatus(boolean isSelected){
        this.isSelected = isSelected;
        if (this.isSelected){
            iv_radio.setImageResource(R.mipmap.icon_tuoyuanlan);
        }else{
            iv_radio.setImageResource(R.mipmap.icon_ruoyuanbai);
        }
    }
}
