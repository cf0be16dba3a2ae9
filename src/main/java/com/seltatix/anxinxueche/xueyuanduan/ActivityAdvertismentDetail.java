/*
 * Shows an ad's web page in a WebView, loading the address from the "url" extra. The back arrow
 * opens the main screen and closes this one.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_advert_detail)
public class ActivityAdvertismentDetail extends BaseActivity {

	@ViewInject(R.id.web)
	WebView webView;
	
	@ViewInject(R.id.btnNavLeft)
	ImageButton btnBack;
	@ViewInject(R.id.btnNavRight)
	ImageButton btnRight;
	@ViewInject(R.id.tv_nav_title)
	TextView tv_nav_title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnBack.setImageResource(R.mipmap.jiantou);
		// Hides the right button and the title so that only the back arrow shows.
		btnRight.setVisibility(View.GONE);
		tv_nav_title.setVisibility(View.GONE);
		
		Intent intent = getIntent();
		if (intent != null){
			String url = intent.getStringExtra("url");
	        // Loads whatever the "url" extra holds; the advert screen only launches this page with
	        // a non-empty one.
	        webView.loadUrl(url);
		}
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Goes to the main screen rather than back, because the advert screen finished
				// itself when it opened this page.
				goMain();
			}
		});
	}

	private void goMain() {
		Intent it = new Intent(this, MainActivity.class);
		startActivity(it);
		finishActivity();
	}
}
