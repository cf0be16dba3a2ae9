/*
 * Receives the WeChat SDK's result after a payment and turns it into a final outcome stored in
 * ConfigUtil.WEBCHAT_PAY_RESULT. onCreate and onNewIntent hand the launching intent to the IWXAPI,
 * which calls onResp. When the payment succeeds, onResp asks the server to confirm through
 * PayService; the reply arrives in MyHandler and is read by dealPayResultResponseData. Every path
 * ends in finishActivity and leaves the outcome in that shared static field.
 */
package com.seltatix.anxinxueche.xueyuanduan.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.model.PayOrderResponse;
import com.seltatix.anxinxueche.xueyuanduan.services.PayService;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.utils.CLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.service.AsyncGetKeyService;

/**
 * Description:微信支付完成回调结果页
 */

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
    private ImageButton btnLeft;

    private IWXAPI api;
	
	private PayService payService;
	private MyHandler handler;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_weixin_callback_page);

        handler = new MyHandler();
        payService = new PayService(this, handler);

        api = WXAPIFactory.createWXAPI(this, ConfigUtil.WEIXINAPPID);
        api.handleIntent(getIntent(), this);

        try{
            showProgressBar();
        }
        catch(Exception ex){

        }
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent runs first so that getIntent returns the new intent; the SDK then parses it
		// and may call onResp again.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		CLog.i(TAG, "onPayFinish, errCode = " + resp.errCode);

		//支付类型的回调
		if (resp.getType() == 5) {
            // The raw errCode is stored before anything else, so a non-zero code is kept unchanged
            // when the activity finishes.
            ConfigUtil.WEBCHAT_PAY_RESULT  = resp.errCode;
            //请求支付接口，获取支付结果
            if(resp.errCode == 0) {
                getPayResult();

            }else{
                finishActivity();
            }
        }

	}
	
    private void getPayResult(){
        // Reads the order ids from ConfigUtil.currentPayOrder, which must be set before the
        // payment is started; if it is null, this line throws.
        payService.requestPayResponse(ConfigUtil.currentPayOrder.getOrderPayFlowId(), ConfigUtil.currentPayOrder.getOrderPayFlowNo(),"");
    }


	
	private void dealPayResultResponseData(Result result){
		 if (result != null && result.isFlag()) {
			  CLog.i(TAG, String.format("请求支付结果成功") );
			  PayOrderResponse pos = JSON.parseObject(result.getResult(), PayOrderResponse.class);
			  CLog.i(TAG, String.format("请求支付结果成功:%s",pos.getStatus()));
              // Only a server status of "1" counts as paid and sets the result to 0; any other
              // status, a failed Result or a null one sets it to -1.
              if(pos.getStatus().equalsIgnoreCase("1")){
                  ConfigUtil.WEBCHAT_PAY_RESULT = 0;
                  finishActivity();
              }else{
                  ConfigUtil.WEBCHAT_PAY_RESULT = -1;
                  finishActivity();
              }

        } else {
        	 CLog.i(TAG, String.format("请求支付结果失败"));
             ConfigUtil.WEBCHAT_PAY_RESULT = -1;
             finishActivity();
        }
		 
	}

    @Override
    protected void getReKey(){

        // Uses the same MyHandler as PayService, so the key reply also reaches handleMessage
        // below.
        AsyncGetKeyService securityService = new AsyncGetKeyService(this,this.handler);
        securityService.getSecurityKey();
    }
	
	
	private class MyHandler extends Handler{
    	 
    	 @Override
         public void handleMessage(Message msg) {
             super.handleMessage(msg);

     		// checkReturn on the message data must pass first; after that only messages whose what
     		// is 12 are handled, with obj cast to Result.
     		if(checkReturn(msg.getData())){
	             switch (msg.what) {
		            case 12:
		            	dealPayResultResponseData((Result) msg.obj);
		            	break;
		            default:
		            	break;
	             }	             
     			
     		}
         }

	 }
}
