/*
 * Lists the student's appointment orders, one row per order, with coach, subject, date and slot,
 * price and a progress image. getView fills the fixed order fields first. It then switches on the
 * numeric order status to pick the progress image and whether the row shows a clickable pay or
 * comment button or a plain status text, through changeButtonStyle. Pay taps go to the listener
 * given to setPayListener, and comment taps open the comment screen with the appointment ID. After
 * all status work, rows priced "0.00" hide the progress image and the pay area.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.LogM;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivitySpokeComment;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemMyAppoint;
import com.jalrevik.utils.LTImageCache;

import java.util.ArrayList;
import java.util.List;

public class MyAppointAdapter extends BaseAdapter {
    AlertDialog.Builder builder;
    /**
     * Receives pay taps. It may stay null, and then toPayView does nothing.
     */
    private IPayListener listener;
    private Context context;
    /**
     * Never null: the constructor and setDs both assign a new list.
     */
    ArrayList<ItemMyAppoint> mlist;

    public MyAppointAdapter(Context c) {
        context = c;
        this.mlist = new ArrayList<ItemMyAppoint>();

    }

    /**
     * A null list empties the adapter. A non-null list is copied, so the adapter does not see
     * later edits to the caller's list.
     */
    public void setDs(List<ItemMyAppoint> list) {
        if (list == null) {
            mlist = new ArrayList<ItemMyAppoint>();
        } else {
            mlist = new ArrayList<ItemMyAppoint>(list);
        }
        notifyDataSetChanged();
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
        // The row index serves as the ID. The pay listener also receives a position, which indexes
        // the adapter's current list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Widget lookups happen only for a fresh row. Recycled rows reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_appoint, null);
            holder.iv_headimage = (ImageView) convertView.findViewById(R.id.profile_image);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_coach);
            holder.iv_comment = (Button) convertView.findViewById(R.id.iv_comment);
            holder.tv_appoint_time = (TextView) convertView.findViewById(R.id.tv_appoint_time);
            holder.tv_appoint_number = (TextView) convertView.findViewById(R.id.tv_appoint_number);
            holder.tv_km = (TextView) convertView.findViewById(R.id.tv_km);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_orderpay = (TextView) convertView.findViewById(R.id.tv_orderpay);
            holder.iv_progress = (ImageView) convertView.findViewById(R.id.iv_progress);
            holder.tv_comment = (TextView) convertView.findViewById(R.id.tv_comment);
            holder.lay_orderpay = (RelativeLayout) convertView.findViewById(R.id.lay_orderpay);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A reused row may have had these hidden by an earlier "0.00" order. They are made visible
        // again here, and the price check at the end decides.
        holder.iv_progress.setVisibility(View.VISIBLE);
        holder.lay_orderpay.setVisibility(View.VISIBLE);
        ItemMyAppoint da = mlist.get(position);
        holder.tv_appoint_time.setText(da.getOrderTime());
        // The prefix labels the value as the order number. The suffix on the price line below
        // marks the amount as yuan.
        holder.tv_appoint_number.setText("订单号：" + da.getOrderNo());
        holder.tv_km.setText(da.getSujectName());
        // A work date W and slot T show as "W [T]".
        holder.tv_date.setText(da.getWorkDate() + " [" + da.getTimeSlot() + "]");
        holder.tv_orderpay.setText(da.getOrderPay() + "元");

        if (StringUtils.isEmpty(da.getCoachHeadUrl())) {
            // 加载默认头像
            holder.iv_headimage.setImageResource(R.mipmap.icon_default_head);
        } else {
            // 加载网络头像
            LTImageCache.IMAGE_CACHE.get(da.getCoachHeadUrl(), holder.iv_headimage);
        }
        holder.tv_name.setText(da.getCoachName());
        // Any exception in this block skips the status binding, e.g. a status that is not an
        // integer. A null subject ID takes the other-subject path. The order fields above are
        // already set by then.
        try {

            // orderStatus 订单状态（0:预约中、1:待付款、2:待评价、3:已完成、4:预约已取消、5:退款已提交、7:退款完成）
            String status = da.getOrderStatus();
            switch (Integer.parseInt(status)) {
                case 0: // 预约中
                    String subjectId = da.getSubjectId();
                    // Characters 3 to 5 of the subject ID name the subject. For example, "abc002x"
                    // gives "002", which gets the pay button while booking. IDs shorter than 6
                    // characters, or none, take the other-subject path.
                    if (subjectId != null && subjectId.length() >= 6) {
                        String kemu = subjectId.substring(3, 6);
                        if (kemu.equalsIgnoreCase("002")) {// 科目二，
                            holder.iv_progress.setImageResource(R.mipmap.icon_progress_2_1);
                            holder.iv_comment.setText("支付");
                            // The listener captures the final position, so a tap reports this
                            // row's index as of this bind.
                            holder.iv_comment.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    toPayView(position);
                                }
                            });
                            // Shows the pay button and hides the status text.
                            changeButtonStyle(holder, true);
                        } else {// 其他科目
                            holder.iv_progress.setImageResource(R.mipmap.icon_progress_1_1);
                            // Both the button and the status text are hidden here, so the row
                            // shows neither an action nor a status.
                            holder.iv_comment.setVisibility(View.GONE);
                            holder.tv_comment.setVisibility(View.GONE);
                        }

                    } else {
                        holder.iv_progress.setImageResource(R.mipmap.icon_progress_1_1);
                        holder.iv_comment.setVisibility(View.GONE);
                        holder.tv_comment.setVisibility(View.GONE);
                    }

                    break;

                case 1:// 待付款
                    // Pending payment always gets the pay button, whatever the subject.
                    holder.iv_progress.setImageResource(R.mipmap.icon_progress_2_1);
                    holder.iv_comment.setText("支付");
                    holder.iv_comment.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            toPayView(position);
                        }
                    });
                    changeButtonStyle(holder, true);
                    break;
                // Awaiting a comment: only the lengths of the boarding and leaving time strings
                // are used, as has-value flags.
                case 2:// 待评价
                    // 有下车以后，评价
                    int attendTime = 0, apartTime = 0;

                    if (!StringUtils.isEmpty(da.getAttendTime())) {
                        try {
                            attendTime = da.getAttendTime().length();
                        } catch (Exception e) {
                        }
                    }
                    if (!StringUtils.isEmpty(da.getApartTime())) {
                        try {
                            apartTime = da.getApartTime().length();
                        } catch (Exception e) {
                        }
                    }

                    LogM.i("签退时间" + da.getApartTime());
                    // 无上车时间
                    if (attendTime == 0) {
                        holder.tv_comment.setText("等待培训");
                        changeButtonStyle(holder, false);
                    } else if (attendTime > 0) {
                        holder.tv_comment.setText("已上车");
                        changeButtonStyle(holder, false);
                    }

                    // The in-progress image is set first and is replaced below once a leaving time
                    // exists.
                    holder.iv_progress.setImageResource(R.mipmap.icon_progress_2_3);
                    // 有签退时间
                    if (apartTime > 0) {
                        holder.tv_comment.setText("待评价");
                        holder.iv_progress.setImageResource(R.mipmap.icon_progress_2_4);

                        // 评价
                        changeButtonStyle(holder, true);
                        holder.iv_comment.setText("评价");
                        // A tap opens the comment screen for this row's appointment.
                        holder.iv_comment.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                toSpokeCommentView(position);
                            }
                        });
                    }
                    break;
                case 3:// 已完成
                    // Same subject-ID test as status 0. Characters 3 to 5 equal to "002" pick the
                    // subject-two finished image, other IDs of at least 6 characters pick the
                    // other finished image, and short or missing IDs fall back to the first-stage
                    // image.
                    String subjectId1 = da.getSubjectId();
                    if (subjectId1 != null && subjectId1.length() >= 6) {
                        String kemu = subjectId1.substring(3, 6);
                        if (kemu.equalsIgnoreCase("002")) {// 科目二，
                            holder.iv_progress.setImageResource(R.mipmap.icon_progress_2_5);
                        } else {// 其他科目
                            holder.iv_progress.setImageResource(R.mipmap.icon_progress_1_4);
                        }

                    } else {
                        holder.iv_progress.setImageResource(R.mipmap.icon_progress_1_1);
                    }

                    // Finished orders show only the status text, never a button.
                    holder.tv_comment.setText("已完成");
                    changeButtonStyle(holder, false);
                    break;
                // Cancelled, refund-submitted and refund-finished orders each set their own image
                // and text, with no button.
                case 4:
                    holder.iv_progress.setImageResource(R.mipmap.icon_progress_1_50);
                    holder.tv_comment.setText("预约已取消");
                    changeButtonStyle(holder, false);
                    break;
                case 5:
                    holder.iv_progress.setImageResource(R.mipmap.icon_progress_2_3_1);
                    holder.tv_comment.setText("退款已提交");
                    changeButtonStyle(holder, false);
                    break;
                case 7:
                    holder.iv_progress.setImageResource(R.mipmap.icon_progress_2_3_2);
                    holder.tv_comment.setText("退款完成");
                    changeButtonStyle(holder, false);
                    break;
                // Status 6, and any number not listed, changes nothing in the status area.
                default:
                    break;
            }
        } catch (Exception e) {

        }
        // Runs after the status switch even when that switch threw. It is an exact string
        // comparison, so "0" or "0.0" keeps the pay area visible, and a null price throws here
        // because this line is outside the try.
        if (da.getOrderPay().equals("0.00")) {
            holder.iv_progress.setVisibility(View.GONE);
            holder.lay_orderpay.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * changeButtonStyle: 控制按钮、文字显示
     */

    private void changeButtonStyle(ViewHolder holder, boolean canClickable) {
        if (canClickable) {
            holder.iv_comment.setVisibility(View.VISIBLE);
            holder.tv_comment.setVisibility(View.GONE);
        } else {
            holder.iv_comment.setVisibility(View.GONE);
            holder.tv_comment.setVisibility(View.VISIBLE);
        }
    }

    /**
     * toPayView: 通知支付监听
     */

    private void toPayView(int position) {
        // With no listener set, a pay tap is ignored.
        if (listener != null) {
            listener.pay(position);
        }
    }

    /**
     * setPayListener: 设置支付监听
     */

    public void setPayListener(IPayListener listener) {
        this.listener = listener;
    }

    /**
     * Built once per inflated row and kept as that row's tag.
     */
    class ViewHolder {

        public ImageView iv_headimage;
        public TextView tv_name, tv_km, tv_date, tv_appoint_time, tv_appoint_number, tv_orderpay, tv_comment;
        public ImageView iv_qrcode, iv_progress;

        public Button iv_comment;
        public EditText edt;
        public RelativeLayout lay_orderpay;

    }

    /**
     * toSpokeCommentView: 跳转到评价界面
     */

    protected void toSpokeCommentView(int position) {
        // The item is read at tap time, so if setDs has replaced the list since the bind, the
        // position indexes the new list.
        ItemMyAppoint da = mlist.get(position);
        // The comment screen receives only the appointment ID, under the key "appointmentId".
        Intent it = new Intent(context, ActivitySpokeComment.class);
        it.putExtra("appointmentId", da.getAppointmentId());
        context.startActivity(it);
    }

    /**
     * Implemented by whatever handles payment. It receives the row position of the tapped order.
     */
    public interface IPayListener {
        void pay(int position);
    }

}
