package com.brivolor.android.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.TextView;
import backend.Backend;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.ui.activity.EditUserActivity;
import com.brivolor.android.modao.ui.activity.FunctionGuideActivity;
import com.brivolor.android.modao.ui.activity.LoginActivity;
import com.brivolor.android.modao.ui.activity.MainActivity;
import com.brivolor.android.modao.util.Common;
import java.time.Duration;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Supplier;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import unnamed.ApiService;
import unnamed.MainThreadHelper;

/** What the tests share: the stand-in server, a device that grants what the app asks, a rider signed in as a user signs in. */
public final class Rider {
    /** The screens follow built, with their controllers. */
    private static final Map<Activity, ActivityController<?>> BUILT = new WeakHashMap<>();

    private Rider() { }

    /** Starts the stand-in server and grants the permissions the app asks for. */
    public static Backend device() {
        Backend backend = Backend.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
        return backend;
    }

    /**
     * The answers to an earlier test's requests are let in and dropped: the screens that asked are gone. LateAnswers
     * calls this before Robolectric sets up a test's application, which runs the main looper.
     */
    static void dropLateAnswers() {
        if (System.getProperty("modao.api.url") == null) return; // the stand-in server has not started: nothing was asked
        Dispatcher calls = calls();
        for (long end = System.currentTimeMillis() + 15000; calls.runningCallsCount() > 0 && System.currentTimeMillis() < end; ) {
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        MainThreadHelper.HandlerHolder.getHandler().removeCallbacksAndMessages(null);
    }

    /** Signs [phone] in through the login screen by its texted code, as a new user does, and returns the main screen. */
    public static Activity signIn(Backend backend, String phone) {
        Activity login = submitCode(backend, phone);
        Activity editUser = follow(login, EditUserActivity.class);
        editUser.findViewById(R.id.tv_next).performClick();
        Activity main = home(follow(editUser, MainActivity.class), phone);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("isFirst" + Common.INSTANCE.getVersionName(app), "1").commit();
        return main;
    }

    /** Signs a returning rider in again through the login screen and the feature guide; returns the main screen. */
    public static Activity signInAgain(Backend backend, String phone) {
        Activity guide = follow(submitCode(backend, phone), FunctionGuideActivity.class);
        guide.findViewById(R.id.tv_join).performClick();
        return home(follow(guide, MainActivity.class), phone);
    }

    /**
     * Waits until the app holds [phone]'s profile, which the main screen's home tab asks for. The
     * screens the main screen started on its own (a new rider's fuel score) are passed over.
     */
    public static Activity home(Activity main, String phone) {
        waitFor(() -> phone.equals(String.valueOf(MApplication.Companion.getUserInfo().get("phone"))) ? true : null);
        while (shadowOf(main).getNextStartedActivity() != null) continue;
        return main;
    }

    /** On the login screen, asks for [phone]'s texted code and submits it; returns the login screen. */
    public static Activity submitCode(Backend backend, String phone) {
        return submitCode(backend, Robolectric.buildActivity(LoginActivity.class).setup().get(), phone);
    }

    /** On [login], a login screen, asks for [phone]'s texted code and submits it; returns [login]. */
    public static Activity submitCode(Backend backend, Activity login, String phone) {
        Rider.<TextView>view(login, R.id.tv_phone).setText(phone);
        login.findViewById(R.id.getcode).performClick();
        Rider.<TextView>view(login, R.id.tv_code).setText(waitFor(() -> backend.getAccounts().getCodes().get(phone)));
        Rider.<CheckBox>view(login, R.id.ck_xy).setChecked(true);
        login.findViewById(R.id.tv_submit).performClick();
        return login;
    }

    @SuppressWarnings("unchecked")
    public static <T> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** Lets time and the stand-in server run until the activity starts the next screen, which must be expected. */
    public static <A extends Activity> A follow(Activity from, Class<A> expected) {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        ActivityController<A> screen = Robolectric.buildActivity(expected, next).setup();
        BUILT.put(screen.get(), screen);
        return screen.get();
    }

    /** The rider comes back to [screen], which follow built, from one it opened: it is paused and resumed. */
    public static void resume(Activity screen) {
        BUILT.get(screen).pause().resume();
    }

    /** The rider turns the phone on [screen], which follow built: the system builds it again from its saved state. */
    public static <A extends Activity> A turn(A screen) {
        ActivityController<?> controller = BUILT.get(screen).recreate();
        BUILT.put(controller.get(), controller);
        return (A) controller.get();
    }

    /** Waits until the stand-in server has answered every request the screens made and the main looper has run the answers. */
    public static void settled() {
        Dispatcher calls = calls();
        waitFor(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? true : null);
    }

    /** The app's HTTP calls, which every service of ApiService makes through one client's dispatcher. */
    private static Dispatcher calls() {
        return ((OkHttpClient) ApiService.Companion.getRetrofit().callFactory()).dispatcher();
    }

    /** Runs the main looper and waits (15 s at most) until [answer] gives something other than null. */
    public static <T> T waitFor(Supplier<T> answer) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            T value = answer.get();
            if (value != null) return value;
            if (System.currentTimeMillis() > end) fail("nothing happened in time");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
