/*
 * Starts xUtils once when the process starts, before any screen can inject views or send requests.
 */
package com.jalrevik.base;

import android.app.Application;

import org.xutils.x;

/**
 * Sets xUtils going, which view injection and x.http() need.
 */
public class BaseApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
	}
}
