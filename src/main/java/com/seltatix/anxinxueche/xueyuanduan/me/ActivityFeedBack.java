/*
 * Collects feedback text and a mobile number and submits them for the logged-in student. save
 * validates the fields in order, shows a progress bar and calls UserService.saveFeedBackContent.
 * The reply comes back as a Message to MyHandler, which sends code 2120 to dealResponseData. That
 * method stops the progress bar and shows either a failure dialog or a success dialog whose button
 * closes the screen. The same handler is given to AsyncGetKeyService when the base class asks for
 * a fresh key.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.UserService;
import com.seltatix.anxinxueche.xueyuanduan.view.StrUtil;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.utils.service.AsyncGetKeyService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_me_feedback)
public class ActivityFeedBack extends BaseActivity implements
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
	@ViewInject(R.id.edt_phone)
	private EditText edt_phone;
	/**
	 * Created in onCreate before userService, which is built with it, so service replies arrive
	 * here.
	 */
	private MyHandler handler;
	private UserService userService;
	private User user;
	public static final int HANDLER_GET_DATA_SUCCESS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 设置返回按钮
		 */
		btnLeft.setImageResource(R.mipmap.jiantou);
		btnRight.setVisibility(View.GONE);
		nav_title.setText("意见反馈");

		btnLeft.setOnClickListener(this);
		btnRight.setOnClickListener(this);
		btnComment.setOnClickListener(this);

		// The user read at startup supplies the student id sent with the feedback.
		user=ShareData.isLogin(ActivityFeedBack.this);
		handler = new MyHandler();
		userService = new UserService(this,handler);
	}

	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnNavLeft:
				finishActivity();
				break;
			case R.id.btnComment://点击保存
				save();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	private void save() {
		// Checks run in this order and stop at the first failure: empty text, text under 10
		// trimmed characters, empty phone, then a phone that StrUtil.isMobileNo rejects. For
		// example, "good app" with any phone stops at the length check.
		if(StringUtils.isEmpty(et_comment.getText().toString())) {
			ShowNormalDialog(this,"请输入意见反馈",null);
		}else if (et_comment.getText().toString().trim().length() < 10) {
			Toast.makeText(ActivityFeedBack.this, "反馈内容不得少于10个字",
					Toast.LENGTH_LONG).show();
		}else if(StringUtils.isEmpty(edt_phone.getText().toString())){
			ShowNormalDialog(this," 联系方式不能为空",null);
		}else if(!StrUtil.isMobileNo(edt_phone.getText().toString())) {
			Toast.makeText(ActivityFeedBack.this, "手机号不正确",
					Toast.LENGTH_LONG).show();
		}else {
			// The progress bar stays visible until dealResponseData stops it.
			showProgressBar();
			userService.saveFeedBackContent(user.getStudentId(),edt_phone.getText().toString(),et_comment.getText().toString());
		}
	}

	/**
	 * 处理返回来的数据
	 * @param data
	 */
	private void dealResponseData(Result data) {
		stopProgressBar();
		// A null result and a result whose flag is false both count as failure. For a null result
		// the message part after the colon is blank.
		if (data==null||!data.isFlag()) {
			ShowNormalDialog(this, String.format("保存失败:%s", data == null ? "" : data.getMessage()),
					null);
			return;
		}
		final String mTitle = "提示";
		new LTAlertDialog(ActivityFeedBack.this).builder().setTitle(mTitle)
				.setMsg("保存成功!")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishActivity();
					}
				}).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this,"意见反馈");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"意见反馈");
	}

	/**
	 * 重载处理获取最新秘钥
	 */
	@Override
	protected void getReKey() {
		// Passing the same handler routes the key service's replies through MyHandler and its
		// checkReturn step.
		AsyncGetKeyService securityService = new AsyncGetKeyService(
				this, handler);
		securityService.getSecurityKey();
	}


	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// checkReturn from the base activity examines the message's data bundle. When it
			// returns false, the message is dropped before the switch on what.
			if (!checkReturn(msg.getData()))//当返回错误的时候
				return;

			switch (msg.what) {
				// 2120 marks the save-feedback reply. Its obj must be a Result, or the cast
				// throws.
				case 2120://保存反馈的结果
					dealResponseData((Result) msg.obj);
					break;
				default:
					break;
			}
		}
	}
}
