/*
 * Lets a logged-in student change the password. save checks the fields, shows a progress bar and
 * calls UserService, whose reply comes back to MyHandler on the main thread. The handler passes
 * the reply through checkReturn and then to dealResponseData, which stops the progress bar and
 * either shows the server's message or confirms and closes the screen. getReKey asks for a fresh
 * security key through the same handler.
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

import cn.trinea.android.common.util.StringUtils;

import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.jalrevik.utils.encryption.MD5Utils;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.services.UserService;
import com.utils.service.AsyncGetKeyService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 修改密码: the old password, the new one twice. Passwords travel as upper-case MD5, as at login.
 */
@ContentView(R.layout.aty_change_password)
public class ActivityChangePassword extends BaseActivity {
	@ViewInject(R.id.btnNavLeft)
	ImageButton btnLeft;
	@ViewInject(R.id.tv_nav_title)
	TextView nav_title;
	@ViewInject(R.id.edt_old_password)
	EditText edt_old_password;
	@ViewInject(R.id.edt_new_password)
	EditText edt_new_password;
	@ViewInject(R.id.edt_confirm_password)
	EditText edt_confirm_password;
	@ViewInject(R.id.btnSave)
	Button btnSave;

	private MyHandler handler;
	private UserService userService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnLeft.setImageResource(R.mipmap.jiantou);
		nav_title.setText("修改密码");
		btnLeft.setOnClickListener(this);
		btnSave.setOnClickListener(this);
		handler = new MyHandler();
		// The service is given this handler, so its replies arrive here as Messages; the handler
		// must therefore be created first.
		userService = new UserService(this, handler);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnNavLeft:
			finishActivity();
			break;
		case R.id.btnSave:
			save();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	private void save() {
		String oldPwd = edt_old_password.getText().toString();
		String pwd = edt_new_password.getText().toString();
		// An empty old or new password stops here. The confirm field is only compared, so an empty
		// confirm field fails the match check instead.
		if (StringUtils.isEmpty(oldPwd) || StringUtils.isEmpty(pwd)) {
			ShowNormalDialog(this, "请输入原密码和新密码!", null);
		} else if (!pwd.equals(edt_confirm_password.getText().toString())) {
			ShowNormalDialog(this, "两次输入的新密码不一致!", null);
		} else {
			showProgressBar();
			// The new password's hash goes before the old one's, and the student id comes from
			// ShareData.isLogin.
			userService.changePassword(ShareData.isLogin(this).getStudentId(),
					MD5Utils.getMD5Str(pwd).toUpperCase(), MD5Utils.getMD5Str(oldPwd).toUpperCase());
		}
	}

	private void dealResponseData(Result data) {
		stopProgressBar();
		if (!data.isFlag()) {
			ShowNormalDialog(this, data.getMessage(), null);
			return;
		}
		new LTAlertDialog(this).builder().setTitle("提示").setMsg("修改成功!")
				.setNegativeButton("确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finishActivity();
					}
				}).show();
	}

	@Override
	protected void getReKey() {
		new AsyncGetKeyService(this, handler).getSecurityKey();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Messages that fail checkReturn stop here and never reach the check on the result
			// code.
			if (!checkReturn(msg.getData())) return;
			// Only what 2119 is handled, and other codes are ignored; for that code, obj must be a
			// Result.
			if (msg.what == 2119) {
				dealResponseData((Result) msg.obj);
			}
		}
	}
}
