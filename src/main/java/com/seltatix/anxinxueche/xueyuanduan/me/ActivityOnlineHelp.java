/*
 * Shows a help screen with four topic rows and two phone numbers, with the activity itself as the
 * click listener for all six views. Every topic row opens ActivityLearnCarProcess with the extra
 * "flag" set to 1. Each phone view first asks for confirmation in an LTAlertDialog, then opens the
 * dialer with its number.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.ActivityLearnCarProcess;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_online_help)
public class ActivityOnlineHelp extends BaseActivity {

	@ViewInject(R.id.tv_nav_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_anxinxueche)
	private TextView tv_anxin_phone;
	@ViewInject(R.id.tv_driveschool)
	private TextView tv_school_phone;
	@ViewInject(R.id.btnNavLeft)
	private ImageButton btn_left;
	@ViewInject(R.id.rl_item1)
	private RelativeLayout rl_question;
	@ViewInject(R.id.rl_item2)
	private RelativeLayout rl_responsible;
	@ViewInject(R.id.rl_item3)
	private RelativeLayout rl_way;
	@ViewInject(R.id.rl_item4)
	private RelativeLayout rl_resove;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("在线帮助");
		btn_left.setImageResource(R.mipmap.jiantou);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		// Passing this works because onClick is overridden below; the back button keeps its own
		// anonymous listener.
		tv_anxin_phone.setOnClickListener(this);
		tv_school_phone.setOnClickListener(this);
		rl_question.setOnClickListener(this);
		rl_responsible.setOnClickListener(this);
		rl_way.setOnClickListener(this);
		rl_resove.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// All four rows fall through to one branch, so they open the same screen with the same
		// extra.
		case R.id.rl_item1:
		case R.id.rl_item3:
		case R.id.rl_item2:
		case R.id.rl_item4:
			intent = new Intent(ActivityOnlineHelp.this,ActivityLearnCarProcess.class);
			intent.putExtra("flag", 1);
			startActivity(intent);
			break;
		case R.id.tv_driveschool:
			toTel("000-55501234");
			break;
		case R.id.tv_anxinxueche:
			toTel("000-55501234");
			break;

		default:
			break;
		}
	}

	/**
	 * Shared by the row branch and reassigned on each click; toTel builds its own local Intent.
	 */
	Intent intent;

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * The number is final so that the positive-button listener can capture it. ACTION_DIAL opens
	 * the dialer with the number filled in and leaves placing the call to the user, so no call
	 * permission is needed.
	 */
	private void toTel(final String sphonenumber) {
		String mTitle = "提示";
		new LTAlertDialog(this).builder().setTitle(mTitle)
				.setMsg("是否要拨打" + sphonenumber).setCancelable(false)
				.setPositiveButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + sphonenumber));
						startActivity(intent);
					}
				}).setNegativeButton("取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				}).show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The same label goes to onPageEnd in onPause so the statistics service can pair the two
		// calls.
		StatService.onPageStart(this, "在线帮助");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "在线帮助");
	}

}
