/*
 * Converts between Calendar objects and dash-separated year-month-day strings. Strings use months
 * 1-12 and Calendar uses 0-11, so parsing subtracts 1 through MONTHS and formatting adds 1.
 */
package com.jalrevik.utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class CalendarUtil {
    private static final int[] MONTHS = new int[]{Calendar.JANUARY,
                                            Calendar.FEBRUARY,
                                            Calendar.MARCH,
                                            Calendar.APRIL,
                                            Calendar.MAY,
                                            Calendar.JUNE,
                                            Calendar.JULY,
                                            Calendar.AUGUST,
                                            Calendar.SEPTEMBER,
                                            Calendar.OCTOBER,
                                            Calendar.NOVEMBER,
                                            Calendar.DECEMBER };
    private static final String[] WEEKS = new String[]{"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Compares only year, month and day, so two instances on the same day at different times are
     * equal.
     */
    public static boolean isEqual(Calendar calendarA, Calendar calendarB) {
        int yearA = calendarA.get(Calendar.YEAR);
        int yearB = calendarB.get(Calendar.YEAR);
        int monthA = calendarA.get(Calendar.MONTH);
        int monthB = calendarB.get(Calendar.MONTH);
        int dayA = calendarA.get(Calendar.DAY_OF_MONTH);
        int dayB = calendarB.get(Calendar.DAY_OF_MONTH);
        if(yearA == yearB && monthA == monthB && dayA == dayB) {
            return true;
        }
        return false;
    }

    /**
     * Returns null instead of throwing on a null string, fewer than three parts, a non-number, or
     * a month outside 1-12 (13 indexes past MONTHS). The time of day comes from getInstance, and a
     * day past month end rolls into the next month.
     */
    public static Calendar parseFromString(String s) {
        try {
            String[] ss = s.split("-");
            Calendar c = Calendar.getInstance();
            c.set(Integer.parseInt(ss[0]), MONTHS[Integer.parseInt(ss[1])-1], Integer.parseInt(ss[2]));
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Entries that fail to parse are skipped, so the result can be shorter than the input; a null
     * list gives null.
     */
    public static List<Calendar> parseFromStringArray(List<String> s) {
        try {
            List<Calendar> list = new ArrayList<>();
            for (String aS : s) {
                Calendar c = parseFromString(aS);
                if (c != null) {
                    list.add(c);
                }
            }
            return list;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getYearMonth(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        // MONTH is 0-based, so index 2 prints as "03".
        return String.format("%d-%02d", year, month+1);
    }

    public static String getYearMonthDay(Calendar c) {
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);
        return String.format("%d-%02d-%02d", year, month+1, day);
    }

}
