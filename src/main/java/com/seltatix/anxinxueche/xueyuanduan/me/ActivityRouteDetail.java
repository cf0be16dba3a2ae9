/*
 * Shows the details of one route. The date and the number of booked passengers come from the
 * launching Intent's extras, and initlist fills a ListView through RouteDetailAdapter. Tapping the
 * appoint label opens ActivityAppointResult. The Baidu StatService page timer starts in onResume
 * and ends in onPause under the same page name.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.adapter.RouteDetailAdapter;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemRouteDetail;
import com.jalrevik.base.BaseActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

// 路线详情
@ContentView(R.layout.aty_bus_detail)
public class ActivityRouteDetail extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;
    @ViewInject(R.id.tv_bus_arealynumber)
    private TextView tv_bus_arealynumber;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.tv_appoint)
    private TextView tv_appoint;
    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.tv_nav_title)
    private TextView tv_title;
    RouteDetailAdapter routeDetailAdapter;
    Intent intent;
    /**
     * Backing list for RouteDetailAdapter; the adapter and this activity hold the same instance,
     * and initlist clears and refills it.
     */
    ArrayList<ItemRouteDetail> mlist = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("路线详情");
        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // Both extras are read without a check, so the caller must start this screen with a Bundle
        // holding the "data" string, shown as the date, and the int "peoplenumber"; a missing int
        // reads as 0 and displays "已预约：0人".
        String date=getIntent().getExtras().getString("data");
        int peoplenumber=getIntent().getExtras().getInt("peoplenumber");
        tv_date.setText(date);
        tv_bus_arealynumber.setText("已预约："+peoplenumber+"人");
        tv_appoint.setOnClickListener(this);
        initlist();
    }
private void initlist(){
    // Clearing first stops repeated calls from appending duplicates; the loop then adds five
    // entries, each with the same time and station text.
    mlist.clear();
    for (int i=0;i<5;i++) {

        ItemRouteDetail itemRouteDetail=new ItemRouteDetail();
        itemRouteDetail.setTime("6:00");
        itemRouteDetail.setStation("蓟门公交车末站");
        mlist.add(itemRouteDetail);
    }
        routeDetailAdapter=new RouteDetailAdapter(this,mlist);
        listView.setAdapter(routeDetailAdapter);
        listView.setOnItemClickListener(this);
}
    @Override
    public void onClick(View v) {
        // Only tv_appoint is registered with this listener here, so this switch has just the one
        // case.
        switch (v.getId()) {
            case R.id.tv_appoint:
                intent=new Intent(this,ActivityAppointResult.class);
                intent.putExtra("Interface", 0);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The label must match the one in onPause so Baidu stats can pair the start and end of
        // this page visit.
        StatService.onPageStart(this, "路线详情");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "路线详情");
    }
}
