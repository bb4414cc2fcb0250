/*
 * Robolectric tests of the mine tab and the screens it links to, each starting with the test
 * backend ready and a user signed in. mine() builds MainActivity through a controller kept in a
 * field, so tests can drive its lifecycle later. until waits cover answers that arrive
 * asynchronously, and plain asserts are used where the screen reacts at once.
 */
package com.oblato.mangguo;

import static com.oblato.mangguo.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblato.mangguo.Mine.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * Set by mine() and read by tests that pause, resume or destroy the activity.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        backend();
        signIn();
    }

    /** MainActivity with the 我的 tab shown. */
    private MainActivity mine() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // performClick goes straight to the tab view by id. Idling the main looper then runs the
        // fragment transaction committed on the first tap, so its views exist.
        main.findViewById(R.id.tv_tab_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static String text(android.app.Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void toast(String text) {
        // Polls for the latest toast instead of asserting it once, for messages that show when a
        // backend answer comes in.
        until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void mineShowsTheUserFromTheBackendAndCopiesTheInviteId() {
        // Stale values in App make sure the shown name, phone and balance come from the backend
        // answer rather than from App.
        App.userName = "旧名字";
        App.balance = "0.00";
        App.phone = "";
        MainActivity main = mine();
        untilShown(main, "芒果用户");
        assertEquals("13800000001", text(main, R.id.tv_phone));
        assertEquals("128.50", text(main, R.id.tv_balance));
        until(() -> ((ImageView) main.findViewById(R.id.iv_header)).getDrawable() != null);
        // Tapping the invite row must put the user's invite id on the clipboard and confirm it
        // with a toast.
        main.findViewById(R.id.ll_wodeyaoqingid).performClick();
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("M10001", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void orderEntryPastesTheClipboardAndShowsTheNotice() {
        MainActivity main = mine();
        ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("trade", "2026121055556666"));
        tap(main, "订单号录入");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The paste button must copy the clipboard text into the dialog's field.
        press(dialog, "粘贴");
        assertEquals("2026121055556666", ((EditText) dialog.findViewById(R.id.edit_content)).getText().toString());
        press(dialog, "确认");
        toast("录入成功");
        // A successful entry also closes the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void orderNumberNotDigitsOrAlreadyEnteredShowsTheBackendsNotice() {
        MainActivity main = mine();
        // Each row pairs an input with the notice the backend must answer: one input contains
        // letters and one was already entered. Each round opens a fresh dialog.
        for (String[] c : new String[][]{{"TB2026121055", "订单号格式错误"}, {"2026110233334444", "订单号已录入"}}) {
            tap(main, "订单号录入");
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.edit_content)).setText(c[0]);
            press(dialog, "确认");
            toast(c[1]);
        }
    }

    @Test
    public void ordersAndCartReportThatTaobaoIsMissing() {
        MainActivity main = mine();
        for (String link : new String[]{"我的订单", "购物车"}) {
            // Comparing counts proves that each tap shows exactly one new toast, not only that the
            // latest toast matches.
            int shown = ShadowToast.shownToastCount();
            tap(main, link);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("打开失败：未安装手机淘宝(1001)", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void linksOpenTheirScreens() {
        MainActivity main = mine();
        // Each row pairs a label with the activity it must start, and the label doubles as the
        // failure message.
        Object[][] links = {{"我的收藏", ShouCangActivity.class}, {"收支明细", ShouYiActivity.class},
                {"我的团队", TuanDuiActivity.class}, {"分享有奖", FenXiangActivity.class},
                {"设置", SettingActivity.class}, {"提现", TiXianActivity.class}};
        for (Object[] link : links) {
            tap(main, (String) link[0]);
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(link[0].toString(), ((Class<?>) link[1]).getName(), intent.getComponent().getClassName());
            // Only the share link carries a type extra, and its value must be "1".
            if (link[1] == FenXiangActivity.class) assertEquals("1", intent.getStringExtra("type"));
        }
    }

    private static View page(ShouYiActivity activity, String type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Finds the page fragment by its "param1" argument and returns its view, or null when
            // no such fragment exists yet.
            if (type.equals(f.getArguments().getString("param1"))) return f.getView();
        }
        return null;
    }

    @Test
    public void incomeTabsListOwnTeamAndWithdrawalRows() {
        MainActivity main = mine();
        tap(main, "收支明细");
        ShouYiActivity income = next(main, ShouYiActivity.class);
        // Page "1" lists the user's own rows. A row naming the signed-in user must not be among
        // them, and the list holds 11 items.
        until(() -> find(page(income, "1"), "+3.00") != null);
        assertNull(find(page(income, "1"), "芒果用户购买返利"));
        assertEquals(11, ((RecyclerView) page(income, "1").findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        // Team rows appear only on page "2".
        tap(income, "团队收支明细");
        until(() -> find(page(income, "2"), "阿青购买返利") != null);
        assertNotNull(find(page(income, "2"), "+5.60"));
        assertNotNull(find(page(income, "2"), "小橙购买返利"));
        tap(income, "提现操作明细");
        // Page "3" may not exist until its tab is chosen, so the wait checks for it first.
        until(() -> page(income, "3") != null && find(page(income, "3"), "+20.00") != null);
    }

    @Test
    public void balanceOpensDailyIncomeWithRewardsAndRule() {
        MainActivity main = mine();
        main.findViewById(R.id.tv_balance).performClick();
        ShouRuMingXiActivity daily = next(main, ShouRuMingXiActivity.class);
        // A shown count marks the answer's arrival, and the month totals and counts checked after
        // it come from the backend seed.
        until(() -> "3".equals(text(daily, R.id.tv_xinsuoding)));
        // the seed's incomes of this month and the last
        assertEquals("17.90", text(daily, R.id.tv_benyue));
        assertEquals("21.70", text(daily, R.id.tv_shangyue));
        int[] ids = {R.id.tv_xinjihuo, R.id.tv_shougou, R.id.tv_yishouhuo, R.id.tv_zhifubaoshougou, R.id.tv_youxiao};
        String[] counts = {"2", "2", "2", "1", "2"};
        for (int i = 0; i < ids.length; i++) assertEquals(counts[i], text(daily, ids[i]));
        tap(daily, "规则");
        WebActivity rule = next(daily, WebActivity.class);
        assertEquals("http://api.shop.example/index/H5/joinRule",
                shadowOf((android.webkit.WebView) rule.findViewById(R.id.webView)).getLastLoadedUrl());
        RecyclerView list = daily.findViewById(R.id.recyclerView);
        // One extra item sits ahead of five day rows.
        assertEquals(1 + 5, list.getAdapter().getItemCount());
        // RecyclerView binds rows lazily, so the row is scrolled to and awaited before its holder
        // is read.
        list.scrollToPosition(1);
        until(() -> list.findViewHolderForAdapterPosition(1) != null);
        View day = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("1", text(day, R.id.tv_shougou));
        assertEquals("0", text(day, R.id.tv_zhifubao));
        assertEquals("1", text(day, R.id.tv_youxiao));
    }

    @Test
    public void teamShowsTopThreeCountAndRankedEarnings() {
        MainActivity main = mine();
        tap(main, "我的团队");
        TuanDuiActivity team = next(main, TuanDuiActivity.class);
        // The top three must appear in earnings order, first to third.
        until(() -> "阿青".equals(text(team, R.id.tv1)));
        assertEquals("小橙", text(team, R.id.tv2));
        assertEquals("木子", text(team, R.id.tv3));
        assertEquals("3", text(team, R.id.tv_dangqianyonghushu));
        until(() -> ((ImageView) team.findViewById(R.id.siv_three)).getDrawable() != null);
        RecyclerView list = team.findViewById(R.id.recyclerView);
        // Position 3 is the last ranked row and must show rank 3, the third user's name and that
        // user's earnings.
        list.scrollToPosition(3);
        until(() -> list.findViewHolderForAdapterPosition(3) != null);
        View last = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("3", text(last, R.id.tv_position));
        assertEquals("木子", text(last, R.id.tv_username));
        assertEquals("收益0.60元", text(last, R.id.tv_shouyi));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tappingAPosterSelectsAndCapturesItAndShareOffersFiveApps() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = mine();
        tap(main, "分享有奖");
        FenXiangActivity share = next(main, FenXiangActivity.class);
        RecyclerView cards = share.findViewById(R.id.recyclerView);
        until(() -> cards.getChildCount() > 0);
        View card = cards.getChildAt(0);
        // Sharing before any poster is chosen must be refused with a toast.
        tap(share, "分享");
        press(ShadowDialog.getLatestDialog(), "QQ");
        assertEquals("请先选择分享的海报", ShadowToast.getTextOfLatestToast());
        card.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) card.findViewById(R.id.checkbox)).isChecked());
        // Selecting a poster must request permission to write external storage.
        assertTrue(Arrays.asList(shadowOf(share).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        tap(share, "分享");
        Dialog apps = ShadowDialog.getLatestDialog();
        // The share dialog must offer all five targets, and each name serves as the assert
        // message.
        for (String app : new String[]{"QQ", "QQ空间", "微信", "朋友圈", "微博"}) {
            assertNotNull(app, find(apps.getWindow().getDecorView(), app));
        }
        press(apps, "微信");
        tap(share, "分享");
        press(ShadowDialog.getLatestDialog(), "QQ");
        // The second share through the first target must leave a non-empty image file on external
        // storage.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "MotieReader/data/shareUrl.jpeg").length() > 0);
        tap(share, "分享");
        Dialog again = ShadowDialog.getLatestDialog();
        press(again, "朋友圈");
        // Choosing a target closes the dialog.
        assertFalse(again.isShowing());
    }

    @Test
    public void answersThatArriveAfterTheScreenIsLeftAreDropped() {
        MainActivity main = mine();
        untilShown(main, "芒果用户");
        settle(1500);
        tap(main, "订单号录入");
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_content)).setText("2026121055556666");
        // While the lock is held, the lifecycle runs through to destroy, the user id changes to
        // one the backend does not know, and a second screen opens and closes. The test has no
        // asserts. Once settle lets the held answers in, it passes as long as they raise nothing.
        synchronized (Backend.class) { // a slow network: the backend answers once the screens are left
            press(dialog, "确认");
            controller.pause().resume().pause().stop().destroy();
            App.userId = "99";
            ActivityController<ShouYiActivity> income = Robolectric.buildActivity(ShouYiActivity.class).setup();
            income.pause().stop().destroy();
        }
        settle(1500);
    }

    @Test
    public void postersForAUserTheBackendDoesNotKnowShowAnError() {
        // An id the backend does not know makes the poster request fail.
        App.userId = "99";
        Robolectric.buildActivity(FenXiangActivity.class, new Intent().putExtra("type", "1")).setup();
        toast("未知错误！");
    }

    private static void press(Dialog dialog, String text) {
        // The text often sits on a child of the clickable row, so the search climbs to the nearest
        // clickable ancestor. Idling then runs whatever the click posted.
        View view = find(dialog.getWindow().getDecorView(), text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private TiXianActivity withdraw(MainActivity main) {
        tap(main, "提现");
        TiXianActivity withdraw = next(main, TiXianActivity.class);
        // Idling lets the screen finish its startup work before the test reads its fields.
        shadowOf(Looper.getMainLooper()).idle();
        return withdraw;
    }

    private static void fill(TiXianActivity w, String aliPay, String name, String money) {
        ((EditText) w.findViewById(R.id.edit_zhifubao)).setText(aliPay);
        ((EditText) w.findViewById(R.id.edit_name)).setText(name);
        ((EditText) w.findViewById(R.id.edit_price)).setText(money);
    }

    @Test
    public void withdrawingLowersTheBalanceAndRemembersTheAccount() {
        MainActivity main = mine();
        TiXianActivity w = withdraw(main);
        tap(w, "全部提现");
        // Withdraw all copies the whole balance, 128.50, into the amount field.
        assertEquals("128.50", text(w, R.id.edit_price));
        fill(w, "mango@example.com", "王芒果", "20");
        tap(w, "确认");
        toast("提现申请已提交");
        // Pausing and resuming the main screen makes it load the balance again, which must drop by
        // 20 to 108.50.
        controller.pause().resume();
        until(() -> "108.50".equals(text(main, R.id.tv_balance)));
        TiXianActivity again = withdraw(main);
        // The account and name from the last withdrawal must already be filled in on the next
        // visit.
        until(() -> "王芒果".equals(text(again, R.id.edit_name)));
        assertEquals("mango@example.com", text(again, R.id.edit_zhifubao));
        tap(again, "全部提现");
        assertEquals("108.50", text(again, R.id.edit_price));
    }

    @Test
    public void withdrawalEmptyFieldTooLittleOrMoreThanTheBalanceIsRefused() {
        TiXianActivity w = withdraw(mine());
        fill(w, "mango@example.com", "", "20");
        tap(w, "确认");
        // The empty-field check answers at once, while the amount checks are awaited.
        assertEquals("填写信息不能为空", ShadowToast.getTextOfLatestToast());
        fill(w, "mango@example.com", "王芒果", "9.99");
        tap(w, "确认");
        // 9.99 is just under the minimum of 10, and 128.51 is one cent over the 128.50 balance.
        toast("最低提现金额为10元");
        fill(w, "mango@example.com", "王芒果", "128.51");
        tap(w, "确认");
        toast("余额不足");
    }
}
