/*
 * Startup screen that requests a security key, asks the server for the student app's version, then
 * leaves for the splash or login screen. Replies arrive on handlerSv: -1 retries the key, 1 asks
 * for version data, 2126 parses that data and compares versions, and 2010 clears the update flag
 * and leaves at once. If no newer version is found, navigation waits two seconds. If one is found,
 * isAppUpdate blocks navigation until a 2010 message arrives.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.AppVersionInfo;
import com.seltatix.anxinxueche.xueyuanduan.services.SecurityKeyService;
import com.seltatix.anxinxueche.xueyuanduan.services.SettingService;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.utils.StoredData;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.aty_start_page)
public class ActivityStartPage extends BaseActivity {
	private static final String TAG = ActivityStartPage.class.getName();
	private Handler timehandler = new Handler();
	private AppVersionInfo dbVersionInfo;
	private AppVersionInfo newVersionInfo;
	private Runnable runnable;
	private SettingService versionService;

	SecurityKeyService securityKeyService;
	InitUpdateApp updateApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	/**
	 * The key request goes out before updateApp and versionService exist, so the message-1 path
	 * that uses versionService depends on the reply being handled after init returns.
	 */
	private void init() {
		securityKeyService = new SecurityKeyService(this, handlerSv);
		ShareData.setSchoolParams(this, null);
		runnable = new Runnable() {
			public void run() {
				goMain();
			}
		};
		securityKeyService.getSecurityKey();
		updateApp = new InitUpdateApp(this, handlerSv);
		versionService = new SettingService(this, handlerSv);
	}

	/**
	 * While isAppUpdate is true this does nothing, so the delayed runnable cannot leave during an
	 * update; otherwise the first launch goes to the splash screen and later launches go to login.
	 */
	private void goMain() {
		if (!isAppUpdate) {
			Intent intent = null;
			if (StoredData.getInstance().isFirstOpen())
				intent = new Intent(this, ActivitySplash.class);
			else
				intent = new Intent(this, ActivityLogin.class);
			startActivity(intent);
			finishActivity();
		}
	}

	protected void getReKey() {
		// retryGetKeyCount starts at 0 and grows by one per retry, so at most RETRY_COUNT extra
		// key requests are sent before it gives up.
		if (retryGetKeyCount == ConfigUtil.RETRY_COUNT) {
			showMessage("多次重试获取Key失败");
		} else {
			retryGetKeyCount++;
			securityKeyService.getSecurityKey();
		}
	}

	@SuppressWarnings("unused")
	private void showMessage(String string) {

	}

	private void dealResponseData(String data) {
		newVersionInfo = JSON.parseObject(data, AppVersionInfo.class);
		checkHasAppUpdate();
	}

	private void getVersionsFromServer() {
		versionService.getVersionInformation("student");
	}

	private void checkHasAppUpdate() {
		dbVersionInfo = new AppVersionInfo();
		String appversion = StoredData.getAppVersion();
		dbVersionInfo.setAppVersion(appversion);
		// Any positive result counts as a newer server version; newVersionInfo must already have
		// been parsed by dealResponseData.
		int checkVer = updateApp.getCheckVer(dbVersionInfo.getAppVersion(),
				newVersionInfo.getAppVersion());
		LogM.i("getCheckVer=" + checkVer);
		if (checkVer > 0) {
			isAppUpdate = true;
			updateApp.checkHasAppUpdate(newVersionInfo);
		} else {
			timehandler.postDelayed(runnable, 2000);
		}
	}

	int retryGetKeyCount = 0;

	// 发现版本更新
	private boolean isAppUpdate = false;

	@SuppressLint("HandlerLeak")
	private Handler handlerSv = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			if (!checkReturn(msg.getData())) {
				return;
			}
			switch (msg.what) {
			case -1:
				getReKey();
				break;
			case 2010:
				isAppUpdate = false;
				goMain();
				break;
			case 2126:
				final String dt = data.getString("res");
				dealResponseData(dt);
				break;
			case 1:
				getVersionsFromServer();
				break;
			default:
				break;
			}
		};
	};
}
