/*
 * One page of the splash guide, showing one of four images chosen by an index. The index is set
 * through setSplashIndex before the fragment is displayed, applied in onActivityCreated, and saved
 * in the instance state so that a recreated fragment shows the same image.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalrevik.base.BaseFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 学员端 - 引导界面
 */
@ContentView(R.layout.fg_splash)
public class FG_Splash extends BaseFragment {

	/**
	 * Returns a fresh fragment whose index stays 0 until setSplashIndex is called.
	 */
	public static FG_Splash init() {
		return new FG_Splash();
	}
	@ViewInject(R.id.iv_splash)
	ImageView iv;

	/**
	 * Values 0, 1 and 2 select splash1 to splash3; any other value, negatives included, shows
	 * splash4.
	 */
	private int index;

	public void setSplashIndex(int index)
	{
		this.index = index;
	}
	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// On recreation the saved value replaces whatever index the new instance holds.
		if (savedInstanceState != null)
			index = savedInstanceState.getInt("index");
		switch (index)
		{
		case 0:
			iv.setImageResource(R.mipmap.splash1);
			break;
		case 1:
			iv.setImageResource(R.mipmap.splash2);
			break;
		case 2:
			iv.setImageResource(R.mipmap.splash3);
			break;
		default:
			iv.setImageResource(R.mipmap.splash4);
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("index", index);
	}
}
