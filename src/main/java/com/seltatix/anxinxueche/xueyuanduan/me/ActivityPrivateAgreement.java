/*
 * Shows the privacy agreement page in a WebView. onCreate sets the title and back button, starts
 * loading a fixed page and installs a WebViewClient. It then applies zoom, JavaScript, DOM storage
 * and no-cache settings.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_me_private)
public class ActivityPrivateAgreement extends BaseActivity {

    @ViewInject(R.id.webview)
    private WebView mwebview;

    @ViewInject(R.id.tv_nav_title)
    public TextView nav_title;
    @ViewInject(R.id.btnNavLeft)
    public ImageButton btnLeft;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btnLeft.setImageResource(R.mipmap.jiantou);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        nav_title.setText("隐私协议");

        mwebview.loadUrl("http://agreement.example/phoneDemo/xynr_jl.htm");
        // A WebView keeps only the last client passed to setWebViewClient, so the client set just
        // below is the one in effect.
        mwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        mwebview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load a clicked link itself, so links open
                // inside this screen rather than in an external browser.
                return false;
            }
        });

        setWebViewParam();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same label goes to onPageEnd in onPause so the statistics service can pair the two
        // calls.
        StatService.onPageStart(this, "隐私协议");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "隐私协议");
    }

    private void setWebViewParam() {
        WebSettings settings = mwebview.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        // LOAD_NO_CACHE fetches from the network on every load and ignores cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mwebview.requestFocus();
        // Scrollbars overlay the content inside the padding, so they take up no layout width.
        mwebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }
}
