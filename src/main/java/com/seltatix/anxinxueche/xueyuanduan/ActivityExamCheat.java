/*
 * Shows one of two exam tip pages in a WebView, choosing it from the "flag" extra. JavaScript and
 * DOM storage are enabled, and caching is off. Page start and end are reported to Baidu Mobile
 * Stats on resume and pause. The back arrow and the system back key both close the screen.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_exam_cheat)
public class ActivityExamCheat extends BaseActivity {

	@ViewInject(R.id.tv_nav_title)
	private TextView nav;
	@ViewInject(R.id.btnNavLeft)
	private ImageButton btn_left;
	@ViewInject(R.id.web)
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nav.setText("考试秘籍");
		btn_left.setImageResource(R.mipmap.jiantou);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		// A flag of 1 selects the first page; any other value, including the default -1 when the
		// extra is absent, selects the other.
		int flag = getIntent().getIntExtra("flag", -1);
		if (flag == 1) {
			webView.loadUrl("http://app.drivingschool.example/phoneDemo/km1ksmj.htm");
		} else {
			webView.loadUrl("http://app.drivingschool.example/phoneDemo/km4ksmj.htm");
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);// 调用我们的代码处理
				return true;
			}
		});
		// Returning false lets the WebView load each tapped link inside itself instead of handing
		// it to another app.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		setWebViewParam();
	}

	/**
	 * Closes the screen directly instead of stepping back through the WebView's history.
	 */
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same label, so the stats service can measure time spent
		// on this page.
		StatService.onPageStart(this, "考试秘籍");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "考试秘籍");
	}

	/**
	 * Applied after loadUrl; these settings take effect as the page loads and runs its scripts.
	 */
	private void setWebViewParam() {
		WebSettings webSettings = webView.getSettings();
		// 缩放控件
		webSettings.setBuiltInZoomControls(true);
		// 使能js
		webSettings.setJavaScriptEnabled(true);
		// 打开本地缓存提供JS调用
		webSettings.setDomStorageEnabled(true);
		// 缓存
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		// 获得焦点
		webView.requestFocus();
		// 滚动条覆盖在内容之上
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}
}
