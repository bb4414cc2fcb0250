/* Stand-in for JPush (cn.jpush.android.api), not served by any registry here: keeps whether push is stopped. */
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static boolean stopped;

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
