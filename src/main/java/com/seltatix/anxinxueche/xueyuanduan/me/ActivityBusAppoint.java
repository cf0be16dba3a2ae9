/*
 * Lists bus appointments and lets the student start a new one. onCreate sets up the nav bar and an
 * appoint image that opens ActivityBusRoute. init then fills the list with five placeholder
 * entries and hands them to BusAppointAdapter. Page visits are reported to Baidu statistics.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.adapter.BusAppointAdapter;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemBusAppoint;
import com.jalrevik.base.BaseActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 班车预约
 */
@ContentView(R.layout.aty_bus_appoint)
public class ActivityBusAppoint extends BaseActivity {

    @ViewInject(R.id.btnNavLeft)
    public ImageButton btnLeft;
    @ViewInject(R.id.tv_nav_title)
    public TextView nav_title;
    @ViewInject(R.id.lv_listview)
    private ListView list_view;
    @ViewInject(R.id.iv_appoint)
    private ImageView iv_appoint;
    /**
     * Backing list owned by this activity and passed to the adapter. init clears it first, so
     * calling init again rebuilds the list instead of appending to it.
     */
    ArrayList<ItemBusAppoint> arrayList = new ArrayList<ItemBusAppoint>();
    /**
     * Scratch reference reused by the loop in init. Each pass assigns a new object, so the list
     * entries are separate instances.
     */
    ItemBusAppoint itemBusAppoint = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        /**
         * 设置返回按钮
         */
        btnLeft.setImageResource(R.mipmap.jiantou);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });
        nav_title.setText("班车预约");
        iv_appoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ActivityBusAppoint.this, ActivityBusRoute.class));
            }
        });
        init();
    }

    private void init() {
        arrayList.clear();
        // Builds five identical rows, each with a fixed date and the route label 离校.
        for (int i = 0; i < 5; i++) {
            itemBusAppoint = new ItemBusAppoint();
            itemBusAppoint.setDate("2016-3-11");
            itemBusAppoint.setRote("离校");
            arrayList.add(itemBusAppoint);
        }
        // Each run of init attaches a new adapter built over the refilled list.
        list_view.setAdapter(new BusAppointAdapter(ActivityBusAppoint.this, arrayList));
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this,"班车预约");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"班车预约");
    }
}
