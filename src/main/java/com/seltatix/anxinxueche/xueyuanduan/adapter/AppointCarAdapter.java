/*
 * Feeds a list with one row per coach schedule, showing a head image, a five-star grade, the coach
 * name and a memo. setDs replaces the backing list with a copy and asks the list to redraw.
 * getView inflates a row only when no recycled view is offered, and keeps the row's widget lookups
 * in a holder stored as the view tag, so each later bind only calls setData. The adapter starts
 * with an empty list, so it can be attached before any data arrives.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.model.CoachSchedule;
import com.jalrevik.utils.LTImageCache;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class AppointCarAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Never null: the constructor and setDs both assign a fresh list.
	 */
	List<CoachSchedule> datas;

	public AppointCarAdapter(Context context) {
		this.context = context;
		datas = new ArrayList<CoachSchedule>();
	}

	/**
	 * A null list clears the rows. Any other list is copied, so later changes to the caller's list
	 * do not show until setDs is called again.
	 */
	public void setDs(List<CoachSchedule> list) {
		if (list == null) {
			datas = new ArrayList<CoachSchedule>();
		} else {
			datas = new ArrayList<CoachSchedule>(list);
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
		// The ID is just the row index, so the same ID can name a different schedule after setDs.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The item is read before the view is chosen, so a position outside the list throws here.
		CoachSchedule cs = datas.get(position);
		CoachHolder holder;
		if (convertView == null) {
			// The row is inflated with no parent, so the layout parameters of its root in the XML
			// are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_coach, null);
			holder = new CoachHolder(convertView);
			// The holder stored as the tag lets a recycled row skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (CoachHolder) convertView.getTag();
		}

		holder.setData(cs);
		return convertView;
	}

	/**
	 * Caches the widgets of one row. It is built once per inflated view and rebound for every item
	 * that view later shows.
	 */
	class CoachHolder {
		public CoachHolder(View view) {
			this.profile_image = (CircleImageView) view.findViewById(R.id.profile_image);
			this.iv_grade_1 = (ImageView) view.findViewById(R.id.iv_grade_1);
			this.iv_grade_2 = (ImageView) view.findViewById(R.id.iv_grade_2);
			this.iv_grade_3 = (ImageView) view.findViewById(R.id.iv_grade_3);
			this.iv_grade_4 = (ImageView) view.findViewById(R.id.iv_grade_4);
			this.iv_grade_5 = (ImageView) view.findViewById(R.id.iv_grade_5);
			this.tv_coach = (TextView) view.findViewById(R.id.tv_coach);
			this.tv_evaluate = (TextView) view.findViewById(R.id.tv_evaluate);
		}

		private CircleImageView profile_image;
		private ImageView iv_grade_1;
		private ImageView iv_grade_2;
		private ImageView iv_grade_3;
		private ImageView iv_grade_4;
		private ImageView iv_grade_5;
		public TextView tv_coach, tv_evaluate;

		public void setData(CoachSchedule cs) {
			// StringUtils.isEmpty treats null like an empty string, so a missing head image URL
			// also gets the default head. Otherwise the image cache loads the URL into the view.
			if (StringUtils.isEmpty(cs.getHeadimg())) {
				profile_image.setImageResource(R.mipmap.icon_default_head);
			} else {
				LTImageCache.IMAGE_CACHE.get(cs.getHeadimg(), profile_image);
			}
			// Star counts "1" to "4" light that many stars. Any other non-empty value, e.g. "0" or
			// "9", lights all five. An empty value lights none. A reused row starts unlit.
			for (ImageView star : new ImageView[] { iv_grade_1, iv_grade_2, iv_grade_3, iv_grade_4, iv_grade_5 }) {
				star.setImageResource(R.color.line);
			}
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
			// Name and memo are set on every bind, so a reused row never keeps the previous
			// coach's text.
			tv_coach.setText(cs.getCoachName());
			tv_evaluate.setText(cs.getMemo());

		}
	}

}
