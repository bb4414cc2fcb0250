/*
 * Robolectric tests of the start screen against the test backend set up before each test. The
 * category answer must produce the tabs, and a stored login without a chosen sex must lead to the
 * gender screen.
 */
package com.oblato.mangguo;

import static com.oblato.mangguo.Steps.*;
import static org.junit.Assert.*;

import com.oblato.mangguo.Mine.XingBieActivity;
import com.oblato.mangguo.Utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void startShowsHomeTabsFromTheCategoryList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tabs come from an asynchronous answer, so the test waits for a category title before
        // checking the fixed tabs and another category.
        untilShown(main, "数码");
        assertNotNull(find(main.getWindow().getDecorView(), "综合"));
        assertNotNull(find(main.getWindow().getDecorView(), "女装"));
        assertNotNull(find(main.getWindow().getDecorView(), "首页"));
        assertNotNull(find(main.getWindow().getDecorView(), "我的"));
    }

    @Test
    public void savedLoginIsRestoredAtStartAndWithoutSexLeadsToGenderChoice() {
        App app = (App) RuntimeEnvironment.getApplication();
        SharedPreferencesUtils.setParam(app, "userId", "5");
        SharedPreferencesUtils.setParam(app, "sex", "-1");
        // Calling onCreate again makes the application read back the preferences just written.
        app.onCreate();
        assertTrue(App.isLogin);
        assertEquals("5", App.userId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(main, XingBieActivity.class);
    }
}
