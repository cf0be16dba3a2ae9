/*
 * Lets a fragment take its layout and its bound fields from xUtils annotations instead of
 * inflating them by hand.
 */
package com.jalrevik.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Fragment whose view comes from its @ContentView, with its @ViewInject fields bound by xUtils.
 */
public class BaseFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return x.view().inject(this, inflater, container);
	}
}
