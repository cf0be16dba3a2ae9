/*
 * Shows the study detail screen, titling the navigation bar and turning its left button into a
 * back arrow. Both that button and the system back key close the screen through finishActivity
 * instead of the default back handling.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_subthree_detail)
public class ActivitySubThreeDetail extends BaseActivity {

	@ViewInject(R.id.btnNavLeft)
	private ImageButton btn_left;
	@ViewInject(R.id.tv_nav_title)
	private TextView nav;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		nav.setText("学车详情");
		btn_left.setImageResource(R.mipmap.jiantou);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}
}
