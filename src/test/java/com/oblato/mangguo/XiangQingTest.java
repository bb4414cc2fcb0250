/*
 * Tests the goods detail screen (pictures, banner, prices, collected state, collecting both ways,
 * the login prompt, buying and sharing), the collection list with swipe-to-delete, and the coupon
 * guide on the mine tab. setUp reseeds the backend and logs out, and tests that need user 1 call
 * signIn before building any activity. Screens come from Robolectric, and until waits on adapter
 * counts, shown texts or the latest toast, because answers come from the backend's threads.
 * Dialogs are read through ShadowDialog's latest dialog, and started activities through next().
 */
package com.oblato.mangguo;

import static com.oblato.mangguo.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.oblato.mangguo.Login.LoginActivity;
import com.oblato.mangguo.Mine.ShouCangActivity;
import com.oblato.mangguo.ShouYe.ShangPinXiangQingActivity;
import com.oblato.mangguo.ShouYe.ShouYeZongHeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class XiangQingTest {
    private static final String DRESS = "夏季碎花连衣裙 雪纺长裙";
    private static final String EARPHONES = "蓝牙耳机 无线降噪 入耳式";
    private static final String RETRO_DRESS = "法式复古连衣裙 收腰显瘦";

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void homeGoodsRowOpensDetailWithPicturesAndCollectedState() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The list is null until the fragment's view exists, and one item is only the header, so
        // the wait needs more than one.
        until(() -> homeList(main) != null && homeList(main).getAdapter().getItemCount() > 1);
        homeList(main).scrollToPosition(1);
        untilShown(main, DRESS);
        tap(main, DRESS);
        ShangPinXiangQingActivity detail = next(main, ShangPinXiangQingActivity.class);
        RecyclerView pictures = detail.findViewById(R.id.recyclerView);
        until(() -> pictures.getAdapter().getItemCount() == 3);
        View screen = detail.getWindow().getDecorView();
        // The detail shows the seeded title, the store price, the final price and the monthly
        // sales.
        for (String text : new String[]{DRESS, "天猫价：￥89.00", "￥ 69.00", "月销3200"}) assertNotNull(text, find(screen, text));
        ViewPager banner = (ViewPager) ((ViewGroup) detail.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // User 1's seed collection holds this dress, which is also why the collection tests below
        // find it there.
        assertTrue(find(screen, "收藏").isSelected());
    }

    @Test
    public void goodsTheServerDoesNotKnowKeepsItsHeaderAndSaysSo() {
        // An itemId the backend does not know, with the extras that a goods row would pass.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinXiangQingActivity.class)
                .putExtra("itemId", "999").putExtra("title", RETRO_DRESS).putExtra("priceEnd", "129.00");
        ShangPinXiangQingActivity detail = Robolectric.buildActivity(ShangPinXiangQingActivity.class, intent).setup().get();
        // The detail answer fails to parse and shows this toast, but the title from the intent
        // stays on screen.
        until(() -> "服务器数据解析异常".equals(ShadowToast.getTextOfLatestToast()));
        assertNotNull(find(detail.getWindow().getDecorView(), RETRO_DRESS));
        assertEquals(1, ((RecyclerView) detail.findViewById(R.id.recyclerView)).getAdapter().getItemCount()); // the header alone
    }

    @Test
    public void collectTogglesWithToastAndSelectedStateBothWays() {
        signIn();
        ShangPinXiangQingActivity detail = retroDress();
        View star = detail.findViewById(R.id.cb_shoucang);
        // Goods 102 is not in user 1's collection, so the star starts unselected.
        assertFalse(star.isSelected());
        tap(detail, "收藏");
        until(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(star.isSelected());
        tap(detail, "收藏");
        until(() -> "已经取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(star.isSelected());
    }

    @Test
    public void collectWhileLoggedOutAsksToLogInAndConfirmOpensLogin() {
        // There is no signIn here, so collecting must ask for a login instead of calling the
        // backend.
        ShangPinXiangQingActivity detail = retroDress();
        tap(detail, "收藏");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(find(dialog.getWindow().getDecorView(), "您还没有登录，是否前往登录？"));
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The confirm button closes the dialog before opening LoginActivity, which next() builds.
        assertFalse(dialog.isShowing());
        next(detail, LoginActivity.class);
    }

    @Test
    public void buyOpensTaobaoTradeWhichReportsItsFailure() {
        ShangPinXiangQingActivity detail = retroDress();
        tap(detail, "购买");
        // Checked straight after tap's idle, because the failure toast comes without waiting on
        // the backend.
        assertEquals("打开失败：未安装手机淘宝(1001)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void shareDialogOffersQqQzoneWechatMomentsWithoutWeiboAndEachTargetCloses() {
        ShangPinXiangQingActivity detail = retroDress();
        // The share dialog is opened afresh for each target, because each click has to close it.
        for (String target : new String[]{"QQ", "QQ空间", "微信", "朋友圈"}) {
            tap(detail, "分享");
            Dialog dialog = ShadowDialog.getLatestDialog();
            View root = dialog.getWindow().getDecorView();
            assertNull(find(root, "微博"));
            View view = find(root, target);
            while (!view.isClickable()) view = (View) view.getParent();
            view.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(target, dialog.isShowing());
        }
    }

    @Test
    public void myCollectionListsCollectedGoodsAndRowOpensDetail() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The "我的" tab is tapped first so that its "我的收藏" entry is shown.
        tap(main, "我的");
        tap(main, "我的收藏");
        ShouCangActivity collection = next(main, ShouCangActivity.class);
        untilShown(collection, EARPHONES);
        assertNotNull(find(collection.getWindow().getDecorView(), DRESS));
        tap(collection, EARPHONES);
        ShangPinXiangQingActivity detail = next(collection, ShangPinXiangQingActivity.class);
        // Waiting for the earphones' store price shows the detail answer for the tapped row has
        // arrived.
        untilShown(detail, "天猫价：￥199.00");
        assertNotNull(find(detail.getWindow().getDecorView(), EARPHONES));
    }

    @Test
    public void swipeDeleteDropsRowAndTheCollectionLosesIt() {
        signIn();
        ShouCangActivity collection = Robolectric.buildActivity(ShouCangActivity.class).setup().get();
        untilShown(collection, DRESS);
        RecyclerView list = collection.findViewById(R.id.recyclerView);
        View row = list.findContainingItemView(find(list, DRESS));
        swipeLeft(row);
        // A positive scrollX means the row slid left and exposed its delete button.
        assertTrue(row.getScrollX() > 0);
        row.findViewById(R.id.btnDelete).performClick();
        until(() -> "已经取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> find(list, DRESS) == null);
        // User 1 starts with two collected goods, so one is left.
        assertEquals(1, list.getAdapter().getItemCount());
        // A fresh activity loads the collection from the backend again, which shows the delete
        // reached the backend and not only the adapter.
        ShouCangActivity reopened = Robolectric.buildActivity(ShouCangActivity.class).setup().get();
        untilShown(reopened, EARPHONES);
        assertNull(find(reopened.getWindow().getDecorView(), DRESS));
    }

    @Test
    public void couponGuideOnMineShowsTheGuidePage() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, "我的");
        tap(main, "领券指南");
        WebActivity web = next(main, WebActivity.class);
        WebView page = web.findViewById(R.id.webView);
        assertEquals("http://api.shop.example/index/H5/guide", shadowOf(page).getLastLoadedUrl());
    }

    private static RecyclerView homeList(MainActivity main) {
        // Returns the recycler of the first home goods fragment with a view, or null while none
        // has one yet.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShouYeZongHeFragment && f.getView() != null) return f.getView().findViewById(R.id.recyclerView);
        }
        return null;
    }

    /** Goods 102 as a goods row opens it; waits for its Detail/index answer. */
    private static ShangPinXiangQingActivity retroDress() {
        // Three items means the detail answer has arrived; a failed answer leaves only the header,
        // as in the unknown-goods test.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShangPinXiangQingActivity.class)
                .putExtra("itemId", "102").putExtra("title", RETRO_DRESS).putExtra("priceTianMao", "159.00")
                .putExtra("priceEnd", "129.00").putExtra("yuexiao", "860").putExtra("shopType", "2");
        ShangPinXiangQingActivity detail = Robolectric.buildActivity(ShangPinXiangQingActivity.class, intent).setup().get();
        RecyclerView pictures = detail.findViewById(R.id.recyclerView);
        until(() -> pictures.getAdapter().getItemCount() == 3);
        return detail;
    }

    private static void swipeLeft(View row) {
        long t = SystemClock.uptimeMillis();
        // Starts at 90% of the row's width and moves left by 60% in ten steps; a 1000-pixel row
        // goes down at 900, moves through 840 to 300 and lifts at 300.
        float x = row.getWidth() * 0.9f, y = row.getHeight() / 2f, dx = row.getWidth() * 0.6f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x - dx * i / 10, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - dx, y, 0));
        // Idling lets the row run any work the touch events posted before the test checks its
        // scroll.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
