/*
 * Builds an address from a region picked in a city-picker dialog plus typed detail, and returns it
 * to the caller. Tapping the region row opens a DialogPlus holding a CityPicker, and its finish
 * button copies the picked city string into the region field. The right nav button checks both
 * fields. When both are filled, it returns their concatenation as the "adress" extra with
 * RESULT_OK.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.view.citypop.CityPicker;
import com.jalrevik.base.BaseActivity;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.Holder;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;
import com.orhanobut.dialogplus.ViewHolder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_user_adress)
public class ActivityUserAddress extends BaseActivity implements View.OnClickListener{
	@ViewInject(R.id.btnNavLeft)
	private ImageButton btn_left;
	@ViewInject(R.id.tv_nav_title)
	private TextView tv_title;
	@ViewInject(R.id.btnNavRight)
	private Button btnRight;
	@ViewInject(R.id.btnNavRight)
	private TextView btn_Right;
	@ViewInject(R.id.edt_region)
	private TextView edt_region;
	@ViewInject(R.id.edt_adress)
	private EditText edt_adress;
	@ViewInject(R.id.ll_user_region)
	private RelativeLayout ll_user_region;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tv_title.setText("添加地址");
		btn_left.setImageResource(R.mipmap.jiantou);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		ll_user_region.setOnClickListener(this);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToParent();
			}
		});
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_user_region:
			select();
			break;
		}
	}
	public void select(){
		// The picker layout is inflated with a null parent and wrapped in a ViewHolder for
		// DialogPlus; CityHolder then looks up the picker inside that same inflated view.
		View v = LayoutInflater.from(this).inflate(R.layout.v_city_pop, null);
		Holder holder = new ViewHolder(v);
		final CityHolder cityHolder = new CityHolder(holder.getInflatedView());
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(DialogPlus dialog, View view) {
				switch (view.getId()) {
					case R.id.tv_finish:
						// Only tv_finish copies the selection; a null or empty city string leaves
						// the region field unchanged.
						String cityString = cityHolder.cityPicker.getCity_string();
						if (cityString != null && !cityString.equalsIgnoreCase("")) {
							Toast.makeText(ActivityUserAddress.this, cityString, Toast.LENGTH_LONG).show();
							edt_region.setText(cityString);
						}
						break;
				}
				// Every click the dialog reports, including clicks on views other than tv_finish,
				// dismisses it.
				dialog.dismiss();
			}
		};
		DialogPlus dialog = DialogPlus.newDialog(this)
				.setContentHolder(holder)
				.setHeader(R.layout.view_date_header)
				.setCancelable(true)
				.setOnClickListener(clickListener)
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
					}
				})
				.create();
		dialog.show();
	}
	@Override
	public void onBackPressed() {
		finishActivity();
	}
	
	private void backToParent(){
		String strReg = edt_region.getText().toString();
		String strAdr = edt_adress.getText().toString();
		// The region is checked before the address, so with both empty only the region toast shows
		// and the screen stays open.
		if(StringUtils.isEmpty(strReg))
		{
			Toast.makeText(this, "请选择地区", Toast.LENGTH_LONG).show();
		}
		else if(StringUtils.isEmpty(strAdr))
		{
			Toast.makeText(this, "请输入详细地址", Toast.LENGTH_LONG).show();
		}
		else{
			// No separator is added between the parts: region "ab" and detail "12" return "ab12".
			String content = strReg+strAdr;
			Intent intent = new Intent();
			intent.putExtra("adress", content);
			setResult(RESULT_OK, intent);
			finishActivity();
		}
	}
	/**
	 * Holds the views of one inflated picker layout; cityPicker is read when the finish button is
	 * tapped.
	 */
	class CityHolder {
		public TextView tv;
		public View root;
		public CityPicker cityPicker;

		public CityHolder(View view){
			root = view;
			// The cast requires that R.id.login_citypicker in v_city_pop is a CityPicker.
			cityPicker = (CityPicker) view.findViewById(R.id.login_citypicker);
		}
	}
}
