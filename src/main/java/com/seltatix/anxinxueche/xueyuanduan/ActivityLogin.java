/*
 * Signs a student in and loads the school's settings before opening the main screen. The login
 * button calls login, which checks both fields and sends the credentials through UserService. Its
 * reply reaches MyHandler, and a successful one stores the user and the entered account number,
 * then requests school parameters through SettingService for the stored user's school. That reply,
 * also routed through MyHandler, stores the parsed SchoolParams, opens MainActivity and closes
 * this screen. Both services share one handler, and the two requests must run in this order
 * because the settings request reads the user saved by the login step.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.trinea.android.common.util.StringUtils;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.SchoolParams;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.SettingService;
import com.seltatix.anxinxueche.xueyuanduan.services.UserService;
import com.jalrevik.base.BaseActivity;
import com.utils.service.AsyncGetKeyService;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.aty_login)
public class ActivityLogin extends BaseActivity {
    private static final String TAG = ActivityLogin.class.getName();
    @ViewInject(R.id.edt_id_card)
    private EditText edt_username;
    @ViewInject(R.id.edt_password)
    private EditText edt_userpassword;
    @ViewInject(R.id.tv_login)
    private Button tv_login;

    private static final int HANDLER_LOGIN_SUCCESS = 1000;
    private static final int HANDLER_GET_PARAMS_SUCCESS = 1001;

    private MyHandler handler;

    UserService userService;
    private SettingService settingService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The activity itself is the click listener; onClick routes the login button's id to
        // login().
        tv_login.setOnClickListener(this);

        handler = new MyHandler();
        settingService = new SettingService(this, handler);
        userService = new UserService(this, handler);

        // Prefills the account field with the number saved after the last successful login.
        String no = ShareData.getLoginNo(this);
        edt_username.setText(no);
        initValue();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                login();
                break;
            default:
                break;
        }
    }

    private void login() {
        String userCode = edt_username.getText().toString();
        String pwd = edt_userpassword.getText().toString();
        // An empty account or password shows a dialog and sends no request.
        if (StringUtils.isEmpty(userCode) || StringUtils.isEmpty(pwd)) {
            ShowNormalDialog(this, "请输入账号或者密码!", null);
            return;
        }
        // The progress indicator stays up across both the login and the settings request. It is
        // stopped only on a failed login or when the settings reply arrives.
        showProgressBar("登录中......");
        userService.login(userCode, pwd);
    }

    private void loadSchoolParams() {
        // Relies on dealResponseData having just saved the user through ShareData.setLogin; the
        // school id comes from that stored user.
        User user = ShareData.isLogin(this);
        settingService.setting(user.getSchoolId());
    }

    private void dealSettingResponse(Result data) {
        stopProgressBar();
        if (data == null || !data.isFlag()) {
            // A null reply shows the failure text with an empty reason, since there is no message
            // to read.
            ShowNormalDialog(this, String.format("获取驾校信息失败:%s", data == null ? "" : data.getMessage()), null);
        } else {

            System.out.println("---------------------------------");
            System.out.println(data.getResult());
            System.out.println("---------------------------------");
            SchoolParams schoolParams = JSON.parseObject(data.getResult(), SchoolParams.class);
            ShareData.setSchoolParams(this, schoolParams);
            goMain();
        }
    }

    @Override
    protected void getReKey() {
        AsyncGetKeyService securityService = new AsyncGetKeyService(this, handler);
        securityService.getSecurityKey();
    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Replies that fail checkReturn are dropped. 212 carries the login result and 2125 the
            // settings result; any other value is ignored.
            if (!checkReturn(msg.getData())) return;
            switch (msg.what) {
                case 212:
                    dealResponseData((Result) msg.obj);
                    break;
                case 2125:
                    dealSettingResponse((Result) msg.obj);
                    break;
            }
        }
    }


    private void dealResponseData(Result data) {
        if (data.isFlag()) {
            User user = JSON.parseObject(data.getResult(), User.class);
            ShareData.setLogin(this, user);//保存登录的信息
            // The typed account number is saved only after a successful login, and it is what
            // onCreate prefills next time.
            ShareData.saveLoginNo(this, edt_username.getText().toString());
            loadSchoolParams();//加载学校参数

        } else {
            stopProgressBar();
            ShowNormalDialog(this, data.getMessage(), null);
        }
    }

    private void goMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finishActivity();
    }

    private void initValue() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "登录");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "登录");
    }

}
