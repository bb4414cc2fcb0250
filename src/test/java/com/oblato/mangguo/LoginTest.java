/*
 * Robolectric tests of leaving an account and signing back in through the third-party login, which
 * leads to BindPhoneActivity. Backend.codeFor reads the code the test backend issued for a phone,
 * or null when none was requested. Tests use it to type either the right code or one that surely
 * differs.
 */
package com.oblato.mangguo;

import static com.oblato.mangguo.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.oblato.mangguo.Login.BindPhoneActivity;
import com.oblato.mangguo.Login.LoginActivity;
import com.oblato.mangguo.Mine.SettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13900000009";

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void logOutThenQqLoginOpensBindPhoneWithTheQqIdentity() {
        // The test starts signed in so that the settings screen offers log out.
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "我的");
        tap(main, "设置");
        SettingActivity settings = next(main, SettingActivity.class);
        tap(settings, "退出登录");
        LoginActivity login = next(settings, LoginActivity.class);
        tap(login, "QQ登录");
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(BindPhoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("qq", intent.getStringExtra("loginType"));
        // Each identity extra must be present and non-empty, and its name serves as the assert
        // message.
        for (String extra : new String[]{"openId", "headImg", "nickName"}) assertFalse(extra, intent.getStringExtra(extra).isEmpty());
        assertTrue(login.isFinishing());
    }

    @Test
    public void getCodeCountsDownAndBindingWithItSignsInAndOpensMain() {
        BindPhoneActivity bind = bindPhone();
        TextView getCode = bind.findViewById(R.id.tv_getyan);
        sendCode(bind);
        // Either 60 or 59 is accepted, since one tick may already have passed.
        assertTrue(getCode.getText().toString().matches("(60|59)s后重新发送"));
        // Advancing the main looper clock by 61 seconds runs the whole 60 second countdown, after
        // which the label resets.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        ((EditText) bind.findViewById(R.id.et_yanzheng)).setText(Backend.codeFor(PHONE));
        tap(bind, "绑定");
        // Binding answers asynchronously, so the test waits until some activity start is recorded.
        until(() -> shadowOf(bind).peekNextStartedActivity() != null);
        next(bind, MainActivity.class);
        assertTrue(App.isLogin);
        assertEquals(PHONE, App.phone);
        assertTrue(App.userName.startsWith("QQ用户"));
        // The preferences must hold the same id, phone and name as App, so the login survives a
        // restart.
        SharedPreferences saved = prefs();
        assertEquals(App.userId, saved.getString("userId", ""));
        assertEquals(PHONE, saved.getString("phone", ""));
        assertEquals(App.userName, saved.getString("userName", ""));
    }

    @Test
    public void wrongCodeSavesNothingAndStaysOnBindPhone() {
        BindPhoneActivity bind = bindPhone();
        sendCode(bind);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        // Picks a code that surely differs from the issued one: "111111" if the issued code is
        // "000000", else "000000".
        String wrong = "000000".equals(Backend.codeFor(PHONE)) ? "111111" : "000000";
        ((EditText) bind.findViewById(R.id.et_yanzheng)).setText(wrong);
        tap(bind, "绑定");
        settle(1500);
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertFalse(bind.isFinishing());
        assertFalse(App.isLogin);
        // An empty preferences file shows that the refused bind stored nothing.
        assertTrue(prefs().getAll().isEmpty());
        ShadowToast.reset();
        // A second code request must still succeed after the refused bind, and the reset makes
        // sure the awaited toast is a new one.
        sendCode(bind);
    }

    @Test
    public void emptyPhoneOrCodeToastsAndSendsNothing() {
        BindPhoneActivity bind = bindPhone();
        tap(bind, "获取验证码");
        // Each empty case is refused at once with a toast, so no wait is needed.
        assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
        tap(bind, "绑定");
        assertEquals("手机号码或验证码不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) bind.findViewById(R.id.et_phone)).setText(PHONE);
        ShadowToast.reset();
        tap(bind, "绑定");
        assertEquals("手机号码或验证码不能为空", ShadowToast.getTextOfLatestToast());
        // The unchanged label shows that no countdown started, and the null code shows that no
        // request reached the backend.
        assertEquals("获取验证码", ((TextView) bind.findViewById(R.id.tv_getyan)).getText().toString());
        assertNull(Backend.codeFor(PHONE));
        assertNull(shadowOf(bind).getNextStartedActivity());
    }

    /** BindPhoneActivity as the QQ login opens it. */
    private static BindPhoneActivity bindPhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        tap(login, "QQ登录");
        return next(login, BindPhoneActivity.class);
    }

    private static void sendCode(BindPhoneActivity bind) {
        ((EditText) bind.findViewById(R.id.et_phone)).setText(PHONE);
        tap(bind, "获取验证码");
        // The code request is asynchronous, and this toast marks its answer.
        until(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
    }

    private static SharedPreferences prefs() {
        // This is the app's preferences file that receives the login data, read directly by the
        // tests.
        return RuntimeEnvironment.getApplication().getSharedPreferences("mangguo_data", Context.MODE_PRIVATE);
    }
}
