/*
 * Lets the user pick one of two sexes and returns the choice to the caller as an activity result.
 * The screen starts with "男" selected unless the "nv" extra equals "女". Tapping either row changes
 * which check image is visible and updates content. The right nav button sends content and isEdit
 * back with RESULT_OK, while the back arrow and back key finish without calling setResult.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_select_sex)
public class ActivitySelectSex extends BaseActivity {
	@ViewInject(R.id.btnNavLeft)
	public ImageButton btn_left;
	@ViewInject(R.id.tv_nav_title)
	public  TextView nav_title;
	@ViewInject(R.id.iv_sex_boy)
	public ImageView iv_sex_boy;
	@ViewInject(R.id.iv_sex_girl)
	public ImageView iv_sex_girl;
	@ViewInject(R.id.rl_sex_boy)
	public RelativeLayout rl_sex_boy;
	@ViewInject(R.id.rl_sex_girl)
	public RelativeLayout rl_sex_girl;
	@ViewInject(R.id.btnNavRight)
	private Button btnRight;
	
	boolean isEdit = true;
	/**
	 * Current choice, sent back as the "content" extra; it must stay in step with whichever check
	 * image is visible.
	 */
	String content = "男";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// The "sex" extra is used only as the screen title.
		String title = bundle.getString("sex");
		
		
		btn_left.setImageResource(R.mipmap.jiantou);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		nav_title.setText(title);
		rl_sex_boy.setOnClickListener(this);
		rl_sex_girl.setOnClickListener(this);
		btnRight.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				backToParent();
			}});
		String nv=this.getIntent().getExtras().getString("nv");
		// Any value other than "女" keeps the default male selection; the extras must contain a
		// non-null "nv" string.
		if(!nv.isEmpty()&&nv.equals("女")){
			content="女";
			iv_sex_boy.setVisibility(View.GONE);
			iv_sex_girl.setVisibility(View.VISIBLE);
		}
	}	
	
	@Override
	public void onClick(View v) {
		// Each branch shows one check image and hides the other, so exactly one of them is visible
		// at a time.
		switch (v.getId()) {
		case R.id.rl_sex_boy:
			iv_sex_boy.setVisibility(View.VISIBLE);
			iv_sex_girl.setVisibility(View.GONE);
			isEdit = true;
			content = "男";
			break;
		case R.id.rl_sex_girl:
			iv_sex_boy.setVisibility(View.GONE);
			iv_sex_girl.setVisibility(View.VISIBLE);
			isEdit = true;
			content = "女";
			break;

		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		finishActivity();
	}
	
	private void backToParent(){
		Intent intent = new Intent();
		// isEdit is only ever set to true in this class, so the caller always receives true here.
		intent.putExtra("isEdit", isEdit);
		intent.putExtra("content", content);
		setResult(RESULT_OK, intent);
		finishActivity();
	}
}
