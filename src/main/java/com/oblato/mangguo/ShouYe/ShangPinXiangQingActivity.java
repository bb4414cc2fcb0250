/*
 * Shows one product's detail screen: a header with banner images, title, prices and monthly sales,
 * then a scrolling list of description images. onCreate fills the header from the launching
 * Intent's extras and then calls getDetails, whose response fills the description list and banner,
 * may replace shareUrl and sets the favourite toggle. shareUrl is shared state read at click time
 * by the buy button and by the QQ, Qzone, WeChat and Weibo message builders, so those actions use
 * the fetched URL only after getDetails has succeeded with one. The favourite toggle posts to the
 * server when App.isLogin is true and otherwise opens a login prompt.
 */
package com.oblato.mangguo.ShouYe;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.bumptech.glide.Glide;
import com.cundong.recyclerview.HeaderAndFooterRecyclerViewAdapter;
import com.cundong.recyclerview.RecyclerViewUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseActivity;
import com.oblato.mangguo.Bean.BaseBean;
import com.oblato.mangguo.Bean.ShoppingDetailBean;
import com.oblato.mangguo.CallBackInterface.DemoTradeCallback;
import com.oblato.mangguo.Login.LoginActivity;
import com.oblato.mangguo.R;
import com.oblato.mangguo.Utils.FullScreenUtils;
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
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShangPinXiangQingActivity extends BaseActivity implements View.OnClickListener{
    RecyclerView recyclerView;
    private TextView goumai,fenxiang;
    WbShareHandler shareHandler;
    private Banner banner;
    /**
     * Filled only by getDetails, which appends to it and hands the same list to the banner.
     */
    private List<String> bannerUrls;
    private TextView tvTitle, tvEndPrice, tvTianMaoPrice, tvYueXiao;
    private ImageView back;
    private String itemId;
    private String shopType;
    private TextView shoucang;
    private String title,priceTianMao,priceEnd,yuexiao;
    private XiangQingAdapter adapter;
    /**
     * Raw list shared by reference with the adapter. getDetails appends description image URLs to
     * it and notifies the adapter, so the adapter is never rebuilt. Each element is cast to String
     * when bound.
     */
    private List datas;

    /**
     * Wraps the adapter so a header view can sit above the description rows; the RecyclerView's
     * adapter is this wrapper, not the inner one.
     */
    private HeaderAndFooterRecyclerViewAdapter mHeaderAndFooterRecyclerViewAdapter = null;
    // QQ
    Tencent mTencent;
    private MyUiListenter myUiListenter;
    /**
     * Starts as a fixed default and is replaced by the ratesUrl from the detail response when that
     * is non-null. It is read again on every buy or share click.
     */
    private String shareUrl="http://www.baidu.com";

    /**
     * Rebuilt by each QQ or Qzone share before the Runnable that sends it is posted; the Runnable
     * reads this field when it runs.
     */
    private Bundle params;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shangpinxiangqing);
        // Installs the Weibo SDK and registers the share handler before anything can use it.
        initSina();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        myUiListenter = new MyUiListenter();
        itemId = getIntent().getStringExtra("itemId");
        shopType = getIntent().getStringExtra("shopType");
        goumai = findViewById(R.id.tv_goumai);
        fenxiang = findViewById(R.id.tv_fenxiang);
        fenxiang.setOnClickListener(this);
        goumai.setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        // Inflated against the list's parent for layout params but not attached, because
        // RecyclerViewUtils.setHeaderView attaches it later. The header widgets below are looked
        // up on v, not on the activity.
        View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_xiangqing_head, (ViewGroup) recyclerView.getParent(), false);
        banner = v.findViewById(R.id.banner);
        tvTitle = v.findViewById(R.id.tv_name);
        tvEndPrice = v.findViewById(R.id.tv_price_end);
        tvTianMaoPrice = v.findViewById(R.id.tv_price_tianmao);
        tvYueXiao = v.findViewById(R.id.tv_yuexiaoliang);
        // The back button lives in the activity layout, unlike the header widgets.
        back = findViewById(R.id.iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = getIntent().getStringExtra("title");
        priceTianMao = getIntent().getStringExtra("priceTianMao");
        priceEnd = getIntent().getStringExtra("priceEnd");
        yuexiao = getIntent().getStringExtra("yuexiao");

        // The header shows the Intent's values at once, before any network call returns.
        tvTitle.setText(title);
        tvTianMaoPrice.setText("天猫价："+"￥"+priceTianMao);
        tvEndPrice.setText("￥ " + priceEnd);
        tvYueXiao.setText("月销" + yuexiao);

        banner.setImageLoader(new GlideImageLoader());
        bannerUrls = new ArrayList<>();
        shoucang = v.findViewById(R.id.cb_shoucang);
        // Login is checked on every click, so a user who logs in later can then toggle without
        // reopening the screen.
        shoucang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (App.isLogin) {
                    shoucang(itemId, App.userId);
                } else {
                   showLoginView();
                }
            }
        });
        FullScreenUtils.fullScreen(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        datas = new ArrayList();
        adapter = new XiangQingAdapter(datas);
        mHeaderAndFooterRecyclerViewAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(mHeaderAndFooterRecyclerViewAdapter);
        // setHeaderView works through the recycler's current adapter, so it runs after the wrapper
        // has been set.
        RecyclerViewUtils.setHeaderView(recyclerView, v);
        // Called last so the callbacks find the adapter, banner and favourite view already set up.
        getDetails(itemId, App.userId, shopType);
    }

    /**
     * Sends a GET with itemid, userId and shopType as query parameters and parses the body as
     * ShoppingDetailBean. The key is spelled "itemid" here, while shoucang sends "itemId". Results
     * arrive in callbacks that update the views directly.
     */
    public void getDetails(String itemId, final String userId,String shopType) {
        String url = "https://api.shop-service.example/index/Detail/index";
        Map<String, String> params = new HashMap<>();
        params.put("itemid", itemId);
        params.put("userId", userId);
        params.put("shopType",shopType);
        OkGo.<String>get(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            Gson gson = new Gson();
                            ShoppingDetailBean bean = gson.fromJson(str, ShoppingDetailBean.class);
                            // A missing bean or info block shows a toast and stops; the list stays
                            // empty, shareUrl keeps its default and the favourite stays
                            // unselected.
                            if (bean == null || bean.getInfo() == null) {
                                Toast.makeText(getApplication(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Appends rather than replaces, then refreshes the whole list because
                            // every item is new.
                            datas.addAll(bean.getInfo().getDescPic());
                            adapter.notifyDataSetChanged();
                            bannerUrls.addAll(bean.getInfo().getListPic());
                            // setImages then start: the banner must have its images before it
                            // begins cycling.
                            banner.setImages(bannerUrls).start();
                            if(bean.getInfo().getRatesUrl()!=null){
                                shareUrl = bean.getInfo().getRatesUrl();
                            }
                            // Only the value 1 marks the item as a favourite; any other value
                            // clears the selection.
                            if(bean.getInfo().getIsCollection() == 1){
                                shoucang.setSelected(true);
                            }else{
                                shoucang.setSelected(false);
                            }

                        } catch (JsonSyntaxException e) {
                            // Only JsonSyntaxException is caught here; it gets the same toast as
                            // the missing-data case.
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        Toast.makeText(getApplication(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * POSTs itemId and userId to toggle the favourite on the server. The server decides the new
     * state and the view follows the notice text it returns.
     */
    public void shoucang(String itemId, String userId) {
        String url = "https://api.shop-service.example/index/Index/toCollection";
        Map<String, String> params = new HashMap<>();
        params.put("itemId", itemId);
        params.put("userId", userId);
        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String str = response.body();
                        try {
                            Gson gson = new Gson();
                            BaseBean bean = gson.fromJson(str, BaseBean.class);
                            // Only status 100 is handled; any other status changes nothing and
                            // shows no toast.
                            if (bean.getStatus() == 100) {
                                // Selection follows the exact notice text. A notice matching
                                // neither string leaves the selection as it was but is still shown
                                // as a toast.
                                if (bean.getNotice().equals("已经取消收藏")) {
                                    shoucang.setSelected(false);
                                } else if ("收藏成功".equals(bean.getNotice())) {
                                    shoucang.setSelected(true);
                                }
                                Toast.makeText(getApplication(), bean.getNotice(), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getApplication(), "服务器数据解析异常", Toast.LENGTH_SHORT).show();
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
        // Handles the two views registered in onCreate; the favourite and back views have their
        // own listeners.
        switch (v.getId()){
            case R.id.tv_fenxiang:
                showCustomView();
                break;
            case R.id.tv_goumai:
                // Opens shareUrl as the purchase page through the trade SDK, so before details
                // load this is the default URL. The extra parameters are fixed values.
                AlibcBasePage alibcBasePage = new AlibcPage(shareUrl);
                AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.Native, false);
                HashMap<String, String> exParams = new HashMap<>();
                exParams.put("isv_code", "appisvcode");
                exParams.put("alibaba", "阿里巴巴");
                AlibcTrade.show(ShangPinXiangQingActivity.this, alibcBasePage, alibcShowParams, null, exParams, new DemoTradeCallback(getApplication()));
                break;
        }

    }

    /**
     * Builds a QQ share with req_type 1, fixed title, summary and image URL, and shareUrl as the
     * link target.
     */
    private void shareToQQ(){
        params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "芒果比价");
        params.putString("summary", "邀请好友一起赚");
        params.putString("targetUrl", shareUrl);
        params.putString("imageUrl", "http://img.shop-service.example/static/app/img/share.png");
        params.putString("appName", "芒果比价");
        params.putString("cflag", "其它附加功能");
        // A fresh listener is stored in the field before sharing, so onActivityResult passes the
        // one from the latest share.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myUiListenter=new MyUiListenter();
                mTencent.shareToQQ(ShangPinXiangQingActivity.this,params,myUiListenter);
            }
        });
    }

    /**
     * Same as shareToQQ except that imageUrl is put as a string list, one URL, and the call goes
     * to Qzone.
     */
    private void shareToQzone(){
        //点击空间
        params = new Bundle();
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add("http://img.shop-service.example/static/app/img/share.png");
        //分享类型
        params.putInt("req_type", 1);
        params.putString("title", "芒果比价");
        params.putString("summary", "邀请好友一起赚");
        params.putString("targetUrl", shareUrl);
        params.putStringArrayList("imageUrl",imageUrls);
        params.putString("appName", "芒果比价");
        params.putString("cflag", "其它附加功能");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                myUiListenter=new MyUiListenter();
                mTencent.shareToQzone(ShangPinXiangQingActivity.this, params,myUiListenter);
            }
        });
    }


    /**
     * Side length in pixels of the square thumbnail sent with WeChat shares.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * 定义分享到微信会话：SendMessageToWX.Req.WXSceneSession
     * 分享到微信朋友圈:SendMessageToWX.Req.WXSceneTimeline
     */
    private int mTargetScene = SendMessageToWX.Req.WXSceneSession;


    /**
     * Shares shareUrl as a web page to WeChat using mTargetScene, which keeps its initial session
     * scene because nothing here reassigns it.
     */
    public void shareWechart() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "芒果比价";
        msg.description = "邀请好友一起赚";
        // The app logo is decoded, scaled to a 150 by 150 thumbnail and converted to bytes for
        // thumbData.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.login_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Tags the request with a unique transaction string.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = mTargetScene;
        App.api.sendReq(req);
    }
    /**
     * Identical to shareWechart except that the scene is fixed to the timeline.
     */
    public void sharePengYouQuan() {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "芒果比价";
        msg.description = "邀请好友一起赚";
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.mipmap.login_logo);
        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneTimeline;
        App.api.sendReq(req);
    }
    /**
     * Appends the current millisecond time to type, e.g. "webpage" at 123456 gives
     * "webpage123456"; a null type gives just the digits.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * Shows a share dialog with one row per target. Each of the four visible rows calls its share
     * method and then dismisses the dialog. The Weibo row is hidden, so it gets no listener.
     */
    public void showCustomView() {
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("内容分享到")
                .customView(R.layout.dialog_share2, true)
                .build();
        final LinearLayout qq = dialog.getCustomView().findViewById(R.id.ll_qq);
        LinearLayout qqkongjian = dialog.getCustomView().findViewById(R.id.ll_kongjian);
        LinearLayout wechart = dialog.getCustomView().findViewById(R.id.ll_weixin);
        LinearLayout pengyouquan = dialog.getCustomView().findViewById(R.id.ll_pengyouquan);
        LinearLayout weiBo = dialog.getCustomView().findViewById(R.id.ll_weibo);
        weiBo.setVisibility(View.GONE);//微博分享隐藏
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
        dialog.show();
    }
    /**
     * Installs the Weibo SDK with an app key, redirect URL and scope list, creates the share
     * handler only once and registers it.
     */
    private void initSina(){
        WbSdk.install(getApplicationContext(),new AuthInfo(getApplicationContext(), "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com",
                "email,direct_messages_read,direct_messages_write," +
                        "friendships_groups_read,friendships_groups_write,statuses_to_me_read," +
                        "follow_app_official_microblog," + "invitation_write"));
        if (shareHandler == null) {
            shareHandler = new WbShareHandler(ShangPinXiangQingActivity.this);
        }
        shareHandler.registerApp();
    }
    /**
     * 创建文本消息对象。
     *
     * @return 文本消息对象。
     */
    private TextObject getTextObj() {
        // Title and text are fixed; actionUrl takes shareUrl as it stands at call time.
        TextObject textObject = new TextObject();
        textObject.text = "邀请好友一起赚";
        textObject.title = "芒果比价";
        textObject.actionUrl = shareUrl;
        return textObject;
    }

    /**
     * 创建图片消息对象。
     *
     * @return 图片消息对象。
     */
    private ImageObject getImageObj(Context cxt) {
        ImageObject imageObject = new ImageObject();
        // Sends the full-size logo, unlike the scaled WeChat thumbnail.
        Bitmap b = BitmapFactory.decodeResource(cxt.getResources(), R.mipmap.login_logo);
        imageObject.setImageObject(b);
        return imageObject;
    }
/**
 * Forwards both flags unchanged to sendMultiMessage.
 */
private void sendMessageToWb(boolean hasText,boolean hasImage){
        sendMultiMessage(hasText,hasImage);
}

    /**
     * Attaches only the parts whose flags are true, then sends the message through the handler set
     * up in initSina.
     */
    private void sendMultiMessage(boolean hasText,boolean hasImage) {
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();   // 初始化微博的分享消息
        if (hasText) {
            weiboMessage.textObject = getTextObj();
        }
        if (hasImage) {
            weiboMessage.imageObject = getImageObj(ShangPinXiangQingActivity.this);
        }
        shareHandler.shareMessage(weiboMessage, false);
    }
    /**
     * Receives QQ and Qzone share results; all three callbacks are empty, so outcomes are neither
     * shown nor logged.
     */
    class MyUiListenter implements IUiListener {

        @Override
        public void onComplete(Object o) {

        }

        @Override
        public void onError(UiError uiError) {

        }

        @Override
        public void onCancel() {

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes through the QQ SDK first, so QQ and Qzone shares can report back to
        // the listener.
        Tencent.onActivityResultData(requestCode,resultCode,data,myUiListenter);
        // For request code 10100 with one of the three listed result codes, the data is also
        // passed to handleResultData.
        if (requestCode == 10100) {
            if (resultCode == 10103 || resultCode == 10104 || resultCode == 11103) {
                Tencent.handleResultData(data, myUiListenter);
            }
        }
    }

    /**
     * Shows one image per row. The element type is generic, but onBindViewHolder casts each
     * element to String and loads it as an image URL with Glide into iv_pic.
     */
    class XiangQingAdapter<T> extends RecyclerView.Adapter<XiangQingAdapter<T>.XiangQingHolder> {
        List<T> list;

        public XiangQingAdapter(List<T> list) {
            this.list = list;
        }

        @NonNull
        @Override
        public XiangQingAdapter.XiangQingHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows are inflated with the application context into the row layout.
            View v = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_xiangqing, parent, false);
            return new XiangQingAdapter.XiangQingHolder(v);
        }

        @Override
        public void onBindViewHolder(@NonNull XiangQingHolder holder, int position) {
            // Any element that is not a String fails this cast when its row is bound.
            String s = (String) list.get(position);
            Glide.with(getApplication()).load(s).into(holder.imageView);
        }

        @Override
        public int getItemCount() {
            // A null list reports zero rows.
            return list == null ? 0 : list.size();
        }

        class XiangQingHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public XiangQingHolder(View itemView) {
                super(itemView);
                imageView = itemView.findViewById(R.id.iv_pic);
            }
        }
    }
    /**
     * Prompts for login with cancel and confirm buttons. Confirm dismisses the dialog and then
     * starts LoginActivity; nothing here retries the favourite afterwards.
     */
    public void showLoginView() {
        final MaterialDialog dialog = new MaterialDialog.Builder(ShangPinXiangQingActivity.this)
                .title("")
                .customView(R.layout.dialog_login, true)
                .build();
        TextView cancel = dialog.getCustomView().findViewById(R.id.tv_cancel);
        TextView confim = dialog.getCustomView().findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(getApplication(), LoginActivity.class);
                startActivity(intent);
            }
        });
        dialog.show();

    }
}
