/*
 * Screen for cancelling an appointment with a written reason. The right nav button is hidden, and
 * the activity itself handles clicks for the back arrow and the submit button. On submit, the code
 * shown only checks that the trimmed reason has at least 10 characters and shows a toast when it
 * is shorter.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_cancel_appoint)
public class ActivityCancelAppoint extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.btnNavLeft)
	public ImageButton btnLeft;
	@ViewInject(R.id.btnNavRight)
	public ImageButton btnRight;
	@ViewInject(R.id.tv_nav_title)
	public TextView nav_title;
	@ViewInject(R.id.btnComment)
	Button btnComment;
	@ViewInject(R.id.et_comment)
	EditText et_comment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 设置返回按钮
		 */
		btnLeft.setImageResource(R.mipmap.jiantou);
		// With visibility GONE this button cannot be tapped, so the listener set on it below
		// receives no clicks.
		btnRight.setVisibility(View.GONE);
		nav_title.setText("取消预约");

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnComment.setOnClickListener(this);

	}

	//点击事件的集合
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNavLeft:
				finishActivity();
				break;
			case R.id.btnComment:
				// The length is counted after trimming, so "  abc  " counts as 3 and is rejected.
				// Each Chinese character counts as one.
				if (et_comment.getText().toString().trim().length() < 10) {
					Toast.makeText(ActivityCancelAppoint.this,"内容不得少于10个字", Toast.LENGTH_LONG).show();
				}
		}
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this,"取消预约");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"取消预约");
	}

}
