/*
 * Play runs on one Runnable that reposts itself. startPlay and stopPlay only add or remove that
 * callback, and show() does the work by setting each child's visibility.
 */
package com.seltatix.anxinxueche.xueyuanduan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A slide show of its child views: one shows at a time, and while playing the next one comes up
 * every few seconds.
 */
public class AbSlidingPlayView extends RelativeLayout {
	private static final long PLAY_INTERVAL = 3000;
	private int current;
	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (getChildCount() > 0) {
				// The index wraps around: with 3 children, current 2 goes to (2+1)%3 = 0.
				show((current + 1) % getChildCount());
			}
			postDelayed(this, PLAY_INTERVAL);
		}
	};

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startPlay() {
		// Removing any pending tick first keeps repeated startPlay calls from running two timers
		// at once.
		stopPlay();
		show(current < getChildCount() ? current : 0);
		postDelayed(next, PLAY_INTERVAL);
	}

	public void stopPlay() {
		removeCallbacks(next);
	}

	private void show(int index) {
		current = index;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setVisibility(i == index ? VISIBLE : GONE);
		}
	}
}
