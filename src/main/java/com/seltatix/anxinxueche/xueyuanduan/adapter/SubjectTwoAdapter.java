/*
 * Lists practice log entries, one row per SubjectLog, showing the session date and time span, its
 * length in hours, its type, the coach's avatar, name and comment, and a badge for the level.
 * setDs copies the given list, or uses an empty one for null, and refreshes the view. Rows are
 * recycled through a LogHolder stored in the view tag, and setData rewrites every field on each
 * bind so nothing carries over from the previous entry.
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
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectLog;
import com.jalrevik.utils.LTImageCache;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class SubjectTwoAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced, never mutated, by setDs; starts empty so getCount is 0 before the first call.
     */
    List<SubjectLog> datas;

    public SubjectTwoAdapter(Context context){
        this.context = context;
        this.datas = new ArrayList<>();
    }

    public void setDs(List<SubjectLog> list){
        if(list==null){
            datas = new ArrayList<>();
        }else{
            datas = new ArrayList<>(list);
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
        SubjectLog log = datas.get(position);
        LogHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.itme_subject_two, null);
            holder = new LogHolder(convertView);
            convertView.setTag(holder);
        } else {
            // The holder was attached when this row was first inflated, so findViewById is not
            // repeated.
            holder = (LogHolder) convertView.getTag();
        }

        holder.setData(log);
        return convertView;
    }

    class LogHolder{
        private TextView tv_date,tv_time,tv_type,tv_coach,tv_content;
        private CircleImageView profile_image;
        private ImageView iv_performance;

        public LogHolder(View sender){
            tv_coach = (TextView)sender.findViewById(R.id.tv_coach);
            tv_date= (TextView)sender.findViewById(R.id.tv_date);
            tv_time= (TextView)sender.findViewById(R.id.tv_time);
            tv_type = (TextView) sender.findViewById(R.id.tv_type);
            tv_content= (TextView)sender.findViewById(R.id.tv_content);
            profile_image = (CircleImageView) sender.findViewById(R.id.profile_image);
            iv_performance = (ImageView) sender.findViewById(R.id.iv_performance);
        }

        public void setData(SubjectLog data){
            tv_date.setText(String.format("练车时间:  %s  %s-%s",data.getWordDate(),data.getStartTime(),data.getEndTime()));
            // For a time slot of "1.5" the line reads 练车时长:  1.5小时; the value is inserted as
            // given, not computed.
            tv_time.setText(String.format("练车时长:  %s小时",data.getTimeSlot()));
            tv_type.setText(String.format("练车类型:  %s", data.getWorkSubject()));
            // A null or empty coach URL falls back to the bundled default head image; otherwise
            // the image cache loads the URL into the view.
            if(StringUtils.isEmpty(data.getCoachUrl())){
                profile_image.setImageResource(R.mipmap.icon_default_head);
            }else{
                LTImageCache.IMAGE_CACHE.get(data.getCoachUrl(), profile_image);
            }
            tv_coach.setText(String.format("%s教练的评价", data.getCoachName()));
            tv_content.setText(data.getContent());
            if(data != null && data.getLevel() != null){
                // 复用的视图可能之前被隐藏
                iv_performance.setVisibility(View.VISIBLE);
                // Levels "4" down to "1" each pick one of four badge images; any other text, such
                // as "5" or "", hides the badge, as does a null level.
                if(data.getLevel().equalsIgnoreCase("4")){
                    iv_performance.setImageResource(R.mipmap.youxiu);
                }else if(data.getLevel().equalsIgnoreCase("3")){
                    iv_performance.setImageResource(R.mipmap.lianghao);
                }else if(data.getLevel().equalsIgnoreCase("2")){
                    iv_performance.setImageResource(R.mipmap.jige);
                }else if(data.getLevel().equalsIgnoreCase("1")){
                    iv_performance.setImageResource(R.mipmap.jicha);
                }else{
                    iv_performance.setVisibility(View.GONE);
                }
            }else{
                iv_performance.setVisibility(View.GONE);
            }

        }
    }
}
