/*
 * Draws one dot per adapter item, centred across the view, and fills the dot of the page its pager
 * last selected. Nothing is drawn until a pager with an adapter has been set.
 */
package com.jalrevik.components.PageIncicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot a page of its pager, the current page's dot filled.
 */
public class CirclePageIndicator extends View {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ViewPager viewPager;
	private int currentPage;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Takes the current item first so the right dot is filled before any page change arrives; each
	 * call adds one more listener to the pager.
	 */
	public void setViewPager(ViewPager view) {
		viewPager = view;
		currentPage = view.getCurrentItem();
		view.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				currentPage = position;
				invalidate();
			}
		});
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewPager == null || viewPager.getAdapter() == null) {
			return;
		}
		int count = viewPager.getAdapter().getCount();
		// The dots are half the height across, and their centres are four radii apart; for
		// example, height 40, width 200 and three items give radius 10, step 40 and centres at 60,
		// 100 and 140.
		float radius = getHeight() / 4f;
		float step = radius * 4;
		float left = (getWidth() - step * (count - 1)) / 2f;
		for (int i = 0; i < count; i++) {
			paint.setStyle(i == currentPage ? Paint.Style.FILL : Paint.Style.STROKE);
			paint.setColor(i == currentPage ? Color.WHITE : Color.LTGRAY);
			canvas.drawCircle(left + step * i, getHeight() / 2f, radius, paint);
		}
	}
}
