/*
 * Lets a logged-in student book driving practice with a coach. It loads coach schedules for a
 * chosen date, time range and subject, then lets the student pick one coach's time slot and place
 * an order. Three bottom dialogs built on WheelView holders write the chosen date, time and
 * subject into shared fields, and confirming any of them calls loadCoachs, which sends the query
 * through SubjectService. Replies come back as messages on MyHandler: code 2113 fills the coach
 * list and subject choices, and code 2110 carries the booking result. Tapping a coach opens a slot
 * grid; picking a slot that has not ended enables submit, which calls save(), and dealSaveResponse
 * then opens either a success screen or an order-confirmation screen.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.adapter.AppointCarAdapter;
import com.seltatix.anxinxueche.xueyuanduan.adapter.SimpleAdapter;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.AppointOrder;
import com.seltatix.anxinxueche.xueyuanduan.model.CoachResult;
import com.seltatix.anxinxueche.xueyuanduan.model.CoachSchedule;
import com.seltatix.anxinxueche.xueyuanduan.model.CoachSubjectType;
import com.seltatix.anxinxueche.xueyuanduan.model.ScheduleInfo;
import com.seltatix.anxinxueche.xueyuanduan.model.SchoolParams;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.SubjectService;
import com.seltatix.anxinxueche.xueyuanduan.view.WheelView;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.utils.CalendarUtil;
import com.jalrevik.utils.LTImageCache;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.GridHolder;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;
import com.utils.service.AsyncGetKeyService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约练车 class
 */
@ContentView(R.layout.aty_appoint_car)
public class ActivityAppointCar extends BaseActivity implements
        AdapterView.OnItemClickListener {

    @ViewInject(R.id.tv_nav_title)
    private TextView nav;
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;
    @ViewInject(R.id.btnNavRight)
    private ImageButton btnRight;

    @ViewInject(R.id.rl_date)
    private RelativeLayout rl_date;
    @ViewInject(R.id.rl_time)
    private RelativeLayout rl_time;
    @ViewInject(R.id.rl_subject)
    private RelativeLayout rl_subject;

    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_time)
    private TextView tv_time;
    @ViewInject(R.id.tv_subject)
    private TextView tv_subject;

    @ViewInject(R.id.lv_listview)
    private ListView listView;

    /**
     * Subject id from the launching Intent; null when the extra is absent. loadCoachs queries with
     * it when subject index 0 is selected and whenever a subject lookup fails.
     */
    String subjectId;

    /** 用于刷新界面 */
    private MyHandler handler;
    /** 登录用户 */
    private User user;
    /** 科目数据服务 */
    private SubjectService service;

    // 1. 要显示的教练列表
    /** 驾校下所有教练列表 */
    private List<CoachSchedule> coachs;
    /** 当前所选教练索引 */
    private int selectedCoachScheduleIndex;

    // 2. 所选教练的时间范围
    /** 所选教练的时间列表 */
    private List<ScheduleInfo> scheduleInfos;
    /** 所选教练当前选择的时间索引 */
    private int selectedScheduleInfoIndex;

    // 3. 日期范围
    /** 系统可选日期列表 */
    private String[] days;
    /** 当前所选日期索引 */
    private int selectedDateIndex;

    // 4. 可选的时间点范围
    // 当前只设置：0-24时之间，每半小时一个时间点的范围
    /** 时间点列表 */
    private final List<String> times = new ArrayList<String>();
    /** 所选起始时间索引 */
    private int selectedStartTimeIndex;
    /** 所选起始时间 */
    private String selectedStartTimeText;
    /** 已选择的结束时间 */
    private String selectedEndTimeText;

    // 5. 可选科目范围
    /** 科目类别列表 */
    private List<CoachSubjectType> coachSubjectTypes;
    /**
     * Position in coachSubjectTypes, set by the subject wheel. 0 makes loadCoachs use subjectId
     * instead of an entry's own id.
     */
    private int selectedSubjectIndex;

    private String item = "全部";

    AppointCarAdapter coachAdapter;

    /**
     * Adapter for the slot grid of the coach whose dialog is open; selectCoach builds a new one
     * each time.
     */
    SimpleAdapter adapter;
    private DialogPlus dialog;
    private int selectIndex;

    public static final int HANDLER_GET_DATA_SUCCESS = 2000;
    /** 请求返回数据 */
    private static final int HANDLER_SAVE_SUCCESS = 2002;

    private static final String TAG = "TimeDate";
    /**
     * Pattern "yyyy-MM-dd_HH:mm", used both to stamp the current time and to read the selected
     * date joined with a slot's end time. It is assigned at the end of init, before any slot can
     * be clicked.
     */
    private SimpleDateFormat format;
    private String currentTime;
    private String appointTime;

    boolean isFrist = true;
    /**
     * Header view built by selectCoach for the coach just tapped and attached by
     * showOnlyContentDialog.
     */
    private View coachHeaderView;

    /**
     * Date string last confirmed in the date dialog, sent by loadCoachs and used in the slot-end
     * check. It stays null when days has no entry at index 1.
     */
    private String selectDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getStringExtra returns null if the caller sent no "subjectId".
        subjectId = getIntent().getStringExtra("subjectId");
        init();
    }

    @Override
    public void onClick(View v) {
        // init registers this activity as the click listener of the three filter rows, so each row
        // opens its own wheel dialog here.
        switch (v.getId()) {
        case R.id.rl_date:
            selectDate();
            break;
        case R.id.rl_time:
            selectTime();
            break;
        case R.id.rl_subject:
            selectSubject();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // The list position is used directly as an index into coachs, the list last handed to
        // coachAdapter.
        selectedCoachScheduleIndex = position;
        selectCoach();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child that returns ACTIVITY_BACK_TO_HOME_RESULT makes this screen return the same
        // code and close, so the result passes up the stack.
        if (resultCode == ConfigUtil.ACTIVITY_BACK_TO_HOME_RESULT) {
            setResult(resultCode);
            finishActivity();
        }
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    private void init() {
        nav.setText("预约练车");
        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        btnRight.setVisibility(View.GONE);

        coachSubjectTypes = new ArrayList<CoachSubjectType>();

        rl_date.setOnClickListener(this);
        rl_time.setOnClickListener(this);
        rl_subject.setOnClickListener(this);

        // 获取登录用户
        user = ShareData.isLogin(this);
        // 当天不能预约，默认选中次日
        selectedDateIndex = 1;
        // Index 16 in times is "08:00" (each step is 30 minutes), so the default range is 08:00 to
        // 12:00 once generateTimes adds 8 steps.
        selectedStartTimeIndex = 16;
        selectedSubjectIndex = 0;
        tv_time.setText("全部");
        tv_subject.setText("全部");
        // Order matters: days must exist before setSelectedDateText reads it, and generateTimes
        // reads selectedStartTimeIndex, which is set just above.
        generateDays();
        generateTimes();
        setSelectedDateText();
        handler = new MyHandler();
        // The service gets this handler, and its replies are dispatched in MyHandler by message
        // code.
        service = new SubjectService(this, handler);

        coachAdapter = new AppointCarAdapter(this);
        listView.setAdapter(coachAdapter);
        listView.setOnItemClickListener(this);

        // The first query runs with the time label still at "全部" (no time range), subject index 0,
        // and the default date.
        loadCoachs();

        // 格式化时间
        format = new SimpleDateFormat("yyyy-MM-dd_HH:mm");

    }

    /**
     * 产生可预约的日期的数组
     */
    private void generateDays() {
        SchoolParams params = ShareData.getSchoolParams(this);
        String daystr = params.getAheadDay();
        if (daystr != null && !"".equals(daystr)) {
            // For example, aheadDay "3" gives a 4-entry array: today plus the next three days.
            int dayLimit = Integer.valueOf(daystr);
            days = new String[dayLimit + 1];
            System.out.println("获得到的参数内容为+" + params.getAheadDay());
            for (int i = 0; i < dayLimit + 1; i++) {
                days[i] = "";
            }
            // days[0] is today and days[i] is i days later; index 1 is the default selection
            // because today cannot be booked.
            for (int i = 0; i < dayLimit + 1; i++) {
                Calendar calendar = Calendar.getInstance();
                calendar.add(Calendar.DAY_OF_MONTH, i);
                String day = CalendarUtil.getYearMonthDay(calendar);
                days[i] = day;
            }

        } else {
            // No date can be chosen: the date wheel is empty and no date is set.
            days = new String[0];
            Toast.makeText(this, "当前可预约的天数为0", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * 产生可预约的时间范围
     */
    private void generateTimes() {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm"); // 注意mm&MM的区别
        times.clear();
        // Builds "00:00", "00:30", … "24:00", "24:30". With the default lenient parsing, "24:00"
        // rolls to the next day's midnight, and "24:30" is later still.
        for (int i = 0; i < 25; i++) {
            for (int j = 0; j < 2; j++) {
                String mapValues = String.format("%02d:%02d",
                        i, j * 30);
                Date date = null;
                Date currentdate = null;
                try {
                    date = format.parse(mapValues);
                    currentdate = format.parse("24:00");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Keeps every value up to and including "24:00", so times ends with 49 entries:
                // index k is k × 30 minutes.
                if (date.getTime() - currentdate.getTime() <= 0) {
                    times.add(mapValues);
                }
            }
        }

        // Default start index 16 gives "08:00", and +8 gives "12:00", the same four-hour gap that
        // resetEndTimeDs applies.
        selectedStartTimeText = times.get(selectedStartTimeIndex);
        selectedEndTimeText = times.get(selectedStartTimeIndex + 8);
    }

    /**
     * 设置已选日期控件文本
     */
    private void setSelectedDateText() {
        // With aheadDay empty or 0 there is no next day to select, and no date is set.
        if (days.length <= selectedDateIndex) {
            return;
        }
        tv_date.setText(days[selectedDateIndex]);
        selectDate = days[selectedDateIndex];
    }

    /**
     * 设置已选时间控件文本
     */
    private void setSelectedTimeText() {
        // For example "08:00 - 12:00". Once the label no longer reads "全部", loadCoachs starts
        // sending the start and end texts.
        tv_time.setText(String.format("%s - %s", selectedStartTimeText,
                selectedEndTimeText));
    }

    /**
     * 设置科目控件文本
     */
    private void setSelectedSubjectText() {
        try {

            // An index past the end shows "全部". A negative index passes this test, and the get
            // then throws; the catch also shows "全部". Index 0 shows entry 0's name, even though
            // loadCoachs queries index 0 by subjectId.
            if (coachSubjectTypes.size() > selectedSubjectIndex) {
                CoachSubjectType cst = coachSubjectTypes
                        .get(selectedSubjectIndex);
                tv_subject.setText(cst.getName());
            } else {
                tv_subject.setText("全部");
            }

        } catch (Exception ex) {
            tv_subject.setText("全部");
        }

    }

    private void selectCoach() {

        // Uses the index stored by onItemClick; coachs is the list from the last successful
        // response.
        CoachSchedule cs = coachs.get(selectedCoachScheduleIndex);
        if (cs != null) {
            scheduleInfos = cs.getScheduleInfo();
            if (scheduleInfos != null && scheduleInfos.size() != 0) {
                // -1 marks that no slot is picked yet. The footer's submit button gets its save()
                // listener only after a slot is clicked. A coach with no slots opens no dialog at
                // all.
                selectedScheduleInfoIndex = -1;
                
                // Slots are laid out three per row.
                Holder holder = new GridHolder(3);
                coachHeaderView = LayoutInflater.from(ActivityAppointCar.this).inflate(R.layout.view_select_coach, null);
                
                CircleImageView profile_image = (CircleImageView)coachHeaderView.findViewById(R.id.profile_image);
                if (StringUtils.isEmpty(cs.getHeadimg())) {
                    profile_image.setImageResource(R.mipmap.icon_default_head);
                } else {
                    LTImageCache.IMAGE_CACHE.get(cs.getHeadimg(), profile_image);
                }
                
                TextView tv_coach = (TextView)coachHeaderView.findViewById(R.id.tv_coach);
                tv_coach.setText(cs.getCoachName());
                
                // This local hides the screen's tv_date field; it fills the header's date line
                // with the coach memo, not the selected booking date.
                TextView tv_date = (TextView)coachHeaderView.findViewById(R.id.tv_date);
                tv_date.setText(cs.getMemo());
                
                ImageView iv_grade_1 = (ImageView)coachHeaderView.findViewById(R.id.iv_grade_1);
                ImageView iv_grade_2 = (ImageView)coachHeaderView.findViewById(R.id.iv_grade_2);
                ImageView iv_grade_3 = (ImageView)coachHeaderView.findViewById(R.id.iv_grade_3);
                ImageView iv_grade_4 = (ImageView)coachHeaderView.findViewById(R.id.iv_grade_4);
                ImageView iv_grade_5 = (ImageView)coachHeaderView.findViewById(R.id.iv_grade_5);
                
                // 星级
                if (!StringUtils.isEmpty(cs.getStarNum())) {
                    if (cs.getStarNum().equalsIgnoreCase("1")) {
                        iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
                    } else if (cs.getStarNum().equalsIgnoreCase("2")) {
                        iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_2.setImageResource(R.mipmap.dengjixingliang);
                    } else if (cs.getStarNum().equalsIgnoreCase("3")) {
                        iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_2.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_3.setImageResource(R.mipmap.dengjixingliang);
                    } else if (cs.getStarNum().equalsIgnoreCase("4")) {
                        iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_2.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_3.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_4.setImageResource(R.mipmap.dengjixingliang);
                    } else {
                        iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_2.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_3.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_4.setImageResource(R.mipmap.dengjixingliang);
                        iv_grade_5.setImageResource(R.mipmap.dengjixingliang);
                    }
                }
                
                adapter = new SimpleAdapter(this);
                adapter.setDs(scheduleInfos, selectedScheduleInfoIndex);
                OnItemClickListener itemClickListener = new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item,
                            View view, int position) {
                        selectedScheduleInfoIndex = position;
                        adapter.setSelectIndex(position);
                        final Button btnSubmit = (Button) dialog.getFooterView()
                                .findViewById(R.id.btnSubmit);

                        // appointTime joins the confirmed date with the slot's end time, for
                        // example the date string + "_10:00". The parse only matches when
                        // selectDate has the yyyy-MM-dd shape.
                        currentTime = format.format(new Date());
                        appointTime = selectDate + "_"
                                + scheduleInfos.get(position).getEndTime();
                        Date currentDate = null;
                        Date appointDate = null;
                        try {
                            currentDate = format.parse(currentTime);
                            appointDate = format.parse(appointTime);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // 所选时段已结束则不可提交
                        if (currentDate.getTime() - appointDate.getTime() > 0) {
                            btnSubmit.setClickable(false);
                            btnSubmit.setBackgroundColor(Color
                                    .parseColor("#C0C2CC"));

                        } else {
                            btnSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    save();
                                }
                            });
                            btnSubmit.setEnabled(true);
                            btnSubmit.setBackgroundResource(R.drawable.subject_frame_select);
                        }
                    }
                };

                OnClickListener clickListener = new OnClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                        case R.id.iv_close:
                            dialog.dismiss();
                            break;
                        case R.id.btnSubmit:
                            // Records the adapter's highlighted slot and opens the confirmation
                            // screen with no extras.
                            selectIndex = adapter.getSelectIndex();
                            startActivity(new Intent(ActivityAppointCar.this,
                                    ActivitySureOrder.class));
                            break;
                        default:
                            break;
                        }
                    }
                };
                showOnlyContentDialog(holder, Gravity.BOTTOM, adapter,
                        clickListener, itemClickListener);
            }
        }
    }

    private void showOnlyContentDialog(Holder holder, int gravity,
            BaseAdapter adapter, OnClickListener clickListener,
            OnItemClickListener itemClickListener) {
        // The previous dialog reference is simply dropped and replaced. Its header is the
        // coachHeaderView just built in selectCoach(), so this must run after that view is
        // inflated.
        if (dialog != null) {
            dialog = null;
        }
        // The dialog shows coachHeaderView on top, the slot grid from the given adapter, and the
        // footer layout that holds btnSubmit.
        dialog = DialogPlus.newDialog(ActivityAppointCar.this)
                .setContentHolder(holder)
                .setFooter(R.layout.view_caoch_footer).setHeader(coachHeaderView)
                .setCancelable(true).setAdapter(adapter)
                .setOnItemClickListener(itemClickListener)
                .setOnClickListener(clickListener).create();
        dialog.show();
    }

    private void selectDate() {

        View v = LayoutInflater.from(this).inflate(R.layout.view_date_pick,
                null);
        Holder holder = new ViewHolder(v);
        // DateHolder fills the wheel from days and updates selectedDateIndex as the wheel moves,
        // before any confirmation.
        new DateHolder(holder.getInflatedView());

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                case R.id.tv_finish:
                    // Only tv_finish copies the index into the label and selectDate and reloads.
                    // Any other click just dismisses, though selectedDateIndex keeps whatever the
                    // wheel last reported.
                    setSelectedDateText();
                    loadCoachs();
                    break;
                default:
                    break;
                }
                dialog.dismiss();

            }
        };

        DialogPlus dialog = DialogPlus.newDialog(this).setContentHolder(holder)
                .setHeader(R.layout.aty_number_header_date).setCancelable(true)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item,
                            View view, int position) {

                    }
                }).create();
        dialog.show();

    }

    private void selectTime() {

        View v = LayoutInflater.from(this).inflate(R.layout.view_time_item,
                null);
        Holder holder = new ViewHolder(v);
        // The start and end texts change as the wheels move. The label changes only on tv_finish,
        // but loadCoachs reads the texts directly once the label is no longer "全部".
        new TimeHolder(holder.getInflatedView());

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                case R.id.tv_finish:
                    setSelectedTimeText();
                    loadCoachs();
                    break;

                default:
                    break;
                }
                dialog.dismiss();
            }
        };

        DialogPlus dialog = DialogPlus.newDialog(this).setContentHolder(holder)
                .setHeader(R.layout.aty_number_header_day).setCancelable(true)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item,
                            View view, int position) {

                    }
                }).create();
        dialog.show();
    }

    private void selectSubject() {

        View v = LayoutInflater.from(ActivityAppointCar.this).inflate(
                R.layout.view_whellview, null);
        Holder holder = new ViewHolder(v);
        // The wheel lists the names of coachSubjectTypes as they are when the dialog opens.
        new SubjectHolder(holder.getInflatedView());

        OnClickListener clickListener = new OnClickListener() {
            @Override
            public void onClick(DialogPlus dialog, View view) {
                switch (view.getId()) {
                case R.id.tv_finish:
                    // Shows the name at selectedSubjectIndex and queries again with that subject's
                    // id.
                    setSelectedSubjectText();
                    loadCoachs();
                    break;

                default:
                    break;
                }
                dialog.dismiss();

            }
        };

        DialogPlus dialog = DialogPlus.newDialog(this).setContentHolder(holder)
                .setHeader(R.layout.aty_number_header_km).setCancelable(true)
                .setOnClickListener(clickListener)
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(DialogPlus dialog, Object item,
                            View view, int position) {

                    }
                }).create();
        dialog.show();

    }

    /**
     * 加载教练数据
     */
    private void loadCoachs() {
        try {
            // Empties the list first, so the previous results disappear while the new query is
            // pending.
            coachAdapter.setDs(null);
            showProgressBar();
            String startTime = "";
            String endTime = "";

            // The label text serves as the flag: until a time range has been confirmed, empty
            // start and end values are sent.
            if (!tv_time.getText().toString().equalsIgnoreCase("全部")) {
                startTime = selectedStartTimeText;
                endTime = selectedEndTimeText;
            }

            String subject;
            // Index 0 ("全部") queries by the subjectId passed in the Intent. Other indexes use
            // that entry's own subject id. Any lookup failure also falls back to subjectId.
            if (selectedSubjectIndex == 0) {
                subject = subjectId;
            } else {
                try {
                    // A negative index, as the wheel handler can produce, falls back to subjectId.
                    if (selectedSubjectIndex > 0) {
                        CoachSubjectType cst = coachSubjectTypes
                                .get(selectedSubjectIndex);
                        subject = cst.getSubjectId();
                    } else {
                        subject = subjectId;
                    }
                } catch (Exception ex) {
                    subject = subjectId;
                }

            }
            // 按日期、时间段和科目查询教练排班信息
            // selectDate is the date last confirmed, which the label and the slot check also use.
            service.getScheduleByCoachAndTime(user.getSchoolId(),
                    selectDate, startTime, endTime, subject, "",
                    "", 100, 1, user.getStudentId());
        } catch (Exception e) {
        }
    }

    /**
     * 处理服务端返回的教练排班数据
     * 
     * @param result
     *            服务端返回数据
     */
    private void dealResponseData(CoachResult result) {
        try {
            if (result != null && result.isFlag()) {
                // On success the response's result string is parsed as a JSON array of
                // CoachSchedule. An empty list still reaches the adapter, after a toast.
                coachs = JSON.parseArray(result.getResult(), CoachSchedule.class);
                if (coachs == null || coachs.size() == 0) {
                    Toast.makeText(this, "暂无教练排班", Toast.LENGTH_SHORT).show();
                }
                refreshCoachData();
                // The subject choices are replaced only when the response carries a non-empty
                // subject list.
                if (result.getSubjectlist() != null
                        && result.getSubjectlist().size() != 0) {
                    // selectedSubjectIndex is not reset here, so after the list is replaced it
                    // points at whatever sits at that position in the new list.
                    if (coachSubjectTypes.size() != 0) {
                        coachSubjectTypes.clear();
                    }
                    coachSubjectTypes = result.getSubjectlist();
                    stopProgressBar();
                } else {
                    stopProgressBar();
                }

            } else {

                // On a failed response the list is emptied and the server message is shown.
                coachs = null;
                refreshCoachData();
                stopProgressBar();
                ShowNormalDialog(this,
                        String.format("获取教练数据失败:%s", result.getMessage()), null);
            }
        } catch (Exception ex) {
            LogM.e("根据教练和时间查询日程:" + ex.getMessage());
        }

    }

    /**
     * 保存预约数据
     */
    private void save() {
        showProgressBar();
        // Both indexes come from the latest coach tap and slot tap; this runs only from the submit
        // listener set in selectCoach.
        CoachSchedule cs = coachs.get(selectedCoachScheduleIndex);

        if (cs == null) {
            ShowNormalDialog(this, "选择的参数无效!", null);
        } else {
            ScheduleInfo si = cs.getScheduleInfo().get(selectedScheduleInfoIndex);
            if (si == null) {
                ShowNormalDialog(this, "选择的参数无效!", null);
            } else {
                // The reply comes back through the handler as message 2110.
                service.getSubjectAppointOrder(user.getStudentId(),
                        si.getScheduleId(), user.getSchoolId());
            }

        }
    }

    private void dealSaveResponse(Result data) {
        stopProgressBar();
        if (data != null && data.isFlag()) {
            AppointOrder ao = JSON.parseObject(data.getResult(),
                    AppointOrder.class);
            // A price that is empty or exactly "0.00" counts as free and goes straight to the
            // success screen. The check is an exact string match, so "0" goes to the confirmation
            // screen instead.
            if (StringUtils.isEmpty(ao.getOrderPrice())
                    || ao.getOrderPrice().equalsIgnoreCase("0.00")) {
                Intent intent = new Intent(this, ActivityAppointSuccess.class);
                intent.putExtra("order", ao);
                // Request code 3000 is used for both targets. onActivityResult reacts only to
                // ACTIVITY_BACK_TO_HOME_RESULT, whatever the request code.
                startActivityForResult(intent, 3000);
            } else {

                Intent intent = new Intent(this, ActivitySureOrder.class);
                intent.putExtra("order", ao);

                // The confirmation screen gets the order, the whole coach schedule and the slot
                // index within it.
                CoachSchedule cs = coachs.get(selectedCoachScheduleIndex);
                intent.putExtra("coach", cs);
                intent.putExtra("scheduleIndex", selectedScheduleInfoIndex);

                startActivityForResult(intent, 3000);
            }

        } else {
            if (data == null) {
                ShowNormalDialog(this, "保存预约数据失败", null);
            } else {
                ShowNormalDialog(this,
                        String.format("保存预约数据失败:%s", data.getMessage()), null);
            }

        }
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The progress bar is stopped for every message, before checkReturn decides whether
            // the message is handled.
            stopProgressBarView();
            super.handleMessage(msg);
            // checkReturn comes from BaseActivity and receives the message's Bundle; only when it
            // returns true is the code dispatched.
            if (checkReturn(msg.getData())) {
                switch (msg.what) {
                case 2113:
                    // The schedule reply carries its JSON in the Bundle under "res".
                    String str = msg.getData().getString("res");
                    CoachResult data = JSON.parseObject(str, CoachResult.class);
                    dealResponseData(data);
                    break;
                case 2110:
                    // The save reply carries a Result object in msg.obj rather than in the Bundle.
                    dealSaveResponse((Result) msg.obj);
                    break;
                default:
                    break;
                }
            }
        }
    }

    class SubjectHolder {
        public View view;

        public SubjectHolder(View inflatedView) {
            // Takes a snapshot of the names. A subject list replaced later shows up only when the
            // dialog is opened again.
            List<String> list = new ArrayList<String>();
            if (coachSubjectTypes != null) {
                for (CoachSubjectType cst : coachSubjectTypes) {
                    list.add(cst.getName());
                }
            }
            view = inflatedView;
            // 拿到控件
            WheelView wv = (WheelView) view.findViewById(R.id.wheel_view_wv);
            // 设置空白显示,滚轮个数
            wv.setOffset(1);
            // 设置数据
            wv.setItems(list);
            // 默认选择
            wv.setSeletion(0);
            // 搜索条件科目选择器
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // The wheel is set with offset 1, and each handler subtracts 1 from the index
                    // it reports to get the list position.
                    LogM.i("selectedIndex:" + selectedIndex);
                    // Uses the same offset shift. The result indexes coachSubjectTypes in the
                    // order SubjectHolder listed their names.
                    selectedSubjectIndex = selectedIndex - 1;
                }
            });

        }
    }

    /**
     * 日期选择器
     */
    class DateHolder {
        public View view;
        /**
         * Holds the days array as it is when the dialog is built.
         */
        final String[] dates = days;

        public DateHolder(View inflatedView) {
            view = inflatedView;
            // 拿到控件
            WheelView wv = (WheelView) view.findViewById(R.id.start_date);
            // 设置空白显示,滚轮个数
            wv.setOffset(1);
            // 设置数据
            wv.setItems(Arrays.asList(dates));
            // 默认选择
            wv.setSeletion(selectedDateIndex);
            wv.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Only the index changes here; setSelectedDateText turns it into text on
                    // tv_finish.
                    selectedDateIndex = selectedIndex - 1;
                }
            });
        }
    }

    /**
     * 时间选择器
     */
    class TimeHolder {
        public View view;
        private WheelView wv_start;
        private WheelView wv_end;

        public TimeHolder(View inflatedView) {
            view = inflatedView;
            // 拿到控件
            wv_start = (WheelView) view.findViewById(R.id.time_start);
            // 设置空白显示,滚轮个数
            wv_start.setOffset(1);
            // 设置数据
            wv_start.setItems(times);
            // 默认选择
            wv_start.setSeletion(selectedStartTimeIndex);
            wv_start.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // Changing the start rebuilds the end wheel, so the end resets to start plus
                    // four hours.
                    selectedStartTimeIndex = selectedIndex - 1;
                    selectedStartTimeText = item;
                    resetEndTimeDs();
                }
            });

            wv_end = (WheelView) view.findViewById(R.id.time_end);
            wv_end.setOffset(1);
            wv_end.setItems(times);
            // This selection on the full list is replaced by resetEndTimeDs at the end of the
            // constructor.
            wv_end.setSeletion(selectedStartTimeIndex + 8);
            wv_end.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
                @Override
                public void onSelected(int selectedIndex, String item) {
                    // item comes from the sublist that begins at the current start time, so the
                    // end can never be earlier than the start.
                    selectedEndTimeText = item;
                }
            });
            // Runs on every open, so a previously chosen end time is replaced by start + 8 steps.
            resetEndTimeDs();
        }

        /**
         * The end list is a subList view of times that starts at the chosen start time. Index 8 in
         * it is always four hours after the start. For example, start "09:30" (index 19) gives end
         * "13:30". Index 8 exists up to start index 40 ("20:00"); past that the end text is the
         * last time.
         */
        private void resetEndTimeDs() {
            int selectedIndex = 8;
            // A view backed by times. times is filled only in generateTimes, which only init
            // calls, so it does not change while this view is in use.
            List<String> ds = times.subList(selectedStartTimeIndex,
                    times.size());

            wv_end.setItems(ds);
            wv_end.setSeletion(selectedIndex);
            // For example, start index 44 ("22:00") leaves 5 entries, so index 4, "24:00", becomes
            // the end time.
            selectedEndTimeText = ds.get(Math.min(selectedIndex, ds.size() - 1));
        }

    }

    /**
     * 刷新 界面教练列表显示
     */
    private void refreshCoachData() {
        // Passes coachs as is, including null after a failed response.
        coachAdapter.setDs(coachs);
    }

    private void stopProgressBarView() {
        stopProgressBar();
    }

    @Override
    protected void getReKey() {
        // Called by BaseActivity to fetch a new security key; the service receives this screen's
        // handler.
        AsyncGetKeyService securityService = new AsyncGetKeyService(this,
                handler);
        securityService.getSecurityKey();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts StatService's page timing under the same page name that onPause ends.
        StatService.onPageStart(this, "预约练车");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "预约练车");
    }
}
