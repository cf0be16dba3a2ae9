/*
 * Shows the logged-in student's appointment orders in a paged pull-to-refresh list and lets the
 * student pay an order by Alipay or WeChat Pay. OrderService and PayService send their replies as
 * messages to MyHandler, which routes them by message code to the two dealResponseData overloads
 * and the payment steps. onResume, refresh and load-more all share the paging state in pageIndex,
 * allPageSize and mlist. Payment state is kept both in fields and in static ConfigUtil slots;
 * those slots are cleared before each payment, and onStart reads them back to pick up a WeChat
 * result.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.ActivityAppointSuccess;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.adapter.MyAppointAdapter;
import com.seltatix.anxinxueche.xueyuanduan.api.PageResule;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemMyAppoint;
import com.seltatix.anxinxueche.xueyuanduan.model.PayOrder;
import com.seltatix.anxinxueche.xueyuanduan.model.PayOrderResponse;
import com.seltatix.anxinxueche.xueyuanduan.model.PayResult;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.OrderService;
import com.seltatix.anxinxueche.xueyuanduan.services.PayService;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.jalrevik.components.PullAndLoadListView.PullListView;
import com.jalrevik.components.PullAndLoadListView.PullToRefreshLayout;
import com.jalrevik.utils.CLog;
import com.jalrevik.utils.SignUtils;
import com.jalrevik.utils.Tools;
import com.jalrevik.utils.encryption.MD5Utils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.utils.service.AsyncGetKeyService;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_my_appoint)
public class ActivityMyAppoint extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, MyAppointAdapter.IPayListener {
    @ViewInject(R.id.btnNavLeft)
    public ImageButton btnLeft;
    @ViewInject(R.id.tv_nav_title)
    public TextView nav_title;
    @ViewInject(R.id.lv_listview)
    private PullListView list_view;
    @ViewInject(R.id.pullToRefreshLayout)
    private PullToRefreshLayout mRefreshLayout;
    /**
     * Built in onCreate on the main thread, so every service reply and the Alipay worker result is
     * handled on the UI thread.
     */
    private MyHandler handler;
    private static final String TAG = ActivityMyAppoint.class.getName();
    /**
     * Serves two roles: the request code for the detail and success screens, and the message code
     * for the Alipay result posted from the worker thread.
     */
    private static final int SDK_PAY_FLAG = 3000;
    // 分页参数
    private int pageIndex = 1;
    /**
     * Page size sent with every order request; onCreate and onActivityResult reset it to 10.
     */
    private int pageSize = 10;
    /**
     * Page count from the last successful response. Until the first page loads it is 0, so
     * load-more stops at once.
     */
    private int allPageSize = 0;
    List<ItemMyAppoint> mlist = new ArrayList<ItemMyAppoint>();
    ItemMyAppoint itemMyAppoint;
    private User user;
    private PayService payService;
    MyAppointAdapter myAppointAdapter;
    private int currentViewDetailPosition;
    private TextView tv_alipay;
    private TextView tv_cancel;
    private TextView tv_webchatpay;
    private ItemMyAppoint currentPayAppoint;
    /**
     * 1 for Alipay, 2 for WeChat Pay. dealResponseData(Result) reads it to pick the payment path.
     */
    private int currentPayType;
    /**
     * The order returned by the last pay request, or null. saveAlipayResult later reads its flow
     * id and number.
     */
    private PayOrder payOrder;
    private OrderService orderService;
    /**
     * True when a pull or load gesture started the fetch; the layout then shows its own indicator,
     * so getGroupData skips the progress bar.
     */
    private boolean isPullOrLoad;
    private AdapterView.OnItemClickListener itemDetailListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Ignores a tap whose position is past the loaded items.
            if (mlist.size() > position) {
                ItemMyAppoint da = mlist.get(position);
                toDetailView(da.getOrderId(), position, da.getOrderPay());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears payment data left in the shared static slots, so onStart does not act on an old
        // WeChat result.
        ConfigUtil.currentOrder = null;
        ConfigUtil.myAppoint = null;
        ConfigUtil.currentPayOrder = null;
        ConfigUtil.WEBCHAT_PAY_RESULT = -1;

        btnLeft.setImageResource(R.mipmap.jiantou);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        nav_title.setText("我的预约");
        pageSize = 10;
        pageIndex = 1;
        allPageSize = 0;
        mRefreshLayout.setOnRefreshListener(this);
        user = ShareData.isLogin(this);
        handler = new MyHandler();

        // Both services post their replies to the same handler, so MyHandler must tell them apart
        // by msg.what.
        orderService = new OrderService(this, handler);
        payService = new PayService(this, handler);
        myAppointAdapter = new MyAppointAdapter(this);
        myAppointAdapter.setPayListener(this);
        list_view.setAdapter(myAppointAdapter);
        list_view.setOnItemClickListener(itemDetailListener);
        isPullOrLoad = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled order empties the list and puts paging back at page 1.
        if (resultCode == ActivityAppointDetail.CANCEL_ORDER_SUCCESS) {
            isPullOrLoad = false;
            pageSize = 10;
            pageIndex = 1;
            allPageSize = 0;
            if (mlist == null) {
                mlist = new ArrayList<ItemMyAppoint>();
            }
            mlist.clear();
            // onResume, which follows, loads page 1.
        } else if (resultCode == ConfigUtil.ACTIVITY_BACK_TO_HOME_RESULT) {
            // Passes the back-to-home result on to the caller and closes this screen too.
            setResult(resultCode);
            finishActivity();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        //校验一下现在微信是否有一个支付结果
        if (ConfigUtil.WEBCHAT_PAY_RESULT != -1) {
            // -1 means no WeChat result is pending. 0 opens the success page, and any other value
            // shows a failure. Only the failure branch clears the slots here.
            if (ConfigUtil.WEBCHAT_PAY_RESULT == 0) {
                //成功了
                goSuccessPage();
            } else {
                ShowNormalDialog(this, "支付失败!", null);
                ConfigUtil.currentOrder = null;
                ConfigUtil.currentPayOrder = null;
                ConfigUtil.WEBCHAT_PAY_RESULT = -1;
            }
        }
    }

    /**
     * Remembers the tapped position, then opens the order detail for a result; onActivityResult
     * checks that result.
     */
    private void toDetailView(String orderId, int position, String orderPay) {
        currentViewDetailPosition = position;
        Intent intent = new Intent(this, ActivityAppointDetail.class);
        intent.putExtra("orderId", orderId);
        intent.putExtra("orderPay", orderPay);
        startActivityForResult(intent, SDK_PAY_FLAG);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    /**
     * Requests the next page (pageIndex) for the current student. The reply comes back to
     * MyHandler under message code 2115.
     */
    private void getGroupData() {
        if (!isPullOrLoad) {
            showProgressBar();
        }
        orderService.getMyOrders(user.getStudentId(), "-1", pageSize, pageIndex);
    }

    /**
     * On success it moves pageIndex on and appends the parsed items. For example, after the first
     * page of a three-page result, pageIndex is 2 and allPageSize is 3. On failure the list stays
     * as it was, but resetDataSource still runs so the refresh and load indicators stop.
     */
    private void dealResponseData(PageResule data) {
        stopProgressBar();
        if (data != null && data.isFlag()) {
            System.out.println("---------------------------------");
            System.out.println(data.getPageCount());
            System.out.println(data.getResult());
            System.out.println("---------------------------------");
            pageIndex++;
            allPageSize = data.getPageCount();
            List<ItemMyAppoint> list = JSON.parseArray(data.getResult(), ItemMyAppoint.class);
            mlist.addAll(list);
            System.out.println("------------------------mlist.size()---------" + mlist.size());
        }
        resetDataSource();
    }

    /**
     * Called by the adapter's pay button. It opens the chooser dialog for that row.
     */
    @Override
    public void pay(int position) {
        showDlg("", position);
    }

    /**
     * Each choice dismisses the dialog before starting its payment, so a second tap cannot start
     * another one.
     */
    private void showDlg(String strTitle, final int position) {
        final Dialog dialog = new Dialog(this, R.style.dialog);
        View dlgView = getLayoutInflater().inflate(R.layout.pop_content, null);
        dialog.setContentView(dlgView);

        tv_alipay = (TextView) dlgView.findViewById(R.id.tv_alipay);
        tv_alipay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                alipay(position);
            }
        });

        tv_webchatpay = (TextView) dlgView.findViewById(R.id.tv_webchatpay);
        tv_webchatpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                webchatpay(position);
            }
        });

        tv_cancel = (TextView) dlgView.findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Stops at a dialog if WeChat is not installed. Otherwise it clears the shared payment slots
     * and requests a WeChat payment.
     */
    private void webchatpay(int position) {
        if (!Tools.isWeixinAvailable(this)) {
            ShowNormalDialog(this, "没有安装微信不能支付，请先下载微信并安装！", null);
        } else {
            ConfigUtil.currentOrder = null;
            ConfigUtil.myAppoint = null;
            ConfigUtil.currentPayOrder = null;
            ConfigUtil.WEBCHAT_PAY_RESULT = -1;

            // The position comes from the adapter row, so it indexes the same mlist the adapter
            // was given.
            ItemMyAppoint appoint = mlist.get(position);
            currentPayType = 2;
            currentPayAppoint = appoint;
            pay(appoint);
        }
    }

    /**
     * Same as webchatpay but with pay type 1 and no install check.
     */
    private void alipay(int position) {
        ConfigUtil.currentOrder = null;
        ConfigUtil.myAppoint = null;
        ConfigUtil.currentPayOrder = null;
        ConfigUtil.WEBCHAT_PAY_RESULT = -1;

        ItemMyAppoint appoint = mlist.get(position);
        currentPayAppoint = appoint;
        currentPayType = 1;
        pay(appoint);
    }

    /**
     * Drops any earlier order before the request, so a failed reply leaves payOrder null. The
     * reply comes back as message code 11.
     */
    private void pay(ItemMyAppoint appoint) {
        payOrder = null;
        showProgressBar();
        payService.requestPay(appoint.getOrderId(), currentPayType);
    }

    /**
     * Parses the server's payment order. A null result or a false flag shows the server message,
     * or an empty one if result is null. Otherwise it opens the wallet that currentPayType chose.
     */
    private void dealResponseData(Result result) {
        if (result != null && result.isFlag()) {
            payOrder = JSON.parseObject(result.getResult(), PayOrder.class);
        } else {
            payOrder = null;
        }
        if (payOrder == null) {
            ShowNormalDialog(this, String.format("发起支付失败:%s", result != null ? result.getMessage() : ""), null);
        } else {
            if (currentPayType == 2) {
                callWeixinPay(payOrder);
            } else if (currentPayType == 1) {
                callZFBPay(payOrder);
            }
        }
        stopProgressBar();
    }

    /**
     * Puts the appointment and order into ConfigUtil first, so the pending WeChat result can be
     * paired with them when onStart runs again.
     */
    private void callWeixinPay(PayOrder payOrder) {
        CLog.i(TAG, String.format("订单号:%s===tradeNo:%s", payOrder.getMchid(), payOrder.getTradeNo()));

        ConfigUtil.myAppoint = currentPayAppoint;
        ConfigUtil.currentPayOrder = payOrder;
        ConfigUtil.WEBCHAT_PAY_RESULT = -1;

        // Puts the app id in a shared field as well as registering it with the API.
        ConfigUtil.WEIXINAPPID = payOrder.getAppid();
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(payOrder.getAppid());
        boolean isSupport = msgApi.isWXAppSupportAPI();
        if (isSupport) {
            CLog.i(TAG, "支持微信接口!");
        } else {
            CLog.i(TAG, "不支持微信接口!");
        }
        int supportVersion = msgApi.getWXAppSupportAPI();
        CLog.i(TAG, String.format("支持的版本:%d", supportVersion));

        // Builds the payment request from the server order. The prepay id comes from getTradeNo
        // and the partner id from getMchid.
        IWXAPI api = WXAPIFactory.createWXAPI(this, payOrder.getAppid());
        PayReq request = new PayReq();
        request.appId = payOrder.getAppid();
        request.partnerId = payOrder.getMchid();
        request.prepayId = payOrder.getTradeNo();
        request.packageValue = "Sign=WXPay";
        request.nonceStr = payOrder.getNonceStr();
        // Seconds since the epoch, as a decimal string.
        int timestamp = (int) (System.currentTimeMillis() / 1000);
        request.timeStamp = String.format("%d", timestamp);
        // The signature covers the finished request fields, so it must be computed after all of
        // them are set.
        request.sign = generateWeixinSign(request, payOrder.getPayKey());
        boolean ret = api.sendReq(request);
        if (ret) {
            CLog.i(TAG, "启动微信支付成功!");
        } else {
            CLog.i(TAG, "启动微信支付失败");
        }
    }

    /**
     * Joins the fields in alphabetical key order, adds the key at the end, and returns the
     * uppercase MD5 hex of that string.
     */
    private String generateWeixinSign(PayReq req, String payKey) {
        String stringA = String.format("appid=%s&noncestr=%s&package=%s&partnerid=%s&prepayid=%s&timestamp=%s&key=%s", req.appId, req.nonceStr, req.packageValue, req.partnerId, req.prepayId, req.timeStamp, payKey);
        return MD5Utils.getMD5Str(stringA).toUpperCase();
    }

    /**
     * Builds the Alipay order string as quoted key="value" pairs joined by &, signs it, and runs
     * the Alipay SDK on a worker thread.
     */
    private void callZFBPay(PayOrder payOrder) {
        StringBuilder sb = new StringBuilder("");
        sb.append(String.format("partner=\"%s\"", payOrder.getAppid()));
        sb.append("&");
        sb.append(String.format("seller_id=\"%s\"", payOrder.getAppid()));
        sb.append("&");
        sb.append(String.format("out_trade_no=\"%s\"", payOrder.getOrderPayFlowNo()));
        sb.append("&");
        sb.append(String.format("subject=\"%s\"", currentPayAppoint.getSujectName()));
        sb.append("&");
        sb.append(String.format("body=\"%s\"", currentPayAppoint.getSujectName()));
        sb.append("&");
        float fp = 0;
        try {
            // The amount comes in hundredths. For example, "1250" becomes 12.50. If parsing fails,
            // fp stays 0.
            fp = Integer.parseInt(payOrder.getPayAmnt()) / 100f;
        } catch (Exception ex) {
        }
        // Two decimals, so 12.5f is written as total_fee="12.50".
        sb.append(String.format("total_fee=\"%.2f\"", fp));
        sb.append("&");
        sb.append(String.format("notify_url=\"%s\"", ConfigUtil.ALIPAY_CALLBACK_URL));
        sb.append("&");
        sb.append(String.format("service=\"%s\"", "mobile.securitypay.pay"));
        sb.append("&");
        sb.append(String.format("payment_type=\"%s\"", "1"));
        sb.append("&");
        sb.append(String.format("_input_charset=\"%s\"", "utf-8"));
        sb.append("&");
        sb.append(String.format("it_b_pay=\"%s\"", "30m"));

        // The signature covers only the pairs added so far. The sign and sign_type pairs are
        // appended after it.
        String s = SignUtils.sign(sb.toString(), payOrder.getPayKey());
        String sign;
        try {
            sign = URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return;
        }
        // If URL-encoding fails, the method returns before this point and no payment starts.
        sb.append("&");
        sb.append(String.format("sign=\"%s\"", sign));
        sb.append("&");
        sb.append(String.format("sign_type=\"%s\"", "RSA"));
        final String orderInfo = sb.toString();

        // Runs PayTask.pay off the UI thread and hands the result back through the handler.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(ActivityMyAppoint.this);
                // 调用支付接口
                String result = alipay.pay(orderInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Tells the server the Alipay payment is done, using the flow id and number from payOrder. The
     * reply comes back as message code 9913.
     */
    private void saveAlipayResult(PayResult payResult) {
        showProgressBar();
        payService.saveAliResultToServer(payOrder.getOrderPayFlowId(), payOrder.getOrderPayFlowNo(), "1");
    }

    /**
     * Opens the success page whatever the save reply says.
     */
    private void dealSaveAlipayResponseData(Result result) {
        stopProgressBar();
        goSuccessPage();
    }

    /**
     * Sends the success screen a response with fixed status "3" and the appointment being paid,
     * and waits for its result code in onActivityResult.
     */
    private void goSuccessPage() {
        Intent intent = new Intent(this, ActivityAppointSuccess.class);
        PayOrderResponse por = new PayOrderResponse();
        por.setStatus("3");
        intent.putExtra("payResult", por);
        intent.putExtra("appoint", currentPayAppoint);
        startActivityForResult(intent, SDK_PAY_FLAG);
    }

    /**
     * Requests a new security key. The reply is posted to the same handler.
     */
    @Override
    protected void getReKey() {
        AsyncGetKeyService securityService = new AsyncGetKeyService(ActivityMyAppoint.this, handler);
        securityService.getSecurityKey();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        refreshData();
    }

    /**
     * Stops when the next page would go past the page count. For example, with pageIndex 4 and
     * allPageSize 3 it only shows a toast.
     */
    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        if (pageIndex > allPageSize) {
            mRefreshLayout.loadMoreFinish(true);
            Toast.makeText(this, "已经是最后一页了!", Toast.LENGTH_SHORT).show();
        } else {
            loadmoreData();
        }
    }

    /**
     * Starts again from page 1 and empties the list before fetching, so the reply replaces the
     * rows rather than adding to them.
     */
    private void refreshData() {
        isPullOrLoad = true;
        pageIndex = 1;
        if (mlist == null) {
            mlist = new ArrayList<ItemMyAppoint>();
        }
        mlist.clear();
        getGroupData();
    }

    /**
     * Uses the pageIndex left by the last successful load.
     */
    private void loadmoreData() {
        isPullOrLoad = true;
        getGroupData();
    }

    /**
     * Gives the adapter the whole list again and ends both pull indicators.
     */
    private void resetDataSource() {
        myAppointAdapter.setDs(mlist);
        mRefreshLayout.refreshFinish(true);
        mRefreshLayout.loadMoreFinish(true);
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message is handled only when checkReturn accepts its data bundle.
            if (checkReturn(msg.getData())) {
                switch (msg.what) {
                    // Reply to the pay request sent from pay(ItemMyAppoint).
                    case 11:
                        dealResponseData((Result) msg.obj);
                        break;
                    // Reply to the order-list request. The JSON text is in the bundle under "res",
                    // not in msg.obj.
                    case 2115:
                        String str = msg.getData().getString("res");
                        PageResule data = JSON.parseObject(str, PageResule.class);
                        dealResponseData(data);
                        break;
                    // Raw Alipay result string from the worker thread.
                    case SDK_PAY_FLAG: {
                        PayResult payResult = new PayResult((String) msg.obj);
                        String resultStatus = payResult.getResultStatus();
                        // 判断resultStatus 为“9000”则代表支付成功
                        if (TextUtils.equals(resultStatus, "9000")) {
                            saveAlipayResult(payResult);
                        } else {
                            // “8000”代表支付结果还在等待确认
                            if (TextUtils.equals(resultStatus, "8000")) {
                                ShowNormalDialog(ActivityMyAppoint.this, "支付正在确认中", new LTAlertDialog.IDialogConfirmClickCallBack() {
                                    @Override
                                    public void onConfirm() {
                                        finishActivity();
                                    }
                                });
                            } else {
                                // 其他值就可以判断为支付失败
                                ShowNormalDialog(ActivityMyAppoint.this, "支付失败", null);
                            }
                        }
                        break;
                    }
                    // Reply to saveAliResultToServer.
                    case 9913: {
                        dealSaveAlipayResponseData((Result) msg.obj);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Starts page statistics. Because onResume runs after every return to this screen, the
     * pageIndex check keeps loaded pages from being fetched again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "我的预约");
        // Loads page 1 when nothing is loaded yet: on the first start or after a reset.
        if (pageIndex == 1) {
            getGroupData();
        }
    }

    /**
     * Ends the page statistics that onResume started.
     */
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "我的预约");
    }

}
