/*
 * Binds a list of bus route items to rows of the bus route layout. The adapter keeps the list
 * reference it is given, not a copy, so changes to that list show once the caller notifies the
 * adapter. Each row writes only the car number and the second number field. The other looked-up
 * widgets keep their layout text.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemBusRote;

import java.util.ArrayList;

public class BusRouteAdapter extends BaseAdapter {
	ArrayList<ItemBusRote> mlist;
	private Context context;

	/**
	 * data must not be null: getCount calls size on it directly.
	 */
	public BusRouteAdapter(Context context, ArrayList<ItemBusRote> data) {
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
		// Widget lookups happen once per inflated row. The holder in the tag serves every later
		// reuse.
		if (convertView == null) {
			holder = new ViewHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_bus_route, null);
			holder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
			holder.tv_route = (TextView) convertView.findViewById(R.id.tv_route);
			holder.tv_school = (TextView) convertView.findViewById(R.id.tv_school);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_bus_number = (TextView) convertView.findViewById(R.id.tv_bus_number);
			holder.tv_bus_fullnumber = (TextView) convertView.findViewById(R.id.tv_bus_fullnumber);
			holder.tv_bus_arealynumber = (TextView) convertView.findViewById(R.id.tv_bus_arealynumber);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only these two fields are written per bind, so the remaining holder widgets never change
		// after inflation.
		holder.tv_car_number.setText(mlist.get(position).getCaraIDNumber());
		holder.tv_bus_arealynumber.setText(mlist.get(position).getCarArealNumber());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_car_number;
		public TextView tv_route;
		public TextView tv_school;
		public TextView tv_time;
		public TextView tv_bus_number;
		public TextView tv_bus_fullnumber;
		public TextView tv_bus_arealynumber;
	}
}
