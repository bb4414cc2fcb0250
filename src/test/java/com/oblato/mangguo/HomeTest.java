package com.oblato.mangguo;

import static com.oblato.mangguo.Steps.*;
import static org.junit.Assert.*;

import com.oblato.mangguo.Mine.XingBieActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void startShowsHomeTabsFromTheCategoryList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        untilShown(main, "数码");
        assertNotNull(find(main.getWindow().getDecorView(), "综合"));
        assertNotNull(find(main.getWindow().getDecorView(), "女装"));
        assertNotNull(find(main.getWindow().getDecorView(), "首页"));
        assertNotNull(find(main.getWindow().getDecorView(), "我的"));
    }

    @Test
    public void signedInWithoutSexGoesToGenderChoice() {
        signIn();
        App.sex = "-1";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        next(main, XingBieActivity.class);
    }
}
