/*
 * Supplies a fixed four-page pager, creating for each position a fresh FG_Splash told its page
 * index, 0 through 3; FragmentPagerAdapter calls getItem only when that page's fragment is not
 * already held.
 */
package com.seltatix.anxinxueche.xueyuanduan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.seltatix.anxinxueche.xueyuanduan.FG_Splash;

public class SplashAdapter extends FragmentPagerAdapter {

    public SplashAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        FG_Splash fg = FG_Splash.init();
        fg.setSplashIndex(position);
        return fg;
    }

    @Override
    public int getCount() {
        return 4;
    }
}
