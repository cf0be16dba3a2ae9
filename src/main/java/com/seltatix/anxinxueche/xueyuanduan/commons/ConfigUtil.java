/*
 * Holds app-wide constants: server result codes, a retry count, a request code, endpoint URLs
 * built by appending paths to API_SERVER, and the local path for a downloaded APK. Some fields are
 * mutable statics that screens use to hand the current order and payment result to each other.
 */
package com.seltatix.anxinxueche.xueyuanduan.commons;

import com.seltatix.anxinxueche.xueyuanduan.model.AppointOrder;
import com.seltatix.anxinxueche.xueyuanduan.model.ItemMyAppoint;
import com.seltatix.anxinxueche.xueyuanduan.model.PayOrder;
import com.jalrevik.utils.LTFileUtils;

import java.io.File;

public class ConfigUtil {

    public final static int HTTP_CODE_FAILED = 20000;
    public final static int HTTP_CODE_FAILED_NO_NETWORK = 20001;
    public final static int HTTP_CODE_SUCCESS  = 1000;
    public final static int HTTP_CODE_SESSION_INVALID = 1005;
    public static int WEBCHAT_PAY_RESULT;
    public final static int ACTIVITY_BACK_TO_HOME_RESULT = 10000;
    public final static int RETRY_COUNT = 3;

    public static PayOrder currentPayOrder;
    public static AppointOrder currentOrder;
    public static ItemMyAppoint myAppoint;

    public static String CH = "应用宝";
    // 微信AppID
    public static String WEIXINAPPID = "";

    public static final String API_SERVER = "http://app.anxin.example";

    /**
     * Computed once when the class is first loaded, from the SD path at that moment.
     */
    public static String downloadAppPath = LTFileUtils.getSDPath() + File.separator + "axxc_xy.apk"; // 应用下载存储路径

    public final static String ALIPAY_CALLBACK_URL = String.format("%s/web/orderpayflow/completePay.do",API_SERVER);
    /**api应用秘钥获取*/
    public static final String API_GET_APP_KEY = String.format("%s/apps/authenticate/appAuthenticate.do",API_SERVER);
}
