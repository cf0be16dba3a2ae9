/*
 * Subject four screen with a one-image slider on top, rows that open the exam rule and exam cheat
 * pages, and practice and exam rows that hand off to an external package. All row taps go through
 * onClick. The logged-in user, read in init, supplies the extras passed to that package. Page
 * timing is reported to StatService between onResume and onPause.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.view.AbSlidingPlayView;
import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_subject_four)
public class ActivitySubjectFour extends BaseActivity {

	@ViewInject(R.id.btnNavLeft)
	private ImageButton btn_left;

	@ViewInject(R.id.tv_nav_title)
	private TextView nav;

	@ViewInject(R.id.lay_practice)
	private RelativeLayout lay_practice;
	@ViewInject(R.id.lay_exam)
	private RelativeLayout lay_exam;

	@ViewInject(R.id.rl_exam_rule)
	private RelativeLayout rl_exam_rule;

	@ViewInject(R.id.rl_exam_cheat)
	private RelativeLayout rl_exam_cheat;

	@ViewInject(R.id.biz_slider)
	private AbSlidingPlayView mSlider;

	private User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btn_left.setImageResource(R.mipmap.jiantou);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		nav.setText("安全文明驾驶");
		// These rows use this activity as their listener, so their taps reach the onClick override
		// below.
		rl_exam_rule.setOnClickListener(this);
		rl_exam_cheat.setOnClickListener(this);
		init();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_exam_rule:
			Intent it = new Intent(this, ActivityExamRule.class);
			// Both detail screens receive flag 4, the same value for the rule and cheat pages.
			it.putExtra("flag", 4);
			startActivity(it);
			break;
		case R.id.rl_exam_cheat:
			Intent itb = new Intent(this, ActivityExamCheat.class);
			itb.putExtra("flag", 4);
			startActivity(itb);
			break;
		case R.id.lay_practice:
		case R.id.lay_exam:
			goAnjia();
			break;
		default:
			break;
		}
	}

	private void init() {

		ImageView image = getImageView();
		image.setImageResource(R.drawable.me_bg);
		mSlider.addView(image);
		mSlider.stopPlay();
		mSlider.startPlay();
		// user is read before the practice and exam listeners are attached, so goAnjia already has
		// it on their first tap.
		user = ShareData.isLogin(this);

		lay_practice.setOnClickListener(this);
		lay_exam.setOnClickListener(this);
	}

	public ImageView getImageView() {
		ImageView image = new ImageView(this);
		RelativeLayout.LayoutParams rlayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		image.setLayoutParams(rlayout);
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return image;
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * If the external package has a launch intent, it is started with the user's study city URL,
	 * study city id and id card as extras; otherwise InitTheoryApp takes over.
	 */
	private void goAnjia() {
		PackageManager manager = this.getPackageManager();
		Intent intent = manager
				.getLaunchIntentForPackage("com.seltatix.anjia365.llpx");
		if (intent != null) {
			intent.putExtra("dept", user.getStudyCityUrl());
			intent.putExtra("area", user.getStudyCityId());
			intent.putExtra("userName", user.getIdCard());
			startActivity(intent);
		} else {
			InitTheoryApp th = new InitTheoryApp(this);
			th.getAnjiaApp();
		}
	}

	@Override 
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same label, so the time spent on this page is
		// recorded.
		StatService.onPageStart(this,"科目四"); 
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"科目四"); 
	}
}
