/*
 * Confirmation screen shown after an appointment or a payment. The integer extra "Interface" picks
 * the wording: 1 means payment success, and any other value means appointment success. The back
 * arrow and back key close the screen, the home button starts MainActivity, and visits are tracked
 * with Baidu statistics.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.MainActivity;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 预约成功
 */
@ContentView(R.layout.aty_appoint_result)
public class ActivityAppointResult extends BaseActivity {
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;
    @ViewInject(R.id.tv_nav_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_success)
    private TextView tv_success;
    @ViewInject(R.id.tv_returnhome)
    private Button tv_returnhome;
    int resultType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must attach at least one extra, because this throws if getExtras() is null. A
        // missing "Interface" key reads as 0, so the appointment text is shown.
        resultType = getIntent().getExtras().getInt("Interface");
        if (resultType == 1) {
            tv_title.setText("支付成功");//设置标题
            tv_success.setText("支付成功");
        } else {
            tv_title.setText("预约成功");//设置标题
            tv_success.setText("预约成功");
        }
        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        tv_returnhome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts MainActivity with no intent flags. This screen is not finished here.
                startActivity(new Intent(ActivityAppointResult.this, MainActivity.class));
            }
        });
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both wordings report under the same statistics page name.
        StatService.onPageStart(this,"班车预约成功");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"班车预约成功");
    }

}
