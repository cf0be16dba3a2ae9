/*
 * Tells a pull layout whether the list sits at its very top or its very bottom; an empty list
 * counts as both.
 */
package com.jalrevik.components.PullAndLoadListView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A list that can be pulled down at its top and up at its bottom.
 */
public class PullListView extends ListView implements Pullable {

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean canPullDown() {
		// Item 0 must be on screen with its top not above the list's top, so a list scrolled up by
		// even one pixel gives false.
		return getChildCount() == 0
				|| (getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean canPullUp() {
		return getChildCount() == 0 || (getLastVisiblePosition() == getCount() - 1
				&& getChildAt(getChildCount() - 1).getBottom() <= getHeight());
	}
}
