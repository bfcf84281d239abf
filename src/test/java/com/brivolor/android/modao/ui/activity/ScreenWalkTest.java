package com.brivolor.android.modao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A new rider on a phone of 360 x 740 dp, from the first screen through sign-in to each tab of the
 * main screen and each screen or dialog a tab's controls open: every control each of them shows
 * (a view with a click listener, or a field to type in) must have a size, lie on the screen (a
 * scrolling page is scrolled to it) and take a finger put on its centre.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class ScreenWalkTest {
    private final List<String> faults = new ArrayList<>();

    @Test
    public void everyControlWithinThreeTouchesOfTheStartIsReached() throws Exception {
        Backend backend = Rider.device();
        Application app = RuntimeEnvironment.getApplication();
        Activity splash = Robolectric.buildActivity(Class.forName(app.getPackageManager()
                .getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName()).asSubclass(Activity.class)).setup().get();
        check(splash);
        Activity guide = Rider.follow(splash, WelcomeGuideActivity.class);
        ViewPager pages = guide.findViewById(R.id.viewPager);
        pages.setCurrentItem(pages.getAdapter().getCount() - 1);
        check(guide);
        tap(guide, R.id.tv_join);
        Activity choice = Rider.follow(guide, SelectLoginUserActivity.class);
        check(choice);
        tap(choice, R.id.iv_grqs);
        Activity login = Rider.follow(choice, LoginActivity.class);
        String phone = "13900007777";
        check(login);
        tap(login, R.id.tv_phone);
        Rider.<TextView>view(login, R.id.tv_phone).setText(phone);
        tap(login, R.id.getcode);
        tap(login, R.id.tv_code);
        Rider.<TextView>view(login, R.id.tv_code).setText(Rider.waitFor(() -> backend.getAccounts().getCodes().get(phone)));
        tap(login, R.id.ck_xy);
        tap(login, R.id.tv_submit);
        Activity profile = Rider.follow(login, EditUserActivity.class);
        check(profile);
        tap(profile, R.id.tv_next);
        Activity main = Rider.home(Rider.follow(profile, MainActivity.class), phone);
        View bar = (View) main.findViewById(R.id.tv_home).getParent();
        Set<String> opened = new HashSet<>();
        for (int tab : new int[] {R.id.tv_home, R.id.tv_video, R.id.tv_message, R.id.tv_mine}) {
            View root = main.getWindow().getDecorView();
            assertTrue(touch(root, bar.findViewById(tab), true));
            for (View control : check("MainActivity " + name(bar.findViewById(tab)), root)) {
                if (isIn(control, bar) || !control.isShown() || !onScreen(root, control)) continue;
                touch(root, control, true);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog.isShowing()) {
                    check(name(control) + "'s dialog", dialog.getWindow().getDecorView());
                    dialog.dismiss();
                }
                Intent next = shadowOf(main).getNextStartedActivity();
                if (next != null && next.getComponent() != null && opened.add(next.getComponent().getClassName())) {
                    check(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get());
                }
                touch(root, bar.findViewById(tab), true);
            }
        }
        assertEquals("", String.join("\n", faults));
    }

    /** Taps [id] on [screen] by touch, as the walk goes on only through a control that takes it. */
    private void tap(Activity screen, int id) {
        assertTrue(screen.getClass().getSimpleName() + " " + name(screen.findViewById(id)) + " takes no touch",
                touch(screen.getWindow().getDecorView(), screen.findViewById(id), true));
    }

    private List<View> check(Activity screen) {
        return check(screen.getClass().getSimpleName(), screen.getWindow().getDecorView());
    }

    /** Notes each control under [root] that is 0 px, off the screen or not reached by a touch; returns the controls. */
    private List<View> check(String screen, View root) {
        settle(1000);
        Rider.settled(); // the server's answers are in: a list that fills meanwhile rebinds the rows a finger is on
        List<View> controls = new ArrayList<>();
        collect(root, controls);
        for (View control : controls) {
            if (!control.isShown() || isPaged(control) && !onScreen(root, control)) continue; // another page or row
            control.requestRectangleOnScreen(new Rect(0, 0, control.getWidth(), control.getHeight()), true);
            settle(0);
            String fault = control.getWidth() == 0 || control.getHeight() == 0 ? "is 0 px"
                    : !onScreen(root, control) ? "is off the screen" : !touch(root, control, false) ? "is not reached by a touch" : null;
            if (fault != null) faults.add(screen + ": " + name(control) + " " + fault);
        }
        return controls;
    }

    private static void collect(View view, List<View> controls) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view.isEnabled() && (view.hasOnClickListeners() || view instanceof EditText)) controls.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), controls);
        }
    }

    /** Puts a finger on [control]'s centre, then lifts it ([lift]) or slides it away; true when the control, or a control in it, was pressed. */
    private static boolean touch(View root, View control, boolean lift) {
        Lists.allowTap();
        int[] at = new int[2];
        control.getLocationInWindow(at);
        float x = at[0] + control.getWidth() / 2f, y = at[1] + control.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        settle(ViewConfiguration.getTapTimeout() + 1);
        boolean reached = pressed(control);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), lift ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, x, y, 0));
        settle(lift ? 800 : 0);
        return reached;
    }

    private static boolean pressed(View view) {
        if (view.isPressed()) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (pressed(((ViewGroup) view).getChildAt(i))) return true;
        }
        return false;
    }

    private static boolean onScreen(View root, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return at[0] >= 0 && at[1] >= 0 && at[0] + view.getWidth() <= root.getWidth() && at[1] + view.getHeight() <= root.getHeight();
    }

    /** Whether [view] lies in a pager, a list or a sideways strip, whose other pages and rows are off the screen by design. */
    private static boolean isPaged(View view) {
        for (Object parent = view.getParent(); parent instanceof View; parent = ((View) parent).getParent()) {
            if (parent instanceof ViewPager || parent instanceof RecyclerView || parent instanceof AbsListView || parent instanceof HorizontalScrollView) return true;
        }
        return false;
    }

    private static boolean isIn(View view, View group) {
        for (Object parent = view; parent instanceof View; parent = ((View) parent).getParent()) if (parent == group) return true;
        return false;
    }

    private static String name(View view) {
        return view.getId() == View.NO_ID ? view.getClass().getSimpleName() : view.getResources().getResourceEntryName(view.getId());
    }

    private static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
