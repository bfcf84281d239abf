package com.brivolor.android.modao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import backend.Backend;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command's host (README, "Start the app"): the stand-in server, then the launcher
 * activity of the manifest, each screen it starts in turn, a new user signing in by phone and SMS
 * code, up to the main screen and each of its tabs. Each screen's visible texts are printed and a PNG of it is saved
 * under target/screens. The host only does what a user does; the screens are the app's own.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Backend backend = Rider.device();
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        screens.mkdirs();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        for (int step = 1; intent != null && step <= 12; step++) {
            Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            settle(1000);
            show(step, screen, "");
            if (screen.getClass().getSimpleName().equals("MainActivity")) {
                int[] tabs = {R.id.tv_video, R.id.tv_message, R.id.tv_mine};
                for (int tab = 0; tab < tabs.length; tab++) {
                    // The tab is looked up in the bottom bar: the video page's rows hold views of the same ids.
                    ((View) screen.findViewById(R.id.tv_home).getParent()).findViewById(tabs[tab]).performClick();
                    settle(1000);
                    show(step, screen, "tab" + (tab + 2));
                }
                return;
            }
            intent = next(screen);
        }
        throw new AssertionError("the main screen was not reached");
    }

    /** Waits for the screen to start the next one, acting as a user where the screen waits for one. */
    private Intent next(Activity screen) {
        String phone = "13900009999";
        for (int tick = 0; tick < 100; tick++) {
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) return next;
            if (tick == 10) {
                switch (screen.getClass().getSimpleName()) {
                    case "WelcomeGuideActivity":
                        ViewPager pager = screen.findViewById(R.id.viewPager);
                        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
                        screen.findViewById(R.id.tv_join).performClick();
                        break;
                    case "SelectLoginUserActivity":
                        screen.findViewById(R.id.iv_grqs).performClick();
                        break;
                    case "LoginActivity":
                        ((TextView) screen.findViewById(R.id.tv_phone)).setText(phone);
                        screen.findViewById(R.id.getcode).performClick();
                        break;
                    case "EditUserActivity":
                        screen.findViewById(R.id.tv_next).performClick();
                        break;
                    default:
                }
            }
            String code = backend.getAccounts().getCodes().get(phone);
            if (code != null && screen.getClass().getSimpleName().equals("LoginActivity")
                    && ((TextView) screen.findViewById(R.id.tv_code)).length() == 0) {
                ((TextView) screen.findViewById(R.id.tv_code)).setText(code);
                ((CheckBox) screen.findViewById(R.id.ck_xy)).setChecked(true);
                screen.findViewById(R.id.tv_submit).performClick();
            }
            settle(200);
        }
        return null;
    }

    private static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void show(int step, Activity screen, String part) throws Exception {
        String name = screen.getClass().getSimpleName() + part;
        StringBuilder texts = new StringBuilder();
        collect(screen.getWindow().getDecorView(), texts);
        System.out.println("== " + step + " " + name + ":" + texts);
        View root = screen.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File(screens, step + "-" + name + ".png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text.length() > 0) texts.append(" [").append(text.toString().replace('\n', ' ')).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }
}
