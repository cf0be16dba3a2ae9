/*
 * Shows one row per ItemMe, with a left icon, a name and a right icon taken from resource ids.
 * Rows are reused through a holder kept in each row's tag.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemMe;

import java.util.ArrayList;

/**
 * Rows of the "me" page: an icon, a name and an arrow.
 */
public class MeItemAdapter extends BaseAdapter {
	/**
	 * This is the caller's own list; adding to it and then notifying the adapter updates the rows.
	 */
	ArrayList<ItemMe> mlist;
	private Context context;

	public MeItemAdapter(Context context, ArrayList<ItemMe> data) {
		this.context = context;
		this.mlist = data;
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// A row is inflated with no parent, and only when no recycled row is passed in.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_me, null);
			holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ItemMe item = mlist.get(position);
		// Both icons are set on every call, so a recycled row never keeps the icons of its earlier
		// item; the getters must return valid drawable ids.
		holder.iv_left.setImageResource(item.getMimageleft());
		holder.tv_name.setText(item.getMname());
		holder.iv_right.setImageResource(item.getMimageright());
		return convertView;
	}

	class ViewHolder {
		public ImageView iv_left;
		public TextView tv_name;
		public ImageView iv_right;
	}
}
