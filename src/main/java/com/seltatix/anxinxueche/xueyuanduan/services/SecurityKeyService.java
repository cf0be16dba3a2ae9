/*
 * Lets callers ask for a fresh security key. The constructor builds an AsyncGetKeyService and an
 * AsyncHttpService from the same Activity and Handler, and getSecurityKey delegates to the key
 * service.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.os.Handler;

import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.utils.service.AsyncGetKeyService;
import com.utils.service.AsyncHttpService;

public class SecurityKeyService{
	
	Activity context;
	AsyncHttpService httpService;
	Handler handler;
	AsyncGetKeyService keyService;
	
	public SecurityKeyService(Activity context,Handler handler) {
		this.context = context;
		this.handler = handler;
		
		
		initService();
		keyService=new AsyncGetKeyService(context,handler);
	}
	
	private void initService() {
		httpService = new AsyncHttpService(context, handler);
	}
	
	public void getSecurityKey() {
		// ShareData.setAppKey is called with null before keyService.getSecurityKey, so the stored
		// value is replaced before any new key request starts.
		ShareData.setAppKey(context, null);
		keyService.getSecurityKey();
		
	}
	
	
}
