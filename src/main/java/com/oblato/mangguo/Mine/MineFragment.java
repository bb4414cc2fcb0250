/*
 * Shows the user's profile screen. Header image, name, phone, invite id and balance are first
 * filled from static App fields. Then a user-info request on each resume refreshes them and writes
 * the new balance back to App and to shared preferences. One onClick switch routes taps to other
 * activities, to the AlibcTrade order or cart page, to a clipboard copy of the invite id, or to a
 * dialog where an order number is entered and posted. On view creation the host window is laid out
 * under the status bar, and the root layout grows by the status bar height after its first layout
 * pass.
 */
package com.oblato.mangguo.Mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyOrdersPage;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.oblato.mangguo.App;
import com.oblato.mangguo.Base.BaseFragment;
import com.oblato.mangguo.Bean.DingDanLuRuBean;
import com.oblato.mangguo.Bean.UserInfoBean;
import com.oblato.mangguo.CallBackInterface.DemoTradeCallback;
import com.oblato.mangguo.CustomView.ShapeImageView.ShapeImageView;
import com.oblato.mangguo.MainActivity;
import com.oblato.mangguo.R;
import com.oblato.mangguo.Utils.SharedPreferencesUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

/**
 * Fragment that registers itself as the single click listener for every tappable entry, so onClick
 * must have a case for each view id wired up in findViews.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    private TextView mTvWodedingdan;
    private TextView mTvGouwuche;
    private TextView mTvWodeshoucang;
    private TextView mShouyimingxi;
    private TextView mTvWodetuandui;
    private TextView mTvDingdanhaoluru;
    private TextView mTvFenxiangyoujiang;
    private TextView mTvLingquanzhinan;
    private TextView mTvSetting;
    private TextView mTvPhone;
    private ShapeImageView mIvHeader;
    private LinearLayout mLlRoot;
    private TextView mTvTixian;
    // TODO: Rename parameter arguments, choose names that match
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LinearLayout mLlWodeyaoqingid;

    // TODO: Rename and change types of parameters
    private String mParam1;
    private String mParam2;

    private View view;
    private TextView mTvUsername;
    private TextView mTvInviteId;
    private TextView mTvBalance;
    RecyclerView recyclerView;

    public MineFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_mine, container, false);
        // findViews runs first and binds every view field that onViewCreated and onResume later
        // read; initView only adds the invite id text.
        findViews(v);
        initView(v);

        return v;
    }

    private void findViews(View v) {

        mLlRoot = v.findViewById(R.id.ll_root);
        mIvHeader = v.findViewById(R.id.iv_header);
        mTvUsername = v.findViewById(R.id.tv_username);
        mTvWodedingdan = v.findViewById(R.id.tv_wodedingdan);
        mTvWodedingdan.setOnClickListener(this);
        mTvGouwuche = v.findViewById(R.id.tv_gouwuche);
        mTvGouwuche.setOnClickListener(this);
        mTvWodeshoucang = v.findViewById(R.id.tv_wodeshoucang);
        mTvWodeshoucang.setOnClickListener(this);
        mShouyimingxi = v.findViewById(R.id.shouyimingxi);
        mShouyimingxi.setOnClickListener(this);
        mTvWodetuandui = v.findViewById(R.id.tv_wodetuandui);
        mTvWodetuandui.setOnClickListener(this);
        mTvDingdanhaoluru = v.findViewById(R.id.tv_dingdanhaoluru);
        mTvDingdanhaoluru.setOnClickListener(this);
        mTvFenxiangyoujiang = v.findViewById(R.id.tv_fenxiangyoujiang);
        mTvFenxiangyoujiang.setOnClickListener(this);
        mTvLingquanzhinan = v.findViewById(R.id.tv_lingquanzhinan);
        mTvLingquanzhinan.setOnClickListener(this);
        mTvSetting = v.findViewById(R.id.tv_setting);
        mTvSetting.setOnClickListener(this);
        mLlWodeyaoqingid = v.findViewById(R.id.ll_wodeyaoqingid);
        mLlWodeyaoqingid.setOnClickListener(this);
        mTvTixian = v.findViewById(R.id.tv_tixian);
        mTvTixian.setOnClickListener(this);
        mTvPhone = v.findViewById(R.id.tv_phone);

        mTvBalance = v.findViewById(R.id.tv_balance);
        // Shows the cached App.balance straight away, so a value is visible before getMineInfo's
        // response replaces it.
        mTvBalance.setText(App.balance);
        mTvBalance.setOnClickListener(this);

        // Drawing the window under the status bar must happen together with setTitleBar, which
        // then pads the root layout down by the bar height so its content is not covered.
        fullScreen(getActivity());
        setTitleBar(mLlRoot);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Loads the avatar with Glide and fills name and phone from the App fields as soon as the
        // view exists.
        super.onViewCreated(view, savedInstanceState);
        mIvHeader.setTag(null);
        Glide.with(getContext())
                .load(App.headImg)
                .into(mIvHeader);
        mTvUsername.setText(App.userName);
        mTvPhone.setText(App.phone);
    }

    @Override
    public void onResume() {
        // Repeats the onViewCreated binding, so the App fields are re-read whenever the fragment
        // comes back to the foreground; on first show both run.
        super.onResume();
        mIvHeader.setTag(null);
        Glide.with(getContext())
                .load(App.headImg)
                .into(mIvHeader);
        mTvUsername.setText(App.userName);
        mTvPhone.setText(App.phone);
        // Starts a fresh user-info request on every resume, using App.userId as the key.
        getMineInfo(App.userId);

    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        // Stores both values in the arguments bundle, which the fragment manager keeps when it
        // recreates the fragment.
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    private void setTitleBar(View titleBarView) {
        // Uses the same KITKAT gate as fullScreen, so padding is added only on versions where the
        // window is actually drawn under the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (titleBarView != null) {//判断使用沉浸渐变式
                final ViewGroup.LayoutParams layoutParams = titleBarView.getLayoutParams();
                // Waits for the first global layout so that getHeight returns the measured height
                // instead of 0.
                titleBarView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself in its first callback; otherwise
                                // each later layout pass would add the status bar height again and
                                // the view would keep growing.
                                titleBarView.getViewTreeObserver()
                                        .removeOnGlobalLayoutListener(this);
                                // Example: a root 48px tall with a 24px status bar becomes 72px
                                // with 24px of top padding, which leaves the original 48px of
                                // content just below the bar.
                                layoutParams.height = titleBarView.getHeight() + getStatusBarHeight();
                                titleBarView.setPadding(0,getStatusBarHeight(),0,0);
                                titleBarView.setLayoutParams(layoutParams);
                            }
                        });
            }
        }
    }

    /**
     * Returns the status bar height in pixels, read from the platform's own dimension resource.
     */
    public int getStatusBarHeight() {
        int result = 0;
        //获取状态栏高度的资源id
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the platform defines no such resource the id is 0 and the result stays 0, so
        // setTitleBar then adds no height and no padding.
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On LOLLIPOP and later, the layout flags let content extend under the status bar
            // while keeping insets stable. The bar itself is made transparent, and
            // setStatusBarColor only takes effect together with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                // On KITKAT only a translucent status bar is available, so the flag is OR-ed into
                // the existing window attributes and the other flags are kept.
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; any id without a case does nothing.
        switch (v.getId()) {
            case R.id.tv_tixian:
                Intent intent5 = new Intent(getContext(), TiXianActivity.class);
                startActivity(intent5);
                break;
            case R.id.tv_wodedingdan:
                // The label must match one of the two strings tested in openAli exactly, or no
                // page is chosen.
                openAli("我的订单");
                break;
            case R.id.tv_gouwuche:
                openAli("购物车");
                break;
            case R.id.tv_wodeshoucang:
                Intent intent = new Intent(getContext(), ShouCangActivity.class);
                startActivity(intent);
                break;
            case R.id.shouyimingxi:
                Intent intent2 = new Intent(getContext(), ShouYiActivity.class);
                startActivity(intent2);
                break;
            case R.id.tv_wodetuandui:
                Intent intent1 = new Intent(getContext(), TuanDuiActivity.class);
                startActivity(intent1);
                break;
            case R.id.tv_dingdanhaoluru:
                showCustomView();
                break;
            case R.id.tv_fenxiangyoujiang:
                Intent intent4 = new Intent(getContext(), FenXiangActivity.class);
                // Passes the string extra "type" with value "1" to the started activity.
                intent4.putExtra("type", "1");
                startActivity(intent4);
                break;
            case R.id.tv_lingquanzhinan:
                ((MainActivity) getActivity()).goJiaocheng();
                break;
            case R.id.tv_balance:
                startActivity(new Intent(getContext(), ShouRuMingXiActivity.class));
                break;
            case R.id.tv_setting:
                Intent intent3 = new Intent(getContext(), SettingActivity.class);
                startActivity(intent3);
                break;
            case R.id.ll_wodeyaoqingid:
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                ClipData mClipData = ClipData.newPlainText("Label", mTvInviteId.getText().toString());
                cm.setPrimaryClip(mClipData);
                Toast.makeText(getContext(), "已复制到粘贴板", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * 选择打开我的订单或购物车
     */
    public void openAli(String s) {
        // Chooses the order list page for "我的订单" and the cart page for "购物车". Any other string
        // leaves the page null.
        AlibcBasePage alibcBasePage = null;
        if ("我的订单".equals(s)) {
            //1.打开订单列表
            alibcBasePage = new AlibcMyOrdersPage(0, true);
        } else if ("购物车".equals(s)) {
            //1.打开购物车
            alibcBasePage = new AlibcMyCartsPage();
        }

        // Requests the page in OpenType.Native; the extra-parameter map is empty.
        AlibcShowParams showParams = new AlibcShowParams(OpenType.Native, false);
        Map<String, String> exParams = new HashMap<>();
        // Results of the trade page are reported to a DemoTradeCallback built with this fragment's
        // context.
        AlibcTrade.show(getActivity(), alibcBasePage, showParams, null, exParams, new DemoTradeCallback(getContext()));
    }

    public void showCustomView() {
        //显示录入订单号的自定义对话框
        MaterialDialog dialog = new MaterialDialog.Builder(getContext())
                .title("")
                .customView(R.layout.dialog_lurudingdan, true)
                .build();
        // The paste button, confirm button and input field all come from the custom layout passed
        // to the builder, so their ids must exist in dialog_lurudingdan.
        TextView zhantie = dialog.getCustomView().findViewById(R.id.tv_zhantie);
        TextView confim = dialog.getCustomView().findViewById(R.id.tv_confirm);
        final EditText content = dialog.getCustomView().findViewById(R.id.edit_content);
        zhantie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the input text with the clipboard text, or with an empty string when
                // there is no plain-text clip.
                String s = getZhanTieContent();
                content.setText(s);
            }
        });
        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String str = content.getText().toString();
                // Empty input is ignored and the dialog stays open; only non-empty text is sent.
                if (!TextUtils.isEmpty(str)) {
                    // The dialog is handed to the request so that it is dismissed once the request
                    // finishes, whether it succeeds or fails.
                    dingDanLuRu(App.userId, str, dialog);
                }
            }
        });
        dialog.show();
    }

    /**
     * 获取粘贴版中的内容
     */
    public String getZhanTieContent() {
        // Returns an empty string if there is no primary clip, if the clip is not plain text, or
        // if its first item has no text.
        String s = "";//粘贴后得到的字符串
        ClipboardManager mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        //判断剪切板是否有内容
        if (mClipboardManager.hasPrimaryClip() &&
                mClipboardManager.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
            // Only the first item of the clip is read, even when the clip holds more than one.
            ClipData.Item item = mClipboardManager.getPrimaryClip().getItemAt(0);
            CharSequence cel = item.getText();
            if (cel == null) {
                s = "";
            } else {
                s = cel.toString();
            }
        } else {
            return s;
        }
        return s;
    }

    public void getMineInfo(String userId) {
        //网络请求json数据
        String url = "https://api.app-backend.example/index/Login/getUserInfo";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        // Sends a GET request with userId as a query parameter; the callback runs later, possibly
        // after the fragment has left the screen.
        OkGo.<String>get(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        // If the fragment is no longer attached when the response arrives, it
                        // returns before touching views or showing toasts.
                        if (getContext() == null) return;
                        //请求返回的json字符串
                        String str = response.body();
                        try {
                            Gson gson = new Gson();
                            UserInfoBean bean = gson.fromJson(str, UserInfoBean.class);

                            // Only status 100 updates the screen. Any other status shows the
                            // server's notice text and leaves the current values.
                            if (bean.getStatus() == 100) {
                                mTvBalance.setText(bean.getInfo().getBalance());
                                // Writes the new balance to App and to shared preferences, so
                                // findViews can show it right away next time.
                                App.balance = bean.getInfo().getBalance();
                                SharedPreferencesUtils.setParam(getContext(), "balance", App.balance);
                                mTvUsername.setText(bean.getInfo().getUsername());
                                mTvPhone.setText(bean.getInfo().getPhone());
                            } else {
                                Toast.makeText(getContext(), bean.getNotice(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "服务器解析错误", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (getContext() == null) return;
                        Toast.makeText(getContext(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                    }
                });
    }


    public void dingDanLuRu(String userId, String trade, Dialog dialog) {
        //网络请求json数据
        String url = "https://api.app-backend.example/index/User/orderEntry";
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        params.put("trade", trade);
        // Posts userId and the entered order text as the parameter trade.
        OkGo.<String>post(url)
                .params(params)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        if (getContext() == null) return;
                        //请求返回的json字符串
                        String str = response.body();
                        try {
                            Gson gson = new Gson();
                            DingDanLuRuBean bean = gson.fromJson(str, DingDanLuRuBean.class);

                            // Shows the server's notice whatever the response status is; this
                            // request changes nothing on the screen.
                            Toast.makeText(getContext(), bean.getNotice(), Toast.LENGTH_SHORT).show();
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "服务器解析错误", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), "未知错误！", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        if (getContext() == null) return;
                        Toast.makeText(getContext(), "网络请求错误！", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        dialog.dismiss();
                    }
                });
    }

    private void initView(View v) {
        // Sets the invite id that the ll_wodeyaoqingid click copies to the clipboard.
        mTvInviteId = v.findViewById(R.id.tv_invite_id);
        mTvInviteId.setText(App.invite_id);
    }

}
