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
import com.brivolor.android.modao.ui.activity.EditUserActivity;
import com.brivolor.android.modao.ui.activity.LoginActivity;
import com.brivolor.android.modao.ui.activity.MainActivity;
import com.brivolor.android.modao.ui.activity.SplashActivity;
import com.brivolor.android.modao.ui.activity.WelcomeGuideActivity;
import java.time.Duration;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start as a user meets it: splash, guide, sign-in by SMS code, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Backend backend;
    private Application app;

    @Before
    public void setUp() {
        backend = Backend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
    }

    @Test
    public void theSplashLeadsToTheGuideOnAFirstRunAndToLoginAfterIt() {
        Activity guide = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), WelcomeGuideActivity.class);
        guide.findViewById(R.id.tv_join).performClick();
        follow(guide, LoginActivity.class);

        follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
    }

    @Test
    public void aRightCodeSignsInANewUserAndAWrongOneShowsTheServersError() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = "13900001111";
        this.<TextView>view(login, R.id.tv_phone).setText(phone);
        login.findViewById(R.id.getcode).performClick();
        String code = waitFor(() -> backend.getAccounts().getCodes().get(phone));
        this.<CheckBox>view(login, R.id.ck_xy).setChecked(true);

        this.<TextView>view(login, R.id.tv_code).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_submit).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        this.<TextView>view(login, R.id.tv_code).setText(code);
        login.findViewById(R.id.tv_submit).performClick();
        follow(login, EditUserActivity.class);
    }

    @Test
    public void aReturningUserGoesStraightToTheMainScreen() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = "13900002222";
        this.<TextView>view(login, R.id.tv_phone).setText(phone);
        login.findViewById(R.id.getcode).performClick();
        this.<TextView>view(login, R.id.tv_code).setText(waitFor(() -> backend.getAccounts().getCodes().get(phone)));
        this.<CheckBox>view(login, R.id.ck_xy).setChecked(true);
        login.findViewById(R.id.tv_submit).performClick();
        Activity editUser = follow(login, EditUserActivity.class);
        editUser.findViewById(R.id.tv_next).performClick();
        follow(editUser, MainActivity.class);
        waitFor(() -> com.brivolor.android.modao.util.Common.INSTANCE.getUserMap(app).isEmpty() ? null : true);
        app.getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("isFirst" + com.brivolor.android.modao.util.Common.INSTANCE.getVersionName(app), "1").commit();

        follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    @SuppressWarnings("unchecked")
    private <T> T view(Activity activity, int id) {
        return (T) activity.findViewById(id);
    }

    /** Lets time and the stand-in server run until the activity starts the next screen, which must be expected. */
    private Activity follow(Activity from, Class<? extends Activity> expected) {
        Intent next = waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }

    private static <T> T waitFor(Supplier<T> answer) {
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
