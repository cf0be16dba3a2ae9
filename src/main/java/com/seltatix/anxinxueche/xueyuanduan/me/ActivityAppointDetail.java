/*
 * Shows one learner appointment order. It loads the order's detail through OrderService, fills in
 * the coach, price, date and star views, chooses an action button from the order status, and draws
 * a QR code for check-in or check-out. Requests return their results as messages to the shared
 * MyHandler, which sends code 2116 to the detail handler and 2117 to the cancel handler. The
 * button label set in setData is what toNextView later matches to open the cancel or refund dialog
 * or the refund detail screen. Both dialogs end in the same cancelOrder request, and a successful
 * cancel returns CANCEL_ORDER_SUCCESS to the caller and closes the screen.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.OrderCancelResponse;
import com.seltatix.anxinxueche.xueyuanduan.model.OrderDetail;
import com.seltatix.anxinxueche.xueyuanduan.model.SchoolParams;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.OrderService;
import com.seltatix.anxinxueche.xueyuanduan.services.PayService;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.utils.CLog;
import com.jalrevik.utils.LTImageCache;
import com.jalrevik.utils.Tools;
import com.utils.service.AsyncGetKeyService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_apppint_detail)
@SuppressLint("SimpleDateFormat")
public class ActivityAppointDetail extends BaseActivity {
	
	
	private static final String TAG = ActivityAppointDetail.class.getName();
	@ViewInject(R.id.scrollView)
	public ScrollView scrollView;
    @ViewInject(R.id.profile_image)
    public CircleImageView imageView;
    @ViewInject(R.id.tv_orderId)
    public TextView tv_orderId;
    @ViewInject(R.id.tv_coach)
    public TextView tv_coach;
    @ViewInject(R.id.tv_coachAge)
    public TextView tv_coachAge;
    @ViewInject(R.id.tv_money)
    public TextView tv_money;
    @ViewInject(R.id.tv_appoint_date)
    public TextView tv_appoint_date;
    @ViewInject(R.id.tv_appoint_time)
    public TextView tv_appoint_time;
    @ViewInject(R.id.tv_payType)
    public TextView tv_payType;
    @ViewInject(R.id.tv_totalPay)
    public TextView tv_totalPay;
    @ViewInject(R.id.tv_realType)
    public TextView tv_realType;

    @ViewInject(R.id.tv_yy_time)
    public TextView tv_yy_time;




    @ViewInject(R.id.btnNavLeft)
	public ImageButton btnLeft;
    @ViewInject(R.id.tv_nav_title)
	public TextView nav_title;
	
	/**
	 * Receives the results of the order, pay and key services. All of them are created with this
	 * one handler, so every reply comes through MyHandler.handleMessage.
	 */
	private MyHandler handler;
	
	private User user;  //登录用户
	private SimpleDateFormat format;
	/**
	 * Result code given to setResult after a successful cancel or refund request, so the launching
	 * activity can tell that the order changed.
	 */
	public static final int CANCEL_ORDER_SUCCESS = 5001;
	@ViewInject(R.id.iv_cancel)
	public Button iv_cancel;
	@ViewInject(R.id.tv_memo)
	private TextView tv_memo;
	@ViewInject(R.id.tv_tip)
	private TextView tv_tip;
	@ViewInject(R.id.iv_grade_5)
	private ImageView iv_grade_5;
	@ViewInject(R.id.iv_grade_4)
	private ImageView iv_grade_4;
	@ViewInject(R.id.iv_grade_3)
	private ImageView iv_grade_3;
	@ViewInject(R.id.iv_grade_2)
	private ImageView iv_grade_2;
	@ViewInject(R.id.iv_grade_1)
	private ImageView iv_grade_1;
    @ViewInject(R.id.ll_erweima)
    private LinearLayout ll_erweima;
	@ViewInject(R.id.ll_grade)
	private LinearLayout ll_grade;
	/**
	 * Set again each time showDlg inflates a dialog, and read by cancelOrder, so a dialog must
	 * have been shown before cancelOrder runs.
	 */
	private EditText edt_reason;
	private TextView tv_edt_tip;
	private String orderId;
	private String currentTime;
	String orderPay = "";
	
	private String startTime;//上课开始时间
    
    
    OrderService orderService;
    
    PayService payService;
    
    @ViewInject(R.id.lay_qrcode)
    public LinearLayout lay_qrcode;
    @ViewInject(R.id.iv_qrcode)
    public ImageView iv_qrcode;
    
    @ViewInject(R.id.iv_qrcode_out)
    public ImageView iv_qrcode_out;
    
    
	private static final int HANDLER_SUCCESS_DETAIL = 2001;
	private static final int HANDLER_SUCCESS_CANCEL = 2002;
	
	
	/** 退款手续费提示是否显示 */
    private boolean isShowShouxufei;

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are expected. orderId identifies the order for every request, and orderPay
        // is later compared with "0.00" to hide the QR block.
        orderId = getIntent().getExtras().getString("orderId");
        orderPay = getIntent().getExtras().getString("orderPay");
        user = ShareData.isLogin(this);
        handler = new MyHandler();
        
        orderService = new OrderService(this,handler);
        payService = new PayService(this,handler);
        
        // The detail body stays hidden until a successful detail response; dealResponseDataDetail
        // is the only place that makes it visible.
        scrollView.setVisibility(View.INVISIBLE);
        nav_title.setText("预约详情");
		btnLeft.setImageResource(R.mipmap.jiantou);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		

		iv_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				toNextView();
			}
		});
		
		getListData();
		format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    }
    
    @Override
    public void onBackPressed() {
    	finishActivity();
    }

    private void getListData() {
    	// The spinner started here is stopped by MyHandler for any incoming message, and again in
    	// dealResponseDataDetail.
    	showProgressBar();
    	orderService.getMyOrderDetail(orderId);
	}
    
	@Override
	protected void getReKey() {
		//获取秘钥
		AsyncGetKeyService securityService = new AsyncGetKeyService(this, handler);
		securityService.getSecurityKey();
	}
    
    
    /**
     * On success the JSON result is parsed into an OrderDetail and the body is shown before being
     * filled. On a null or failed result setData(null) resets the fields, but the body stays
     * invisible.
     */
    private void dealResponseDataDetail(Result data) {
    	stopProgressBar();
		if (data != null && data.isFlag()) {
			System.out.println("---------------------------------");
			System.out.println(data.getResult());
			System.out.println("---------------------------------");
			OrderDetail da = JSON.parseObject(data.getResult(), OrderDetail.class);
			scrollView.setVisibility(View.VISIBLE);
			setData(da);
		} else {
			setData(null);
		}
	}
    
    /***
     * 设置预约详情
     * @param da
     */
    private void setData(OrderDetail da){
    	// A null order resets every field to an empty or zero placeholder and hides the stars, the
    	// QR area and the action button, then stops before any status logic runs.
    	if(da == null){
    		tv_orderId.setText("预约单号:");
            imageView.setImageResource(R.mipmap.icon_default_head);
            tv_coach.setText("");
            tv_coachAge.setText("0年教龄");
            ll_grade.setVisibility(View.GONE);
            tv_money.setText("0元");
            iv_cancel.setVisibility(View.INVISIBLE);
            tv_memo.setText("");
            tv_appoint_date.setText("预约日期:");
            tv_appoint_time.setText("预约时间:");
            tv_totalPay.setText("0元");
            tv_realType.setText("0元");
            tv_yy_time.setText("预约时间:");
            ll_erweima.setVisibility(View.GONE);
    		return;
    	}
    	tv_orderId.setText("预约单号:"+da.getOrderNo());
        if (StringUtils.isEmpty(da.getCoachHeadUrl())) {
            imageView.setImageResource(R.mipmap.icon_default_head);
        } else {
            LTImageCache.IMAGE_CACHE.get(da.getCoachHeadUrl(), imageView);
        }
        tv_coach.setText(da.getCoachName());
        String age = String.format("%s年教龄", StringUtils.isEmpty(da.getCoachAge()) ? "0" : da.getCoachAge());
        tv_coachAge.setText(age);
        tv_money.setText(da.getTotalPay()+"元");
        //设置星级
        if(!StringUtils.isEmpty(da.getStarLevel())){
        	if(da.getStarLevel().equalsIgnoreCase("1")){
        		iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
        	}else if(da.getStarLevel().equalsIgnoreCase("2")){
        		iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_2.setImageResource(R.mipmap.dengjixingliang);
        	}else if(da.getStarLevel().equalsIgnoreCase("3")){
        		iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_2.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_3.setImageResource(R.mipmap.dengjixingliang);
        	}else if(da.getStarLevel().equalsIgnoreCase("4")){
        		iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_2.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_3.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_4.setImageResource(R.mipmap.dengjixingliang);
        	}else{
        		iv_grade_1.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_2.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_3.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_4.setImageResource(R.mipmap.dengjixingliang);
        		iv_grade_5.setImageResource(R.mipmap.dengjixingliang);
        	}
        }
        tv_memo.setText(da.getMemo());
        //预约日期
        tv_appoint_date.setText("预约日期："+da.getWorkDate());
        tv_appoint_time.setText("预约时间："+da.getStartTime()+"-"+da.getEndTime());
        
        tv_payType.setText("微信");
        if(!StringUtils.isEmpty(da.getTotalPay())){
        	tv_totalPay.setText(da.getTotalPay()+"元");
        }else{
        	tv_totalPay.setText("0元");
        }
        
        if(!StringUtils.isEmpty(da.getRealType())){
        	tv_realType.setText(da.getRealType()+"元");
        }else{
        	tv_realType.setText("0元");
        }
        tv_yy_time.setText("预约时间："+da.getWorkDate()+" "+da.getStartTime()+"-"+da.getEndTime());
        //根据不同状态,显示不同的按钮
        //当前时间
        Date dt = new Date();
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentTime = df.format(dt);
        
        // Stays -1 if orderStatus fails to parse; the QR rules below then treat the order as below
        // status 2.
        int nStatus = -1;
        SchoolParams sp = ShareData.getSchoolParams(this);
        String cancleAppointmentLimit = sp.getCancleAppointmentLimit();               
        String createTime = da.getCreateTime();
        // The cancel window in hours, taken from the school parameters. An empty or non-numeric
        // limit leaves it at 0, so the window closes when the order is created.
        int offset = 0;
        if(!StringUtils.isEmpty(cancleAppointmentLimit)){
		  try {
			offset = Integer.parseInt(cancleAppointmentLimit);
		  } catch (Exception ex) {
			
		  }
        }
        try {
			nStatus = Integer.parseInt(da.getOrderStatus());
			
			switch (nStatus) {
				// Status 0 has no break and falls through to the same cancel-window check as
				// status 1.
				case 0:

				case 1: //待支付

					 // createTime must match yyyy-MM-dd HH:mm:ss. A parse failure jumps to the
					 // outer catch and leaves the button as it was.
					 Date dCreateTime = df.parse(createTime);					 
					 Calendar cCreateTime = Calendar.getInstance();
					 cCreateTime.setTime(dCreateTime);
					 CLog.i(TAG, String.format("没有加cancelAppointmentLimit之前订单创建时间:%d年%d月%d日 %d小时  %d分钟", 
							 cCreateTime.get(Calendar.YEAR), cCreateTime.get(Calendar.MONTH), cCreateTime.get(Calendar.DATE),cCreateTime.get(Calendar.HOUR_OF_DAY),cCreateTime.get(Calendar.MINUTE)));
			
					//需要将cancelAppointmentLimit加上  	
					CLog.i(TAG, String.format("CancelAppointmentLimit:%d",offset));
					// The deadline is creation time plus the limit. Example: created 10:00 with
					// limit 2 gives 12:00, so at 11:30 the cancel button shows and at 12:01 it is
					// hidden.
					cCreateTime.add(Calendar.HOUR, offset);

					CLog.i(TAG, String.format("加cancelAppointmentLimit之后订单创建时间:%d年%d月%d日 %d小时  %d分钟", 
							 cCreateTime.get(Calendar.YEAR), cCreateTime.get(Calendar.MONTH), cCreateTime.get(Calendar.DATE),cCreateTime.get(Calendar.HOUR_OF_DAY),cCreateTime.get(Calendar.MINUTE)));

					Calendar cCurrentTime = Calendar.getInstance();
					
					CLog.i(TAG, String.format("当前时间:%d年%d月%d日 %d小时  %d分钟", 
							 cCurrentTime.get(Calendar.YEAR), cCurrentTime.get(Calendar.MONTH), cCurrentTime.get(Calendar.DATE),cCurrentTime.get(Calendar.HOUR_OF_DAY),cCurrentTime.get(Calendar.MINUTE)));
					
					
					//需要小于系统可取消时间
					
					if(cCreateTime.compareTo(cCurrentTime)>=0) {                                 
					  iv_cancel.setVisibility(View.VISIBLE);
					  iv_cancel.setText("取消预约");
					  tv_tip.setVisibility(View.INVISIBLE);
					}else{
						iv_cancel.setVisibility(View.INVISIBLE);
						iv_cancel.setText("取消预约");
						tv_tip.setVisibility(View.INVISIBLE);
					}
					break;
				case 2://预约成功
					// Without attendance, refund is offered only until the lesson start (work date
					// plus start time) has passed.
					if(StringUtils.isEmpty(da.getAttendTime())){//如果没有考勤,未过申请退款时间,则显示退款,过了不能申请退款
						// Only this no-attendance refund path sets the flag that shows the penalty
						// tip in the refund dialog.
						isShowShouxufei = true;
						iv_cancel.setText("退款");
						iv_cancel.setVisibility(View.VISIBLE);
					    tv_tip.setVisibility(View.INVISIBLE);	
						String yyDate = da.getWorkDate()+" "+da.getStartTime();
						System.out.println("练车开始时间："+yyDate);
						//判断状态若果是未考核,并且时间未过预约时间,则显示退款
						if((!StringUtils.isEmpty(da.getAttendTime()) || Tools.compare_date(currentTime, yyDate)>0)){
							iv_cancel.setVisibility(View.GONE);
						}
					}else if(StringUtils.isEmpty(da.getApartTime()))  {//如果没有分车,则不显示按钮
					  tv_tip.setVisibility(View.INVISIBLE);
					  iv_cancel.setText("");	
					  iv_cancel.setVisibility(View.INVISIBLE);	
					}else{
						if(da.getAttendTime().length() > 0){//如果预约考勤完成
							tv_tip.setVisibility(View.INVISIBLE);
							iv_cancel.setText("");
							iv_cancel.setVisibility(View.INVISIBLE);							
						}else{
							//显示评价
					        tv_tip.setVisibility(View.INVISIBLE);
					        iv_cancel.setVisibility(View.VISIBLE);
					        iv_cancel.setText("评价");						  					
				         }                                				
				      }                              
			         break;
				// Statuses 5 and 7 share the refund-detail button, which toNextView routes to
				// ActivityRefundDetail.
				case 5:
				case 7:
  				      //显示退款详情
					  iv_cancel.setVisibility(View.VISIBLE);
					  iv_cancel.setText("退款详情");
					  tv_tip.setVisibility(View.INVISIBLE);
					  break;   
				case 3://完成
					//显示完成,不显示其它
					tv_tip.setVisibility(View.VISIBLE);
				    tv_tip.setText("已完成");
					iv_cancel.setVisibility(View.INVISIBLE);
					break;
				case 4://已经取消
					tv_tip.setVisibility(View.VISIBLE);
					tv_tip.setText("预约已取消");
					iv_cancel.setVisibility(View.INVISIBLE);
					break;
			}
		} catch (Exception e) {
			// Parse and date errors end up here, leaving whatever button and tip states were
			// already set.
			LogM.e("错误日志"+e);
			
		}

		String yyDate = da.getWorkDate()+" "+da.getEndTime();
		System.out.println("预约时间："+yyDate);
		
			String strAttendTime = da.getAttendTime();			
		    int coachId = da.getCoachId();
		    // Without an attendance time, a scanType 1 code is drawn. Example: appointment "A1"
		    // with coach 7 encodes {"appointmentId":"A1","scanType":"1","coachId":"7"}, where
		    // scanType and coachId are quoted strings.
		    if (StringUtils.isEmpty(strAttendTime)) {
				int scanType = 1;
				String strUrl = String.format(
						"{\"appointmentId\":\"%s\",\"scanType\":\"%d\",\"coachId\":\"%d\"}", da.getAppointmentId(), scanType, coachId);
				createQRImage(strUrl, iv_qrcode);
			}
			LogM.i(da.getRealType());
			//realType需要支付才会显示二维码
			try { 
			  // A positive realType shows the QR block, which is hidden again for statuses below
			  // 2, including -1. A null or non-numeric realType throws into the empty catch and
			  // leaves the visibility unchanged.
			  if(Float.parseFloat(da.getRealType())>0) {
				lay_qrcode.setVisibility(View.VISIBLE);
				int scanType = 1;
				String strUrl = String.format(
						"{\"appointmentId\":\"%s\",\"scanType\":\"%d\",\"coachId\":\"%d\"}", da.getAppointmentId(), scanType, coachId);
				createQRImage(strUrl, iv_qrcode);
				if (nStatus < 2) {
					lay_qrcode.setVisibility(View.GONE);
				}
			  }
			}catch(Exception ex) {
				
			}
			//带签退的二维码
			if (!StringUtils.isEmpty(strAttendTime)) {
				lay_qrcode.setVisibility(View.VISIBLE);
				int scanType = 2;
				String strUrl = String.format(
						"{\"appointmentId\":\"%s\",\"scanType\":\"%d\",\"coachId\":\"%d\"}", da.getAppointmentId(), scanType, coachId);
				createQRImage(strUrl, iv_qrcode);
				
			}
			
			if(nStatus == 4 || nStatus == 5 || nStatus == 7){
				lay_qrcode.setVisibility(View.GONE);
			}
			
			// orderPay comes from the launching intent rather than from the order detail; an
			// amount of exactly "0.00" always hides the QR block.
			if(orderPay.equals("0.00")){
				lay_qrcode.setVisibility(View.GONE);
			}
	}
    
    private void toNextView(){
    	// Dispatch depends on the exact label text set in setData. Any other label, including "评价"
    	// and the empty string, does nothing.
    	String str = iv_cancel.getText().toString();
    	if(str.equals("取消预约")){
			tipCancelAppoint();
		}else if(str.equals("退款")){
			tipRefund();
		}else  if(str.equals("退款详情")){
			goRefundDetail();
		}
    }
    
    
    /**
     * Opens the refund detail screen for the same order, passing orderId under the same extra key
     * this screen reads.
     */
    private void goRefundDetail(){
    	Intent intent = new Intent(this, ActivityRefundDetail.class);
		intent.putExtra("orderId", orderId);
		startActivity(intent);
    }
    /** 提示是否取消预约 */
	private void tipCancelAppoint() {
		showDlg("您确定取消预约吗?",1);
	}

	/** 提示是否退款 */
	private void tipRefund() {
		// Flag 2 shows the refund dialog, which sends the same cancelOrder request as the cancel
		// dialog.
		showDlg("您确定退款吗?",2);
	}
	
	
	/**
	 * 取消订单
	 */
	private void cancelOrder() {
		// The dialog already rejects a reason that is blank after trimming. This check skips the
		// request only when the text is completely empty.
		String reason = edt_reason.getText().toString();
		if(!StringUtils.isEmpty(reason)){
			showProgressBar();
			orderService.cancelOrder(orderId, reason);
		}
	}
	
	private void dealCancelResponseData(Result data) {
		stopProgressBar();
		if (data != null && data.isFlag()) {
			System.out.println("---------------------------------");
			System.out.println(data.getResult());
			System.out.println("---------------------------------");
			OrderCancelResponse response = JSON.parseObject(data.getResult(), OrderCancelResponse.class);
			// CANCEL_ORDER_SUCCESS tells the launching activity the cancellation went through
			// before this screen closes.
			setResult(CANCEL_ORDER_SUCCESS);
			// finishActivity is used for the back button, the nav arrow and after a successful
			// cancel.
			finishActivity();
		} else {
			String str = "";
			// data may be null here, so getMessage can throw. The catch keeps the message empty,
			// and the failure dialog still appears.
			try {
				str = data.getMessage();
			} catch (Exception e) {
			}
			showMessage(String.format("取消订单失败:%s", str));
		}
	}

	private void showDlg(String strTitle,final int flag) {
		final Dialog dialog = new Dialog(this, R.style.dialog);
		LayoutInflater inflater = getLayoutInflater();
		View dlgView = inflater.inflate(R.layout.pop_content_edit, null);
		dialog.setContentView(dlgView);
		Button okButton = (Button) dlgView.findViewById(R.id.ok);
		Button cancelButton = (Button) dlgView.findViewById(R.id.cancel);

		TextView title = (TextView) dlgView.findViewById(R.id.title);
		title.setText(strTitle);
		edt_reason = (EditText)dlgView.findViewById(R.id.edt_reason);
		tv_edt_tip = (TextView)dlgView.findViewById(R.id.tv_tip);
		// Flag 1 configures the dialog for cancelling. Any other flag configures it for a refund
		// and adds the penalty tip.
		if(flag == 1){
			tv_edt_tip.setText("您确定取消预约吗?");
			edt_reason.setHint("请输入取消订单原因");
		}else{
			SchoolParams sp = ShareData.getSchoolParams(this);
			String tip = String.format("%s小时之内取消预约,需缴纳%s", 
					sp.getCancleAppointmentLimit(), sp.getPenalty());
			// The percent sign is appended after String.format, because inside the format string
			// "%的" would be read as a conversion and make format throw.
			tip = tip + "%的违约金";
			tv_edt_tip.setText(tip);
			// The penalty tip appears only when setData took the status-2 no-attendance branch.
			// Otherwise isShowShouxufei is still false.
			tv_edt_tip.setVisibility(isShowShouxufei ? View.VISIBLE : View.GONE);
			edt_reason.setHint("请输入退款原因");
		}

		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(edt_reason.getText().toString().trim().equals("")){
					if(flag == 1){
						showMessage("请输入取消订单原因,不能为空！");
					}else{
						showMessage("请输入退款原因,不能为空！");
					}			
				}else{
					// The dialog is dismissed before the request starts, so the progress bar shown
					// by cancelOrder is not covered by it.
					dialog.dismiss();
					cancelOrder();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();

	}

	private void showMessage(String str) {
		ShowNormalDialog(this, str, null);
	}
	
	  /** 生成二维码 */
	  private int QR_WIDTH = 300;
	  private int QR_HEIGHT = 300;
	  
	  public void createQRImage(String url, ImageView img)  
	  {  
	        try  
	        {  
	            //判断URL合法性  
	            if (url == null || "".equals(url) || url.length() < 1)  
	            {  
	                return;  
	            }  
	            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();  
	            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");  
	            
	            //图像数据转换，使用了矩阵转换  
	            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);  
	            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];  
	            //下面这里按照二维码的算法，逐个生成二维码的图片，  
	            //两个for循环是图片横列扫描的结果  
	            for (int y = 0; y < QR_HEIGHT; y++)  
	            {  
	                for (int x = 0; x < QR_WIDTH; x++)  
	                {  
	                    // Pixels are stored row by row at y * QR_WIDTH + x. For example, x=5, y=2
	                    // goes to index 605. Set modules become opaque black and all other pixels
	                    // opaque white.
	                    if (bitMatrix.get(x, y))  
	                    {  
	                        pixels[y * QR_WIDTH + x] = 0xff000000;  
	                    }  
	                    else  
	                    {  
	                        pixels[y * QR_WIDTH + x] = 0xffffffff;  
	                    }  
	                }  
	            }  
	            //生成二维码图片的格式，使用ARGB_8888  
	            Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);  
	            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);  
	            img.setImageBitmap(bitmap);  
	            System.out.println("生成完成"+url);
	        }  
	        catch (WriterException e)  
	        {  
	            // If encoding fails, the stack trace is printed and the previous image stays.
	            e.printStackTrace();  
	        }  
	    }
	  
	  
	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end are reported with the same label, so each visible period of this
		// screen is logged as one page view.
		StatService.onPageStart(this, "预约详情");
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "预约详情");
	}
	
	/**
	 * Builds the payload with JSONObject, so scanType and coachId are written as unquoted numbers,
	 * unlike the quoted strings that setData formats by hand.
	 */
	protected void setCreateQRVaule(String appointmentId,int scanType,int coachId){
		JSONObject obj = new JSONObject();
		try {
			obj.put("appointmentId", appointmentId);
			obj.put("scanType", scanType);
			obj.put("coachId", coachId);
			String strUrl = obj.toString();
			createQRImage(strUrl, iv_qrcode);
		} catch (Exception ex) {
			LogM.i("Exception:"+ex.getMessage());
		}
	}

    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The spinner is stopped before checkReturn, so it ends even for messages that
            // checkReturn rejects.
            stopProgressBar();
            super.handleMessage(msg);
            // When checkReturn on the message data returns false, the message is dropped and
            // neither result handler runs.
            if(!checkReturn(msg.getData())) return;
            switch (msg.what) {
	            case 2117:
					dealCancelResponseData((Result) msg.obj);
					break;
					
				case 2116:
					dealResponseDataDetail((Result) msg.obj);
					break;
					
				default:
					break;
            }
        }
    }

}
