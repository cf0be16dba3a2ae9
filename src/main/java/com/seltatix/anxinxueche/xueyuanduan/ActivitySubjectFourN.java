/*
 * Subject four progress screen. init wires the clicks, shows an empty ring and asks SubjectService
 * for the hours of subject code 004. The reply reaches MyHandler, which passes message 214 to
 * dealResponseData; that method parses a SubjectHour list and redraws the ring, bar and labels
 * from the list's first entry. Study and practice taps open an external package or InitTheoryApp,
 * and the rule and cheat rows open their pages. A child screen returning
 * ACTIVITY_BACK_TO_HOME_RESULT closes this screen too.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.SubjectHour;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.SubjectService;
import com.seltatix.anxinxueche.xueyuanduan.view.RoundProgressBar;
import com.jalrevik.base.BaseActivity;
import com.utils.service.AsyncGetKeyService;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_subject_fourn)
public class ActivitySubjectFourN extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = ActivitySubjectFourN.class.getName();
	public static final int HANDLER_GET_DATA_SUCCESS = 2000;

	@ViewInject(R.id.btnNavLeft)
	private ImageButton btn_left;

	@ViewInject(R.id.tv_nav_title)
	private TextView nav;

	@ViewInject(R.id.lay_practice)
	private RelativeLayout lay_practice;
	@ViewInject(R.id.lay_exam)
	private RelativeLayout lay_exam;

	@ViewInject(R.id.rl_exam_rule)
	private LinearLayout rl_exam_rule;

	@ViewInject(R.id.rl_exam_cheat)
	private LinearLayout rl_exam_cheat;

	@ViewInject(R.id.roundProgressBar)
	private RoundProgressBar mRoundProgressBar1;

	@ViewInject(R.id.iv_twopb)
	private ProgressBar pb2;

	@ViewInject(R.id.tv_main_twotitle)
	private TextView tv_main_twotitle;
	@ViewInject(R.id.tv_finish_twotime)
	private TextView finish_twotime;
	@ViewInject(R.id.tv_all_twotime)
	private TextView all_twotime;
	@ViewInject(R.id.btn_study)
	private Button btn_study;

	private User user;
	private SubjectService service;
	private List<SubjectHour> subjectHours;
	int subjectnumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		init();
	}

	/**
	 * Any child that returns ACTIVITY_BACK_TO_HOME_RESULT closes this screen as well, so a
	 * return-to-home passes down the stack; goAppoint's request code 3000 is not checked.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == ConfigUtil.ACTIVITY_BACK_TO_HOME_RESULT) {
			finishActivity();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_exam_rule:
			Intent it = new Intent(this, ActivityExamRule.class);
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
		case R.id.btn_study:
			goAnjia();
			break;
		case R.id.btnYy1:
			// Needs subjectHours loaded and non-empty; until the reply arrives it is null.
			SubjectHour sh1 = subjectHours.get(0);
			goAppoint(sh1.getSubId());
			break;
		default:
			break;
		}
	}

	/**
	 * handler must exist before SubjectService is built with it. layoutData runs while
	 * subjectHours is still null, so the ring starts at 0 until the reply redraws it.
	 */
	private void init() {
		nav.setText("科目四");
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		rl_exam_rule.setOnClickListener(this);
		rl_exam_cheat.setOnClickListener(this);
		btn_study.setOnClickListener(this);
		user = ShareData.isLogin(this);
		handler = new MyHandler();

		service = new SubjectService(this, handler);

		layoutData();
		loadSubjectProgressData();

		lay_practice.setOnClickListener(this);
		lay_exam.setOnClickListener(this);
	}

	private void goAppoint(String subjectId) {
		Intent intent = new Intent(this, ActivitySubjectOneAppoint.class);
		intent.putExtra("subjectId", subjectId);
		startActivityForResult(intent, 3000);
	}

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

	/**
	 * The percent uses float division and then truncates: 6 of 16 hours gives 0.375 * 100 = 37.5,
	 * shown as 37. A total of 0 gives infinity or NaN, which the cast turns into Integer.MAX_VALUE
	 * or 0.
	 */
	private void layoutData() {
		if (subjectHours != null && subjectHours.size() > 0) {
			layoutPB2();
			// 设置环形控件数据
			SubjectHour sh = subjectHours.get(0);
			int ret = (int) (((float) sh.getFinishhours() / sh
					.getTotalHours()) * 100);
			mRoundProgressBar1.setProgress(ret);
		} else {
			mRoundProgressBar1.setProgress(0);
		}
	}

	private void layoutPB1() {
		SubjectHour sh = subjectHours.get(0);
		int percent = (int) (((float) sh.getFinishhours() / sh.getTotalHours()) * 100);
		String tv1 = "已训<font color='#ff8500'>" + sh.getFinishhours()
				+ "</font>学时";
		String tv2 = "共<font color='#ff8500'>" + sh.getTotalHours()
				+ "</font>学时";
	}

	/**
	 * Reads only the first SubjectHour; the hour counts are wrapped in orange font tags and
	 * rendered through Html.fromHtml.
	 */
	private void layoutPB2() {
		SubjectHour sh = subjectHours.get(0);
		int ret = (int) (((float) sh.getFinishhours() / sh.getTotalHours()) * 100);
		pb2.setProgress(ret);
		tv_main_twotitle.setText(sh.getSubName());
		String tv1 = "已训<font color='#ff8500'>" + sh.getFinishhours()
				+ "</font>学时";
		finish_twotime.setText(Html.fromHtml(tv1));
		String tv2 = "共<font color='#ff8500'>" + sh.getTotalHours()
				+ "</font>学时";
		all_twotime.setText(Html.fromHtml(tv2));

		btn_study.setText("我要学习");
	}

	/**
	 * The progress bar shown here is hidden by MyHandler on the next message it receives.
	 */
	private void loadSubjectProgressData() {
		showProgressBar();
		service.getSubjectHours(user.getStudentId(), "004",
				user.getSchoolId());
	}

	private MyHandler handler;
	private int progress = 0;
	private int mCurrentProgress;
	private int mTotalProgress;
	SpannableString msp;

	/**
	 * Hides the progress bar on every message, including those checkReturn rejects; only message
	 * 214 carries subject hours, in msg.obj.
	 */
	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			stopProgressBar();
			super.handleMessage(msg);
			if (!checkReturn(msg.getData()))
				return;
			switch (msg.what) {
			case 214:
				dealResponseData((Result) msg.obj);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * On a flagged result the JSON array replaces subjectHours and the views are redrawn.
	 * Otherwise a dialog shows the server message, or an empty reason if result is null. Parse
	 * errors are only logged, which leaves the old data on screen.
	 */
	private void dealResponseData(Result result) {
		try {
			if (result != null && result.isFlag()) {
				System.out.println("gaoshihou========" + result.getResult());
				subjectHours = JSON.parseArray(result.getResult(),
						SubjectHour.class);
				layoutData();
			} else {
				ShowNormalDialog(this, String.format("获取科目四学习进度信息失败:%s",
						result == null ? "" : result.getMessage()), null);
			}
		} catch (Exception ex) {
			LogM.e("dealResponseData-Exception:" + ex.getMessage());
		}
	}

	/**
	 * The key refresh reuses handler, so its replies go through MyHandler and also stop the
	 * progress bar.
	 */
	@Override
	protected void getReKey() {
		AsyncGetKeyService securityService = new AsyncGetKeyService(this,
				handler);
		securityService.getSecurityKey();
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page timing starts here and ends in onPause under the same label.
		StatService.onPageStart(this, "科目四");

	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "科目四");
	}
}
