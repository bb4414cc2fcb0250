/*
 * Lets activity content extend under a transparent status bar on API 19 and up; older devices are
 * left unchanged. Layouts that should not sit under the bar have to leave their own room.
 */
package com.oblato.mangguo.Utils;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FullScreenUtils {

    //状态栏透明，内容延伸到状态栏下
    public static void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                // On API 21 and later the layout flags draw content behind the bar.
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the transparent status bar color
                // to take effect.
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                // API 19 and 20 have no status bar color setter, so the translucent flag is used
                // instead, and the system still tints the bar.
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }
}
