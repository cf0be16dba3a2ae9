/*
 * Runs the home screen. Each resume, init reads the logged-in user, builds a fresh handler and
 * AdService, and requests banner ads. MyHandler sends message 213 to dealResponseData, which fills
 * the sliding banner and then requests training hours. MyHandler sends message 217 to
 * dealSubHoursData, which updates four rows of progress. Eight tiles open other screens, and the
 * subject two and three tiles first check the admission code. Page-start and page-end statistics
 * use the same page name in onResumeMt and onPause.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.LogM;
import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityBusAppoint;
import com.seltatix.anxinxueche.xueyuanduan.me.ActivityMe;
import com.seltatix.anxinxueche.xueyuanduan.model.AdItem;
import com.seltatix.anxinxueche.xueyuanduan.model.AdResponse;
import com.seltatix.anxinxueche.xueyuanduan.model.AdSubHours;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.AdService;
import com.seltatix.anxinxueche.xueyuanduan.view.AbSlidingPlayView;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.utils.LTImageCache;
import com.utils.service.AsyncGetKeyService;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_homepage)
public class MainActivity extends BaseActivity{

	@ViewInject(R.id.btnNavLeft)
	private ImageButton btnLeft;
	@ViewInject(R.id.btnNavRight)
	private ImageButton btnRight;
	@ViewInject(R.id.tv_nav_title)
	private TextView tv_nav_title;
	@ViewInject(R.id.biz_slider)
	private AbSlidingPlayView mSlider;
	/**
	 * controls
	 */
	@ViewInject(R.id.te_yixun_one)
	private TextView te_yixun_one;
	@ViewInject(R.id.te_yixun_two)
	private TextView te_yixun_two;
	@ViewInject(R.id.te_yixun_three)
	private TextView te_yixun_three;
	@ViewInject(R.id.te_yixun_four)
	private TextView te_yixun_four;
	@ViewInject(R.id.te_all_one)
	private TextView te_all_one;
	@ViewInject(R.id.te_all_two)
	private TextView te_all_two;
	@ViewInject(R.id.te_all_three)
	private TextView te_all_three;
	@ViewInject(R.id.te_all_four)
	private TextView te_all_four;
	@ViewInject(R.id.progress_one)
	private ProgressBar progress_one;
	@ViewInject(R.id.progress_two)
	private ProgressBar progress_two;
	@ViewInject(R.id.progress_three)
	private ProgressBar progress_three;
	@ViewInject(R.id.progress_four)
	private ProgressBar progress_four;
	/**
	 * 图标入口
	 */
	@ViewInject(R.id.rl_tab_one)
	private LinearLayout tab_one;
	@ViewInject(R.id.rl_tab_two)
	private LinearLayout tab_two;
	@ViewInject(R.id.rl_tab_three)
	private LinearLayout tab_three;
	@ViewInject(R.id.rl_tab_four)
	private LinearLayout tab_four;
	@ViewInject(R.id.rl_tab_five)
	private RelativeLayout tab_five;
	@ViewInject(R.id.rl_tab_six)
	private RelativeLayout tab_six;
	@ViewInject(R.id.rl_tab_seven)
	private RelativeLayout tab_seven;
	@ViewInject(R.id.rl_tab_eight)
	private RelativeLayout tab_eight;
	
	
	
	private static final int HANDLER_SUCCESS = 2000;
	
	/**
	 * Replaced on every init, so the AdService and any key request made afterwards post to the
	 * newest instance.
	 */
	private MyHandler handler ;
	Intent intent;
	AdService adService;
	/**
	 * Set from ShareData.isLogin in init. onClick reads its admission fields and the requests use
	 * its student id, so onClick depends on init having run during onResume.
	 */
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		btnLeft.setVisibility(View.GONE);
		btnRight.setVisibility(View.GONE);
		tv_nav_title.setText("首页");
		initView();
		tab_one.setOnClickListener(this);
		tab_two.setOnClickListener(this);
		tab_three.setOnClickListener(this);
		tab_four.setOnClickListener(this);
		tab_five.setOnClickListener(this);
		tab_six.setOnClickListener(this);
		tab_seven.setOnClickListener(this);
		tab_eight.setOnClickListener(this);
	}

	/**
	 * Sizes tiles five to eight as equal squares that fill the screen width with 5dp gaps.
	 */
	private void initView() {
		DisplayMetrics dm = new DisplayMetrics();  
        getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int screenWidth = dm.widthPixels;  
        int marginSidePx = dip2px(this, 15);
        int marginItem = dip2px(this, 5);
        //获得需要设置的View的属性 
		LinearLayout.LayoutParams refive = (LinearLayout.LayoutParams) tab_five.getLayoutParams();
		LinearLayout.LayoutParams resix = (LinearLayout.LayoutParams) tab_six.getLayoutParams();
		LinearLayout.LayoutParams reseven = (LinearLayout.LayoutParams) tab_seven.getLayoutParams();
		LinearLayout.LayoutParams reeight = (LinearLayout.LayoutParams) tab_eight.getLayoutParams();
	    
		// 25dp equals the five 5dp gaps in a row: the first tile's left margin plus a right margin
		// on each of the four tiles.
		int imageWidth = dip2px(this, 25);
		// Worked example: a 1080px screen at density 3 gives 25dp = 75px, so each side is (1080 -
		// 75) / 4 = 251px by integer division.
		refive.height = (screenWidth-imageWidth)/4;
		refive.width = (screenWidth-imageWidth)/4;
		resix.height = (screenWidth-imageWidth)/4;
		resix.width = (screenWidth-imageWidth)/4;
		reseven.height = (screenWidth-imageWidth)/4;
		reseven.width = (screenWidth-imageWidth)/4;
		reeight.height = (screenWidth-imageWidth)/4;
		reeight.width = (screenWidth-imageWidth)/4;
		
		
		//设置Bottom,top,right,left的值
		refive.setMargins(marginItem,marginItem,marginItem,marginItem);
		// The tiles after the first get no left margin, so neighbouring tiles are separated by one
		// 5dp gap, not two.
		resix.setMargins(0,marginItem,marginItem,marginItem);
		reseven.setMargins(0,marginItem,marginItem,marginItem);
		reeight.setMargins(0,marginItem,marginItem,marginItem);
		//最后需要将设置过的View重新加载进去
		tab_five.setLayoutParams(refive);
		// Assigning the edited params back is what applies the new size and margins to each tile.
		tab_seven.setLayoutParams(reseven);
		tab_six.setLayoutParams(resix);
		tab_eight.setLayoutParams(reeight);
	}
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(Context context, float dpValue) {  
	    final float scale = context.getResources().getDisplayMetrics().density;  
	    // Adding 0.5 before the int cast rounds positive results to the nearest pixel. For
	    // example, 15dp at density 2.75 gives 41.25 + 0.5 = 41.75, which becomes 41.
	    return (int) (dpValue * scale + 0.5f);  
	}

	@Override
	public void onResume() {
		super.onResume();
		onResumeMt();
		init();
	}
	
	/**
	 * Runs on every resume, so the banner and hours reload each time the screen returns. The
	 * handler must exist before the AdService that receives it.
	 */
	public void init() {
		StatService.setAppChannel(this, ConfigUtil.CH, true);
		user = ShareData.isLogin(this);
		handler = new MyHandler();
		adService = new AdService(this, handler);
		// Starts the request chain. The hours request is only issued later, from dealResponseData.
		adService.getAd("2", user.getStudentId());
	}
	
	/**
	 * Each banner page gets a new view that fills its parent and is centre-cropped, so images of
	 * any size cover the page.
	 */
	public ImageView getImageView(){ 
		ImageView image = new ImageView(this); 
		image.setLayoutParams(new RelativeLayout.LayoutParams(
		RelativeLayout.LayoutParams.FILL_PARENT, //宽
		RelativeLayout.LayoutParams.FILL_PARENT)); //高 
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);//图片居中裁剪
		return image; 
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.rl_tab_one:
			intent = new Intent(this, ActivitySubjectOne.class);
			startActivity(intent);
			break;
		case R.id.rl_tab_two:
			// Booking is blocked only when the flag is "1" and the code is empty. Any other flag
			// value opens booking even without a code.
			if(user.getAdminissionFlag().equals("1")&&user.getAdminissionCode().length()==0){
				String tipText="您还没有获得驾驶技能准考证号,暂时不能进行科目二的预约";
				ShowNormalDialog(this, tipText, null);
			} else {
				LogM.i("Flag:"+user.getAdminissionFlag()+";Code:"+user.getAdminissionCode());
				intent = new Intent(this, ActivitySubjectTwo.class);
				// Subjects two and three open the same screen, told apart only by the "subject"
				// extra: "002" here, "003" below.
				intent.putExtra("subject", "002");
				startActivity(intent);
			}
			break;
		case R.id.rl_tab_three:
			if(user.getAdminissionFlag().equals("1")&&user.getAdminissionCode().length()==0){
				String tipText="您还没有获得驾驶技能准考证号,暂时不能进行科目三的预约";
				ShowNormalDialog(this, tipText, null);
			} else {
				intent = new Intent(this, ActivitySubjectTwo.class);
				intent.putExtra("subject", "003");
				startActivity(intent);
			}
			break;
		case R.id.rl_tab_four:
			intent = new Intent(this, ActivitySubjectFourN.class);
			startActivity(intent);
			break;
		case R.id.rl_tab_five:
			startActivity(new Intent(this, ActivityLearnCarProcess.class));
			break;
		case R.id.rl_tab_six:
			intent = new Intent(this, ActivityTrainSchedule.class);
			startActivity(intent);
			break;
		case R.id.rl_tab_seven:
			intent = new Intent(this, ActivityBusAppoint.class);
			startActivity(intent);
			break;
		case R.id.rl_tab_eight:
			intent = new Intent(this, ActivityMe.class);
			startActivity(intent);
			break;
		}
	}
	
	/**
	 * Acts on a message only when checkReturn accepts the message's data bundle. Any message id
	 * other than 213 or 217 is ignored.
	 */
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (checkReturn(msg.getData())) {
				switch (msg.what) {
				case 213:
					dealResponseData((Result) msg.obj);
					break;
				case 217:
					dealSubHoursData((Result) msg.obj);
					break;
				}
			}
		}
	}
	
	/**
	 * Parses the result string as an AdResponse and rebuilds the banner from its image list,
	 * loading each URL through the shared image cache.
	 */
	private void dealResponseData(Result data) {
		stopProgressBar();
		if (null != data && data.isFlag()) {
			System.out.println("=================================");
			System.out.println(data.getResult());
			System.out.println("---------------------------------");
			AdResponse rp=JSON.parseObject(data.getResult(),AdResponse.class);
			List<AdItem> imgList = rp.getImgList();
			// The banner is cleared first because init runs on every resume. Without this, each
			// return to the screen would append a duplicate set of pages.
			mSlider.removeAllViews();
			for(int i=0;i<imgList.size();i++){
				AdItem da=imgList.get(i);
				ImageView image = getImageView(); 
				LTImageCache.IMAGE_CACHE.get(da.getImgUrl(), image);
				mSlider.addView(image);
			}
			// Stopping before starting resets playback so it runs over the newly added pages.
			mSlider.stopPlay();
			mSlider.startPlay();
		} 
		// Runs outside the success check, so training hours are still requested when the ad
		// response fails or is flagged false.
		adService.getSubHours(user.getStudentId());
	}
	
	/**
	 * Parses the result as a list of per-subject hours. A null or empty list leaves the four rows
	 * showing their previous values.
	 */
	private void dealSubHoursData(Result data) {
		stopProgressBar();
		if (null != data&&data.isFlag()) {
			System.out.println("----------- start--------------------");
			System.out.println(data.getResult());
			System.out.println("-------------end-----------------");
			List<AdSubHours> asList = JSON.parseArray(data.getResult(),AdSubHours.class);
			if(null == asList||asList.size()==0)
				return;
			for(int i=0;i<asList.size();i++){
				AdSubHours as = asList.get(i);
				// Finished hours are held as a double so the division is not integer division. For
				// example, 6 finished of 16 standard gives 0.375, which sets the progress to 37.
				double yixun = Integer.parseInt(as.getFinishHours());
				int all = Integer.parseInt(as.getStandardHours());
				double  baifeibi = yixun/all;
				if(as==null ||as.getSubjectId()==null )
					continue;
				// "001" to "003" fill rows one to three. Any other non-null subject id fills the
				// fourth row, so a later entry overwrites an earlier one there.
				if(as.getSubjectId().equals("001")){
					te_yixun_one.setText(String.format("已训%s学时", as.getFinishHours()));
					te_all_one.setText(String.format("共%s学时", as.getStandardHours()));
					progress_one.setProgress((int) (100*baifeibi));
				}else if(as.getSubjectId().equals("002")){
					te_yixun_two.setText(String.format("已训%s学时", as.getFinishHours()));
					te_all_two.setText(String.format("共%s学时", as.getStandardHours()));
					progress_two.setProgress((int) (100*baifeibi));
				}else if(as.getSubjectId().equals("003")){
					te_yixun_three.setText(String.format("已训%s学时", as.getFinishHours()));
					te_all_three.setText(String.format("共%s学时", as.getStandardHours()));
					progress_three.setProgress((int) (100*baifeibi));
				}else {
					te_yixun_four.setText(String.format("已训%s学时", as.getFinishHours()));
					te_all_four.setText(String.format("共%s学时", as.getStandardHours()));
					progress_four.setProgress((int) (100*baifeibi));
				}
			}
		}
	}
	
	@Override
	protected void getReKey() {
		AsyncGetKeyService securityService = new AsyncGetKeyService(this, handler);
		securityService.getSecurityKey();
	}
	
	/**
	 * Called from onResume and paired with the page-end call in onPause, so each visible period is
	 * recorded under the same page name.
	 */
	protected void onResumeMt() {
		StatService.onPageStart(this, "首页");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "首页");
	}
	
}
