/*
 * Shows a fixed progress screen for subject three: the titles, the hour counts and the ring value
 * are all set from literals in onCreate and set(), not from loaded data. The launching intent
 * supplies an int "value" that is stored in subjectnumber. Tapping any list row opens
 * ActivitySubThreeDetail, and the study button opens ActivityAppointCar for subject "003002".
 * onResume and onPause report the start and end of the same named page to Baidu Mobile Statistics.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemComment;
import com.seltatix.anxinxueche.xueyuanduan.view.RoundProgressBar;
import com.jalrevik.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Uses the same layout as ActivitySubjectTwo, so both screens share these view ids.
 */
@ContentView(R.layout.aty_subject_two)
public class ActivitySubjectThree extends BaseActivity implements AdapterView.OnItemClickListener  {
    @ViewInject(R.id.tv_nav_title)
    private TextView nav;
    @ViewInject(R.id.tv_main_title)
    private TextView main_title;
    @ViewInject(R.id.tv_main_twotitle)
    private TextView second_title;
    @ViewInject(R.id.list_view)
    private ListView mlist;
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;
    @ViewInject(R.id.tv_finish_time)
    private TextView finish_time;
    @ViewInject(R.id.all_time)
    private TextView all_time;
    @ViewInject(R.id.tv_finish_twotime)
    private TextView finish_twotime;
    @ViewInject(R.id.tv_all_twotime)
    private TextView all_twotime;
    @ViewInject(R.id.btn_study)
    private Button btn_study;
    /**
     * Not annotated, so onCreate looks it up with findViewById before calling setProgress on it.
     */
    private RoundProgressBar mRoundProgressBar2;
    SpannableString msp;
    Intent intent;
    int subjectnumber ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry extras, because getExtras() is dereferenced at once.
        subjectnumber = bundle.getInt("value");

        nav.setText("科目三");
        main_title.setText("道路模拟");
        second_title.setText("道路操作");
        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishActivity();
            }
        });

        btn_left.setFocusableInTouchMode(true);
        mRoundProgressBar2=(RoundProgressBar)findViewById(R.id.roundProgressBar);//设置变色圆形进度条

//        设置 本地数据
        List<ItemComment> list1 = new ArrayList<ItemComment>();
        list1.add(new ItemComment(R.mipmap.jicha));
        list1.add(new ItemComment(R.mipmap.youxiu));
        list1.add(new ItemComment(R.mipmap.lianghao));

        // Passing this as a View.OnClickListener compiles only because BaseActivity supplies that
        // interface, since this class declares only OnItemClickListener; taps arrive in onClick
        // below.
        btn_study.setOnClickListener(this);
        mlist.setOnItemClickListener(this);
        set();
        // The ring value is a literal and is independent of the hour counts written by set().
        mRoundProgressBar2.setProgress(60);//设置进度条
    }

    @Override
    public void onItemClick( AdapterView<?> adapterView, View view, int i, long l) {

        // Row position and id are ignored, so every row opens the same detail screen.
        Intent intent = new Intent(this, ActivitySubThreeDetail.class);
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_study: {
                Intent intent = new Intent(this, ActivityAppointCar.class);
                // The booking screen receives the fixed subject id "003002".
                intent.putExtra("subjectId", "003002");
                startActivity(intent);
                break;
            }
        }

    }

    /**
     * Html显示富文本
     */
    private void set() {
        // Html.fromHtml turns each string into styled text where only the number inside the font
        // tag is coloured, so "共 3学时" shows 3 in orange; all four counts are literals.
        String tv1 = "共 <font color='#ff8500'>3</font>学时"; //橙色
        all_time.setText(Html.fromHtml(tv1));
        String tv2 = "已训 <font color='#ff8500'>2</font>学时";
        finish_time.setText(Html.fromHtml(tv2));

        String tv4 = "共 <font color='#01b9ff'>21</font>学时"; //蓝色
        all_twotime.setText(Html.fromHtml(tv4));
        String tv5 = "已训 <font color='#ff8500'>18</font>学时";
        finish_twotime.setText(Html.fromHtml(tv5));
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the two calls pair
        // up.
        StatService.onPageStart(this,"科目三");
    }
    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this,"科目三");
    }
}
