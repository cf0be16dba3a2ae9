/*
 * Shows the about-us page in a WebView under a navigation bar with a back arrow, and reports page
 * start and end to Baidu Mobile Statistics. onCreate sets up the bar, starts loading the page,
 * installs a WebViewClient and then applies the WebView settings through setWebViewParam.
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

/**
 * 关于我们
 */
@ContentView(R.layout.aty_me_aboutus)
public class ActivityAboutus extends BaseActivity {

    @ViewInject(R.id.btnNavLeft)
    public ImageButton btnLeft;
    @ViewInject(R.id.tv_nav_title)
    public TextView nav_title;

    @ViewInject(R.id.webview)
    private WebView mwebview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 设置返回按钮
         */
        btnLeft.setImageResource(R.mipmap.jiantou);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        nav_title.setText("关于我们");

        mwebview.loadUrl("http://www.drivingschool.example/phoneDemo/gywm.html");
        mwebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        // A WebView holds only one client, so this one replaces the client set just above.
        // Returning false lets the WebView load every link tapped inside the page itself, so
        // navigation stays in this view.
        mwebview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });

        setWebViewParam();
    }

    /**
     * The system back key and the back arrow both close the screen through finishActivity.
     */
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This call pairs with onPageEnd in onPause under the same page name, so each time the
        // page is visible it counts as one page view.
        StatService.onPageStart(this,"关于我们");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"关于我们");
    }

    private void setWebViewParam() {
        WebSettings settings = mwebview.getSettings();
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes each visit fetch the page over the network. JavaScript and DOM
        // storage are enabled for the page's scripts.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        mwebview.requestFocus();
        mwebview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

}
