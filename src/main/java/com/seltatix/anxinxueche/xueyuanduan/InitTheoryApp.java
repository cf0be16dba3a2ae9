/*
 * Offers to install a companion app and downloads it when the user agrees. getAnjiaApp shows the
 * dialog, and confirming asks SettingService for the "theory" version info. The reply arrives on
 * handlerSv, is parsed into AppVersionInfo, and its download URL is handed to
 * InitUpdateApp.downloadApp. Both helpers are built in the constructor and post to the same
 * handler.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.seltatix.anxinxueche.xueyuanduan.model.AppVersionInfo;
import com.seltatix.anxinxueche.xueyuanduan.services.SettingService;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;

/**
 * 初始化理论学习APP
 */
public class InitTheoryApp {
    BaseActivity act;
    InitUpdateApp updateApp;
    private SettingService versionService;
    /**
     * Created with the no-argument constructor, so it binds to the looper of the thread that
     * constructs InitTheoryApp, and that thread must have one.
     */
    private Handler handlerSv = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            // Only messages accepted by the activity's checkReturn are handled; of those, only
            // what 2126 is acted on, reading its payload from the "res" string in the bundle.
            if (act.checkReturn(msg.getData()))
                switch (msg.what) {
                    case 2126: {// 版本信息返回
                        String dt = data.getString("res");
                        dealResponseData(dt);
                    }
                    break;
                    default:
                        break;
                }
        }
    };

    public InitTheoryApp(BaseActivity act) {
        this.act = act;
        initUpdate();
    }

    private void initUpdate() {
        updateApp = new InitUpdateApp(act, handlerSv);
        versionService = new SettingService(act, handlerSv);
    }

    private void dealResponseData(String data) {
        AppVersionInfo ver = JSON.parseObject(data, AppVersionInfo.class);
        String url = ver.getDownloadUrl();
        // The download starts straight away, with no version comparison and no prompt beyond the
        // earlier dialog.
        updateApp.downloadApp(url);
    }

    private void getAnjiaFromServer() {
        versionService.getVersionInformation("theory");
    }

    /**
     * 获取安驾APP
     */
    public void getAnjiaApp() {
        String mTitle = "提示";
        String msg = "您还未安装安驾365APP,是否安装?";
        new LTAlertDialog(act).builder().setTitle(mTitle).setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getAnjiaFromServer();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        }).show();
    }

}
