/*
 * Lets the student pick a date and choose a bus from a list of routes, then opens
 * ActivityRouteDetail for the chosen one. The date string starts as whatever the layout's date
 * field shows and is refreshed each time a date is set in the picker. The passenger count is fixed
 * at 30. Both values travel as the extras "data" and "peoplenumber" when a row is tapped. Clicks
 * on views go through onClick, and row taps go through onItemClick.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.adapter.BusRouteAdapter;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemBusRote;
import com.seltatix.anxinxueche.xueyuanduan.view.TimeChose;
import com.jalrevik.base.BaseActivity;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_bus_route)
public class ActivityBusRoute extends BaseActivity implements AdapterView.OnItemClickListener {
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;
    @ViewInject(R.id.tv_nav_title)
    private TextView tv_title;
    @ViewInject(R.id.btnNavRight)
    private TextView tv_right;
    @ViewInject(R.id.list_view)
    private ListView listView;
    @ViewInject(R.id.tv_date)
    private TextView tv_date;
    @ViewInject(R.id.iv_tim)
    private ImageView iv_select_date;
    /**
     * Rows shown by busRouteAdapter. initlist clears and refills this list.
     */
    ArrayList<ItemBusRote> mlist = new ArrayList<ItemBusRote>();
    ItemBusRote itemBusRote = null;
    /**
     * The date text sent to the detail screen. It matches tv_date at startup and after each picker
     * choice.
     */
    String date = null;
    /**
     * Used in every row's booked count and sent as the "peoplenumber" extra. With 30, each row
     * reads 已预约：30人.
     */
    int peoplenumber = 30;
    BusRouteAdapter busRouteAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText("班车路线");//设置标题
        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        // This activity is the click listener for both views, and onClick switches on the view id.
        // Only the date icon's id has a case.
        iv_select_date.setOnClickListener(this);
        tv_right.setOnClickListener(this);
        date = tv_date.getText().toString();

        initlist();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_tim:
                TimeChose.choiceTime(this, null, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        String month = null;
                        String day = null;
                        // monthOfYear is zero-based, so 1 is added before padding. March arrives
                        // as 2, becomes 3 and is written 03. December arrives as 11 and is written
                        // 12 without padding.
                        if (monthOfYear + 1 < 10) {
                            month = "0" + (monthOfYear + 1);
                        }else month= (monthOfYear + 1) + "";
                        // Days are one-based and padded the same way, so the 5th becomes 05 and
                        // the text reads like 2016-03-05.
                        if (dayOfMonth < 10)
                            day = "0" + dayOfMonth;
                        else day= dayOfMonth + "";
                        tv_date.setText(year + "-" + month + "-" + day);
                        // Reading the value back from tv_date keeps date identical to the text the
                        // user sees.
                        date = tv_date.getText().toString();
                        Toast.makeText(ActivityBusRoute.this, year + "-" + month + "-" + day, Toast.LENGTH_LONG).show();
                    }
                });
                break;
        }
    }

    private void initlist() {// 数据模拟
        mlist.clear();
        for (int i = 0; i < 5; i++) {
            itemBusRote = new ItemBusRote();
            itemBusRote.setCaraIDNumber("鲁A88888");
            itemBusRote.setCarArealNumber("已预约：" + peoplenumber + "人");
            mlist.add(itemBusRote);
        }
        busRouteAdapter = new BusRouteAdapter(ActivityBusRoute.this, mlist);
        listView.setAdapter(busRouteAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(ActivityBusRoute.this, ActivityRouteDetail.class);
        intent.putExtra("data", date);
        intent.putExtra("peoplenumber", peoplenumber);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "班车路线");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "班车路线");
    }
}
