/*
 * Shows expandable groups, each drawn as a single picture, with their appointments as child rows
 * that show date, time slot, target hours and subject name. Both group and child data come from
 * the GroupInfo list, through each group's img and its child list. Ids are plain positions and
 * hasStableIds is false, so the list does not keep rows tied to items when the data changes.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.ActivityTrainSchedule;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.model.Appointment;

import java.util.ArrayList;
import java.util.List;

/**
 * The training progress: one group a subject (its picture), one child row a lesson of it.
 */
public class MyExpandableListViewAdapter extends BaseExpandableListAdapter {
	private Context context;
	private List<ActivityTrainSchedule.GroupInfo> groups;

	public MyExpandableListViewAdapter(Context context, List<ActivityTrainSchedule.GroupInfo> groups,
			List<ArrayList<Appointment>> items, ArrayList<Appointment> list) {
		this.context = context;
		this.groups = groups;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group's child list must be non-null; an empty list gives a group with no rows.
		return groups.get(groupPosition).child.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return groups.get(groupPosition).child.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, because each one is only the position within its own
		// group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupHolder holder;
		if (convertView == null) {
			holder = new GroupHolder();
			// A group row is inflated only when none is recycled, and its holder is saved in the
			// tag for reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_train_group, null);
			holder.iv_group = (ImageView) convertView.findViewById(R.id.iv_group);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// img is used as a drawable resource id.
		holder.iv_group.setImageResource(groups.get(groupPosition).img);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ItemHolder holder;
		if (convertView == null) {
			holder = new ItemHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_train_child, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tv_target_hours = (TextView) convertView.findViewById(R.id.tv_target_hours);
			holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
			convertView.setTag(holder);
		} else {
			holder = (ItemHolder) convertView.getTag();
		}
		// Each text is set on every call, so a recycled child row never shows an earlier
		// appointment; a null getter leaves that view empty.
		Appointment appointment = groups.get(groupPosition).child.get(childPosition);
		holder.tv_date.setText(appointment.getWorkDate());
		holder.tv_time.setText(appointment.getTimeSlot());
		holder.tv_target_hours.setText(appointment.getTargetHours());
		holder.tv_type.setText(appointment.getSubjectName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
