package com.oblato.mangguo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;

/** What the job tests share: the backend stand-in, a signed-in user, waiting for answers, reading and touching the screen. */
final class Steps {

    /** The backend stand-in up and freshly seeded; nobody signed in. */
    static void backend() {
        Backend.start();
        // Reset reseeds the data, so records changed by earlier tests are restored.
        Backend.reset();
        // Clears any login state left in App's static fields.
        App.exitLogin();
    }

    /** User 1 of the seed, as BindPhoneActivity leaves App after a login. */
    static void signIn() {
        // Sets App's fields directly, so no login request goes to the backend.
        App.userId = "1";
        App.isLogin = true;
        App.sex = "1";
        App.userName = "芒果用户";
        App.phone = "13800000001";
        App.balance = "128.50";
        App.invite_id = "M10001";
        App.headImg = "http://img.shop-service.example/head/1.png";
    }

    /** Lets the main thread run until the condition holds (answers come from the backend's threads). */
    static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idles first, so work already posted counts before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("the screen never got there");
            // The pause gives the backend's threads time to post their answers.
            SystemClock.sleep(20);
        }
    }

    /** Lets the main thread take what the backend answers in the next millis. */
    static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // Uses until rather than a plain sleep, so answers are run on the main looper throughout
        // the whole span.
        until(() -> System.currentTimeMillis() > end);
    }

    /** Waits until the activity shows the text. */
    static void untilShown(Activity activity, String text) {
        until(() -> find(activity.getWindow().getDecorView(), text) != null);
    }

    /** The shown TextView whose text is exactly this, or null. */
    static TextView find(View root, String text) {
        for (TextView view : texts(root)) {
            if (view.getText().toString().equals(text)) return view;
        }
        return null;
    }

    /** Every shown TextView under root, in layout order. */
    static List<TextView> texts(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    private static void collect(View view, List<TextView> found) {
        // A hidden view is skipped along with its whole subtree.
        if (!view.isShown()) return;
        if (view instanceof TextView) found.add((TextView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    /** Taps the shown view with this text (or its clickable parent) and lets the main thread run. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) throw new AssertionError("nothing shows " + text);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that this one started, built and shown as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Consumes the started intent, so the next call sees the one after it.
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " next, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A finger dragged over the view by dy pixels (positive: down) and lifted; what it starts is answered at the next until. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        // Drags from the view's centre in ten moves over 100 ms and lifts at 120 ms. For dy = 300
        // each move adds 30 px.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}
