/*
 * Confirms a booking. It reads up to three optional serializable extras, builds an HTML tip with
 * the booked date and start time, and shows it. The date comes from order when that is present,
 * otherwise from myAppoint. The return text sets a result code for the caller and closes the
 * screen.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.model.AppointOrder;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemMyAppoint;
import com.seltatix.anxinxueche.xueyuanduan.model.PayOrderResponse;
import com.jalrevik.base.BaseActivity;

import java.io.Serializable;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_appoint_success)
public class ActivityAppointSuccess extends BaseActivity {
	@ViewInject(R.id.btnNavLeft)
	private ImageButton btnLeft;
	@ViewInject(R.id.tv_nav_title)
	private TextView tv_title;
	@ViewInject(R.id.tv_success)
	private TextView tv_success;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.tv_return)
	private TextView tv_return;
	private AppointOrder order;
	private ItemMyAppoint myAppoint;
	private PayOrderResponse payResult;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 btnLeft.setVisibility(View.GONE);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});

		tv_title.setText("预约成功");

		// The launching Intent must carry extras; each key is optional, and a field stays null
		// when its key is absent.
		Serializable obj = getIntent().getExtras().getSerializable("order");
		if (obj != null) {
			order = (AppointOrder) obj;
		}
		obj = getIntent().getExtras().getSerializable("appoint");
		if (obj != null) {
			myAppoint = (ItemMyAppoint) obj;
		}
		obj = getIntent().getExtras().getSerializable("payResult");
		if (obj != null) {
			payResult = (PayOrderResponse) obj;
		}

		String workdate;
		if (order != null) {
			String strTime = "";
			// A slot such as "08:00-10:00" yields "08:00"; a slot without "-" gives the whole
			// string, because split then returns one element.
			String[] tmp = order.getTimeSlot().split("-");
			if (null != tmp && tmp.length > 0) {
				strTime = tmp[0];
			}
			workdate = order.getWorkDate() + " " + strTime;
		} else {
			// Without an order, myAppoint must be present, since its date and attend time fill the
			// tip.
			workdate = myAppoint.getWorkDate() + " " + myAppoint.getAttendTime();
		}
		// The font tags colour the date and the training label grey (#666666) inside the sentence.
		String tipHtml = "您已预订成功,请于<font color='#666666'>[" + workdate
				+ "]</font>来驾校进行<font color='#666666'>[培训]</font>";
		// Html.fromHtml turns the markup into styled text so that the font tags take effect in the
		// TextView.
		tv_tip.setText(Html.fromHtml(tipHtml));
		
		tv_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTIVITY_BACK_TO_HOME_RESULT tells the caller the user chose to return from this
				// screen.
				setResult(ConfigUtil.ACTIVITY_BACK_TO_HOME_RESULT);
				finishActivity();
			}
		});
	}
}
