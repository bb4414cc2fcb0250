/*
 * Exercises the home screen's banner, special covers, tabbed goods lists and sub-category grids,
 * plus the goods-list, search and message activities, against the Backend that setUp reseeds
 * before every test. Each test builds activities with Robolectric and pumps the main looper
 * through until or settle until the backend's answers land. It then reads the shown TextViews or
 * checks the intent that a tap started. Pager pages are fetched by the fragment tag that the
 * support FragmentPagerAdapter gives them, so a page can only be read once its fragment has been
 * added. Backend data and App login fields are shared state, and the setUp call resets both.
 */
package com.oblato.mangguo;

import static com.oblato.mangguo.Steps.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.oblato.mangguo.ShouYe.SearchActivity;
import com.oblato.mangguo.ShouYe.ShangPinLieBiaoActivity;
import com.oblato.mangguo.ShouYe.ShangPinXiangQingActivity;
import com.oblato.mangguo.ShouYe.XiaoXiActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ShouYeTest {
    /**
     * Goods titles from the backend seed, each constant named after the itemId that its detail
     * intent carries, for example G102 opens with itemId "102".
     */
    private static final String G101 = "夏季碎花连衣裙 雪纺长裙", G102 = "法式复古连衣裙 收腰显瘦";
    private static final String G112 = "手工曲奇饼干 黄油味", G115 = "苏打饼干 无糖 整箱", G117 = "巧克力夹心饼干 网红零食";

    /**
     * backend() starts and reseeds the backend and logs App out, so no test sees another test's
     * collects or pages; tests that need a user call signIn afterwards.
     */
    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void bannerOpensGuideOrItsGoodsAndEachSpecialCoverOpensItsList() {
        MainActivity main = home();
        View banner = page(main, R.id.viewpager_shouye, 0).findViewById(R.id.iv_pic);
        // The banner view's first child is the ViewPager holding one child view per banner page.
        ViewPager pages = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        // More than one child means at least the first two banner pages are laid out and can be
        // clicked.
        until(() -> pages.getChildCount() > 1);
        pages.getChildAt(0).performClick();
        // next() both checks the started intent's class and builds that activity, which is what
        // makes the WebView's loaded URL readable.
        WebView web = next(main, WebActivity.class).findViewById(R.id.webView);
        assertEquals("http://api.shop.example/index/H5/guide", shadowOf(web).getLastLoadedUrl());
        pages.getChildAt(1).performClick();
        Intent detail = opened(main, ShangPinXiangQingActivity.class);
        assertEquals("102", detail.getStringExtra("itemId"));
        assertEquals(G102, detail.getStringExtra("title"));
        assertEquals("129.00", detail.getStringExtra("priceEnd"));

        int[] covers = {R.id.iv_jinrixinpin, R.id.iv_haitaogou, R.id.iv_baoyou99, R.id.iv_juhuasuan,
                R.id.iv_rexiaobaokuan, R.id.iv_resoupaihang};
        // A non-null tag, stored under the cover's own id, is taken as the sign that the covers'
        // answer has been applied; only the last cover is checked before all six are clicked.
        until(() -> main.findViewById(R.id.iv_resoupaihang).getTag(R.id.iv_resoupaihang) != null);
        List<String> specials = new ArrayList<>();
        for (int id : covers) {
            main.findViewById(id).performClick();
            // opened() consumes the started intent, so each click's intent is read before the next
            // click, and the specials list keeps the order of the covers array.
            specials.add(opened(main, ShangPinLieBiaoActivity.class).getStringExtra("special"));
        }
        assertEquals(asList("1", "5", "2", "4", "13", "8"), specials);
    }

    @Test
    public void homeLoadMoreAppendsNextPageAndRefreshStartsOver() {
        MainActivity main = home();
        View home = page(main, R.id.viewpager_shouye, 0);
        RecyclerView list = list(home);
        // 11 rows is the header plus the ten goods of page one (position 1 holds the first goods,
        // as the next test shows).
        until(() -> rows(list) == 11);
        scrollTo(list, 10);
        // A negative drag is upward, which at the bottom of the list asks for the next page; 11
        // rows grow to 21, so page two adds ten.
        drag(home.findViewById(R.id.refreshLayout), -300);
        until(() -> rows(list) == 21);
        scrollTo(list, 11);
        // Position 11 is the first row of page two.
        assertNotNull(find(list, "每日坚果 混合果仁 750g"));
        scrollTo(list, 0);
        // A downward drag at the top refreshes, which must drop page two and leave 11 rows again.
        drag(home.findViewById(R.id.refreshLayout), 300);
        until(() -> rows(list) == 11);
        // The extra half second lets any late page answer arrive, so the 11 shows the list stays
        // reset rather than passing through 11 on its way up.
        settle(500);
        assertEquals(11, rows(list));
        scrollTo(list, 1);
        assertEquals(G101, shown(list, R.id.tv_title).get(0));
    }

    @Test
    public void firstGoodsRowUnderTheHomeHeaderOpensThatGoods() {
        MainActivity main = home();
        View home = page(main, R.id.viewpager_shouye, 0);
        until(() -> rows(list(home)) == 11);
        scrollTo(list(home), 1);
        // tapIn searches only the home page, so a title also shown on another page is not the one
        // tapped.
        tapIn(home, G101);
        Intent detail = opened(main, ShangPinXiangQingActivity.class);
        assertEquals("101", detail.getStringExtra("itemId"));
        assertEquals("69.00", detail.getStringExtra("priceEnd"));
    }

    @Test
    public void specialCoverTappedWhenItsAnswerFailedOpensNothing() {
        // Only create() runs here, so the home screen's requests start before the backend is
        // stopped.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).create();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        looper.idle();
        // The loop spins while the main looper has nothing queued and ends as soon as a backend
        // answer is posted to it, or after ten seconds.
        long end = System.currentTimeMillis() + 10000;
        while (looper.isIdle() && System.currentTimeMillis() < end) Thread.yield(); // the category answer waits to be let in
        Backend.stop(); // what the home asks once it has its tabs fails, the special covers too
        // The rest of the lifecycle runs only after the backend is down, so every request made
        // after the tabs arrive fails.
        MainActivity main = home.start().resume().visible().get();
        until(() -> main.findViewById(R.id.iv_jinrixinpin) != null);
        // Waiting half a second lets the failed answers reach the main thread before the cover is
        // tapped.
        settle(500);
        main.findViewById(R.id.iv_jinrixinpin).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void homeListsScrolledRightAfterAPullToRefreshKeepTheirRows() {
        MainActivity main = home();
        String[] tabs = {"综合", "女装"};
        for (int i = 0; i < tabs.length; i++) {
            // Tapping the tab first makes page i current before its fragment is read.
            tap(main, tabs[i]);
            View page = page(main, R.id.viewpager_shouye, i);
            until(() -> rows(list(page)) == 11);
            drag(page.findViewById(R.id.refreshLayout), 300);
            // The scroll comes straight after the refresh drag, with no wait for the refresh
            // answer, so the rows must stay bound while the reload is pending.
            list(page).scrollBy(0, 3000);
            assertFalse(shown(page, R.id.tv_title).isEmpty());
        }
    }

    @Test
    public void leavingHomeAndAGoodsListWhileTheirLoadsFailDoesntCrash() {
        // setup() builds the activity here instead of home(), so that the controller is kept for
        // the destroy steps below.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        untilShown(home.get(), "数码");
        ActivityController<ShangPinLieBiaoActivity> goods = Robolectric.buildActivity(ShangPinLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShangPinLieBiaoActivity.class).putExtra("keyword", "连衣裙")).setup();
        View[] pages = {page(home.get(), R.id.viewpager_shouye, 0), page(home.get(), R.id.viewpager_shouye, 1),
                page(goods.get(), R.id.viewpager, 0)};
        // The keyword list shows 2 rows, against 11 on each home page.
        until(() -> rows(list(pages[0])) == 11 && rows(list(pages[1])) == 11 && rows(list(pages[2])) == 2);
        // With the backend stopped, the three refreshes started below all fail, and their failures
        // arrive during or after destroy.
        Backend.stop();
        for (View page : pages) drag(page.findViewById(R.id.refreshLayout), 300);
        home.pause().stop().destroy();
        goods.pause().stop().destroy();
        // There are no assertions; the test passes if the late failures, let in by settle, throw
        // nothing into destroyed activities.
        settle(500);
    }

    @Test
    public void categoryTabShowsSubCategoriesThatOpenAKeywordListAndItsGoods() {
        MainActivity main = home();
        tap(main, "女装");
        View cat = page(main, R.id.viewpager_shouye, 1);
        RecyclerView grid = cat.findViewById(R.id.recyclerView_head);
        until(() -> rows(list(cat)) == 11 && grid.getChildCount() == 9);
        // Moving away through two other tabs and back to the category must not reload the page
        // into a second copy; the next assert expects 11 rows again.
        for (String tab : new String[]{"零食", "数码", "女装"}) tap(main, tab);
        settle(500);
        // The page is looked up again through its fragment tag instead of reusing the cat view.
        assertEquals(11, rows(list(page(main, R.id.viewpager_shouye, 1))));
        assertEquals(asList("连衣裙", "半身裙", "T恤", "衬衫", "卫衣", "外套", "牛仔裤", "毛衣", "打底衫"),
                shown(grid, R.id.tv_title));
        tapIn(grid, "毛衣");
        assertEquals("毛衣", opened(main, ShangPinLieBiaoActivity.class).getStringExtra("keyword"));
        scrollTo(list(cat), 1);
        tapIn(list(cat), G101);
        assertEquals("101", opened(main, ShangPinXiangQingActivity.class).getStringExtra("itemId"));
    }

    @Test
    public void subCategoryGridFillsRowsOfFourLeftToRightThenTopToBottom() {
        MainActivity main = home();
        tap(main, "女装");
        RecyclerView nine = page(main, R.id.viewpager_shouye, 1).findViewById(R.id.recyclerView_head);
        until(() -> nine.getChildCount() == 9);
        // Integer quarters and thirds of the grid; nine items fill three rows of four.
        int w = nine.getWidth() / 4, h = nine.getHeight() / 3;
        for (int i = 0; i < 9; i++) {
            int[] at = at(nine, i);
            // Position i sits in column i % 4 and row i / 4; for example, i = 6 gives column 2 and
            // row 1, so it sits at (2w, h).
            assertEquals("left of " + i, i % 4 * w, at[0]);
            assertEquals("top of " + i, i / 4 * h, at[1]);
        }
        tap(main, "零食");
        RecyclerView four = page(main, R.id.viewpager_shouye, 2).findViewById(R.id.recyclerView_head);
        // Four items fit in one row, so each item's top offset is 0.
        until(() -> four.getChildCount() == 4);
        for (int i = 0; i < 4; i++) {
            assertArrayEquals(new int[]{i * (four.getWidth() / 4), 0}, at(four, i));
        }
        assertEquals(asList("坚果", "饼干", "巧克力", "牛肉干"), shown(four, R.id.tv_title));
    }

    @Test
    public void specialCoverListSortsBySalesAndOpensDetail() {
        MainActivity main = home();
        // As in the first test, a tag stored under the cover's own id marks the cover as ready to
        // open.
        until(() -> main.findViewById(R.id.iv_jinrixinpin).getTag(R.id.iv_jinrixinpin) != null);
        main.findViewById(R.id.iv_jinrixinpin).performClick();
        ShangPinLieBiaoActivity list = next(main, ShangPinLieBiaoActivity.class);
        untilShown(list, "今日新品");
        // Tab pages of the list activity: 0 is the default order, 1 is sales and 2 is price (used
        // in the price test).
        View all = page(list, R.id.viewpager, 0);
        until(() -> rows(list(all)) == 7);
        assertEquals(asList(G101, G102), shown(all, R.id.tv_name).subList(0, 2));
        tap(list, "销量");
        View bySales = page(list, R.id.viewpager, 1);
        until(() -> rows(list(bySales)) == 7);
        // Sorting by sales moves the cable goods ahead of G101, while the count stays at 7.
        assertEquals(asList("快充数据线 Type-C 两条装", G101), shown(bySales, R.id.tv_name).subList(0, 2));
        tapIn(bySales, G101);
        assertEquals("101", opened(list, ShangPinXiangQingActivity.class).getStringExtra("itemId"));
    }

    @Test
    public void goodsListAndSearchTappedRightAfterAPullToRefreshOpenTheTappedGoods() {
        ShangPinLieBiaoActivity list = Robolectric.buildActivity(ShangPinLieBiaoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShangPinLieBiaoActivity.class).putExtra("special", "1")).setup().get();
        View all = page(list, R.id.viewpager, 0);
        until(() -> rows(list(all)) == 7);
        // The tap below comes straight after the refresh drag, so rows are tapped while the reload
        // is pending and must still map to the goods they show.
        drag(all.findViewById(R.id.refreshLayout), 300);
        tapIn(all, G101);
        assertEquals("101", opened(list, ShangPinXiangQingActivity.class).getStringExtra("itemId"));
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "饼干");
        until(() -> names(search).equals(asList(G112, G115, G117)));
        drag(search.findViewById(R.id.refreshLayout), 300);
        // Steps.tap searches the whole search window.
        tap(search, G117);
        assertEquals("117", opened(search, ShangPinXiangQingActivity.class).getStringExtra("itemId"));
    }

    @Test
    public void priceTabSortsDescendingFirstThenAscending() {
        MainActivity main = home();
        tap(main, "零食");
        View snacks = page(main, R.id.viewpager_shouye, 2);
        until(() -> ((RecyclerView) snacks.findViewById(R.id.recyclerView_head)).getChildCount() == 4);
        tapIn(snacks.findViewById(R.id.recyclerView_head), "饼干");
        ShangPinLieBiaoActivity list = next(main, ShangPinLieBiaoActivity.class);
        View byPrice = page(list, R.id.viewpager, 2);
        // The price page loads its three rows before its tab is tapped; only the order changes
        // afterwards.
        until(() -> list(byPrice).getAdapter().getItemCount() == 3);
        tap(list, "价格");
        until(() -> shown(byPrice, R.id.tv_price_tianmao).size() >= 3);
        // settle stops a late sort answer from reordering the rows after the check has passed.
        settle(500);
        assertEquals(asList("天猫价：￥19.90", "天猫价：￥14.90", "天猫价：￥12.90"), shown(byPrice, R.id.tv_price_tianmao));
        tap(list, "价格");
        // The second tap flips the order; the wait ends once the cheapest goods reaches the top.
        until(() -> shown(byPrice, R.id.tv_price_tianmao).get(0).endsWith("12.90"));
        settle(500);
        assertEquals(asList("天猫价：￥12.90", "天猫价：￥14.90", "天猫价：￥19.90"), shown(byPrice, R.id.tv_price_tianmao));
    }

    @Test
    public void searchBoxFindsSortsAndOpensGoodsAndEmptyKeywordClears() {
        MainActivity main = home();
        // The search hint on the home screen is tapped to open SearchActivity.
        tap(main, "搜索商品，领券省钱");
        SearchActivity search = next(main, SearchActivity.class);
        search(search, "饼干");
        until(() -> names(search).equals(asList(G112, G115, G117)));
        tap(search, "销量");
        // Default order 112, 115, 117; sales order 115, 117, 112; price order 112, 117, 115.
        until(() -> names(search).equals(asList(G115, G117, G112)));
        tap(search, "价格");
        until(() -> names(search).equals(asList(G112, G117, G115)));
        tap(search, G117);
        assertEquals("117", opened(search, ShangPinXiangQingActivity.class).getStringExtra("itemId"));
        search(search, "");
        // This is checked right after tap's idle, with no until, so the list must already be empty
        // by then.
        assertEquals(0, rows(list(search.getWindow().getDecorView())));
    }

    @Test
    public void searchWithoutResultRetriesFirstCharacterOnlyForLongerKeywords() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        search(search, "连体裤");
        // "连体裤" finds nothing, so the search is retried with its first character "连", which
        // returns the three goods with that character.
        until(() -> names(search).equals(asList(G101, G102, "连帽卫衣女 加绒宽松")));
        search(search, "鞋");
        // A one-character keyword gets no retry, so it stays at 0 rows.
        until(() -> rows(list(search.getWindow().getDecorView())) == 0);
        // Half a second more shows that no retry answer arrives late.
        settle(500);
        assertEquals(0, rows(list(search.getWindow().getDecorView())));
    }

    @Test
    public void searchRefreshKeepsOneCopyAndANewKeywordAfterLoadMoreStartsAtPageOne() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        View refresh = search.findViewById(R.id.refreshLayout);
        search(search, "连衣裙");
        until(() -> names(search).equals(asList(G101, G102)));
        drag(refresh, 300);
        settle(500);
        // A refresh replaces the two rows instead of appending a second copy.
        assertEquals(asList(G101, G102), names(search));
        drag(refresh, -300);
        settle(500);
        // A load-more with no further page adds nothing.
        assertEquals(asList(G101, G102), names(search));
        search(search, "饼干");
        // The wait ends on the first non-empty list; settle then lets a possible second-page
        // answer in, so the check below catches a new keyword that wrongly continued from page
        // two.
        until(() -> !names(search).isEmpty());
        settle(500);
        assertEquals(asList(G112, G115, G117), names(search));
    }

    @Test
    public void messageIconShowsMessageTitlesAndContents() {
        // Sign-in comes before the home screen is built, so the message request is made as user 1.
        signIn();
        MainActivity main = home();
        main.findViewById(R.id.iv_xiaoxi).performClick();
        XiaoXiActivity messages = next(main, XiaoXiActivity.class);
        untilShown(messages, "欢迎来到芒果比价");
        View root = messages.getWindow().getDecorView();
        assertEquals(asList("欢迎来到芒果比价", "双十二活动预告", "提现说明"), shown(root, R.id.tv_title));
        assertNotNull(find(root, "满10元即可提现到支付宝，1-3个工作日到账。"));
    }

    /**
     * The "数码" tab label being shown is taken as the sign that the home tabs have arrived.
     */
    private static MainActivity home() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        untilShown(main, "数码");
        return main;
    }

    /**
     * Depends on the support FragmentPagerAdapter's tag form "android:switcher:<pager id>:<item
     * id>", with the position as item id; throws if that fragment has not been added yet.
     */
    private static View page(FragmentActivity activity, int pagerId, int position) {
        return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }

    private static RecyclerView list(View root) {
        return root.findViewById(R.id.recyclerView);
    }

    /**
     * Counts the adapter's items, including rows that are not laid out.
     */
    private static int rows(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * scrollToPosition only requests a layout, so the method waits until the row at that position
     * is bound.
     */
    private static void scrollTo(RecyclerView list, int position) {
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
    }

    /**
     * Subtracts the grid's screen location from the item's, which gives the item's offset inside
     * the grid; the item must be bound, or this throws.
     */
    private static int[] at(RecyclerView grid, int position) {
        int[] origin = new int[2], item = new int[2];
        grid.getLocationOnScreen(origin);
        grid.findViewHolderForAdapterPosition(position).itemView.getLocationOnScreen(item);
        return new int[]{item[0] - origin[0], item[1] - origin[1]};
    }

    /**
     * Texts of shown TextViews with this id in depth-first layout order; hidden views and their
     * children are skipped by collect.
     */
    private static List<String> shown(View root, int id) {
        List<String> found = new ArrayList<>();
        for (TextView view : texts(root)) if (view.getId() == id) found.add(view.getText().toString());
        return found;
    }

    private static List<String> names(SearchActivity search) {
        return shown(search.getWindow().getDecorView(), R.id.tv_name);
    }

    private static void search(SearchActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.edit_query)).setText(keyword);
        // Steps.tap idles the main looper after the click, but the search answer still needs an
        // until.
        tap(search, "搜索");
    }

    /**
     * Unlike Steps.tap, searches under any root view; it climbs parents without checking they are
     * Views, so it needs a clickable ancestor to exist.
     */
    private static void tapIn(View root, String text) {
        View view = find(root, text);
        assertNotNull("nothing shows " + text, view);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Consumes the next started intent and checks its class but does not build the activity,
     * unlike next().
     */
    private static Intent opened(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
