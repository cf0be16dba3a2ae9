/*
 * Downloads an APK with xUtils and starts the system installer for it, reporting any failure with
 * a dialog that exits the app. checkHasAppUpdate either asks the user or updates at once; both
 * paths post an update message to the internal MyHandler, which calls downloadApp. A successful
 * download posts an install message back to MyHandler, which then calls install. callerHandler
 * belongs to the caller and receives only code 2010, when the user declines. getCheckVer is a
 * standalone helper for comparing dotted version strings.
 */
package com.seltatix.anxinxueche.xueyuanduan;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.seltatix.anxinxueche.xueyuanduan.commons.ConfigUtil;
import com.seltatix.anxinxueche.xueyuanduan.model.AppVersionInfo;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.jalrevik.utils.ActivityManager;
import com.jalrevik.utils.HandlerHelper;
import com.jalrevik.utils.LTFileUtils;

import java.io.File;
import java.util.concurrent.Executor;

import org.xutils.common.Callback;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 初始化更新APP
 */
public class InitUpdateApp {
    BaseActivity act;
    /**
     * Created at construction, so it runs on the constructing thread's looper; both the download
     * and install steps are routed through it.
     */
    private MyHandler handler = new MyHandler();
    private static final int HANDLER_WHAT_UPDATE_APP = 2003;// 更新软件
    private static final int HANDLER_WHAT_INSTALL_APP = 2004;// 安装软件
    Handler callerHandler;

    public InitUpdateApp(BaseActivity act, Handler callerHandler) {
        this.act = act;
        this.callerHandler = callerHandler;
    }

    // 检测是否有新版app
    public void checkHasAppUpdate(AppVersionInfo newVersionInfo) {
        final String url = newVersionInfo.getDownloadUrl();

        // Only the exact string "true" forces the update; null or any other value shows the
        // dialog.
        boolean isForce = "true".equals(newVersionInfo.getForciblyUpdate());
        if (!isForce) { // 是否强制升级
            String mTitle = "版本更新";
            String msg = "发现有新版本,是否更新?";
            new LTAlertDialog(act).builder().setTitle(mTitle).setMsg(msg)
                    .setCancelable(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            act.showProgressBar("正在更新版本.......");
                            Message message = handler.obtainMessage();
                            message.what = HANDLER_WHAT_UPDATE_APP;
                            message.obj = url;
                            HandlerHelper.sendMessageOnThread(message);
                        }
                    }).setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Declining notifies the caller with what 2010 and starts no download.
                    HandlerHelper.sendMessageOnThread(callerHandler, 2010);
                }
            }).show();
        } else {
            // Forced path: no dialog and no progress message appear before the download begins.
            Message message = handler.obtainMessage();
            message.what = HANDLER_WHAT_UPDATE_APP;
            message.obj = url;
            HandlerHelper.sendMessageOnThread(message);
        }
    }

    // 下载app
    public void downloadApp(String url) {
        // LTFileUtils.removeFile is called on the save path before every download.
        LTFileUtils.removeFile(ConfigUtil.downloadAppPath);
        RequestParams params = new RequestParams(url);
        params.setAutoResume(true);// 设置是否在下载是自动断点续传
        params.setAutoRename(true);// 设置是否根据头信息自动命名文件
        params.setSaveFilePath(ConfigUtil.downloadAppPath);// 文件保存的路径
        // A new executor is built on each call rather than shared between downloads.
        Executor executor = new PriorityExecutor(2, true);// 自定义线程池
        params.setExecutor(executor);// 设置自定义线程池
        params.setCancelFast(true);// 是否可以被立即停止
        x.http().get(params, new Callback.CommonCallback<File>() {
            @Override
            public void onCancelled(Callback.CancelledException cex) {
                // Cancellation and errors end the same way: the progress bar is stopped and the
                // exit dialog is shown.
                act.stopProgressBar();
                showDownloadFailed();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                act.stopProgressBar();
                showDownloadFailed();
            }

            @Override
            public void onFinished() {

            }

            @Override
            public void onSuccess(File file) {
                // The install is not done inside this callback but routed through MyHandler.
                act.stopProgressBar();
                // The file may have been renamed from the reply's file name header.
                HandlerHelper.sendMessageOnThread(handler.obtainMessage(
                        HANDLER_WHAT_INSTALL_APP, file));
            }
        });
    }

    // 下载失败,提示并退出程序
    protected void showDownloadFailed() {
        String mTitle = "提示";
        String msg = "下载APP失败,程序即将退出!";
        new LTAlertDialog(act).builder().setTitle(mTitle).setMsg(msg)
                .setCancelable(false)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        act.exitApp();
                    }
                }).show();
    }


    // 安装app
    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The installer is launched in a new task, and afterwards act is passed to
        // ActivityManager.popActivity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri
                        .fromFile(apk),
                "application/vnd.android.package-archive");
        act.startActivity(intent);
        ActivityManager.getInstance().popActivity(act);
    }


    // 比较本地与服务器版本号
    public int getCheckVer(String lacVer, String serVer) {
        try {
            // 1:有新版本
            // -1:没有新版本
            // 0:版本号解析失败
            String[] arrLac = lacVer.split("\\.");
            String[] arrSer = serVer.split("\\.");
            // A part that one version lacks counts as 0, so "1.0" is older than "1.0.1".
            for (int i = 0; i < Math.max(arrLac.length, arrSer.length); i++) {
                int lac = i < arrLac.length ? Integer.parseInt(arrLac[i].trim()) : 0;
                int ser = i < arrSer.length ? Integer.parseInt(arrSer[i].trim()) : 0;
                if (lac < ser) {
                    return 1;
                } else if (lac > ser) {
                    return -1;
                }
            }

            // Reached only when every part is equal, so identical versions report no update.
            return -1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 自定义handler
     *
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only the update and install codes are handled; msg.obj must be a String URL for the
            // first and a File for the second.
            switch (msg.what) {
                case HANDLER_WHAT_UPDATE_APP: {
                    downloadApp((String) msg.obj);
                }
                break;
                case HANDLER_WHAT_INSTALL_APP: {
                    install((File) msg.obj);
                }
                break;
                default:
                    break;
            }
        }
    }

}
