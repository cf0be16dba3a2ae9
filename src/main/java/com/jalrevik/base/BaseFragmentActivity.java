/*
 * Gives FragmentActivity subclasses the same base behaviour as BaseActivity: xUtils view
 * injection, ActivityManager registration, a reused ProgressHUD overlay, press-back-twice exit and
 * the same LTAlertDialog helpers. It differs in a few ways. The loading text comes from
 * LTResourceUtils, a second back press calls only exitApp without the superclass back handling,
 * and the class name is not logged on create. There is also no checkReturn, and touch events
 * always return the superclass result.
 */
package com.jalrevik.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.jalrevik.components.ProgressHUD;
import com.jalrevik.utils.ActivityManager;
import com.jalrevik.utils.LTResourceUtils;
import com.jalrevik.utils.T;

import org.xutils.x;

public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Null until the first show call creates it, and reused after that. Both stopProgressBar and
	 * onDestroy rely on the null check.
	 */
	ProgressHUD mProgressHUD;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		// Pairs with finishActivity and exitApp, which pop from the same ActivityManager instance.
		ActivityManager.getInstance().pushActivity(this);
	}

    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}
	
    private void initProgressBar(){
		if(mProgressHUD==null){
			mProgressHUD = ProgressHUD.newInstance(this, LTResourceUtils.getString(this, R.string.loading), false, false, null);
		}
		// Overwrites any earlier custom text on every call, so callers that want their own text
		// must set it afterwards.
		mProgressHUD.setMessage( LTResourceUtils.getString(this, R.string.loading) );
	}
	
	// 显示等待框
	public void showProgressBar() {
		if (mProgressHUD == null || !mProgressHUD.isShowing()) {
			initProgressBar();
			mProgressHUD.show();
		}
	}
	
	// 显示等待框
	public void showProgressBar(String text) {
		// Does nothing while the overlay is already showing, so a second call with new text does
		// not change the visible text.
		if (mProgressHUD == null || !mProgressHUD.isShowing()) {
			initProgressBar();
			// Set after initProgressBar, which would otherwise reset it to the loading string.
			mProgressHUD.setMessage(text);
			mProgressHUD.show();
		}
	}	
	
	public void stopProgressBar(){
		if(mProgressHUD != null && mProgressHUD.isShowing()){
			mProgressHUD.dismiss();
		}	
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses an overlay that is still showing so it does not outlive the activity.
		stopProgressBar();
	}
	
	public void finishActivity(){
		ActivityManager.getInstance().popActivity(this);
	}
	
	public void exitApp(){
		ActivityManager.getInstance().popAllAndExitApp(null);
	}
	
	/**
	 * 0 means no recent back press and 1 means a press within the last 3000 ms.
	 */
	private int mBackKeyPressedTimes = 0;
    @Override
    public void onBackPressed() {
        if (mBackKeyPressedTimes == 0) {
            T.show(this, "再按一次退出程序", Toast.LENGTH_LONG);
            mBackKeyPressedTimes = 1;
            // The reset in finally runs even if the sleep is interrupted. So a second press exits
            // only within 3000 ms of the first; after that, the toast shows again.
            new Thread() {
                public void run() {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        mBackKeyPressedTimes = 0;
                    }
                };
            }.start();
        } else {
            // 这里不能只是使用finish()方法，那样的话只会结束当前的activity，
            // 如果要退出应用，需要用ActivityManager这个类从当前activity一直finish到最初始的根activity。
            exitApp();
        }
    }

    
	/**
	 * Non-cancelable two-button dialog. A null or empty title, confirm text or cancel text falls
	 * back to a default label, and a null callback makes the clicks invoke nothing from here.
	 */
	public void ShowConfirmDialogWithTitle(final Context context,String dialogTitle,String dialogMessage,String cancelTitle,String confirmTitle,final LTAlertDialog.IDialogButtonClickCallback callback){	
		String mTitle = "提示";
		if (!StringUtils.isEmpty(dialogTitle)) {
			mTitle = dialogTitle;
		}
		new LTAlertDialog(context).builder()
		.setTitle(mTitle)
		.setMsg(dialogMessage)
		.setCancelable(false)		
		.setPositiveButton(StringUtils.isEmpty(confirmTitle)?"确定":confirmTitle, new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if(callback!=null)
					callback.onConfirm();				
			}
		})
		.setNegativeButton(StringUtils.isEmpty(cancelTitle)?"取消":cancelTitle, new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if(callback!=null)
					callback.onCancel();				
			}
		})
		.show();
	}
	
	/**
	 * Same dialog, but with fixed default labels on both buttons.
	 */
	public void ShowConfirmDialogWithTitle(final Context context,String dialogTitle,String dialogMessage,final LTAlertDialog.IDialogButtonClickCallback callback){	
		String mTitle = "提示";
		if (!StringUtils.isEmpty(dialogTitle)) {
			mTitle = dialogTitle;
		}
		new LTAlertDialog(context).builder()
		.setTitle(mTitle)
		.setMsg(dialogMessage)
		.setCancelable(false)		
		.setPositiveButton("确定", new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if(callback!=null)
					callback.onConfirm();				
			}
		})
		.setNegativeButton("取消", new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if(callback!=null)
					callback.onCancel();				
			}
		})
		.show();
	}

	/**
	 * Passes a null title, so the default title is used.
	 */
	public void ShowConfirmDialog(final Context context,String dialogMessage,final LTAlertDialog.IDialogButtonClickCallback callback){
		ShowConfirmDialogWithTitle(context,null,dialogMessage,callback);
	}
	
	/**
	 * One-button notice that never calls setCancelable. Its button is added with setNegativeButton
	 * and calls onConfirm.
	 */
	public void ShowNormalDialogWithTitle(final Context context,String dialogTitle,String dialogMessage,final LTAlertDialog.IDialogConfirmClickCallBack callback){
		
		String mTitle = "提示";
		if (!StringUtils.isEmpty(dialogTitle)) {
			mTitle = dialogTitle;
		}
		new LTAlertDialog(context).builder()
		.setTitle(mTitle)
		.setMsg(dialogMessage)
		.setNegativeButton("确定", new OnClickListener() {					
			@Override
			public void onClick(View v) {
				if(callback!=null)
					callback.onConfirm();				
			}
		})
		.show();
	}
	
	public void ShowNormalDialog(final Context context,String dialogMessage,final LTAlertDialog.IDialogConfirmClickCallBack callback){		
		ShowNormalDialogWithTitle(context,null,dialogMessage,callback);
	}	
	
	
    /**
     * Returns whatever the superclass returns, for every action.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            getCurrentFocus();
        }
        return super.onTouchEvent(event);
    }
	
    protected void hideKeyBoard(){
        getCurrentFocus();
    }
}
