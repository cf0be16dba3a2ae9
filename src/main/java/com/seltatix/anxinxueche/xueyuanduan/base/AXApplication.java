/*
 * On process start, records the instance for the static getter, which returns null until onCreate
 * has run, and sets an accept-all cookie manager as the process-wide default so HTTP connections
 * share cookies, then marks the app opened.
 */
package com.seltatix.anxinxueche.xueyuanduan.base;

import com.jalrevik.base.BaseApplication;
import com.jalrevik.utils.StoredData;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class AXApplication extends BaseApplication {

	private static AXApplication _application = null;
	
	public static AXApplication getXCApplication() {
		return _application;
	}
	private CookieManager cookieManager;
	public CookieManager getCookieManager()
	{
		return cookieManager;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		_application = this;
		
		cookieManager=new CookieManager();
	    cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
	    CookieHandler.setDefault(cookieManager);
	    StoredData.getInstance().markOpenApp();
	}
	
}
