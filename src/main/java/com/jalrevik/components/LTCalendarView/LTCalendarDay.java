/*
 * Plain data for one calendar grid cell: its row and column, year, zero-based month and day, plus
 * display flags. getWeek works out the weekday from those date fields.
 */
package com.jalrevik.components.LTCalendarView;

import java.util.Calendar;

/**
 * 定义日期信息
 */
public class LTCalendarDay {
    public int row;
    public int column;
    public int year; // 年
    public int month; // 月
    public int day; // 日
    public boolean isCurrentDay; // 是否为当前日
    public boolean isCurrentMonth; // 是否为当前月
    public boolean isSelected; // 是否选中
    public boolean isYueMan; // 是否约满
    public boolean isShow; // 是否显示

    public LTCalendarDay() {

    }

    /**
     * 获取周
     */
    public int getWeek() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(this.year, LTCalendarView.MONTHS[this.month], this.day);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        return week;
    }
}
