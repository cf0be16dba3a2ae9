/*
 * Shows a swipeable set of intro pages from SplashAdapter with a circle page indicator, and
 * reveals an enter button only while page index 3 is selected. Tapping that button opens
 * ActivityLogin and closes this screen. Page selection is the only thing that toggles the button's
 * visibility.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.adapter.SplashAdapter;
import com.jalrevik.base.BaseFragmentActivity;
import com.jalrevik.components.PageIncicator.CirclePageIndicator;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_fg_splash)
public class ActivitySplash extends BaseFragmentActivity {
    @ViewInject(R.id.vp_fragment)
    ViewPager vp;
    @ViewInject(R.id.tv_into)
    TextView tv_into;
    @ViewInject(R.id.indicator)
    CirclePageIndicator indicator;

    SplashAdapter adapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hidden at start because the pager opens on page 0; onPageSelected shows it again once
        // index 3 is reached.
        tv_into.setVisibility(View.GONE);
        adapter = new SplashAdapter(getSupportFragmentManager());
        vp.setAdapter(adapter);

        // Keeps one page on each side of the current one alive, so adjacent intro fragments are
        // not rebuilt on every swipe.
        vp.setOffscreenPageLimit(1);

        vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only index 3 shows the button; selecting any other page, including moving back
                // from 3, hides it.
                if (position == 3) {
                    tv_into.setVisibility(View.VISIBLE);
                } else {
                    tv_into.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        indicator.setViewPager(vp);

        tv_into.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ActivitySplash.this, ActivityLogin.class);
                startActivity(intent);
                finishActivity();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name so the analytics library can
        // time each stay on the intro pages.
        StatService.onPageStart(this, "启动页");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "启动页");
    }
}
