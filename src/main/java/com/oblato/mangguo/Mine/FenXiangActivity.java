/*
 * Loads the user's poster list for the intent's type from a server, shows it as scaled horizontal
 * cards, and shares a chosen card through the QQ, Qzone, WeChat and Weibo SDKs. Clicking a card
 * stores its URL in shareUrl and its rendered image in bitmap, then checks storage permissions.
 * The share button opens a dialog whose five rows each call one share method. QQ, WeChat chat and
 * Weibo send the card bitmap (QQ through a JPEG file written to storage), while Qzone and the
 * WeChat timeline send shareUrl as a link. Tencent SDK results come back through onActivityResult
 * to MyUiListenter.
 */
package com.oblato.mangguo.Mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseActivity;
import com.oblato.mangguo.Bean.HaiBaoBean;
import com.oblato.mangguo.R;
import com.oblato.mangguo.RecyclerViews.OnFenXinagCardViewItemClickListenter;
import com.oblato.mangguo.Utils.Util;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.view.jameson.library.CardScaleHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

public class FenXiangActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    /**
     * Both WeChat thumbnails are scaled to this square size, whatever the source aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Request code used with EasyPermissions; onPermissionsDenied logs it.
     */
    private static final int REQUEST_CODE_TO_SHARE = 741;
    private static final int REQUEST_CODE_TAKE_PICTURE_FROM_GALLERYA = 119;
    private LinearLayout ivBack;
    CardScaleHelper mCardScaleHelper;
    RecyclerView recyclerView;
    CardAdapter cardAdapter;
    TextView tvShare;
    /**
     * Last rendered card image; null until a card is clicked, which shareToQQ checks for.
     */
    Bitmap bitmap;
    private List<HaiBaoBean.InfoBean.PosterBean> mList = new ArrayList<>();
    private HaiBaoBean haiBaoBean;
    /**
     * Empty until a card is clicked; the Qzone and timeline link shares send it as their target
     * URL.
     */
    String shareUrl = "";
    Tencent mTencent;
    private Bundle params;
    private MyUiListenter myUiListenter;
    /**
     * Scene used by shareWechart, while sharePengYouQuan sets the timeline scene directly.
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;
    String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private String type;
    WbShareHandler shareHandler;


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fenxiang);
        // Passed unchanged to getListData as the type query parameter; null if the intent has no
        // such extra.
        type = getIntent().getStringExtra("type");
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        myUiListenter = new MyUiListenter();
        recyclerView = findViewById(R.id.recyclerView);
        tvShare = findViewById(R.id.tv_share);
        tvShare.setOnClickListener(this);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets this same list object, which getListData fills later.
        cardAdapter = new CardAdapter(this, mList, recyclerView);
        recyclerView.setAdapter(cardAdapter);
        // Called from the adapter's posted Runnable with the card already rendered; it only stores
        // the data and checks permissions, and sharing starts from the share button.
        cardAdapter.setOnFenXinagCardViewItemClickListenter(new OnFenXinagCardViewItemClickListenter() {
            @Override
            public void onFenXiangCardClick(int position, Bitmap bitmap) {
                shareUrl = mList.get(position).getUrl();
                FenXiangActivity.this.bitmap = bitmap;
                requestSharePermissions();

            }
        });
        mCardScaleHelper = new CardScaleHelper();
        mCardScaleHelper.attachToRecyclerView(recyclerView);
        ivBack = findViewById(R.id.ll_basetitle_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The request is asynchronous, so the cards stay empty until onSuccess adds items.
        getListData(App.userId, type);
        initSina();

    }

    /**
     * Installs the Weibo SDK with an app key, redirect URL and scope string, then creates the
     * share handler once and registers it; sendMultiMessage depends on this having run.
     */
    private void initSina() {
        WbSdk.install(getApplicationContext(), new AuthInfo(getApplicationContext(), "YOUR_WEIBO_APP_KEY", "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write"));
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(this);
        }
        shareHandler.registerApp();
    }


    private TextObject getTextObj() {
        TextObject textObject = new TextObject();
        textObject.text = "这里是分享的内容";
        textObject.title = "xxxx";
        textObject.actionUrl = "http://www.baidu.com";
        return textObject;
    }

    /**
     * Wraps the bitmap field as it is at call time, so it carries the most recently clicked card.
     */
    @SuppressWarnings("deprecation")
    @NonNull
    private ImageObject getImageObj(Context context) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private void sendMessageToWb(boolean isWithText, boolean isWithImage) {

        sendMultiMessage(isWithText, isWithImage);
    }

    /**
     * Text and image parts are optional; the dialog's Weibo row sends the image only.
     */
    private void sendMultiMessage(boolean isWithText, boolean isWithImage) {

        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

        if (isWithText) {
            weiboMessage.textObject = getTextObj();
        }

        if (isWithImage) {
            weiboMessage.imageObject = getImageObj(this);
        }
        shareHandler.shareMessage(weiboMessage, false);
    }

    /**
     * When a permission is missing, EasyPermissions shows a rationale and requests it with
     * REQUEST_CODE_TO_SHARE; the answer reaches onRequestPermissionsResult. When all are granted,
     * only a toast is shown.
     */
    public void requestSharePermissions() {
        if (!EasyPermissions.hasPermissions(this, permissions)) {
            EasyPermissions.requestPermissions(this, "分享需要一些权限", REQUEST_CODE_TO_SHARE, permissions);
        } else {
            Toast.makeText(this, "已授权", Toast.LENGTH_LONG).show();

        }
    }


    /**
     * GET request with userId and type as query parameters; the response is parsed on success.
     */
    public void getListData(String userId, String type) {
        String url = "https://api.app.example/index/User/posterList";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("type", type);
        OkGo.<String>get(url)
                .params(params)
                .execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                String str = response.body();
                try {
                    haiBaoBean = new Gson().fromJson(str, HaiBaoBean.class);
                    // Appends to any items already in the list rather than replacing them.
                    mList.addAll(haiBaoBean.getInfo().getPoster());
                    // The QR source is set before notifyDataSetChanged so the rebind loads it into
                    // every card.
                    cardAdapter.setErweima(haiBaoBean.getInfo().getQRCode());

                    cardAdapter.notifyDataSetChanged();
                } catch (JsonSyntaxException e) {
                    Toast.makeText(getApplication(), "服务器数据解析错误", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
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

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share:
                showCustomView();

                break;

        }
    }

    private void shareToQQ() {
        if (bitmap == null) {
            Toast.makeText(getApplication(), "请先选择分享的海报", Toast.LENGTH_SHORT).show();
            return;
        }
        // A local Bundle, separate from the params field that shareToQzone fills.
        final Bundle params = new Bundle();
        params.putInt("req_type", 5);//这条分享消息被好友点击后的行为为纯图片分享。
        // saveBitmap writes the JPEG on this thread before sharing and returns its absolute path.
        params.putString("imageLocalUrl", saveBitmap(bitmap));//需要分享的本地图片URL。
        params.putString("appName", "芒果比价");
        params.putInt("cflag", 2);
        // Called from a dialog click on the UI thread, so the Runnable runs at once.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                mTencent.shareToQQ(FenXiangActivity.this, params, myUiListenter);
            }
        });

    }


    /**
     * Link share: the target is the selected card's URL and the preview is one fixed image URL.
     */
    private void shareToQzone() {
        params = new Bundle();
        ArrayList<String> strings = new ArrayList<>();
        strings.add("http://cdn.example/static/app/img/share.png");
        params.putInt("req_type", 1);
        params.putString("title", "芒果比价");//标题
        params.putString("summary", "邀请好友一起赚");//摘要
        params.putString("targetUrl", shareUrl);//跳转URL
        params.putStringArrayList("imageUrl", strings);
        params.putString("appName", "芒果比价");
        params.putString("cflag", "其它附加功能");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replacing the field means onActivityResult forwards later results to this new
                // listener.
                myUiListenter = new MyUiListenter();
                mTencent.shareToQzone(FenXiangActivity.this, params, myUiListenter);
            }
        });
    }

    /**
     * Timeline link share of shareUrl with a thumbnail made from the app logo resource; the
     * full-size logo is recycled once it has been scaled.
     */
    public void sharePengYouQuan() {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "芒果比价";
        msg.description = "邀请好友一起赚";

        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.login_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Prefix plus current milliseconds; for example, 12345 ms gives "webpage12345".
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        App.api.sendReq(req);

    }

    /**
     * Image share of the card bitmap. If no card was clicked, bitmap is null, creating the
     * thumbnail throws, and the catch shows a toast instead.
     */
    public void shareWechart() {
        try {

            WXImageObject imgObj = new WXImageObject(bitmap);

            WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = imgObj;

            Bitmap thumbBmp = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("img");
            req.message = msg;
            req.scene = mTargetScene;

            App.api.sendReq(req);
        } catch (Exception e) {
            Toast.makeText(getApplication(), "错误！", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Tencent SDK with the current listener; the request and
        // result codes checked below get a further handleResultData call.
        Tencent.onActivityResultData(requestCode, resultCode, data, myUiListenter);
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, myUiListenter);
            }
        }
    }

    /**
     * Only errors produce feedback; completion and cancel are ignored.
     */
    class MyUiListenter implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(getApplication(), "错误", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel() {

        }
    }

    private String buildTransaction(final String type) {
        // Time-based IDs such as "img12345" keep successive requests distinct; a null type gives
        // the digits alone.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding lets EasyPermissions call back onPermissionsGranted or onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing runs on grant; the user starts sharing from the share button.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Log.d("fx", "onPermissionsDenied:" + requestCode + ":" + perms.size());
    }

    /**
     * Builds the share dialog from dialog_share2; each of the five rows calls its share method,
     * then dismisses the dialog.
     */
    public void showCustomView() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("内容分享到")
                .customView(R.layout.dialog_share2, true)
                .build();
        LinearLayout qq = dialog.getCustomView().findViewById(R.id.ll_qq);
        LinearLayout qqkongjian = dialog.getCustomView().findViewById(R.id.ll_kongjian);
        LinearLayout wechart = dialog.getCustomView().findViewById(R.id.ll_weixin);
        LinearLayout pengyouquan = dialog.getCustomView().findViewById(R.id.ll_pengyouquan);
        LinearLayout weibo = dialog.getCustomView().findViewById(R.id.ll_weibo);
        qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQQ();
                dialog.dismiss();
            }
        });
        wechart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareWechart();
                dialog.dismiss();
            }
        });
        qqkongjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToQzone();
                dialog.dismiss();
            }
        });
        pengyouquan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePengYouQuan();
                dialog.dismiss();
            }
        });
        weibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMultiMessage(false, true);
                dialog.dismiss();
            }
        });

        dialog.show();
    }


    /**
     * Joined to the chosen storage root; with a fixed file name, each QQ share overwrites the
     * previous image.
     */
    private static final String USER_DIR = "/MotieReader/data/";
    private static final String PICTURE_NAME = "shareUrl.jpeg";


    //是否有sdcard存储图片
    public boolean isHaveSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    /**
     * Uses the external storage root when it is mounted, otherwise the data directory. A file that
     * sits at the target path but is not a directory is deleted and replaced by a directory, and
     * the later exists check retries mkdirs.
     */
    public String saveBitmap(Bitmap bm) {
        File file = null;
        if (isHaveSDCard()) {
            file = Environment.getExternalStorageDirectory();
        } else {
            file = Environment.getDataDirectory();
        }
        File f = new File(file.getPath() + USER_DIR);

        if (!f.isDirectory()) {
            f.delete();
            f.mkdirs();
        }
        if (!f.exists()) {
            f.mkdirs();
        }

        return writeBitmap(f.getPath(), PICTURE_NAME, bm);
    }

    /**
     * Replaces any existing file and picks the format from the name's extension: png gives PNG,
     * jpg or jpeg gives JPEG, both at quality 100. Any other extension leaves an empty file. The
     * path is returned even if opening the stream failed. Example: "shareUrl.jpeg" has its last
     * dot at index 8, so the suffix is "jpeg" and JPEG is used.
     */
    public static String writeBitmap(final String dir, final String name,
                                     Bitmap bitmap) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
        FileOutputStream fos = null;
        File _file = new File(dir + "/" + name);
        if (_file.exists()) {
            _file.delete();
        }
        try {
            fos = new FileOutputStream(_file);
            String suffix = null;
            if (name != null && !"".equals(name)) {
                int index = name.lastIndexOf(".");
                // Rules out a trailing dot: "a." has its dot at index 1, and 2 is not less than
                // the length 2, so no suffix is taken.
                if (index != -1 && index + 1 < name.length()) {
                    suffix = name.substring(index + 1).toLowerCase();
                }
            }
            if ("png".equals(suffix)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } else if ("jpg".equals(suffix) || "jpeg".equals(suffix)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // fos is null when opening failed, so close is only attempted on a stream that was
            // opened.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return _file.getAbsolutePath();
    }
}
