/*
 * Collects ratings of teaching attitude and technique from two SeekBars, plus a comment text, and
 * submits them for one appointment through OrderService. saveValue sends the request and handlerSv
 * routes the replies. What 2118 goes to getReturnData, which closes the screen on success, shows
 * the server's error text, or starts a key refresh. What 1 calls saveValue again. The appointment
 * id comes from the "appointmentId" extra.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.LogM;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.services.OrderService;
import com.jalrevik.base.BaseActivity;
import com.utils.service.AsyncGetKeyService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_spoke_comment)
public class ActivitySpokeComment extends BaseActivity {
	@ViewInject(R.id.btnNavLeft)
	public ImageButton btnLeft;
	@ViewInject(R.id.tv_nav_title)
	public  TextView nav_title;
	@ViewInject(R.id.teach_attitude)
	public SeekBar sb_attitude;
	@ViewInject(R.id.teach_technology)
	public SeekBar sb_technology;
	@ViewInject(R.id.btnNavRight)
	public TextView nav_right;
	@ViewInject(R.id.et_doc)
	EditText et_doc;
	/**
	 * Last released SeekBar positions; each stays 0 until the user lets go of its bar, so an
	 * untouched bar is submitted as "0".
	 */
	int number_th;
	int number_at;
	OrderService orderService;
	private String attitude;
	private String train;
	private String evaluation;
	private String appointmentId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		nav_title.setText("发表点评");
		nav_right.setText("发送");
		nav_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveValue();
			}
		});
		btnLeft.setImageResource(R.mipmap.jiantou);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		sb_attitude.setOnSeekBarChangeListener(new AttitudeSeekBarListener());
		sb_technology.setOnSeekBarChangeListener(new TechnologySeekBarListener());
		// handlerSv is a field initializer, so it already exists when this constructor receives
		// it; the same handler is later given to AsyncGetKeyService, so both services' replies
		// reach one switch.
		orderService=new OrderService(this, handlerSv);
		appointmentId=this.getIntent().getExtras().getString("appointmentId");
	}

	private Handler handlerSv = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();

			// 获取返回的数据，返回的数据类型的bundle
			switch (msg.what) {

			// 获取安全key，用于存储网络通讯加密解密的key
			case 1: {
				// Resends the comment using whatever values the fields hold at that moment.
				saveValue();
			}
			break;

			// 提交评价结果
			case 2118: {
				getReturnData(data, msg.what);
			}
			break;
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		finishActivity();
	}

	
	// 事务逻辑
	protected void saveValue() {

		attitude= number_at+"";       //教学态度
		train= number_th+"";			//教学技巧
		evaluation= et_doc.getText().toString().trim();			//评论内容

			// The text is trimmed first, so a comment of only spaces counts as empty and nothing
			// is sent.
			if(evaluation.length()==0)
			{
				ShowNormalDialog(this, "评价内容不能为空，请填写评价内容！", null);
			}else {
				// Example: bars released at 4 and 3 with the text "好" send attitude "4", train "3"
				// and evaluation "好".
				orderService.evaluateOrder(appointmentId, attitude, train, evaluation);

			}

	}

	public void getReturnData(Bundle data, int what) {

		// The progress bar is stopped before any check, so it is cleared even when data is null
		// and nothing else happens.
		stopProgressBar();
		if (data != null) {

			String da = data.getString("res");
			int nFlag = data.getInt("nFlag");
			try {

                // 发送成功
                if (nFlag == 0) {
                    Toast.makeText(this,"发送成功！",Toast.LENGTH_LONG).show();
                    finishActivity();
                }
                // 服务器返回错误数据
                else if (nFlag == 1) {
					ShowNormalDialog(this, String.format("获取信息失败!%s",da), null);
				}
                // 以下为其它错误
                else if (nFlag == 5) {
					// Each nFlag 5 reply creates a new AsyncGetKeyService that posts to handlerSv.
					AsyncGetKeyService securityService = new AsyncGetKeyService(
							this, handlerSv);
					securityService.getSecurityKey();
				} else if (nFlag == 2) {
				} else {
					Log.i("getReturnData--response:", da);
				}
			} catch (Exception e) {
				// Exceptions in any branch are only logged, so the screen stays open.
				LogM.e("getReturnData-Exception" + e.getMessage());
			}
		}

	}

	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "发表评论");
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "发表评论");
	}
	private class AttitudeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is read only when the touch ends, so positions passed while dragging are
			// never stored.
			number_at=seekBar.getProgress();
		}
	}
	private class TechnologySeekBarListener implements SeekBar.OnSeekBarChangeListener {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		}
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
		}
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			number_th=seekBar.getProgress();
		}
	}
}
