/*
 * Displays a fixed web page inside a WebView, under a navigation bar whose title depends on the
 * launching intent's integer "flag" extra. onCreate picks the title, wires the back button to
 * close the screen, loads the page and then applies WebView settings through setWebViewParam. The
 * hardware back key also closes the screen, and onResume and onPause bracket each visit with
 * paired analytics calls.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_learn_car_process)
public class ActivityLearnCarProcess extends BaseActivity {

    @ViewInject(R.id.btnNavLeft)
    ImageButton btnBack;
    @ViewInject(R.id.tv_nav_title)
    TextView tv_nav_title;

    @ViewInject(R.id.web)
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to -1, so only an explicit 1 selects the help title; every
        // other value gets the learning-process title.
        int flag = getIntent().getIntExtra("flag", -1);
        if (flag == 1) {
            tv_nav_title.setText("在线帮助");
        } else {
            tv_nav_title.setText("学车流程");
        }

        btnBack.setImageResource(R.mipmap.jiantou);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView.loadUrl("http://app.drivingschool.example/phoneDemo/xclc.html");
        setWebViewParam();
    }

    private void goMain() {
        Intent intent = new Intent(ActivityLearnCarProcess.this, MainActivity.class);
        startActivity(intent);
        finishActivity();
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "学车流程");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "学车流程");
    }

    private void setWebViewParam() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setBuiltInZoomControls(true);
        // JavaScript and DOM storage are switched on so that scripted pages and pages using web
        // storage can run inside the view.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);

        // With caching off, the page is fetched from the network on each load rather than served
        // from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }


}
