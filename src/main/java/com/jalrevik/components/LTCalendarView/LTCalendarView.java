/*
 * A month calendar widget built entirely in code as a vertical stack: a header with previous and
 * next arrows and a year-month title, a Sunday-first weekday row, a divider, then a RelativeLayout
 * grid of day cells. generateDaysWithMonth returns LTCalendarDay entries whose count is a multiple
 * of seven, and generateDayView turns each run of seven into a row of LTDayView cells. Month
 * navigation rebuilds the grid and reports the new month to the ICalendarClicked listener. A
 * caller can place an extra view beneath a clicked day's row with insertView; dayOfClicked and
 * addedView track it until removeAddedView restores the row chain.
 */
package com.jalrevik.components.LTCalendarView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.utils.CalendarUtil;
import com.jalrevik.utils.Tools;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 所有布局都由代码生成
 */

public class LTCalendarView extends LinearLayout {
    // 页面参数
    private static final int PADDING_TOP_BOTTOM = 1; // 边距
    private static final int PADDING_LEFT_RIGHT = 8; // 边距
    private static final int HEAD_TOP_BOTTOM = 5; // 边距
    private static final int HEAD_LEFT_RIGHT = 5; // 边距
    private static final float HEAD_TITLE_FONT_SIZE = 15; // 字体大小
    private static final int HEAD_TITLE_COLOR = Color.rgb(0x05, 0x88, 0xdb); // 字体颜色
    private static final float WEEK_TITLE_FONT_SIZE = 13; // 字体大小
    private static final int WEEK_TITLE_COLOR = Color.GRAY; // 字体颜色
    /**
     * Sunday comes first to match Calendar.DAY_OF_WEEK numbering (SUNDAY = 1), which sets the
     * count of leading cells in the grid.
     */
    public static final String[] WEEKS = {"日", "一", "二", "三", "四", "五", "六"}; // 星期

    // 日期月数
    public static final int[] MONTHS = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};

    private Context context;
    private TextView tv_title;

    /**
     * Taken once in init and never advanced while navigating; it is the reference for each cell's
     * isCurrentDay flag.
     */
    private Calendar currentDay;
    private int currentYear;  // 当前年
    private int currentMonth; // 本月（从0开始，0-11）

    // day 列表
    private List<LinearLayout> dayRowViews;
    /**
     * Kept in the same order as days, so dayViews.get(i) displays days.get(i); setSelectedDay
     * relies on this.
     */
    private List<LTDayView> dayViews;

    private RelativeLayout calendarDaysView;
    private List<LTCalendarDay> days;
    /**
     * Set only by insertView and cleared by removeAddedView; non-null means an inserted view
     * currently sits in the grid.
     */
    private LTCalendarDay dayOfClicked;
    private View addedView;

    private ICalendarClicked onClickListener;

    public LTCalendarView(Context context) {
        super(context);
        init(context);
    }

    public LTCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LTCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    private void init(Context context) {
        this.context = context;
        dayRowViews = new ArrayList<LinearLayout>();
        dayViews = new ArrayList<LTDayView>();

        currentDay = Calendar.getInstance();
        currentYear = currentDay.get(Calendar.YEAR);
        currentMonth = currentDay.get(Calendar.MONTH);

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        // The order matters: views are appended top to bottom, and generateDayView writes to
        // tv_title, which generateTop creates.
        generateTop();
        generateWeekView();
        generateDayView();
    }

    /**
     * 头部视图-包括标题，上一月，下一月
     */
    private void generateTop() {
        RelativeLayout top = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The bottom padding is HEAD_TOP_BOTTOM / 5 * 2 = 2 dp.
        top.setPadding(Tools.dip2px(context, HEAD_LEFT_RIGHT),
                Tools.dip2px(context, HEAD_TOP_BOTTOM),
                Tools.dip2px(context, HEAD_LEFT_RIGHT),
                Tools.dip2px(context, HEAD_TOP_BOTTOM / 5 * 2));
        addView(top, lp);

        // 上一月
        ImageView ivLeft = new ImageView(context);
        ivLeft.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivLeft.setImageResource(R.mipmap.icon_arrow_left);
        RelativeLayout.LayoutParams lp_iv_left = new RelativeLayout.LayoutParams(
                Tools.dip2px(context, 36f), Tools.dip2px(context, 36f));
        lp_iv_left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        lp_iv_left.addRule(RelativeLayout.CENTER_VERTICAL);
        top.addView(ivLeft, lp_iv_left);
        ivLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                previousMonth();
            }
        });

        // 下一月
        ImageView ivRight = new ImageView(context);
        ivRight.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        ivRight.setImageResource(R.mipmap.icon_arrow_right);
        RelativeLayout.LayoutParams lp_iv_right = new RelativeLayout.LayoutParams(
                Tools.dip2px(context, 36f), Tools.dip2px(context, 36f));
        lp_iv_right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp_iv_right.addRule(RelativeLayout.CENTER_VERTICAL);
        top.addView(ivRight, lp_iv_right);
        ivRight.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                nextMonth();
            }
        });

        // 标题
        tv_title = new TextView(context);
        // The title uses a 1-based month, e.g. currentMonth 0 shows month 1.
        tv_title.setText(String.format("%d年%d月", currentYear, (currentMonth + 1)));
        tv_title.setTextColor(HEAD_TITLE_COLOR);
        tv_title.setTextSize(HEAD_TITLE_FONT_SIZE);
        RelativeLayout.LayoutParams lp_tv_title = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp_tv_title.addRule(RelativeLayout.CENTER_IN_PARENT);
        top.addView(tv_title, lp_tv_title);
    }

    /**
     * 一周视图
     */
    private void generateWeekView() {
        LinearLayout weekContainer = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // 星期row自定义样式
        weekContainer.setPadding(Tools.dip2px(context, PADDING_LEFT_RIGHT),
                Tools.dip2px(context, PADDING_TOP_BOTTOM),
                Tools.dip2px(context, PADDING_LEFT_RIGHT),
                Tools.dip2px(context, PADDING_TOP_BOTTOM));
        weekContainer.setOrientation(HORIZONTAL);
        addView(weekContainer, lp);

        // 一周内
        for (int i = 0; i < 7; i++) {
            TextView tv = new TextView(context);
            tv.setText(WEEKS[i]);
            tv.setTextSize(WEEK_TITLE_FONT_SIZE);
            tv.setTextColor(WEEK_TITLE_COLOR);
            tv.setGravity(Gravity.CENTER);
            LayoutParams lp_week = new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Equal weights give the seven labels equal widths; the day cells use the same weight
            // and padding, so the columns line up.
            lp_week.weight = 1;
            weekContainer.addView(tv, lp_week);
        }

        // 分割线
        LinearLayout br = new LinearLayout(context);
        br.setBackgroundColor(Color.argb(0xff, 0xe3, 0xee, 0xf4));
        LayoutParams params_br = new LayoutParams(
                LayoutParams.MATCH_PARENT, Tools.dip2px(context, 1f));
        addView(br, params_br);
    }

    /**
     * 当月日历视图
     */
    private void generateDayView() {
        // Drops the previous grid, any inserted view and the click highlight before the new month
        // is built.
        clearDayRows();
        calendarDaysView = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(calendarDaysView, lp);

        // Adjacent-month cells get isShow false and nothing is pre-selected; setSelectedDay marks
        // selections later.
        days = generateDaysWithMonth(currentYear, currentMonth, false, false, null);
        // The count is always a whole number of weeks: e.g. a 30-day month starting Monday gives 1
        // leading + 30 + 4 trailing = 35 cells, so 5 rows.
        int rows = days.size() / 7;

        if (rows > 0) {
            for (int i = 0; i < rows; i++) {
                LinearLayout dayRowContainer = new LinearLayout(context);
                RelativeLayout.LayoutParams rowLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                dayRowContainer.setPadding(Tools.dip2px(context, PADDING_LEFT_RIGHT), Tools.dip2px(context, PADDING_TOP_BOTTOM),
                        Tools.dip2px(context, PADDING_LEFT_RIGHT), Tools.dip2px(context, PADDING_TOP_BOTTOM));
                dayRowContainer.setOrientation(HORIZONTAL);
                dayRowContainer.setTag(i);
                // Row ids are 1000, 2000, …, so BELOW i * 1000 anchors each row under the previous
                // one; insertView and removeAddedView rewire these rules.
                dayRowContainer.setId((i + 1) * 1000);
                if (i > 0)
                    rowLp.addRule(RelativeLayout.BELOW, i * 1000);
                calendarDaysView.addView(dayRowContainer, rowLp);
                dayRowViews.add(dayRowContainer);

                for (int j = 0; j < 7; j++) {
                    LTDayView view = new LTDayView(context);
                    // Cells are taken in row-major order, matching the order in which they are
                    // added to dayViews.
                    final LTCalendarDay cday = days.get(i * 7 + j);
                    view.setDay(cday);
                    LayoutParams lp_day_view = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                    lp_day_view.weight = 1;
                    dayRowContainer.addView(view, lp_day_view);
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            onDayViewClicked(view, cday);
                        }
                    });
                    dayViews.add(view);
                }
            }
        }

        tv_title.setText(String.format("%d年%d月", currentYear, (currentMonth + 1)));
    }

    protected void onDayViewClicked(View view, LTCalendarDay cday) {
        clearDayClickStatus();
        LTDayView dayView = (LTDayView) view;
        dayView.setClickedStatus();

        // With no inserted view, the tapped day is simply reported.
        if (dayOfClicked == null) {
            if (onClickListener != null)
                onClickListener.onDayClicked(cday);
        } else {
            // Tapping the cell that owns the inserted view removes it and reports null; tapping
            // any other cell removes it and reports the new day. The match is by row and column
            // only.
            if (dayOfClicked.row == cday.row && dayOfClicked.column == cday.column) {
                removeAddedView();
                if (onClickListener != null)
                    onClickListener.onDayClicked(null);
            } else {
                removeAddedView();
                if (onClickListener != null)
                    onClickListener.onDayClicked(cday);
            }
        }
    }

    /**
     * 获取当月所有日期
     *
     * @param includePreviousMonth 是否包含上月的日期
     * @param includeNextMonth     是否包含下月的日期
     */
    private List<LTCalendarDay> generateDaysWithMonth(int year, int month,
                                                      boolean includePreviousMonth,
                                                      boolean includeNextMonth,
                                                      List<Calendar> selected) {
        List<LTCalendarDay> days = new ArrayList<>();

        // 当月天数
        Calendar calendar = Calendar.getInstance();
        // The day is set to 1 to read the month's length and the weekday of its first day.
        calendar.set(year, MONTHS[month], 1);
        int maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int firstDayWeek = calendar.get(Calendar.DAY_OF_WEEK);

        calendar.set(year, MONTHS[month], maxDay);
        int lastDayWeek = calendar.get(Calendar.DAY_OF_WEEK);

        int previousMaxDay = 0, nextMaxDay = 0;
        // 上月日期
        int previousDays = firstDayWeek - 1;
        // The trailing cells fill the last week up to Saturday (7); a month ending on Saturday
        // gets none.
        int nextDays = 7 - lastDayWeek;
        int previousYear = year;
        int previousMonth = month;
        // January wraps to December of the previous year; the next-month block below wraps
        // December to January of the next year.
        previousMonth -= 1;
        if (previousMonth < 0) {
            previousMonth = 11;
            previousYear = year - 1;
        }

        // The previous month's length matters only when leading cells exist.
        if (firstDayWeek != Calendar.SUNDAY) {
            calendar.set(previousYear, MONTHS[previousMonth], 1);
            previousMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        // 下月日期
        int nextYear = year;
        int nextMonth = month;
        nextMonth += 1;
        if (nextMonth >= 12) {
            nextMonth = 0;
            nextYear = year + 1;
        }

        if (lastDayWeek != Calendar.SATURDAY) {
            calendar.set(nextYear, MONTHS[nextMonth], 1);
            nextMaxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }

        // 前面
        if (previousDays > 0) {
            for (int i = 0; i < previousDays; i++) {
                LTCalendarDay day = new LTCalendarDay();
                day.row = i / 7;
                // The column is i because there are at most 6 leading cells, all in row 0.
                day.column = i;
                day.year = previousYear;
                day.month = previousMonth;
                // The counting runs back from the previous month's end: with 30 days and 3 leading
                // cells, i = 0, 1, 2 give 28, 29, 30.
                day.day = previousMaxDay - (previousDays - i) + 1;
                day.isCurrentMonth = false;
                day.isCurrentDay = false;
                day.isSelected = false;
                day.isShow = includePreviousMonth;
                days.add(day);
            }
        }

        // 当月
        for (int i = 0; i < maxDay; i++) {
            LTCalendarDay day = new LTCalendarDay();
            // The position is offset by the leading cells: with 3 of them, day 5 (i = 4) lands at
            // index 7, which is row 1, column 0.
            day.row = (i + previousDays) / 7;
            day.column = (i + previousDays) % 7;
            day.year = year;
            day.month = month;
            day.day = (i + 1);

            Calendar dayCalendar = Calendar.getInstance();
            dayCalendar.set(year, MONTHS[month], (i + 1));
            day.isCurrentMonth = true;
            day.isCurrentDay = false;
            if (this.currentDay != null) {
                // Today's flag comes from comparing this cell's date with the currentDay taken at
                // init.
                day.isCurrentDay = CalendarUtil.isEqual(dayCalendar, this.currentDay);
            }
            day.isSelected = false;
            if (selected != null) {
                for (Calendar c : selected) {
                    // compareTo compares the calendars' exact instants, including time of day, not
                    // only the date fields.
                    if (dayCalendar.compareTo(c) == 0) {
                        day.isSelected = true;
                        break;
                    }
                }
            }
            day.isShow = true;
            days.add(day);
        }

        // 后面
        if (nextDays > 0) {
            for (int i = 0; i < nextDays; i++) {
                LTCalendarDay day = new LTCalendarDay();
                // Trailing cells continue the same index sequence and are numbered 1, 2, … of the
                // following month.
                day.row = (i + previousDays + maxDay) / 7;
                day.column = (i + previousDays + maxDay) % 7;
                day.year = nextYear;
                day.month = nextMonth;
                day.day = (i + 1);
                day.isCurrentMonth = false;
                day.isCurrentDay = false;
                day.isSelected = false;
                day.isShow = includeNextMonth;
                days.add(day);
            }
        }

        return days;
    }

    private void clearDayClickStatus() {
        for (LTDayView view : dayViews) {
            view.clearClickStatus();
        }
    }

    /**
     * 清空并初始化参数
     */
    private void clearDayRows() {
        // Has to run while dayRowViews still holds the rows it indexes into, so it comes before
        // the lists are cleared.
        removeAddedView();

        clearDayClickStatus();

        // Removing the container lets generateDayView append a fresh one at the end of this
        // layout; on the first call from init no grid exists yet.
        removeView(calendarDaysView);

        if (dayRowViews != null) {
            dayRowViews.clear();
        }

        if (dayViews != null) {
            dayViews.clear();
        }
    }

    private void nextMonth() {
        // December (11) rolls over to January (0) of the next year.
        if (currentMonth == 11) {
            currentMonth = 0;
            currentYear += 1;
        } else {
            currentMonth += 1;
        }

        generateDayView();

        // The month is reported 1-based and zero-padded, e.g. index 0 gives "-01"; the grid is
        // already rebuilt when the listener runs.
        if (onClickListener != null)
            onClickListener.onNextMonthClicked(String.format("%d-%02d", currentYear,
                    (currentMonth + 1)));
    }

    private void previousMonth() {
        // January (0) rolls back to December (11) of the previous year.
        if (currentMonth == 0) {
            currentMonth = 11;
            currentYear -= 1;
        } else {
            currentMonth -= 1;
        }

        generateDayView();

        if (onClickListener != null)
            onClickListener.onPreviousMonthClicked(String.format("%d-%02d", currentYear,
                    (currentMonth + 1)));
    }

    private void removeAddedView() {
        if (dayOfClicked != null) {
            int rows = dayRowViews.size();
            int currentDayRow = dayOfClicked.row;
            // An inserted view under the last row had nothing anchored beneath it, so removing it
            // is enough.
            if (currentDayRow == rows - 1) {
                calendarDaysView.removeView(addedView);
            } else {
                // Re-anchors the following row under the clicked row, undoing the rewiring that
                // insertView made.
                LinearLayout currentRow = dayRowViews.get(currentDayRow);
                LinearLayout nextRow = dayRowViews.get(currentDayRow + 1);
                RelativeLayout.LayoutParams nextRowLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                nextRowLp.addRule(RelativeLayout.BELOW, currentRow.getId());
                nextRow.setLayoutParams(nextRowLp);
                calendarDaysView.removeView(addedView);
            }
            dayOfClicked = null;
            addedView = null;
        }
    }

    /**
     * 插入其他视图
     */
    public void insertView(View view, LTCalendarDay day) {
        // Only one inserted view exists at a time; any earlier one is removed and the rows are
        // re-linked first.
        removeAddedView();

        dayOfClicked = day;
        addedView = view;

        // 判断所选视图位置
        int rows = dayRowViews.size();
        int currentDayRow = day.row; // 当前所在行
        // On the last row, the view is simply anchored below that row.
        if (currentDayRow == rows - 1) { // 最后一行
            // 获取最后一行
            LinearLayout lastRow = dayRowViews.get(rows - 1);
            int lastRowId = lastRow.getId();
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, lastRowId);
            calendarDaysView.addView(view, lp);
        } else {
            // 获取所选视图所在行
            LinearLayout currentRow = dayRowViews.get(currentDayRow);
            LinearLayout nextRow = dayRowViews.get(currentDayRow + 1);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(RelativeLayout.BELOW, currentRow.getId());
            // Otherwise the view goes under the clicked row and the next row is re-anchored below
            // the view by its id. The inserted view therefore needs an id that is distinct within
            // the grid.
            calendarDaysView.addView(view, lp);

            RelativeLayout.LayoutParams nextRowLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            nextRowLp.addRule(RelativeLayout.BELOW, view.getId());
            nextRow.setLayoutParams(nextRowLp);
        }
    }

    /**
     * 设置显示已选日期
     */
    public void setSelectedDay(List<Calendar> calendars) {
        // A null or empty list returns early and leaves the existing selection flags unchanged.
        if (calendars == null || calendars.size() == 0)
            return;

        // 先设置未选中
        for (LTCalendarDay day : this.days) {
            day.isSelected = false;
        }

        // 设置选中
        for (Calendar item : calendars) {
            for (LTCalendarDay day : this.days) {
                // Days already matched are skipped so a later calendar in the list cannot reset
                // them to false.
                if (day.isSelected) continue;
                Calendar c = Calendar.getInstance();
                c.set(day.year, MONTHS[day.month], day.day);
                day.isSelected = CalendarUtil.isEqual(item, c);
            }
        }

        // 修改样式
        int count = dayViews.size();
        for (int i = 0; i < count; i++) {
            LTDayView view = dayViews.get(i);
            // Rebinds each cell by index, which works because dayViews and days share the same
            // order and length.
            view.setDay(days.get(i));
        }
    }

    /**
     * May be null; every callback site checks for null before calling.
     */
    public void setOnCalendarClickListener(ICalendarClicked listener) {
        this.onClickListener = listener;
    }

    /**
     * 日历点击事件
     */
    public interface ICalendarClicked {

        /**
         * 获取前一月
         */
        void onPreviousMonthClicked(String date);

        /**
         * 获取下一月
         */
        void onNextMonthClicked(String date);

        /**
         * 获取日
         */
        void onDayClicked(LTCalendarDay day);
    }
}
