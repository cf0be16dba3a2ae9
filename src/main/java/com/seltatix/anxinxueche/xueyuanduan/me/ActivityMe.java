/*
 * Builds the student's personal-center screen: a five-row menu whose rows pair each title with an
 * icon by index, plus a header showing the logged-in user's avatar, name and school. onCreate
 * wires the back button, the avatar tap that opens the user-info screen, and the list, once.
 * onResume re-reads the login user each time, so stored changes show on return, and starts the
 * page-duration statistic that onPause ends. Row taps open one screen per position; only the
 * appointment screen is started for a result, and a back-to-home result closes this screen and
 * passes the code to its caller.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.trinea.android.common.util.StringUtils;

import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.ActivityTrainSchedule;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.adapter.MeItemAdapter;
import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemMe;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.utils.LTImageCache;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_me)
public class ActivityMe extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewInject(R.id.lv_listview)
    private ListView listView; //个人中心列表控件
    @ViewInject(R.id.profile_image)
    private CircleImageView mimage;
    @ViewInject(R.id.iv_sex)
    private ImageView iv_sex;
    @ViewInject(R.id.btnBack)
    private ImageButton btnBack;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_school)
    private TextView tv_school;

    /**
     * Rows backing the adapter; initlist rebuilds them from titles and mImageViewArray.
     */
    ArrayList<ItemMe> mlist = new ArrayList<>();	//定义一个列表
    /**
     * Parallel to mImageViewArray: initlist reads both by the same index up to titles.length, so
     * the two must keep the same length and order, and onItemClick's positions follow this order
     * too.
     */
    String[] titles = new String[]{"培训进度","我的账单","我的预约","在线帮助","设置"};
    int[] mImageViewArray = new int[]{ R.mipmap.icon_jindu,R.mipmap.icon_zhangdan, R.mipmap.icon_yuyue, R.mipmap.icon_bangzhu, R.mipmap.icon_shezhi};
    MeItemAdapter meItemAdapter;
    private User user;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //1.设置返回按钮
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finishActivity(); }
        });

        iv_sex.setBackgroundResource(R.mipmap.icon_nan);

        mimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActivityMe.this,ActivityUserInfor.class);
                startActivity(intent);
            }
        });
        initlist();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onResumeMt();
        showUser();
    }

    /**
     * 显示用户头像、姓名和驾校
     */
    private void showUser() {
        //加载头像
        user = ShareData.isLogin(this);

        // A null user means no one is logged in. In that case, or when the head image value is
        // empty, the bundled default avatar is shown. Otherwise the image cache loads it into the
        // view, keyed by that value.
        if (user == null || StringUtils.isEmpty(user.getHeadImg())) {
            mimage.setImageResource(R.mipmap.icon_default_head);
        } else {
            LTImageCache.IMAGE_CACHE.get(user.getHeadImg(), mimage);
        }

        // Without a user both labels are set to empty strings, clearing any name or school shown
        // before.
        tv_name.setText(user == null ? "" : user.getStudentName());
        tv_school.setText(user == null ? "" : user.getSchoolName());
    }

    private void initlist() {
        // Clearing first means a repeat call rebuilds five rows instead of appending another five.
        mlist.clear();
        // For example, i = 2 gives the row "我的预约" with icon_yuyue on the left, and the same arrow
        // on the right as every row.
        for (int i = 0;i<titles.length;i++){
            ItemMe mitem = new ItemMe();
            mitem.setMimageleft(mImageViewArray[i]);
            mitem.setMname(titles[i]);
            mitem.setMimageright(R.mipmap.icon_jinru);
            mlist.add(mitem);
        }
        meItemAdapter = new MeItemAdapter(this, mlist);
        listView.setAdapter(meItemAdapter);
        // The activity itself handles taps, so positions here map directly to the cases in
        // onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child result of ACTIVITY_BACK_TO_HOME_RESULT is passed on to this screen's caller
        // and this screen closes too; requestCode is not checked, so only the code value matters.
        if ( resultCode == ConfigUtil.ACTIVITY_BACK_TO_HOME_RESULT) {
            setResult(resultCode);
            finishActivity();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position equals the row's index in titles, e.g. tapping the fourth row (position 3)
        // opens the online-help screen; any other position does nothing.
        switch (position){
            case 0:
                intent = new Intent(ActivityMe.this, ActivityTrainSchedule.class);
                startActivity(intent);
                break;
            case 1:
                startActivity(new Intent(ActivityMe.this, ActivityMyBill.class));
                break;
            case 2:
                Intent intent =new Intent(ActivityMe.this,ActivityMyAppoint.class) ;
                // Request code 3000 lets this child's result reach onActivityResult, which closes
                // this screen on ACTIVITY_BACK_TO_HOME_RESULT.
                startActivityForResult(intent,3000);
                break;
            case 3:
                startActivity(new Intent(ActivityMe.this,ActivityOnlineHelp.class));
                break;
            case 4:
                Intent intentsetting = new Intent(ActivityMe.this,ActivitySetting.class);
                startActivity(intentsetting);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same finishActivity path as the on-screen back button instead of
        // the default handling.
        finishActivity();
    }


    /**
     * Called from onResume before showUser, so every return to the screen opens a new
     * page-duration record that onPause closes.
     */
    protected void onResumeMt(){
        //"我的"是本页面在百度移动统计SDK中的标识。
        //此语句用于统计Activity页面时长，起始代码必须放在Activity的onResume函数中，且必须与onPageEnd在同一个Activity中调用。
        StatService.onPageStart(this, "我的");

    }
    @Override
    protected void onPause() {
        super.onPause();
        //"我的"是本页面在百度移动统计SDK中的标识。
        StatService.onPageEnd(this, "我的");	//注意此语句必须放在super.onPause(); 执行之后。
    }
}
