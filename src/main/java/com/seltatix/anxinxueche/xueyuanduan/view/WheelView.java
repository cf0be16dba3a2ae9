/*
 * The rows sit in one vertical LinearLayout inside the ScrollView. setItems rebuilds them,
 * setSeletion colours the chosen row and scrolls it to the middle, and a tap or the end of a touch
 * calls choose, which snaps to the row and tells the listener. Call setOffset before setItems,
 * because both the rows and the measured height are built from the offset.
 */
package com.seltatix.anxinxueche.xueyuanduan.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jalrevik.utils.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * A scrolling column of items with the chosen one in the middle and offset blank rows above and
 * below. A tap, or a scroll that comes to rest, chooses an item; the listener gets its index
 * counted with the offset rows.
 */
public class WheelView extends ScrollView {
	private static final int ITEM_HEIGHT_DP = 40;

	public static class OnWheelViewListener {
		public void onSelected(int selectedIndex, String item) {
		}
	}

	private final LinearLayout views;
	private final int itemHeight;
	private List<String> items = new ArrayList<String>();
	private int offset = 1;
	private int selectedIndex;
	private OnWheelViewListener onWheelViewListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemHeight = Tools.dip2px(context, ITEM_HEIGHT_DP);
		setVerticalScrollBarEnabled(false);
		views = new LinearLayout(context);
		views.setOrientation(LinearLayout.VERTICAL);
		addView(views);
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public void setItems(List<String> list) {
		items = new ArrayList<String>(list);
		views.removeAllViews();
		// Row i runs from -offset to size+offset-1. With offset 1 and items A and B, the rows are
		// blank, A, B, blank, and only A and B get click listeners.
		for (int i = -offset; i < items.size() + offset; i++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
			if (i >= 0 && i < items.size()) {
				tv.setText(items.get(i));
				final int dataIndex = i;
				tv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						choose(dataIndex);
					}
				});
			}
			views.addView(tv);
		}
		// Resets to the first item without calling the listener, because setSeletion never calls
		// it.
		setSeletion(0);
		requestLayout();
	}

	public void setSeletion(int position) {
		// selectedIndex counts rows including the blank ones, so data index 2 with offset 1 is row
		// 3.
		selectedIndex = position + offset;
		for (int i = 0; i < views.getChildCount(); i++) {
			((TextView) views.getChildAt(i)).setTextColor(i == selectedIndex ? Color.rgb(30, 136, 229) : Color.GRAY);
		}
		// Scrolling down by position rows leaves offset rows above the chosen row in the window,
		// so the chosen row sits in the middle. The scroll is posted so that it runs after the new
		// rows are laid out.
		final int y = position * itemHeight;
		post(new Runnable() {
			@Override
			public void run() {
				smoothScrollTo(0, y);
			}
		});
	}

	public void setOnWheelViewListener(OnWheelViewListener listener) {
		onWheelViewListener = listener;
	}

	private void choose(int dataIndex) {
		if (dataIndex < 0 || dataIndex >= items.size()) {
			return;
		}
		setSeletion(dataIndex);
		if (onWheelViewListener != null) {
			onWheelViewListener.onSelected(selectedIndex, items.get(dataIndex));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			postDelayed(new Runnable() {
				@Override
				public void run() {
					// Waits 200 ms, then takes the nearest row. For example, scrollY 250 with
					// 120-pixel rows gives 2.08, which rounds to data index 2, and choose then
					// snaps the scroll to 240.
					choose(Math.round(getScrollY() / (float) itemHeight));
				}
			}, 200);
		}
		return super.onTouchEvent(ev);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is fixed at 2*offset+1 rows (three for offset 1), whatever the parent asks for.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * (offset * 2 + 1), MeasureSpec.EXACTLY));
	}
}
