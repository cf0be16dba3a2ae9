/*
 * A static helper that opens a DatePickerDialog.
 */
package com.seltatix.anxinxueche.xueyuanduan.view;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class TimeChose {

	/**
	 * Shows a date picker on the given day (today when null) that reports to the listener.
	 */
	public static void choiceTime(Context context, Calendar day, DatePickerDialog.OnDateSetListener listener) {
		Calendar c = day == null ? Calendar.getInstance() : day;
		// Calendar months are zero-based and are passed through unchanged, so the listener gets
		// the month index back (0 for January) and must add one to display it.
		new DatePickerDialog(context, listener, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
