/*
 * Lists schedule slots as rows showing a time range and a trimmed subject, with at most one row
 * drawn in a highlighted style. Callers replace the data and the highlighted position together
 * through setDs, or move only the highlight through setSelectIndex, and both trigger a redraw.
 * getView reuses recycled rows through a holder kept in the view tag, and the holder applies the
 * text and the selected or unselected styling on every bind.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.model.ScheduleInfo;

import java.util.ArrayList;
import java.util.List;

public class SimpleAdapter extends BaseAdapter {
    private Context context;
    /**
     * Private copy of the caller's list, so later changes to the caller's list do not reach the
     * adapter until setDs is called again.
     */
    private List<ScheduleInfo> datas;
    /**
     * Compared with the row position in getView; an index outside 0..count-1, such as -1,
     * highlights no row.
     */
    private int selectIndex;

    public SimpleAdapter(Context context) {
        this.context = context;
        this.datas = new ArrayList<>();
    }

    public void setDs(List<ScheduleInfo> list, int index) {
        if (list == null) {
            datas = new ArrayList<>();
        } else {
            datas = new ArrayList<>(list);
        }
        selectIndex = index;
        notifyDataSetChanged();
    }

    public void setSelectIndex(int index) {
        this.selectIndex = index;
        notifyDataSetChanged();
    }

    public int getSelectIndex(){
        return selectIndex;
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
        // Ids are positions, so they change whenever setDs reorders or replaces the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ScheduleInfo si = datas.get(position);
        CoachScheduleHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_item_coach, null);
            viewHolder = new CoachScheduleHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already carries its holder, so the view lookups run only once per
            // inflated row.
            viewHolder = (CoachScheduleHolder) convertView.getTag();
        }

        viewHolder.setData(si,selectIndex == position);
        return convertView;
    }

    class CoachScheduleHolder{
        private LinearLayout root;
        private TextView tv_time;
        private TextView tv_subject_content;

        public CoachScheduleHolder(View sender){
            root= (LinearLayout)sender.findViewById(R.id.root);
            tv_subject_content= (TextView)sender.findViewById(R.id.tv_subject_content);
            tv_time= (TextView)sender.findViewById(R.id.tv_time);
        }

        public void setData(ScheduleInfo data,boolean isSelected){
            tv_time.setText(String.format("%s - %s",data.getStartTime(),data.getEndTime()));
            // 去掉课程名称中"."及之前的前缀
            String subject = data.getSubject();
            // Only the first dot counts: "2.a.b" becomes "a.b", and a subject with no dot is shown
            // unchanged.
            int index = subject.indexOf(".");
            if (index > -1){
                subject = subject.substring(index + 1);
            }
            tv_subject_content.setText(subject);
            // Both branches set the background and both text colours, because a recycled row may
            // still carry the other state.
            if (!isSelected){
                root.setBackgroundResource(R.drawable.appoint_frame);
                tv_time.setTextColor(Color.parseColor("#999999"));
                tv_subject_content.setTextColor(Color.parseColor("#999999"));

            }else{
                root.setBackgroundResource(R.drawable.appoint_frame_select);
                tv_time.setTextColor(Color.parseColor("#ffffff"));
                tv_subject_content.setTextColor(Color.parseColor("#ffffff"));
            }
        }
    }
}
