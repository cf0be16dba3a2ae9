/*
 * Shows a route's stations as a vertical list of times and station names that the user can tick.
 * Each item's check flag decides the row's look: getView paints the circle and text colour from
 * it, and a tap flips the flag on the item and repaints the same widgets at once. The list is the
 * caller's own, not a copy, so flags set here are seen by whoever passed it in. The connector
 * image below each row is hidden on the last row.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemRouteDetail;

import java.util.ArrayList;

public class RouteDetailAdapter extends BaseAdapter {
    /**
     * The caller's list itself. Taps write check flags back into its items.
     */
    ArrayList<ItemRouteDetail> mlist;
    /**
     * The tapped row's check state, read from its item on each tap; the flipped value sets the
     * row's look and its item's check state.
     */
    public boolean ispress = false;
    private Context context;

    /**
     * data must not be null: getCount reads its size.
     */
    public RouteDetailAdapter(Context context, ArrayList<ItemRouteDetail> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Widget lookups happen only for a freshly inflated row. Reused rows take the holder from
        // the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_bus_detail,
                    null);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.tv_statiopn = (TextView) convertView.findViewById(R.id.tv_statiopn);
            holder.view_circle = (ImageView) convertView.findViewById(R.id.view_circle);
            holder.rl_detail = (RelativeLayout) convertView.findViewById(R.id.rl_detail);
            holder.view_0 = (ImageView) convertView.findViewById(R.id.view_0);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Text is rewritten on every bind, so a recycled row shows its current station.
        holder.tv_time.setText(mlist.get(position).getTime());
        holder.tv_statiopn.setText(mlist.get(position).getStation());
        // A reused row shows the check state of the item it now shows.
        boolean checked = mlist.get(position).isIscheck();
        holder.view_circle.setImageResource(checked ? R.mipmap.icon_yuanlan : R.mipmap.icon_yuanhui);
        // Checked rows use the blue colour and the others use the main text colour. The same
        // colour goes to both text views.
        int color = context.getResources().getColor(checked ? R.color.appoint_tv_blue : R.color.tv_main);
        holder.tv_time.setTextColor(color);
        holder.tv_statiopn.setTextColor(color);
        // A new listener is set on every bind and replaces the one from the row's previous item,
        // so a tap always flips the item now shown at that position.
        holder.rl_detail.setOnClickListener(new StationClickListener(holder.view_circle, holder.tv_time, holder.tv_statiopn,position));

        // Only the last row hides the connector image. For example, with 4 stations, position 3
        // hides it and positions 0 to 2 show it.
        if (mlist.size() - 1 == position) {
            holder.view_0.setVisibility(View.GONE);
        } else {
            holder.view_0.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        public TextView tv_time, tv_statiopn;
        public ImageView view_circle, view_0;
        public RelativeLayout rl_detail;
    }

    /**
     * Holds the row's own widgets and position, so a tap repaints that row directly without a
     * data-set change.
     */
    class StationClickListener implements View.OnClickListener {
        ImageView image;
        TextView time,station;int position;
        public StationClickListener(ImageView image, TextView time, TextView station,int position) {
            this.position=position;
            this.time = time;
            this.image = image;
            this.station=station;
        }

        @Override
        public void onClick(View v) {
            // An unchecked item turns the row blue and is marked checked. A checked one turns back
            // to the main colour and is unchecked.
            ispress = mlist.get(position).isIscheck();
            if (ispress == false) {
                image.setImageResource(R.mipmap.icon_yuanlan);
                ispress = !ispress;
                // The flipped value is stored on the item, so the next bind of this position keeps
                // the new look.
                mlist.get(position).setIscheck(ispress);
                time.setTextColor(context.getResources().getColor(R.color.appoint_tv_blue));
                station.setTextColor(context.getResources().getColor(R.color.appoint_tv_blue));

            } else {
                image.setImageResource(R.mipmap.icon_yuanhui);
                ispress = !ispress;
                mlist.get(position).setIscheck(ispress);
                time.setTextColor(context.getResources().getColor(R.color.tv_main));
                station.setTextColor(context.getResources().getColor(R.color.tv_main));

            }
        }
    }
}
