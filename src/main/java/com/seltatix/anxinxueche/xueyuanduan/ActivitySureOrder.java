/*
 * Shows a confirmation screen for one booked driving lesson and lets the student pay for it with
 * WeChat Pay or Alipay. The coach and order arrive as intent extras, init fills the views, and
 * tapping the confirm button calls pay, which asks PayService for a pay order whose reply comes
 * back through MyHandler. That reply goes either to the WeChat SDK, whose outcome is read from
 * static ConfigUtil fields in onStart, or to the Alipay SDK on a worker thread, whose result
 * returns to MyHandler and is then saved to the server. Both success paths end in goSuccessPage,
 * and the failure paths restore the confirm button so the student can retry.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.model.AppointOrder;
import com.seltatix.anxinxueche.xueyuanduan.model.CoachSchedule;
import com.seltatix.anxinxueche.xueyuanduan.model.PayOrder;
import com.seltatix.anxinxueche.xueyuanduan.model.PayOrderResponse;
import com.seltatix.anxinxueche.xueyuanduan.model.PayResult;
import com.seltatix.anxinxueche.xueyuanduan.model.ScheduleInfo;
import com.seltatix.anxinxueche.xueyuanduan.services.PayService;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.jalrevik.utils.CLog;
import com.jalrevik.utils.LTImageCache;
import com.jalrevik.utils.SignUtils;
import com.jalrevik.utils.Tools;
import com.jalrevik.utils.encryption.MD5Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.service.AsyncGetKeyService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_sure_order)
public class ActivitySureOrder extends BaseActivity {
    private static final String TAG=ActivitySureOrder.class.getName();
    private final static int HANDLER_GET_DATA_SUCCESS = 1000;
    private static final int HANDLER_SAVE_ALIPAY_DATA_SUCCESS = 1001;
    /**
     * Message code for the Alipay result posted from the worker thread in callZFBPay; it only
     * needs to differ from the other message codes that MyHandler switches on.
     */
    private static final int SDK_PAY_FLAG = 2000;
    @ViewInject(R.id.btnNavRight)
    private ImageButton btnRight;
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btnLeft;
    @ViewInject(R.id.tv_nav_title)
    private TextView nav_title;
    @ViewInject(R.id.profile_image)
    private CircleImageView profile_image;
    @ViewInject(R.id.tv_coach)
    private TextView tv_coach;
    @ViewInject(R.id.tv_jiaoling)
    private TextView tv_jiaoling;
    @ViewInject(R.id.iv_grade_1)
    private ImageView iv_grade_1;
    @ViewInject(R.id.iv_grade_2)
    private ImageView iv_grade_2;
    @ViewInject(R.id.iv_grade_3)
    private ImageView iv_grade_3;
    @ViewInject(R.id.iv_grade_4)
    private ImageView iv_grade_4;
    @ViewInject(R.id.iv_grade_5)
    private ImageView iv_grade_5;
    @ViewInject(R.id.tv_coach_content)
    private TextView tv_coach_content;
    @ViewInject(R.id.tv_money)
    private TextView tv_money;
    @ViewInject(R.id.tv_appoint_date)
    private TextView tv_appoint_date;
    @ViewInject(R.id.tv_appoint_time)
    private TextView tv_appoint_time;
    @ViewInject(R.id.tv_actual_pay)
    private TextView tv_actual_pay;
    @ViewInject(R.id.rl_weixin)
    private RelativeLayout rl_weixinpay;
    @ViewInject(R.id.rl_alipay)
    private RelativeLayout rl_alipay;
    @ViewInject(R.id.checkbox_weixin)
    private ImageView iv_weixin;
    @ViewInject(R.id.checkbox_alipay)
    private ImageView iv_alipay;
    @ViewInject(R.id.tv_sure)
    private TextView btnSure;
    @ViewInject(R.id.tv_order_no)
    private TextView tv_order_no;


  /**
   * Created in init on the main thread, so its messages, including those posted from the Alipay
   * worker thread, are handled on the UI thread.
   */
  private MyHandler handler;
    private PayService payService;
    /**
     * Supplies the head image, name, star count and memo, and its schedule list is indexed by
     * scheduleIndex when the Alipay order string is built.
     */
    private CoachSchedule coach;
    private AppointOrder order;
    /**
     * Latest pay order parsed from the server reply; saveAlipayResult reads its flow id and
     * number, so it must be set before an Alipay success is saved.
     */
    private PayOrder payOrder;
    private PayOrderResponse payResult;
    /**
     * Selected payment channel: 2 is WeChat Pay and 1 is Alipay, as the radio listeners in init
     * and the branch in dealResponseData show.
     */
    private int currentPayType = 2;
    private int scheduleIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the shared payment state first so a flag left over from an earlier order cannot
        // make onStart show a result for this one.
        ConfigUtil.currentOrder=null;
        ConfigUtil.myAppoint=null;
        ConfigUtil.currentPayOrder=null;
        ConfigUtil.WEBCHAT_PAY_RESULT=-1;

        // The intent must carry both the "coach" and "order" extras; without them init fails on
        // the first dereference.
        this.coach = (CoachSchedule)this.getIntent().getExtras().getSerializable("coach");
        this.order=(AppointOrder)this.getIntent().getExtras().getSerializable("order");
        // Defaults to 0, which selects the first schedule entry of the coach when the Alipay
        // subject is built.
        this.scheduleIndex=this.getIntent().getIntExtra("scheduleIndex", 0);
        this.init();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure:
                btnSure.setText("正在开启微信\n请稍后...");
                // Disabled while a request is in flight so a second tap cannot start another
                // payment; resetSureButton turns it back on after any failure.
                btnSure.setClickable(false);
                this.pay();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the success page closes with the back-to-home code, this screen passes the same
        // code to its own caller and finishes too, so the whole booking stack unwinds.
        if(resultCode == ConfigUtil.ACTIVITY_BACK_TO_HOME_RESULT){
            setResult(resultCode);
            this.finishActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // -1 means no WeChat outcome is pending; once the shared flag holds anything else, 0 is
        // taken as success and any other value as failure, checked each time the screen becomes
        // visible again.
        if(ConfigUtil.WEBCHAT_PAY_RESULT!=-1){
            //微信支付成功
            if (ConfigUtil.WEBCHAT_PAY_RESULT==0) {
                goSuccessPage();
            } else {
               this.ShowNormalDialog(this, "支付失败!", null);
                resetSureButton();
                //微信支付失败后，需要清空当前订单信息和支付订单信息
                ConfigUtil.currentOrder=null;
                ConfigUtil.currentPayOrder=null;
                ConfigUtil.WEBCHAT_PAY_RESULT=-1;
            }
        }
    }

    @Override
    public void onBackPressed() {
        this.backToParent();
    }

    private void init(){
        // Starts on WeChat Pay, matching the initial value of the field.
        currentPayType=2;
        this.handler= new MyHandler();
        this.payService=new PayService(this,handler);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backToParent();
            }
        });
        nav_title.setText("确认订单");
        this.btnRight.setVisibility(View.GONE);
        btnSure.setOnClickListener(this);
        rl_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPayType=1;
                iv_alipay.setImageResource(R.mipmap.icon_radio_checked);
                iv_weixin.setImageResource(R.mipmap.icon_radio_normal);
            }
        });
        rl_weixinpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentPayType=2;
                iv_weixin.setImageResource(R.mipmap.icon_radio_checked);
                iv_alipay.setImageResource(R.mipmap.icon_radio_normal);
            }
        });
        //1.订单信息
        this.tv_order_no.setText(String.format("订单号: %s",order.getOrderNo()));
        //2.教练信息
        if(StringUtils.isEmpty(coach.getHeadimg())){
        	this.profile_image.setImageResource(R.mipmap.icon_default_head);
        }else{
        	LTImageCache.IMAGE_CACHE.get(coach.getHeadimg(), profile_image);
        }
        this.tv_coach.setText(coach.getCoachName());
        this.tv_jiaoling.setVisibility(View.GONE);
        // Star count is a string: "1" to "4" light that many stars, while any other non-empty
        // value, such as "0" or "7", lights all five; an empty value leaves every star unchanged.
        if(StringUtils.isEmpty(coach.getStarNum())){
            //没有等级
        }else{
            if (coach.getStarNum().equalsIgnoreCase("1")) {
                this.iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
            } else if (coach.getStarNum()
                    .equalsIgnoreCase("2")) {
                this.iv_grade_1.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_2.setImageResource(
                        R.mipmap.dengjixingliang);
            } else if (coach.getStarNum()
                    .equalsIgnoreCase("3")) {
                this.iv_grade_1.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_2.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_3.setImageResource(
                        R.mipmap.dengjixingliang);
            } else if (coach.getStarNum()
                    .equalsIgnoreCase("4")) {
                this.iv_grade_1.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_2.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_3.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_4.setImageResource(
                        R.mipmap.dengjixingliang);
            } else {
                this.iv_grade_1.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_2.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_3.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_4.setImageResource(
                        R.mipmap.dengjixingliang);
                this.iv_grade_5.setImageResource(
                        R.mipmap.dengjixingliang);
            }
        }
        this.tv_coach_content.setText(coach.getMemo());
        float fprice=0;
        try{
            // The price is held as whole cents, so "12345" shows as 123.45元; a null or non-numeric
            // price is swallowed and leaves 0.00元.
            fprice=Integer.parseInt(order.getOrderPrice())/100f;
        }catch(Exception ex){}
        this.tv_money.setText(String.format("%.2f元",fprice));
        this.tv_appoint_date.setText(String.format("预约日期: %s",order.getWorkDate()));
        this.tv_appoint_time.setText(String.format("预约时间: %s",order.getTimeSlot()));
        this.tv_actual_pay.setText(String.format("实付款: %.2f元",fprice));
    }

    private void backToParent() {
        this.finishActivity();
    }

    // 支付未完成时恢复按钮,以便重新支付
    private void resetSureButton() {
        btnSure.setText("确认支付");
        btnSure.setClickable(true);
    }

    private void pay(){
        ConfigUtil.currentOrder=null;
        ConfigUtil.myAppoint=null;
        ConfigUtil.currentPayOrder=null;
        ConfigUtil.WEBCHAT_PAY_RESULT=-1;
        this.payOrder=null;
        showProgressBar();
        // The server reply arrives later on the handler as message 11 and is processed by
        // dealResponseData.
        this.payService.requestPay(this.order.getOrderId(),this.currentPayType);
    }

    private void dealResponseData(Result result){
        // A null result also lands in the failure branch; the try around getMessage then leaves
        // the error text empty instead of throwing.
        if(result!=null && result.isFlag()){
            this.payOrder=JSON.parseObject(result.getResult(),PayOrder.class);
            LogM.i("--------请求支付--成功----------");
            if(this.currentPayType==2){
                this.callWeixinPay(this.payOrder);
            }else if(this.currentPayType==1){
                this.callZFBPay(this.payOrder);
            }
        }else {
            String str = "";
            try {
                str = result.getMessage();
            } catch (Exception ex) {
            }
            this.ShowNormalDialog(this, String.format("发起支付失败:%s", str), null);
            resetSureButton();
        }
        // Runs on both branches, so the progress bar set up in pay is always hidden once the reply
        // is handled.
        this.stopProgressBar();
    }

    private void callWeixinPay(PayOrder payOrder){
        // Without the WeChat app the request is abandoned before any shared state is written, so
        // onStart has nothing to act on.
        if(!Tools.isWeixinAvailable(this)){
            this.ShowNormalDialog(this, "没有安装微信不能支付，请先下载微信并安装！", null);
            resetSureButton();
            return;
        }else{
            CLog.i(TAG, String.format("订单号:%s===tradeNo:%s", payOrder.getMchid(), payOrder.getTradeNo()));
            // The order, pay order and app id are stored in static fields because the outcome is
            // reported outside this activity and read back in onStart.
            ConfigUtil.currentOrder=this.order;
            ConfigUtil.currentPayOrder=payOrder;
            ConfigUtil.WEBCHAT_PAY_RESULT=-1;
            ConfigUtil.WEIXINAPPID=payOrder.getAppid();
            final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
            msgApi.registerApp(payOrder.getAppid());
            //判断支付是否支持
            {
                boolean isSupport = msgApi.isWXAppSupportAPI();
                if (isSupport) {
                    CLog.i(TAG, "支持微信接口!");
                } else {
                    CLog.i(TAG,"不支持微信接口!");
                }
                int supportVersion = msgApi.getWXAppSupportAPI();
                CLog.i(TAG, String.format("支持的版本:%d", supportVersion));
            }
            final IWXAPI api = WXAPIFactory.createWXAPI(this, payOrder.getAppid());
            PayReq request = new PayReq();
            request.appId=payOrder.getAppid();
            request.partnerId = payOrder.getMchid();
            request.prepayId = payOrder.getTradeNo();
            request.packageValue = "Sign=WXPay";
            request.nonceStr = payOrder.getNonceStr();
            // Seconds since the epoch narrowed to int, formatted as a decimal string because
            // PayReq keeps the timestamp as text and the same text is signed.
            int timestamp=(int)(System.currentTimeMillis()/1000);
            request.timeStamp= String.format("%d",timestamp);
            // Signed after all other fields are set, since generateWeixinSign reads them back from
            // the request.
            request.sign = generateWeixinSign(request,payOrder.getPayKey());
            boolean ret=api.sendReq(request);
            if(ret){
                CLog.i(TAG,"启动微信支付成功!");
            }else{
                CLog.i(TAG,"启动微信支付失败");
            }
        }
    }

    private String generateWeixinSign(PayReq req,String payKey){
    	// Keys are joined in ascending alphabetical order with the pay key appended last, for
    	// example
    	// "appid=A&noncestr=N&package=Sign=WXPay&partnerid=P&prepayid=T&timestamp=1700000000&key=K";
    	// the MD5 of that text, upper-cased, is the sign.
    	String stringA = String.format(
    			"appid=%s&" +
    			"noncestr=%s&" +
    			"package=%s&" +
    			"partnerid=%s&" +
    			"prepayid=%s&" +
    			"timestamp=%s&" +
    			"key=%s",
		    	req.appId,
		    	req.nonceStr, 
		    	req.packageValue,
		    	req.partnerId,
		    	req.prepayId,
		    	req.timeStamp, 
		    	payKey);
    	return MD5Utils.getMD5Str(stringA).toUpperCase();
    }

    private void callZFBPay(PayOrder payOrder){
        // Throws if scheduleIndex is outside the coach's schedule list; the chosen entry's subject
        // fills both subject and body.
        final ScheduleInfo si=this.coach.getScheduleInfo().get(scheduleIndex);
        /**
         * 构造支付订单参数列表
         * 构造支付订单参数信息
         */
        StringBuilder sb=new StringBuilder("");
        sb.append(String.format("partner=\"%s\"",payOrder.getAppid()));
        sb.append("&");
        sb.append(String.format("seller_id=\"%s\"",payOrder.getAppid()));
        sb.append("&");
        sb.append(String.format("out_trade_no=\"%s\"",payOrder.getOrderPayFlowNo()));
        sb.append("&");
        sb.append(String.format("subject=\"%s\"",si.getSubject()));
        sb.append("&");
        sb.append(String.format("body=\"%s\"",si.getSubject()));
        sb.append("&");
        float fp=0;
        try{
            // The pay amount is in cents: "2500" becomes total_fee="25.00"; a non-numeric amount
            // is swallowed and sends 0.00.
            fp=Integer.parseInt(payOrder.getPayAmnt())/100f;
        }catch(Exception ex){}
        sb.append(String.format("total_fee=\"%.2f\"",fp));
        sb.append("&");
        sb.append(String.format("notify_url=\"%s\"", ConfigUtil.ALIPAY_CALLBACK_URL));
        sb.append("&");
        sb.append(String.format("service=\"%s\"", "mobile.securitypay.pay"));
        sb.append("&");
        sb.append(String.format("payment_type=\"%s\"", "1"));
        sb.append("&");
        sb.append(String.format("_input_charset=\"%s\"", "utf-8"));
        //未付款交易的超时时间
        sb.append("&");
        sb.append(String.format("it_b_pay=\"%s\"","30m"));
        // Only the fields appended so far are signed, so sign and sign_type must be added after
        // this call and never before it.
        String s=SignUtils.sign(sb.toString(),payOrder.getPayKey());
        String sign;
        try {
            // The signature is URL-encoded before being quoted into the order string; if UTF-8
            // were unsupported the payment would be silently dropped and the button left disabled.
            sign = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        sb.append("&");
        sb.append(String.format("sign=\"%s\"", sign));
        sb.append("&");
        sb.append(String.format("sign_type=\"%s\"","RSA"));

        /**
         * 完整的符合支付宝参数规范的订单信息
         */
        final String orderInfo = sb.toString();

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(ActivitySureOrder.this);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // The raw result string from PayTask is carried to MyHandler as SDK_PAY_FLAG and
                // parsed there into a PayResult.
                handler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * The payResult argument is not read; the server is sent the flow id and number of the stored
     * pay order with the status "1".
     */
    private void saveAlipayResult(PayResult payResult){
        showProgressBar();
        this.payService.saveAliResultToServer(this.payOrder.getOrderPayFlowId(),this.payOrder.getOrderPayFlowNo(),"1");
    }

    /**
     * The save reply is not inspected: whatever the server returns, the success page is opened.
     */
    private void dealSaveAlipayResponseData(Result result){
        stopProgressBar();
        this.goSuccessPage();
    }

    private void goSuccessPage(){
        Intent intent = new Intent(this, ActivityAppointSuccess.class);
        // The success page receives a fresh PayOrderResponse with status "3" plus the current
        // order, not the server's pay response.
        PayOrderResponse por=new PayOrderResponse();
        por.setStatus("3");
        intent.putExtra("payResult",por);
        intent.putExtra("order",order);
        // Request code 3000 is not checked in onActivityResult; only the returned result code
        // decides whether this screen also closes.
        this.startActivityForResult(intent, 3000);
    }

    @Override
    protected void getReKey() {
        // Sends the key service's replies to the same MyHandler, which ignores codes it does not
        // switch on.
        AsyncGetKeyService securityService = new AsyncGetKeyService(this, handler);
        securityService.getSecurityKey();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end are reported under the same name so the statistics service can pair
        // them.
        StatService.onPageStart(this, "确认订单");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "确认订单");
    }
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hides the progress bar for every message, including the ones that arrive without any
            // preceding showProgressBar.
            ActivitySureOrder.this.stopProgressBar();
            // When the base class's checkReturn rejects the message's data bundle, no case runs
            // and only the confirm button is restored.
            if (checkReturn(msg.getData())) {
                switch (msg.what) {
                    case 11:/* 请求支付 */
                        dealResponseData((Result) msg.obj);
                        break;
                    case SDK_PAY_FLAG: {
                        PayResult payResult = new PayResult((String) msg.obj);
                        /**
                         * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                         */
                        //获取支付状态
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            // Only "9000" saves the payment to the server; the pay order stored by
                            // dealResponseData supplies the ids for that call.
                            saveAlipayResult(payResult);
                        } else {
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ActivitySureOrder.this.ShowNormalDialog(ActivitySureOrder.this, "支付正在确认中",
                                        new LTAlertDialog.IDialogConfirmClickCallBack() {
                                            @Override
                                            public void onConfirm() {
                                                // A pending result closes this screen instead of
                                                // re-enabling the button, so the student cannot pay
                                                // the same order twice while it is being confirmed.
                                                ActivitySureOrder.this.finishActivity();
                                            }
                                        });
                            } else {
                                // 其他值判断为支付失败
                                ActivitySureOrder.this.ShowNormalDialog(ActivitySureOrder.this, "支付失败", null);
                                resetSureButton();
                            }
                        }
                        break;
                    }
                    case 9913:/* 支付宝保存结果 */
                        dealSaveAlipayResponseData((Result) msg.obj);
                        break;
                    default:
                        break;
                }
            } else {
                resetSureButton();
            }
        }
    }
}
