/*
 * Edits one short text value and returns it to the calling screen through setResult. The title
 * comes from the "title" extra, input is capped at 10 characters, and the soft keyboard opens
 * after a delay once the field has focus. Saving requires the text to be non-empty and at least 4
 * characters long. Save and cancel both end in backToParent, which always reports RESULT_OK and
 * uses the "isEdit" flag to tell the caller whether "content" holds new text.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.base.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_edit_info)
public class ActivityEditInfo extends BaseActivity {
	@ViewInject(R.id.btnNavLeft)
	public ImageButton btnLeft;
	@ViewInject(R.id.tv_nav_title)
	public TextView nav_title;
	@ViewInject(R.id.btnNavRight)
	public Button btnRight;

	@ViewInject(R.id.et_info)
	EditText et_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The starter must pass extras, because this throws if getExtras() returns null.
		String title = getIntent().getExtras().getString("title");

		/**
		 * 设置允许输入最大长度
		 */
		et_info.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });

		//设置软键盘的获取焦点
		et_info.setFocusable(true);
		et_info.setFocusableInTouchMode(true);
		et_info.requestFocus();

		nav_title.setText(title);// 设置标题

		//打开软键盘的方法
		final Timer timer = new Timer();
		// Runs once, 998 ms after focus is requested above. Cancelling the Timer inside the task
		// ends its thread after this single run.
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) et_info.getContext()
						.getSystemService(INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_info, 0);
				timer.cancel();
			}
		}, 998);

		/**
		 * 返回按钮放弃编辑，保存按钮校验输入后将内容返回
		 */
		btnLeft.setImageResource(R.mipmap.jiantou);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				backToParent(false, "");
			}
		});
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideKeyBoard();//隐藏软键盘的方法
				if (StringUtils.isEmpty(et_info.getText().toString())) {
					Toast.makeText(ActivityEditInfo.this, "昵称不能为空",
							Toast.LENGTH_LONG).show();
					return;
				}

				// The length is counted without trimming. Combined with the 10-character cap,
				// accepted input is 4 to 10 characters: "abc" is rejected and "abcd" passes.
				if (et_info.getText().toString().length() < 4) {
					Toast.makeText(ActivityEditInfo.this, "请输入4个字符以上",
							Toast.LENGTH_LONG).show();
					return;
				}
				backToParent(true, et_info.getText().toString());
			}
		});
	}

	/**
	 * 返回上级
	 */
	@Override
	public void onBackPressed() {
		backToParent(false, "");
	}

	/**
	 * 数据返回给调用页面
	 */
	private void backToParent(boolean isEdit, String content) {
		// The keyboard is hidden first so it does not stay open over the calling screen after this
		// one finishes.
		hideKeyBoard();
		Intent intent = new Intent();
		intent.putExtra("isEdit", isEdit);
		intent.putExtra("content", content);
		setResult(RESULT_OK, intent);
		finishActivity();
	}


	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this,"信息编辑");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"信息编辑");
	}
}
