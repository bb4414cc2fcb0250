/*
 * Robolectric tests of the settings screen and of the nickname, gender and avatar screens, each
 * run signed in against the test backend. saved reads the app's stored values with "" as default,
 * so a cleared or absent key reads as "".
 */
package com.oblato.mangguo;

import static com.oblato.mangguo.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblato.mangguo.Login.LoginActivity;
import com.oblato.mangguo.Mine.SettingActivity;
import com.oblato.mangguo.Mine.XingBieActivity;
import com.oblato.mangguo.Mine.XiuGaiNiChengActivity;
import com.oblato.mangguo.Utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    @Before
    public void setUp() {
        backend();
        signIn();
    }

    /** 我的 → 设置. */
    private static SettingActivity settings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tv_tab_mine).performClick();
        // Idling runs the fragment transaction so that the settings link is there to tap.
        shadowOf(Looper.getMainLooper()).idle();
        tap(main, "设置");
        return next(main, SettingActivity.class);
    }

    private static String saved(Activity activity, String key) {
        return (String) SharedPreferencesUtils.getParam(activity, key, "");
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void newNicknameIsSavedAndShownInSettings() {
        SettingActivity settings = settings();
        tap(settings, "昵称");
        XiuGaiNiChengActivity nick = next(settings, XiuGaiNiChengActivity.class);
        // The edit field starts with the current name from the backend seed.
        assertEquals("芒果用户", text(nick, R.id.edit_input));
        ((EditText) nick.findViewById(R.id.edit_input)).setText("芒果新名");
        tap(nick, "确认");
        until(nick::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("芒果新名", App.userName);
        assertEquals("芒果新名", saved(nick, "userName"));
        // Robolectric does not hand results back by itself, so the next line delivers the nickname
        // screen's result to settings, which must then show the new name.
        assertEquals(187, shadowOf(nick).getResultCode());
        shadowOf(settings).receiveResult(nick.getIntent(), 187, shadowOf(nick).getResultIntent());
        assertEquals("芒果新名", text(settings, R.id.tv_username));
    }

    @Test
    public void aboutUsOpensItsPageAndPushSwitchTurnsOffAndOn() {
        SettingActivity settings = settings();
        tap(settings, "关于我们");
        WebActivity about = next(settings, WebActivity.class);
        assertEquals("http://api.shop.example/index/H5/aboutUs",
                shadowOf((WebView) about.findViewById(R.id.webView)).getLastLoadedUrl());
        // Each tap on push settings flips the label between 开 and 关.
        assertEquals("开", text(settings, R.id.tv_kaiguan));
        tap(settings, "推送设置");
        assertEquals("关", text(settings, R.id.tv_kaiguan));
        tap(settings, "推送设置");
        assertEquals("开", text(settings, R.id.tv_kaiguan));
    }

    @Test
    public void logOutForgetsTheUserAndOpensLogin() {
        SettingActivity settings = settings();
        // Storing values first makes their clearing visible in the asserts below.
        SharedPreferencesUtils.setParam(settings, "userId", "1");
        SharedPreferencesUtils.setParam(settings, "userName", "芒果用户");
        tap(settings, "退出登录");
        assertEquals("", saved(settings, "userId"));
        assertEquals("", saved(settings, "userName"));
        assertFalse(App.isLogin);
        assertEquals("", App.userId);
        next(settings, LoginActivity.class);
    }

    @Test
    public void avatarChosenFromTheGalleryIsUploadedAndKept() throws Exception {
        SettingActivity settings = settings();
        tap(settings, "头像");
        Dialog dialog = ShadowDialog.getLatestDialog();
        View gallery = find(dialog.getWindow().getDecorView(), "从相册选择");
        gallery.performClick();
        Intent pick = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        File png = new File(settings.getCacheDir(), "avatar.png");
        // A blank 64 by 64 PNG written to the cache dir is served through the FileProvider
        // authority as the picked image.
        ImageIO.write(new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB), "png", png);
        Uri uri = FileProvider.getUriForFile(settings, "com.oblato.mangguobijia.fileprovider", png);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        // The upload is asynchronous. It counts as finished when App.headImg points at an uploaded
        // file, and that value must also be stored.
        until(() -> App.headImg.startsWith("http://api.shop.example/uploads/1-"));
        assertEquals(App.headImg, saved(settings, "headImg"));
    }

    @Test
    public void genderChoiceIsSavedAndLeadsHome() {
        // "-1" matches neither sex code, so MainActivity opens the gender screen.
        App.sex = "-1";
        XingBieActivity gender = next(Robolectric.buildActivity(MainActivity.class).setup().get(), XingBieActivity.class);
        tap(gender, "男");
        // The choices are exclusive, so after both taps only the later one stays selected.
        // Confirming then stores "0" in App and in the preferences.
        tap(gender, "女");
        assertTrue(gender.findViewById(R.id.iv_sel_nv).isSelected());
        assertFalse(gender.findViewById(R.id.iv_sel_nan).isSelected());
        tap(gender, "确认");
        until(gender::isFinishing);
        assertEquals("0", App.sex);
        assertEquals("0", saved(gender, "sex"));
        next(gender, MainActivity.class);
    }

    @Test
    public void blankNicknameAndNoGenderAreRefused() {
        SettingActivity settings = settings();
        tap(settings, "昵称");
        XiuGaiNiChengActivity nick = next(settings, XiuGaiNiChengActivity.class);
        ((EditText) nick.findViewById(R.id.edit_input)).setText("   ");
        tap(nick, "确认");
        assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(nick.isFinishing());
        App.sex = "-1";
        XingBieActivity gender = next(Robolectric.buildActivity(MainActivity.class).setup().get(), XingBieActivity.class);
        // Confirming with no choice is refused at once.
        tap(gender, "确认");
        assertEquals("请选择性别后提交", ShadowToast.getTextOfLatestToast());
        tap(gender, "女");
        // With an id the backend does not know, the save fails: sex stays "-1" and the screen
        // stays open.
        App.userId = "99";
        tap(gender, "确认");
        until(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("-1", App.sex);
        assertFalse(gender.isFinishing());
    }
}
