/*
 * Shows one row per booking with its date and route, reusing recycled rows. It reads the caller's
 * list directly, so changes to that list show on the next redraw after a notify.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemBusAppoint;

import java.util.ArrayList;

/**
 * Lists bus bookings by date and route.
 */
public class BusAppointAdapter extends BaseAdapter {
	ArrayList<ItemBusAppoint> mlist;
	private Context context;

	public BusAppointAdapter(Context context, ArrayList<ItemBusAppoint> data) {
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
		// A new row is inflated only when there is none to recycle; its holder is kept in the tag
		// so that recycled rows skip the view lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bus_appoint, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_route = (TextView) convertView.findViewById(R.id.tv_route);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every field is set on each call, because a recycled row still shows the previous item's
		// text.
		holder.tv_date.setText(mlist.get(position).getDate());
		holder.tv_route.setText(mlist.get(position).getRote());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_date;
		public TextView tv_route;
	}
}
