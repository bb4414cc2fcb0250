/*
 * Runs a settings screen for the logged-in user. It edits the nickname, opens an about page,
 * toggles push and logs out, and replaces the avatar with a camera photo or a gallery pick. The
 * view fields are looked up once in initView, and every click goes to onClick. Avatar changes take
 * several steps: the permission check, the camera launch and onActivityResult share savePhotoUri
 * and the request-code constants. Each picked image is loaded by Glide as a Bitmap, turned into
 * base64 and posted by changeHeadIcon. On success, changeHeadIcon writes the new address to
 * App.headImg and shared preferences, which onResume reads back.
 */
package com.oblato.mangguo.Mine;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseTitleActivity;
import com.oblato.mangguo.Bean.ChangeHeadIconBean;
import com.oblato.mangguo.CustomView.ShapeImageView.ShapeImageView;
import com.oblato.mangguo.Login.LoginActivity;
import com.oblato.mangguo.R;
import com.oblato.mangguo.Utils.BitmapUtils;
import com.oblato.mangguo.Utils.SharedPreferencesUtils;
import com.oblato.mangguo.WebActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class SettingActivity extends BaseTitleActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {

    /**
     * The camera code is used both as the permission request code and as the activity request
     * code, so onPermissionsGranted and onActivityResult both switch on this same constant.
     */
    private static final int REQUEST_CODE_TAKE_PICTURE_FROM_CAMERA = 777;//拍照
    private static final int REQUEST_CODE_TAKE_PICTURE_FROM_GALLERYA = 119;//相册选择照片
    ShapeImageView sivHeadImg;
    LinearLayout llHeadImg;
    TextView tvUserName;
    LinearLayout llUserName;
    TextView tvCacheSize;
    LinearLayout llClearCache;
    TextView tvTuisong;
    LinearLayout llTuiSong;
    LinearLayout llAboutUs;
    /**
     * Holds the output Uri of the photo being taken, from the camera launch until its result
     * arrives. It is null if no camera app resolved, storage was unusable or file creation threw.
     */
    Uri savePhotoUri;
    private ShapeImageView mSivHeadImg;
    private LinearLayout mLlHeadImg;
    private TextView mTvUsername;
    private LinearLayout mLlUsername;
    private TextView mTvGuanyuwomen;
    private TextView mTvCacheSize;
    private LinearLayout mLlQinglihuancun;
    private TextView mTvKaiguan;
    private LinearLayout mLlTuisiongshezhi;
    private TextView mTvLogOut;

    /**
     * All three must be held together before the camera is started; requestCamera checks them as
     * one group.
     */
    String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String TAG = "setting";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setTitle("设置");
        // Must run after setContentView, because findViewById can only find views in the layout
        // that has already been inflated.
        initView();
    }

    private void initView() {
        mSivHeadImg = findViewById(R.id.siv_headImg);
        mLlHeadImg = findViewById(R.id.ll_headImg);
        mTvUsername = findViewById(R.id.tv_username);
        mLlUsername = findViewById(R.id.ll_username);
        mTvGuanyuwomen = findViewById(R.id.tv_guanyuwomen);
        mTvCacheSize = findViewById(R.id.tv_cacheSize);
        mLlQinglihuancun = findViewById(R.id.ll_qinglihuancun);
        mTvKaiguan = findViewById(R.id.tv_kaiguan);
        mLlTuisiongshezhi = findViewById(R.id.ll_tuisiongshezhi);
        mTvLogOut = findViewById(R.id.tv_logOut);
        // All ten views report to the same listener, but onClick has a case for only five ids;
        // clicks on the others match no case and do nothing.
        mSivHeadImg.setOnClickListener(this);
        mLlHeadImg.setOnClickListener(this);
        mTvUsername.setOnClickListener(this);
        mLlUsername.setOnClickListener(this);
        mTvGuanyuwomen.setOnClickListener(this);
        mTvCacheSize.setOnClickListener(this);
        mLlQinglihuancun.setOnClickListener(this);
        mTvKaiguan.setOnClickListener(this);
        mLlTuisiongshezhi.setOnClickListener(this);
        mTvLogOut.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        mSivHeadImg.setTag(null);
        // The avatar and name are reloaded from App's static fields on every resume. Changes made
        // on other screens, or by changeHeadIcon while this one was in the background, appear when
        // the user returns.
        Glide.with(getApplication()).load(App.headImg).into(mSivHeadImg);
        mTvUsername.setText(App.userName);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_headImg:
                showCustomView();
                break;
            case R.id.ll_username:
                // The nickname screen gets the current name and is started with code 187.
                // onActivityResult only applies a returned name when the result code is also 187.
                Intent intent = new Intent(this, XiuGaiNiChengActivity.class);
                intent.putExtra("username", mTvUsername.getText().toString());
                startActivityForResult(intent, 187);
                break;
            case R.id.tv_guanyuwomen:
                Intent webIntent = new Intent(this, WebActivity.class);
                webIntent.putExtra("url", "http://api.shop.example/index/H5/aboutUs");
                startActivity(webIntent);
                break;
            case R.id.ll_tuisiongshezhi:
                // The label text is the only record of the push state here, and each click flips
                // both the label and the push service. A label matching neither value leaves both
                // unchanged.
                if (mTvKaiguan.getText().toString().equals("开")) {
                    mTvKaiguan.setText("关");
                    JPushInterface.stopPush(getApplication());
                } else if (mTvKaiguan.getText().toString().equals("关")) {
                    mTvKaiguan.setText("开");
                    JPushInterface.resumePush(getApplication());
                }
                break;
            case R.id.tv_logOut:
                //退出登录时清除自动生成的数据
                SharedPreferencesUtils.clear(getApplication());
                //要前往登录主界面
                Intent intent1 = new Intent(getApplication(), LoginActivity.class);
                startActivity(intent1);
                App.exitLogin();
                App.isLogin = false;
                break;
        }
    }


    public void showCustomView() {
        // The second customView argument wraps the dialog layout in a scroll view. Each of the two
        // photo options starts its action and then dismisses the dialog, while the third only
        // dismisses it.
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .customView(R.layout.dialog_head_img, true)
                .build();
        TextView tvPaizhao = dialog.getCustomView().findViewById(R.id.tv_paizhao);
        TextView tvXiangCe = dialog.getCustomView().findViewById(R.id.tv_xiangcexuan);
        TextView tv_quxiao = dialog.getCustomView().findViewById(R.id.tv_quxiao);
        tvPaizhao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCamera();
                dialog.dismiss();
            }
        });
        tvXiangCe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPhones();
                dialog.dismiss();
            }
        });
        tv_quxiao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    public void requestCamera() {
        //检查是否获取了全部权限
        if (EasyPermissions.hasPermissions(this, permissions)) {
            Toast.makeText(this, "已授权 Camera", Toast.LENGTH_LONG).show();
            //启动拍照
            savePhotoUri = getPhotoFromCamera(this);

        } else {
            EasyPermissions.requestPermissions(this, "This app needs access to your camera so you can take pictures.",
                    REQUEST_CODE_TAKE_PICTURE_FROM_CAMERA, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "onRequestPermissionsResult:" + requestCode);
        // The framework result has to be forwarded to EasyPermissions; without this call,
        // onPermissionsGranted and onPermissionsDenied are never invoked.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d(TAG, "onPermissionsGranted:" + requestCode + ":" + perms.toString());
        switch (requestCode) {
            case REQUEST_CODE_TAKE_PICTURE_FROM_CAMERA: {
                savePhotoUri = getPhotoFromCamera(this);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial is only logged, so no capture starts and savePhotoUri keeps whatever value it
        // had before.
        Log.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }


    /**
     * 启动相机应用获取照片
     */
    private Uri getPhotoFromCamera(Activity activity) {
        // Stays null unless an app can handle the capture intent, external storage is mounted and
        // a file was obtained; the caller stores this result in savePhotoUri.
        Uri tempUri = null;
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                // 存放照片的文件
                String sdcardState = Environment.getExternalStorageState();
                File outputImage = null;
                if (Environment.MEDIA_MOUNTED.equals(sdcardState)) {
                    // Builds the target file in a folder named "xiangkeduo" under external
                    // storage, falling back to the app cache directory as getCacheDirectory
                    // decides.
                    outputImage = createImageFile(SettingActivity.this, "PHOTO", "xiangkeduo");
                } else {
                    Toast.makeText(getApplicationContext(), "存储不可用！", Toast.LENGTH_SHORT).show();
                }

                if (outputImage != null) {
                    try {
                        // createImageFile normally creates the file already, so it is deleted and
                        // recreated here to make sure the camera writes into an empty file.
                        if (outputImage.exists()) {
                            outputImage.delete();
                        }
                        outputImage.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputImage != null) {
                    // 高版本系统需通过 FileProvider 提供文件地址
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                        tempUri = FileProvider.getUriForFile(this, "com.oblato.mangguobijia.fileprovider", outputImage);
                    } else {
                        tempUri = Uri.fromFile(outputImage);
                    }
                    // The capture app writes the full image to EXTRA_OUTPUT and needs the read
                    // grant for the content Uri. With an output Uri set, the result intent carries
                    // no image, which is why the result handler loads savePhotoUri instead of
                    // data.
                    takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION).putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                    startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PICTURE_FROM_CAMERA);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return tempUri;
    }

    /**
     * 生成一个用于存储拍照照片的文件
     */
    public File createImageFile(Activity mActivity, String fileName, String cachePath) throws IOException {
        // The timestamp has one-second precision, so "PHOTO" becomes PHOTO_yyyyMMddHHmmss.png. Two
        // captures in the same second map to the same file name.
        String timeStamp = new SimpleDateFormat("_yyyyMMddHHmmss").format(new Date());
        String imageFileName = fileName + timeStamp;
        File storageDir = getCacheDirectory(mActivity, cachePath);
        // A creation failure is only printed, and the File is returned whether or not it exists on
        // disk.
        File image = new File(storageDir.getPath(), imageFileName + ".png");
        //如果文件不存在就创建
        if (!image.exists()) {
            try {
                image.createNewFile();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return image;
    }


    public File getCacheDirectory(Context context, String cacheDir) {
        File appCacheDir = null;
        // Uses a named folder at the root of external storage when storage is mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            appCacheDir = new File(Environment.getExternalStorageDirectory(), cacheDir);
        }
        // Falls back to the app's internal cache when storage is not mounted, or when the folder
        // is missing and mkdirs fails. The method therefore never returns null from this branch.
        if (appCacheDir == null || (!appCacheDir.exists() && !appCacheDir.mkdirs())) {
            appCacheDir = context.getCacheDir();
        }
        return appCacheDir;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Code 187 is used as both the request code and the expected result code of the
            // nickname screen.
            case 187:
                if (resultCode == 187) {
                    String username = data.getStringExtra("username");
                    mTvUsername.setText(username);
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE_FROM_CAMERA:
                // Cancelling the camera gives a result other than RESULT_OK, so nothing is loaded
                // or uploaded.
                if (resultCode != RESULT_OK) break;
                Log.e("TAG", "---------" + savePhotoUri);
                // Camera photos are scaled to 200 by 200 before encoding, which keeps the base64
                // upload small; gallery picks use 1080 by 720 instead.
                RequestOptions options = new RequestOptions().override(200, 200);
                SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadStarted(@Nullable Drawable placeholder) {
                        super.onLoadStarted(placeholder);
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // 在这个方法中正式处理图片，可以当做普通Bitmap对象使用(主要在这个方法中将命令传达给服务器)
                        String base64 = BitmapUtils.bitmapToBase64( resource);
                        // The upload starts only once Glide has decoded the bitmap, which happens
                        // asynchronously after onActivityResult returns.
                        changeHeadIcon(App.userId, base64);
                    }

                    @Override
                    public void onStop() {
                        super.onStop();
                    }
                };
                // Loading with the activity ties the request to this screen's lifecycle, so the
                // load is cancelled if the activity is destroyed first.
                Glide.with(this).asBitmap().load(savePhotoUri).apply(options).into(target);
                break;
            case REQUEST_CODE_TAKE_PICTURE_FROM_GALLERYA:
                // A gallery result with no data intent or no Uri, which is what cancelling
                // returns, only shows the "no photo chosen" toast.
                if (data != null && data.getData() != null) {
                    Uri imageUri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    Cursor cursor = getContentResolver().query(imageUri, filePathColumn,
                            null, null, null);
                    cursor.moveToFirst();
                    cursor.close();
                    SimpleTarget<Bitmap> target1 = new SimpleTarget<Bitmap>() {
                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            super.onLoadStarted(placeholder);
                        }

                        @Override
                        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                            // 在这个方法中正式处理图片，可以当做普通Bitmap对象使用(主要在这个方法中将命令传达给服务器)
                            String base64 = BitmapUtils.bitmapToBase64( resource);
                            changeHeadIcon(App.userId, base64);
                        }

                        @Override
                        public void onStop() {
                            super.onStop();
                        }
                    };
                    // Gallery images are capped at 1080 by 720, so a large photo is scaled down
                    // before being turned into base64.
                    RequestOptions options1 = new RequestOptions().override(1080, 720);
                    // This load is bound to the application context, so it is not cancelled when
                    // the activity goes away.
                    Glide.with(getApplication()).asBitmap().load(imageUri).apply(options1)
                            .into(target1);
                } else {
                    Toast.makeText(getApplication(), "没有选取照片", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }



    /**
     * 调出相册
     */
    private void openPhones() {
        // ACTION_PICK limited to image types returns the chosen item's content Uri in the result
        // intent's data.
        Intent intent_gallery = new Intent(Intent.ACTION_PICK);
        intent_gallery.setType("image/*");
        startActivityForResult(intent_gallery, REQUEST_CODE_TAKE_PICTURE_FROM_GALLERYA);
    }


    //修改头像请求
    public void changeHeadIcon(String userId, String base64) {
        // Posts userId and the base64 image as form parameters. A reply with status 100 carries a
        // path in info, which is appended to the host to form the new avatar address.
        String url = "https://api.shop.example/index/Login/changeHeadimg";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("base64", base64);
        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            Gson gson = new Gson();
                            ChangeHeadIconBean bean = gson.fromJson(str, ChangeHeadIconBean.class);
                            if (bean.getStatus() == 100) {
                                // The new address is shown at once, kept in App.headImg for
                                // onResume, and saved under "headImg" so it is still there after a
                                // restart.
                                Glide.with(getApplication()).load("http://api.shop.example"+bean.getInfo()).into(mSivHeadImg);
                                App.headImg = "http://api.shop.example"+bean.getInfo();
                                SharedPreferencesUtils.setParam(getApplication(), "headImg", App.headImg);
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "服务器解析错误", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getApplication(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
