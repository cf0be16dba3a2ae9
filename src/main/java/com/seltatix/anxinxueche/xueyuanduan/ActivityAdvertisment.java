/*
 * Shows the ads passed in the launching Intent one at a time, each with a countdown that ticks
 * once per second, and then opens the main screen. switchAdvertisment picks the next ad, loads its
 * image and starts the countdown. runnable counts down and calls switchAdvertisment again at zero.
 * Tapping the image opens the detail page for the ad on screen, and the exit control goes to the
 * main screen. Both of those exits remove the pending tick first, so no timer fires after leaving.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.seltatix.anxinxueche.xueyuanduan.model.Advertisment;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.utils.LTImageCache;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_advertisment)
public class ActivityAdvertisment extends BaseActivity {

	@ViewInject(R.id.iv_ad)
	ImageView iv_ad;
	@ViewInject(R.id.tv_exit)
	LinearLayout tv_exit;
	@ViewInject(R.id.tv_time)
	TextView tv_time;

	private List<Advertisment> advertisments;
	/**
	 * Stays 0 when the extra is missing or empty, so the first switchAdvertisment call goes
	 * straight to the main screen.
	 */
	private int numOfAdvertisments = 0;
	/**
	 * Index of the next ad to show; once an ad is displayed it is one past that ad.
	 */
	private int currentIndex = 0;
	/**
	 * Seconds an ad stays up when its own time is not positive.
	 */
	private int defaultDelay = 3;
	/**
	 * Seconds left for the current ad.
	 */
	int time;
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if (intent != null) {
			advertisments = (List<Advertisment>) intent
					.getSerializableExtra("advertisments");
			if (null != advertisments && advertisments.size() > 0) {
				numOfAdvertisments = advertisments.size();
			}
		}

		iv_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// currentIndex was post-incremented when this ad was shown, so the first ad is
				// shown with currentIndex 1 and read back with get(0).
				Advertisment advertisment = advertisments.get(currentIndex - 1);
				if (advertisment != null) {
					goAdDetail(advertisment.getVisUrl());
				}
			}
		});

		tv_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goMain();
			}
		});

		switchAdvertisment();
	}

	private void goAdDetail(String url) {
		// With an empty URL the tap is ignored and the countdown keeps running.
		if (!StringUtils.isEmpty(url)) {
			handler.removeCallbacks(runnable);
			Intent it = new Intent(this, ActivityAdvertismentDetail.class);
			it.putExtra("url", url);
			startActivity(it);
			finishActivity();
		}
	}

	private void goMain() {
		handler.removeCallbacks(runnable);
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		finishActivity();
	}

	// Counts down once per second and moves to the next ad when it reaches zero
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Starting from 3, ticks show 2 and then 1, and the third tick shows 0 and switches,
			// so each ad stays about time seconds.
			--time;
			if (time == 0) {
				tv_time.setText("0");
				switchAdvertisment();
			} else {
				tv_time.setText(String.format("%d", time));
				handler.postDelayed(runnable, 1000);
			}
		}
	};

	private void switchAdvertisment() {
		// Clears any pending tick so that only one countdown runs.
		handler.removeCallbacks(runnable);
		if (currentIndex == numOfAdvertisments) {
			goMain();
		} else {
			Advertisment advertisment = advertisments.get(currentIndex++);
			if (StringUtils.isEmpty(advertisment.getAdsImg())) {
				// Ads without an image are skipped by recursing; if every remaining ad lacks one,
				// the index reaches the end and the main screen opens.
				switchAdvertisment();
			} else {
				String imageUrl = advertisment.getAdsImg();
				int pos = imageUrl.lastIndexOf("http");
				String endStr = pos < 0 ? imageUrl : imageUrl.substring(pos);
				LTImageCache.IMAGE_CACHE.get(endStr, iv_ad);
				
				time = defaultDelay;
				if (advertisment.getTime() > 0) {
					time = advertisment.getTime();
				}
				tv_time.setText(String.format("%d", time));
				handler.postDelayed(runnable, 1000);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further ticks once the activity is destroyed.
		handler.removeCallbacks(runnable);
	}
}
