/*
 * Settings screen: rows open the change-password, feedback, agreement and about screens, the exit
 * row confirms and then opens login, and the update row asks the server for version data. init
 * creates the key, update and version services, all reporting to handlerSv. On what -1 the handler
 * retries the security key. On what 2126 it parses the "res" JSON into AppVersionInfo and compares
 * it with the locally stored version. A positive comparison result goes to InitUpdateApp;
 * otherwise an up-to-date dialog is shown.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.ActivityLogin;
import com.seltatix.anxinxueche.xueyuanduan.InitUpdateApp;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.model.AppVersionInfo;
import com.seltatix.anxinxueche.xueyuanduan.services.SecurityKeyService;
import com.seltatix.anxinxueche.xueyuanduan.services.SettingService;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.jalrevik.utils.ActivityManager;
import com.jalrevik.utils.StoredData;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_me_setting)
public class ActivitySetting extends BaseActivity implements View.OnClickListener {
	@ViewInject(R.id.btnNavLeft)
	private ImageButton btn_left;
	@ViewInject(R.id.tv_nav_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_exit)
	private TextView tv_exit;
	@ViewInject(R.id.rl_private_agreement)
	private RelativeLayout rl_private;
	@ViewInject(R.id.rl_changepassword)
	private RelativeLayout rl_changepassword;
	@ViewInject(R.id.rl_feedback)
	private RelativeLayout rl_feedback;
	@ViewInject(R.id.rl_aboutus)
	private RelativeLayout rl_aboutus;
	@ViewInject(R.id.rl_update)
	RelativeLayout rl_update;
	@ViewInject(R.id.tv_update)
	TextView tv_update;

	private SettingService versionService;// 版本信息服务
	 SecurityKeyService securityKeyService; // 安全密钥更新
    InitUpdateApp updateApp;
	/**
	 * Messages whose data fails checkReturn are dropped before the switch, so neither the key
	 * retry nor the version handling runs for them.
	 */
	private Handler handlerSv = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			Bundle data = msg.getData();
			if (!checkReturn(msg.getData())) {
                return;
            }

			switch (msg.what) {

			// 获取安全key，用于存储网络通讯加密解密的key
			case -1:
				getReKey();
				break;
			// 返回服务器最新版本信息
			case 2126: {
				// The server's reply is a JSON string under "res", and dealResponseData parses it.
				String dt = data.getString("res");

				dealResponseData(dt);
				// 处理返回的业务数据
				break;
			}
				


			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tv_title.setText("设置");
		btn_left.setImageResource(R.mipmap.jiantou);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		tv_exit.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_private.setOnClickListener(this);
		rl_aboutus.setOnClickListener(this);
		rl_changepassword.setOnClickListener(this);
		// The version row shows the stored app version, the same value that checkHasAppUpdate
		// later compares against.
		tv_update.setText(StoredData.getAppVersion());
		rl_update.setOnClickListener(this);
		// init must run before the update row is tapped, because getVersionsFromServer uses the
		// versionService created there.
		init();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_exit:
			// 退出
			ShowConfirmDialog(this, "是否要退出?",
					new LTAlertDialog.IDialogButtonClickCallback() {
						@Override
						public void onConfirm() {
							// Pops activities through ActivityManager, passing this class, before
							// the login screen is opened.
							ActivityManager.getInstance().popAll(ActivitySetting.class);
							Intent intent = new Intent(ActivitySetting.this,
									ActivityLogin.class);
							startActivity(intent);
						}
						@Override
						public void onCancel() {
						}
					});
			break;
		case R.id.rl_changepassword:
			startActivity(new Intent(this, ActivityChangePassword.class));
			break;
		case R.id.rl_feedback:
			startActivity(new Intent(this, ActivityFeedBack.class));
			break;
		case R.id.rl_private_agreement: // 查看平台使用规范
			startActivity(new Intent(this, ActivityPrivateAgreement.class));
			break;
		case R.id.rl_aboutus:
			startActivity(new Intent(this, ActivityAboutus.class));
			break;
		case R.id.rl_update:
			getVersionsFromServer();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The nav back arrow calls finishActivity, but the back key calls finish directly.
		finish();
	}
	private void init(){
		securityKeyService = new SecurityKeyService(this, handlerSv);
        updateApp = new InitUpdateApp(this, handlerSv);
        versionService = new SettingService(this, handlerSv);
	}
	protected void getReKey() {

		// At most three retries. The counter is never reset in this class, so after the third
		// retry later -1 messages only reach showMessage(String) and no new key is requested.
		if (retryGetKeyCount == ConfigUtil.RETRY_COUNT) {
			showMessage("多次重试获取Key失败");
		} else {
			retryGetKeyCount++;
			securityKeyService.getSecurityKey();
		}
	}
	private void showMessage(String str) {

		

	}

	int retryGetKeyCount = 0; // 重新获取KEY 的次数

	/**
	 * 处理响应数据
	 *
	 * @param data
	 */
	private void dealResponseData(String data) {
		// newVersionInfo must be set here before checkHasAppUpdate runs, because that method reads
		// its app version.
		newVersionInfo = JSON.parseObject(data, AppVersionInfo.class);
		// 进行检查升级
		checkHasAppUpdate();
	}
	/**
	 * 异步获取服务器版本
	 */
	private void getVersionsFromServer() {

		// The "student" argument goes with the version request; the reply is handled by handlerSv,
		// whose 2126 case parses version data.
		versionService.getVersionInformation("student");
	}
	private AppVersionInfo dbVersionInfo;
	private AppVersionInfo newVersionInfo;
	private boolean isAppUpdate = false; // 是否有更新

	/***
	 * 检查升级
	 */
	private void checkHasAppUpdate() {
		// dbVersionInfo is rebuilt from StoredData on every check, so it holds the stored version
		// and never an earlier server reply.
		dbVersionInfo = new AppVersionInfo();
		String appversion = StoredData.getAppVersion();
		dbVersionInfo.setAppVersion(appversion);
		int checkVer = updateApp.getCheckVer(dbVersionInfo.getAppVersion(),
				newVersionInfo.getAppVersion());
		LogM.i("getCheckVer=" + checkVer);
		// 判断是要更改版本，升级APP
		if (checkVer > 0) {
			isAppUpdate = true;
			updateApp.checkHasAppUpdate(newVersionInfo);

		} else {
			showUpToDate();
		}

	}
	protected void showUpToDate() {
		String mTitle = "提示";
		String msg = "当前是最新的版本，不用更新!";
		// The dialog is built with setCancelable(false), and its confirm button's listener does no
		// further work.
		new LTAlertDialog(this).builder()
			.setTitle(mTitle).setMsg(msg).setCancelable(false)
			.setPositiveButton("确定", new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
				}
			})
			.show();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name matches the one in onPause so Baidu stats can pair the start and end of
		// this visit.
		StatService.onPageStart(this, "设置");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "设置");
	}
}
