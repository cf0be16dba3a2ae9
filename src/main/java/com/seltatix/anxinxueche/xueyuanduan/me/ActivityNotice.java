/*
 * Shows a notification screen with three radio tabs above a list view. onCreate sets the title and
 * back button and registers the activity as the tab group's listener. From then on,
 * onCheckedChanged recolors the tab labels on every selection change.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.jalrevik.base.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_me_notice)
public class ActivityNotice extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;

    @ViewInject(R.id.tv_nav_title)
    private TextView nav;

    @ViewInject(R.id.list_view)
    private ListView listView;

    @ViewInject(R.id.mysecondcar_rg)
    private RadioGroup rg_type;
    @ViewInject(R.id.rb_tab1)
    private RadioButton rbtn_tab1;

    @ViewInject(R.id.rb_tab2)
    private RadioButton rbtn_tab2;

    @ViewInject(R.id.rb_tab3)
    private RadioButton rbtn_tab3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });

        nav.setText("通知");

        // Registering here means only changes made after creation recolor the tabs; the tab that
        // starts checked keeps the colors from the layout.
        rg_type.setOnCheckedChangeListener(this);
    }

    /**
     * Every tab returns to tv_main and the newly checked one is set to vp_bluepre. Any id other
     * than tab1 or tab2 is treated as tab3.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Resetting all three first leaves exactly one tab highlighted afterwards, whichever one
        // was highlighted before.
        for (RadioButton tab : new RadioButton[] { rbtn_tab1, rbtn_tab2, rbtn_tab3 }) {
            tab.setTextColor(getResources().getColor(R.color.tv_main));
        }
        if (checkedId == R.id.rb_tab1) {

            rbtn_tab1.setTextColor(getResources().getColor(R.color.vp_bluepre));
        } else if (checkedId == R.id.rb_tab2) {
            rbtn_tab2.setTextColor(getResources().getColor(R.color.vp_bluepre));
        } else {
            rbtn_tab3.setTextColor(getResources().getColor(R.color.vp_bluepre));
        }
    }

    @Override
    public void onBackPressed() {
        // Calls finish() directly, while the back arrow goes through finishActivity().
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same label goes to onPageEnd in onPause so the statistics service can pair the two
        // calls.
        StatService.onPageStart(this, "消息通知");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "消息通知");
    }

}
