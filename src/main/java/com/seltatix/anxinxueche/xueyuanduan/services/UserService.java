/*
 * Builds JSON request bodies for the student's account operations (login, password change, profile
 * edit and feedback) and posts them through one AsyncHttpService made from the given Activity and
 * Handler, so replies go to that Handler and are never returned. Each public method resets the two
 * retry counters, copies its arguments into fields, fills a JSONObject and calls callService with
 * its own numeric code. No method reports errors: if building the parameters throws, the catch
 * swallows it and no request is sent.
 */
package com.seltatix.anxinxueche.xueyuanduan.services;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import cn.trinea.android.common.util.StringUtils;

import com.jalrevik.utils.ImageTools;
import com.jalrevik.utils.encryption.MD5Utils;
import com.utils.service.AsyncHttpService;

import java.io.File;

import org.json.JSONObject;

public class UserService {
    AsyncHttpService httpService;
    Activity context;
    Handler handler;

    private final static int HANDLER_GET_KEY = 1000;
    private final static int HANDLER_LOGIN = 1001;
    private final static int HANDLER_GET_SMS_CODE = 1002;
    private final static int HANDLER_REGISTER = 1003;
    private final static int HANDLER_SAVE_USER_INFO = 1004;
    private final static int HANDLER_SAVE_FEED_BACK_CONTENT = 1005;
    private final static int HANDLER_CHANGE_PWD = 1006;

    /**
     * Both counters are zeroed at the start of every request method; nothing shown here increments
     * them.
     */
    private int retryGetKeyCount;
    private int retryGetCount;

    private String loginStudentNo;
    private String loginPassword;

    private String verifyCode;
    private String type;

    private String nickName;
    private String sex;
    private File headPhoto;
    private String address;

    private String feedBackContent;
    private String feedBackContact;

    private String edit_pwd;
    private String edit_old_pwd;

    private SecurityKeyService securityKeyService;
    /**
     * initService runs inside the constructor, so httpService already exists when any request
     * method is called.
     */
    public UserService(Activity context, Handler handler){
        this.context = context;
        this.handler = handler;
        initService();
    }

    private void initService(){
        httpService = new AsyncHttpService(context,handler);
    }

    //登陆
    public void login(String studentNo, String password) {
        retryGetCount = 0;
        retryGetKeyCount = 0;
        this.loginStudentNo = studentNo;
        this.loginPassword = password;
        try{
            String strUrl = String.format("%s/app/student/studentLogin.do", "http://app.school.example") ;
            JSONObject params = new JSONObject();
            params.put("studentNo",loginStudentNo);
            // The password is never sent as typed: MD5Utils.getMD5Str hashes it and the result is
            // uppercased before it goes under the password key.
            params.put("password", MD5Utils.getMD5Str(loginPassword).toUpperCase());

            httpService.callService(strUrl, 212, params);
        }
        catch (Exception ex){

        }
    }

    //修改密码
    public void changePassword(String id,String pwd,String oldPwd) {
        retryGetCount = 0;
        retryGetKeyCount = 0;
        this.loginStudentNo = id;
        this.edit_pwd = pwd;
        this.edit_old_pwd = oldPwd;
        try{
            String strUrl = String.format("%s/app/coach/modifyPwd.do", "http://app.school.example") ;
            JSONObject params = new JSONObject();
            // The id and both passwords are sent exactly as passed in, and type is always the
            // string "1" for this request.
            params.put("id",loginStudentNo);
            params.put("pwd", edit_pwd);
            params.put("oldPwd", edit_old_pwd);
            params.put("type","1");
            httpService.callService(strUrl, 2119, params);
        }
        catch (Exception ex){

        }
    }

    //保存用户信息
    public void saveUserInfo(String userId,String nickName,String sex,String address,File headPhotoFile) {
        retryGetCount = 0;
        retryGetKeyCount = 0;
        this.nickName = nickName;
        this.sex = sex;
        this.headPhoto = headPhotoFile;
        this.address = address;
        this.loginStudentNo = userId;
        try{
            String strUrl = String.format("%s/app/student/modifyStudentInfo.do", "http://app.school.example") ;
            JSONObject params = new JSONObject();
            // An empty or null nickName or address is left out of the body entirely rather than
            // sent blank, while studentId is always included.
            if(!StringUtils.isEmpty(this.nickName)){
                params.put("nickName",this.nickName);
            }
            if(!StringUtils.isEmpty(this.sex)){
                // Sex is sent as a flag: a value equal to 男 ignoring case becomes "1", and any
                // other non-empty value becomes "0".
                params.put("sex", this.sex.equalsIgnoreCase("男")?"1":"0");
            }
            // The photo file is decoded into a Bitmap and put Base64-encoded by ImageTools under
            // headImgFile; if decoding or encoding throws, the catch below drops the whole
            // request.
            if(headPhoto != null){
                Uri fileUri = Uri.fromFile(headPhoto);
                Bitmap bm= BitmapFactory.decodeFile(fileUri.getPath());
                String str= ImageTools.bitmapToBase64(bm);
                params.put("headImgFile", str);
            }
            if(!StringUtils.isEmpty(this.address)){
                params.put("address", this.address);
            }

            params.put("studentId",loginStudentNo);


            httpService.callService(strUrl, 2123, params);
        }
        catch (Exception ex){

        }
    }

    //保存反馈信息
    public void saveFeedBackContent(String userId,String contact,String content) {
        retryGetCount = 0;
        retryGetKeyCount = 0;
        this.feedBackContent = content;
        this.loginStudentNo = userId;
        this.feedBackContact = contact;
        try{
            String strUrl = String.format("%s/app/suggestion/submitSuggestion.do", "http://app.school.example") ;
            JSONObject params = new JSONObject();
            params.put("id",loginStudentNo);
            params.put("contact", this.feedBackContact);
            params.put("content", this.feedBackContent);
            // Feedback always carries type "1", and contact and content are put without the
            // emptiness checks that saveUserInfo applies.
            params.put("type", "1");

            httpService.callService(strUrl, 2120, params);
        }
        catch (Exception ex){

        }
    }
}
