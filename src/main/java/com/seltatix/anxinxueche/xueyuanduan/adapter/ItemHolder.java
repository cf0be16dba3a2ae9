/*
 * Holds the four text views of one item row for reuse.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.widget.TextView;

class ItemHolder {
	public TextView tv_date;
	public TextView tv_time;
	public TextView tv_target_hours;
	public TextView tv_type;
}
