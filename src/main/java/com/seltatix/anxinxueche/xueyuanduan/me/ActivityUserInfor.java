/*
 * Shows the logged-in student's profile and lets them change the avatar, nickname, sex and
 * address, then uploads the changes. onCreate loads the user from ShareData and fills the
 * read-only fields. Row clicks start camera, gallery or editor activities for a result, and
 * onActivityResult writes the returned values into the text views. A camera or gallery image first
 * goes through the system crop activity into TMP_SAVE_FILE. save() sends the current texts, plus
 * the cropped file if one was loaded, to UserService, whose reply comes back through MyHandler to
 * dealResponseData.
 */
package com.seltatix.anxinxueche.xueyuanduan.me;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mobstat.StatService;
import com.seltatix.anxinxueche.xueyuanduan.R;
import com.seltatix.anxinxueche.xueyuanduan.api.Result;
import com.seltatix.anxinxueche.xueyuanduan.commons.ShareData;
import com.seltatix.anxinxueche.xueyuanduan.model.User;
import com.seltatix.anxinxueche.xueyuanduan.services.UserService;
import com.jalrevik.base.BaseActivity;
import com.jalrevik.components.LTAlertDialog.LTAlertDialog;
import com.jalrevik.utils.ImageTools;
import com.jalrevik.utils.LTImageCache;
import com.utils.service.AsyncGetKeyService;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * Description: 个人信息
 */
@ContentView(R.layout.aty_user_info)
public class ActivityUserInfor extends BaseActivity {

    @ViewInject(R.id.profile_image)
    private CircleImageView imageView; // 用户头像
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.tv_sex)
    private TextView tv_sex;
    @ViewInject(R.id.tv_nick)
    private TextView tv_nick;
    @ViewInject(R.id.tv_school)
    private TextView tv_school;
    @ViewInject(R.id.tv_adress)
    private TextView tv_adress;
    @ViewInject(R.id.ll_user_head)
    private RelativeLayout ll_user_head;
    @ViewInject(R.id.ll_user_sex)
    private RelativeLayout ll_user_sex;
    @ViewInject(R.id.ll_user_nick)
    private RelativeLayout ll_user_nick;
    @ViewInject(R.id.ll_user_adress)
    private RelativeLayout ll_user_adress;
    @ViewInject(R.id.tv_nav_title)
    private TextView nav;
    @ViewInject(R.id.btnNavLeft)
    private ImageButton btn_left;
    @ViewInject(R.id.btnSave)
    private Button btnRight;
    /**
     * True only after a cropped avatar has been decoded from TMP_SAVE_FILE; save() checks it to
     * decide whether to attach that file.
     */
    private boolean isEdit=false;
    private User user;
    /**
     * Shared by onClick and cropImage; each launch overwrites it, so it only ever holds the most
     * recent request.
     */
    Intent intent;
    private MyHandler handler;
    private UserService userService;
    /**
     * Camera and gallery both return under REQUEST_CODE_CROP because both images must be cropped
     * next; CROP_PICTURE marks the crop activity's own result.
     */
    private static final int REQUEST_CODE_CROP=1000;
    private static final int CROP_PICTURE=1001;
    private static final int EDIT_NICK=1002;
    private static final int TEXT_SEX=1003;
    private static final int TEXT_ADRESS=1004;
    /**
     * Set to REQUEST_CODE_CROP by takePic and choosePic just before they launch.
     */
    int REQUEST_CODE;
    PopupMenu popup;
    private final static int HANDLER_SAVE_SUCCESS=2000;

    /**
     * 临时保存压缩图片的地址
     */
    private static final String TMP_SAVE_FILE =String.format("%s%s",Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator,"tmp_user_head.jpeg");
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The injected views are used right after super.onCreate, so they must already be bound by
        // the time it returns.
        super.onCreate(savedInstanceState);
        btn_left.setImageResource(R.mipmap.jiantou);
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        nav.setText("个人信息");

        // All four rows route to this activity's onClick, which switches on the view id.
        ll_user_head.setOnClickListener(this);
        ll_user_sex.setOnClickListener(this);
        ll_user_nick.setOnClickListener(this);
        ll_user_adress.setOnClickListener(this);
        btnRight .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        // initUserData and save both dereference user, so this must return a logged-in user.
        user= ShareData.isLogin(this);
        handler=new MyHandler();
        // The service gets the handler so its reply arrives as a Message in MyHandler; the handler
        // must therefore be created first.
        userService=new UserService(this, handler);
        initUserData();
    }

    private void initUserData() {
        // Only the avatar, name, id, school and phone are filled here; nickname, sex and address
        // keep their layout text until edited.
        LTImageCache.IMAGE_CACHE.get(user.getHeadImg(),imageView);
        //个人信息初始化
        tv_name.setText(user.getStudentName());
        tv_number.setText(user.getStudentId());
        tv_school.setText(user.getSchoolName());
        tv_phone.setText(user.getMobile());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_user_head:
                // The popup is anchored to the avatar. The menu item with id one takes a photo,
                // and any other item opens the gallery.
                popup = new PopupMenu(this, imageView);
                popup.getMenuInflater().inflate(R.menu.popup_menu_photo,
                        popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId()==R.id.one) {
                            takePic();
                        }else{
                            choosePic();
                        }

                        return true;
                    }
                });
                popup.show();
                break;
            case R.id.ll_user_nick:
                intent=new Intent(this,ActivityEditInfo.class);
                intent.putExtra("title","昵称");
                startActivityForResult(intent,EDIT_NICK);
                break;
            case R.id.ll_user_sex:
                intent=new Intent(this,ActivitySelectSex.class);
                intent.putExtra("sex","性别");
                // The current sex text is passed along so the selector can show the present
                // choice.
                intent.putExtra("nv",tv_sex.getText().toString());
                startActivityForResult(intent,TEXT_SEX);
                break;
            case R.id.ll_user_adress:
                intent=new Intent(this,ActivityUserAddress.class);

                startActivityForResult(intent,TEXT_ADRESS);
                break;
        }
    }
    /**
     * 通过相机
     */
    private void takePic(){
        REQUEST_CODE = REQUEST_CODE_CROP;
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The previous shot's file, named under "tempName" in the "temp" preferences, is deleted
        // first. A new name is then made from the current milliseconds plus ".jpg". commit writes
        // synchronously, so the name is stored before the camera starts.
        SharedPreferences mSharedPreferences = getSharedPreferences("temp",MODE_PRIVATE);
        ImageTools.deletePhotoAtPathAndName(Environment.getExternalStorageDirectory().getAbsolutePath(),
                mSharedPreferences.getString("tempName", ""));
        String fileName = String.valueOf(System.currentTimeMillis())+".jpg";
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("tempName", fileName);
        editor.commit();
        // The camera writes the full image to this file in the external storage root instead of
        // returning it in the result intent.
        Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), fileName));
        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
        startActivityForResult(openCameraIntent,REQUEST_CODE);
    }
    /**
     * 从相册选择图片
     */
    private void choosePic(){
        Intent openAlbumIntent = new Intent();
        // Below API 19 the media store picker is used; from 19 on, the document picker is used.
        // Both return the chosen image as a Uri in the result data.
        if (Build.VERSION.SDK_INT < 19) {
            openAlbumIntent.setAction(Intent.ACTION_GET_CONTENT);
            openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        } else {
            openAlbumIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
            openAlbumIntent.setType("image/*");
        }
        REQUEST_CODE = REQUEST_CODE_CROP;
        startActivityForResult(openAlbumIntent,REQUEST_CODE);
    }
    /**
     * 裁剪图片
     * @param uri
     * @param outputX 图片宽
     * @param outputY 图片高
     * @param requestCode 返回码
     */
    public void cropImage(Uri uri, int outputX, int outputY, int requestCode){
        // Asks the crop activity for a 1:1 square scaled to outputX by outputY and written as JPEG
        // into TMP_SAVE_FILE. onActivityResult then reads that file under requestCode.
        intent = new Intent("com.android.camera.action.CROP");
        File f=new File(TMP_SAVE_FILE);
        Uri u=Uri.fromFile(f);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        //这里设置的是正方形（长宽比为1:1）
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", outputX);
        intent.putExtra("outputY", outputY);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);//黑边
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); //定义照片文件格式
        intent.putExtra("noFaceDetection", false); //人脸识别
        intent.putExtra(MediaStore.EXTRA_OUTPUT, u);//用于路径保存
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, such as a cancel, changes no view and leaves isEdit as it was;
        // super is still called for every result.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                case REQUEST_CODE_CROP:
                    //相册选择的图片在data中，拍照的图片在临时文件中
                    Uri uri;
                    // Camera and album both return under REQUEST_CODE_CROP. The camera writes to
                    // the EXTRA_OUTPUT file and may return no data, so an intent without data is
                    // taken to mean a camera shot whose file name was saved in the "temp" preferences by
                    // takePic.
                    if (data != null && data.getData() != null) {
                        uri = data.getData();
                        System.out.println("Data");
                    } else {
                        System.out.println("File");
                        SharedPreferences mSharedPreferences = getSharedPreferences("temp", MODE_PRIVATE);
                        String fileName = mSharedPreferences.getString("tempName", "");
                        uri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(),fileName));
                    }
                    // Both sources are cropped to 384 by 384, and the crop reports back as
                    // CROP_PICTURE.
                    cropImage(uri,384,384,CROP_PICTURE);
                    break;
                case CROP_PICTURE:
                    File f=new File(TMP_SAVE_FILE);
                    try{
                        // isEdit is set only once the file is read, so save() sends TMP_SAVE_FILE
                        // only when the crop wrote it.
                        FileInputStream fis = new FileInputStream(f);
                        // If the crop wrote no file, FileInputStream throws FileNotFoundException,
                        // a subclass of IOException. It is caught here, so no new image is shown
                        // and isEdit is not set.
                        Bitmap bitmap  = BitmapFactory.decodeStream(fis);
                        fis.close();
                        isEdit=true;
                        imageView.setImageBitmap(bitmap);
                    }catch (IOException e){
                        e.printStackTrace();
                    }
                    break;
                case EDIT_NICK:
                    // The nickname changes only when the editor returned isEdit true; otherwise
                    // the returned content is ignored.
                    boolean ret=data.getExtras().getBoolean("isEdit");
                    String content = data.getExtras().getString("content");
                    if(ret){
                        tv_nick.setText(content);
                    }
                    break;
                case TEXT_SEX:
                    boolean sel=data.getExtras().getBoolean("isEdit");
                    String sex = data.getExtras().getString("content");
                    if(sel){
                        tv_sex.setText(sex);
                    }
                    break;
                case TEXT_ADRESS:
                    // Unlike nickname and sex, the address has no isEdit flag and is always
                    // replaced by the returned "adress" extra.
                    String adress = data.getExtras().getString("adress");
                    tv_adress.setText(adress);
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onBackPressed() {
        // Back behaves like the nav arrow and leaves without saving.
        finishActivity();
    }

    /**
     * 保存个人信息
     */
    private void save(){
        // The progress bar shown here is stopped in dealResponseData on both success and failure.
        showProgressBar();
        File file = null;
        if (isEdit) {
            file = new File(TMP_SAVE_FILE);
        }
        // The file is null unless a crop was loaded, so an unchanged avatar is not uploaded.
        userService.saveUserInfo(user.getStudentId(),tv_nick.getText().toString(),tv_sex.getText().toString(),tv_adress.getText().toString(),file);
    }
    private void dealResponseData(Result data) {
        if (data != null && data.isFlag()) {
            // The returned user replaces the stored login. This local variable shadows the field,
            // so the field keeps its old values, and the activity closes once the dialog is
            // confirmed.
            User user=JSON.parseObject(data.getResult(),User.class);
            ShareData.setLogin(this,user);
            stopProgressBar();
            String mTitle = "提示";
            new LTAlertDialog(this).builder().setTitle(mTitle).setMsg("保存成功!")
                    .setNegativeButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finishActivity();
                        }
                        }).show();
        } else {
            stopProgressBar();
            // The failure text is the server's message, or empty when no Result arrived.
            ShowNormalDialog(this,String.format("保存用户信息失败:%s",data != null ? data.getMessage() : ""),null);
        }
    }
    @Override
    protected void getReKey() {
        // The key request uses the same handler, so its reply also passes through MyHandler's
        // checkReturn.
        AsyncGetKeyService securityService = new AsyncGetKeyService(this,handler);
        securityService.getSecurityKey();
    }


    private class MyHandler extends Handler{
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // When checkReturn rejects the message's data bundle, the message is dropped before
            // its what code is looked at.
            if (!checkReturn(msg.getData())) {
                return;
            }

            switch (msg.what) {
                // Only what 2123 is handled: msg.obj is cast to Result and passed to
                // dealResponseData. Every other code is ignored here.
                case 2123:
                    dealResponseData((Result) msg.obj);
                    break;
                default:
                    break;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // The same page name is used in onPageStart here and in onPageEnd in onPause, so each
        // visit is recorded as one page view.
        StatService.onPageStart(this, "个人资料");
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPageEnd(this, "个人资料");
    }
}
