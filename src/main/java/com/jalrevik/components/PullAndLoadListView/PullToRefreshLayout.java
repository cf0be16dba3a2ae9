/*
 * Watches every touch on its way to the children. When a finger lifts far enough below or above
 * the point where it went down, it asks the first Pullable child whether that child is at its top
 * or bottom, then calls onRefresh or onLoadMore. busy then blocks further requests until the
 * listener calls refreshFinish or loadMoreFinish.
 */
package com.jalrevik.components.PullAndLoadListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrevik.utils.Tools;

/**
 * Holds a Pullable list: pulled down at its top it asks for a refresh, pulled up at its bottom it
 * asks for more, one request at a time until the listener says it has finished.
 */
public class PullToRefreshLayout extends LinearLayout {
	private static final int PULL_DISTANCE_DP = 60;

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	private OnRefreshListener listener;
	private boolean busy;
	private float downY;

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void refreshFinish(boolean succeed) {
		busy = false;
	}

	public void loadMoreFinish(boolean succeed) {
		busy = false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && !busy && listener != null) {
			// The value is positive for a downward drag; for example, at density 2 the threshold
			// is 60 dp, or 120 px, so lifting 150 px below the down point while the list is at its
			// top asks for a refresh.
			float pulled = ev.getY() - downY;
			float distance = Tools.dip2px(getContext(), PULL_DISTANCE_DP);
			Pullable pullable = findPullable();
			if (pullable != null && pulled > distance && pullable.canPullDown()) {
				busy = true;
				listener.onRefresh(this);
			} else if (pullable != null && pulled < -distance && pullable.canPullUp()) {
				busy = true;
				listener.onLoadMore(this);
			}
		}
		// Events always go on to the children, so the list still scrolls while this layout
		// watches.
		return super.dispatchTouchEvent(ev);
	}

	private Pullable findPullable() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof Pullable) {
				return (Pullable) child;
			}
		}
		return null;
	}
}
