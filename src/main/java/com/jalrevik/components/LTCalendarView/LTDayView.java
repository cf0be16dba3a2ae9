/*
 * A single calendar cell that shows a day number over a circle image. setDay restyles the cell
 * from an LTCalendarDay's flags. setClickedStatus and clearClickStatus toggle the background
 * separately from that styling. Every constructor calls init, because the other methods use the
 * views it looks up.
 */
package com.jalrevik.components.LTCalendarView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.utils.CalendarUtil;
import com.jalrevik.utils.Tools;

import java.util.Calendar;

public class LTDayView extends RelativeLayout {
    private Context context;
    private TextView textView;
    private ImageView iv_circle;
    private RelativeLayout bg;

    public LTDayView(Context context) {
        super(context);
        init(context);
    }

    public LTDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LTDayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Inflated with no parent, so the layout's own root parameters are dropped; the explicit
        // params on the next lines size it inside this cell.
        View v = LayoutInflater.from(context).inflate(R.layout.lt_calendar_day_view, null);
        LayoutParams l = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(v, l);
        bg = (RelativeLayout)v.findViewById(R.id.day_bg);
        iv_circle = (ImageView)v.findViewById(R.id.day_circle);
        textView = (TextView)v.findViewById(R.id.tv_day);
        textView.setTextColor(Color.parseColor("#333333"));
        // The one-argument setTextSize is in scaled pixels, and the padding below converts 5 dp to
        // pixels.
        textView.setTextSize(15);
        textView.setPadding(Tools.dip2px(context, 5), Tools.dip2px(context, 5), Tools.dip2px(context, 5), Tools.dip2px(context, 5));
        textView.setText("1");
    }

    public void setDay(LTCalendarDay calendarDay) {
        // Reset to the default dark colour first, since the today branches below turn the text
        // white.
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setText(String.format("%d", calendarDay.day));

        // Month is printed as month+1 and parseFromString subtracts 1 again, so calendarDay.month
        // must be a 0-based Calendar month.
        String dateString = String.format("%d-%02d-%02d", calendarDay.year, calendarDay.month+1, calendarDay.day);
        Calendar calendar = CalendarUtil.parseFromString(dateString);

        // Branch order sets priority: today and selected gets blue-green, today alone gets green,
        // and a selected day gets gray if it compares earlier than now, otherwise blue.
        if(calendarDay.isCurrentDay && calendarDay.isSelected) {
            textView.setTextColor(Color.WHITE);
            iv_circle.setImageResource(R.mipmap.icon_day_blue_green_circle);
        } else if(calendarDay.isCurrentDay){
            textView.setTextColor(Color.WHITE);
            iv_circle.setImageResource(R.mipmap.icon_day_green_circle);
        } else if(calendarDay.isSelected) {
                if (calendar.compareTo(Calendar.getInstance()) == -1) {
                    iv_circle.setImageResource(R.mipmap.icon_day_gray_circle);
                } else {
                    iv_circle.setImageResource(R.mipmap.icon_day_blue_circle);
                }
        }

        // Only the number is hidden; a circle set above stays visible.
        if(!calendarDay.isShow) {
            textView.setVisibility(INVISIBLE);
        }
    }

    public void setClickedStatus() {
        bg.setBackgroundColor(Color.parseColor("#f7f7f7"));
    }

    public void clearClickStatus() {
        bg.setBackgroundColor(Color.TRANSPARENT);
    }



}
