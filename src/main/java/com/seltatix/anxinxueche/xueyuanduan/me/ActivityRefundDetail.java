/*
 * Shows the refund breakdown for one order, whose id arrives as the intent extra "orderId". init
 * builds the handler, PayService and adapter, then loadRefundDetail requests the detail while a
 * progress bar shows. The reply returns to MyHandler as message 2124, and dealResponseData parses
 * it into RefundResponse objects. loadData then displays only the first response: its progress
 * steps that have a checked time, and three amounts converted from cents to yuan.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.adapter.RefundDetailAdapter;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemRefundDetail;
import com.seltatix.anxinxueche.xueyuanduan.model.RefundProgress;
import com.seltatix.anxinxueche.xueyuanduan.model.RefundResponse;
import com.seltatix.anxinxueche.xueyuanduan.services.PayService;
import com.jalrevik.base.BaseActivity;
import com.utils.service.AsyncGetKeyService;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_refund_detail)
public class ActivityRefundDetail extends BaseActivity {

	private static final String TAG = ActivityRefundDetail.class.getName();
    @ViewInject(R.id.tv_weiyue)
    private TextView tv_weiyue;

    @ViewInject(R.id.tv_tuikuan)
    private TextView tv_tuikuan;
    @ViewInject(R.id.tv_shiji)
    private TextView tv_shiji;
	@ViewInject(R.id.lv_listview)
	private ListView listView;

 	RefundDetailAdapter adapter;
	@ViewInject(R.id.tv_nav_title)
	private TextView nav;
	@ViewInject(R.id.btnNavRight)
	private ImageButton btnRight;
	@ViewInject(R.id.btnNavLeft)
	private ImageButton btn_left;
	ItemRefundDetail itemRefundDetail;
	private static final int HANDLER_GET_DATA_SUCCESS = 1000;
	private MyHandler handler;
	private PayService payService;
    private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // If the extra is absent, orderId is null and getRefundDetail receives that null.
        orderId= getIntent().getStringExtra("orderId");
		init();
	}

	private void init() {
		nav.setText("退款详情");
		btn_left.setImageResource(R.mipmap.jiantou);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		btnRight.setVisibility(View.GONE);
		handler = new MyHandler();
		payService = new PayService(this, handler);
		adapter = new RefundDetailAdapter(this);
		listView.setAdapter(adapter);
		loadRefundDetail();
	}

	private void loadRefundDetail() {
		adapter.setDs(null);
		showProgressBar();
        payService.getRefundDetail(orderId);

    }

	private void dealResponseData(Result result) {
		// A null or unflagged result sets datas to null, so loadData returns at once and the
		// amount fields keep their current text; stopProgressBar runs on both paths.
		if (result == null || !result.isFlag()) {
			datas = null;
		} else {
			datas= JSON.parseArray(result.getResult(), RefundResponse.class);

		}
		loadData();
		stopProgressBar();
	}


	/**
	 * Replaced as a whole by each response; only element 0 is ever displayed.
	 */
	List<RefundResponse> datas = new ArrayList<RefundResponse>();


	private void loadData() {
		if (datas==null||datas.size()==0) {
			return;
		}else{
			List<RefundProgress> lst=new ArrayList<RefundProgress>();
			// Steps with an empty checked time are dropped, and the filtered list replaces the
			// original on the response object, so the adapter receives only steps that have a
			// time.
			for(RefundProgress refundProgress:datas.get(0).getRefundProgress()){
				if(refundProgress.getCheckedTime().length()>0){
					lst.add(refundProgress);
				}
			}
			datas.get(0).setRefundProgress(lst);
			// Amounts arrive as integer strings in cents: "12345" becomes 123.45 and shows as
			// "123.45元". A string that fails to parse leaves price at 0 and shows "0.00元"; an
			// empty one leaves the field unchanged.
			if(!StringUtils.isEmpty(datas.get(0).getTotalRefundment())){
				int price=0;
				try {
					price=Integer.parseInt(datas.get(0).getTotalRefundment());
				}catch (Exception ex){

				}
				// The float cast keeps the fraction; integer division would turn 12345 into 123
				// and show "123.00元".
				float pf=(float)price/100;
				tv_tuikuan.setText(String.format("%.2f元",pf));
			}
			if(!StringUtils.isEmpty(datas.get(0).getDamage())){
				int price=0;
				try {
					price=Integer.parseInt(datas.get(0).getDamage());
				}catch (Exception ex){

				}
				float pf=(float)price/100;
				tv_weiyue.setText(String.format("%.2f元",pf));
			}
			if(!StringUtils.isEmpty(datas.get(0).getRealRefundment())){
				int price=0;
				try {
					price=Integer.parseInt(datas.get(0).getRealRefundment());
				}catch (Exception ex){

				}
				float pf=(float)price/100;
				tv_shiji.setText(String.format("%.2f元",pf));
			}

			adapter.setDs(datas.get(0).getRefundProgress());
		}
	}

	/**
	 * 从新获取安全码
	 */
	@Override
	protected void getReKey() {
		// The key service reports back through the same handler that PayService uses.
		AsyncGetKeyService security = new AsyncGetKeyService(this, handler);
		security.getSecurityKey();
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	private class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (checkReturn(msg.getData())) {
				switch (msg.what) {
                // Only 2124, the refund detail reply, is handled, and only after checkReturn
                // passes.
                case 2124: {
                    dealResponseData((Result) msg.obj);
                }
                break;

                default:
						break;
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The same label goes to onPageEnd in onPause so the statistics service can pair the two
		// calls.
		StatService.onPageStart(this, "退款详情");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "退款详情");
	}
}
