/*
 * Shows refund progress steps as a numbered list, one row per step, with the step name, a fixed
 * done label and the time the step was checked. setDs copies the given list and asks the list to
 * redraw. getView reuses rows through a holder in the view tag and passes the position along so
 * the step number can be drawn.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.model.RefundProgress;

import java.util.ArrayList;
import java.util.List;

/**
 * RefundDetailAdapter: 退款详情列表
 */
public class RefundDetailAdapter extends BaseAdapter {
	private Context context;
	List<RefundProgress> datas;

	public RefundDetailAdapter(Context c) {
		context = c;
		datas = new ArrayList<RefundProgress>();
	}

	/**
	 * setDs: set Data
	 */
	public void setDs(List<RefundProgress> list) {
		// A null list clears the rows. A non-null list is copied, so later edits by the caller do
		// not show until setDs is called again.
		if (list == null) {
			datas = new ArrayList<RefundProgress>();
		} else {
			datas = new ArrayList<RefundProgress>(list);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The item is fetched before the view is chosen, so a position outside the list throws
		// here.
		RefundProgress rp = datas.get(position);
		RefundHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_refund_detail, null);
			holder = new RefundHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (RefundHolder) convertView.getTag();
		}
		holder.setData(rp, position);
		return convertView;
	}

	class RefundHolder {
		public RefundHolder(View view) {
			iv_big_circle = (TextView) view.findViewById(R.id.iv_big_circle);
			tv_title = (TextView) view.findViewById(R.id.tv_title);
			tv_description = (TextView) view.findViewById(R.id.tv_description);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
		}

		public TextView iv_big_circle, tv_title, tv_description, tv_date;

		public void setData(RefundProgress data, int position) {
			/*圆圈背景用text*/
			iv_big_circle.setText(String.format("%d", position + 1));
			tv_title.setText(data.getProgesssName());
			// Every listed step is labelled as finished. The label does not depend on the data.
			tv_description.setText("已完成");
			// The checked time is shown exactly as the model holds it.
			tv_date.setText(data.getCheckedTime());
		}
	}
}
