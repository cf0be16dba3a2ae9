/*
 * Base activity that injects views through xUtils and registers itself on ActivityManager's stack
 * when created. It gives subclasses a reused ProgressHUD overlay, a press-back-twice exit and
 * keyboard hiding when a touch is released. It also supplies LTAlertDialog confirm and notice
 * dialogs with default titles and button labels. checkReturn reads an nFlag/res pair from a Bundle
 * and decides whether the result is usable. If it is not, checkReturn shows a message or calls the
 * overridable getReKey hook, then dismisses the overlay.
 */
package com.jalrevik.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.jalrevik.components.ProgressHUD;
import com.jalrevik.utils.ActivityManager;
import com.jalrevik.utils.T;
import com.jalrevik.utils.Tools;

import org.xutils.x;

public class BaseActivity extends Activity implements OnClickListener{
	
	/**
	 * Null until the first show call creates it, and reused after that, which is why
	 * stopProgressBar checks for null first.
	 */
	ProgressHUD mProgressHUD;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		x.view().inject(this);
		// finishActivity and exitApp pop from the same ActivityManager instance this push goes
		// into.
		ActivityManager.getInstance().pushActivity(this);
        LogM.i(this.getLocalClassName());
	}
	
    @Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses an overlay that is still showing so it does not outlive the activity.
		stopProgressBar();
	}
	
    private void initProgressBar(){
		if(mProgressHUD==null){
			mProgressHUD = ProgressHUD.newInstance(this, Tools.getString(this, R.string.loading), false, false, null);
		}
		// Runs on every call, even when the HUD already exists, so custom text from an earlier
		// showProgressBar(String) does not carry over.
		mProgressHUD.setMessage( Tools.getString(this, R.string.loading) );
	}
	
	// 显示等待框
	public void showProgressBar() {
		// Nothing happens while the overlay is already showing, so repeated calls neither stack
		// overlays nor change the visible text.
		if (mProgressHUD == null || !mProgressHUD.isShowing()) {
			initProgressBar();
			mProgressHUD.show();
		}
	}
	
	// 显示等待框
	public void showProgressBar(String text) {
		if (mProgressHUD == null || !mProgressHUD.isShowing()) {
			initProgressBar();
			// Must come after initProgressBar, because that call resets the message to the loading
			// string.
			mProgressHUD.setMessage(text);
			mProgressHUD.show();
		}
	}	
	
	public void stopProgressBar(){
		if(mProgressHUD != null && mProgressHUD.isShowing()){
			mProgressHUD.dismiss();
		}	
	}
	
	public void finishActivity(){
		ActivityManager.getInstance().popActivity(this);
	}
	
	public void exitApp(){
		ActivityManager.getInstance().popAllAndExitApp(null);
	}
	
	/**
	 * 0 means no recent back press and 1 means a press within the last 3000 ms. A background
	 * thread resets it.
	 */
	private int mBackKeyPressedTimes = 0;
    @Override
    public void onBackPressed() {
        if (mBackKeyPressedTimes == 0) {
            T.show(this, "再按一次退出程序", Toast.LENGTH_LONG);
            mBackKeyPressedTimes = 1;
            // The thread sleeps 3000 ms, then resets the flag in finally, even if interrupted. So
            // a press at 0 ms followed by another at 2500 ms exits, but a second press at 3500 ms
            // only shows the toast again.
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
            // Runs after exitApp, so the default back handling still finishes this activity as
            // well.
            super.onBackPressed();
        }
    }
	
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean b = false;
        switch (event.getAction()) {
        // When a finger is released and a view has focus, the result of hiding the keyboard is
        // returned and super is not called. With no focus, or for any other action, the event goes
        // to super.
        case MotionEvent.ACTION_UP:
            if (getCurrentFocus() != null) {
                InputMethodManager mInputMethodManager = (InputMethodManager) this
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
                b = mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
            } else {
                b = super.onTouchEvent(event);
            }
            break;
        default:
            b = super.onTouchEvent(event);
            break;
        }
        return b;
    }
	
    /**
     * Hides the keyboard the same way onTouchEvent does, but discards the result and does nothing
     * when no view has focus.
     */
    protected void hideKeyBoard(){
    	if (getCurrentFocus() != null) {
            InputMethodManager mInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            mInputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                .getWindowToken(), 0);
        }        
    }
    
	//Put view click functions in the onClick method
	@Override
	public void onClick(View v) {		
	}
    
	/**
	 * Non-cancelable two-button dialog. A null or empty title, confirm text or cancel text falls
	 * back to a default label. With a null callback, the buttons invoke nothing from here.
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
	 * Passes a null title, so the default title is shown.
	 */
	public void ShowConfirmDialog(final Context context,String dialogMessage,final LTAlertDialog.IDialogButtonClickCallback callback){
		ShowConfirmDialogWithTitle(context,null,dialogMessage,callback);
	}
	
	/**
	 * One-button notice that, unlike the confirm dialogs, never calls setCancelable. Its only
	 * button is set with setNegativeButton yet calls onConfirm.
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
	 * Returns true only when nFlag is 0, which is also what Bundle.getInt gives when the key is
	 * missing. Every other flag stops the overlay and returns false. Flag 1 shows a fetch-failure
	 * text that includes the raw response. Flag 2 shows the message parsed from a Result. For flag
	 * 5, other flags, a parse error or a Result with no message, reMsg stays empty and getReKey
	 * runs.
	 */
	public boolean checkReturn(Bundle data) {
		int nFlag = data.getInt("nFlag");
		if (nFlag == 0) 			
			return true;

		// Read only after the success check, so a 0 flag returns without logging anything.
		String response = data.getString("res");
		LogM.i("checkReturn-da:" + response);

		String reMsg = "";

		try {
			if (nFlag == 1) {
				reMsg = String.format("获取信息失败!%s", response);
			} else if (nFlag == 5) {
				// reMsg stays empty, so the key is asked for once, below.
			} else {
				if (nFlag == 2) {					
					// Any exception from parsing the response or reading its message is caught
					// below. That leaves reMsg empty, so getReKey runs instead of a dialog.
					Result res = JSON.parseObject(response, Result.class);
					reMsg = res.getMessage();
				} else {
					LogM.i("checkReturn--response:" + response);
				}
			}
		} catch (Exception e) {
			LogM.e("checkReturn-Exception" + e.getMessage());
		}

		if (StringUtils.isEmpty(reMsg)) {
			getReKey();
		} else {
			ShowNormalDialog(this,reMsg,null);
		}
		// Reached on every non-zero flag, after either the dialog or the getReKey call.
		stopProgressBar();
		return false;
	}

	/**
	 * Called by checkReturn when there is no message to show; it does nothing unless a subclass
	 * overrides it.
	 */
	protected void getReKey() {		
	}
}
