/*
 * Drives the app's start under Robolectric against the Backend from Rider.device(), using
 * Rider.follow to wait for the next started screen and Rider.waitFor to poll until a lambda
 * returns non-null. The tests cover several paths: where the splash leads on a first and a later
 * run, SMS-code sign-in with a wrong and then a right code, the home tab after an early tab
 * switch, crash reporting, a returning user, and a WeChat sign-in that binds a phone. What one
 * step leaves behind decides where a later splash goes, as the first test shows by starting the
 * splash twice.
 */
package com.brivolor.android.modao;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CheckBox;
import android.widget.TextView;
import backend.Backend;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.ui.activity.EditUserActivity;
import com.brivolor.android.modao.ui.activity.FunctionGuideActivity;
import com.brivolor.android.modao.ui.activity.LoginActivity;
import com.brivolor.android.modao.ui.activity.MainActivity;
import com.brivolor.android.modao.ui.activity.SelectLoginUserActivity;
import com.brivolor.android.modao.ui.activity.SplashActivity;
import com.brivolor.android.modao.ui.activity.WelcomeGuideActivity;
import com.brivolor.android.modao.ui.fragment.MainFragment;
import com.brivolor.android.modao.util.Common;
import com.brivolor.android.modao.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import unnamed.TokenManager;

/** The start as a user meets it: splash, guide, sign-in by SMS code, main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private Backend backend;

    @Before
    public void setUp() {
        // Taken before each test; the tests read its accounts, texted codes, crash reports and
        // feeds.
        backend = Rider.device();
    }

    @Test
    public void theSplashLeadsToTheGuideOnAFirstRunAndToTheLoginChoiceAfterIt() {
        // On a first run the splash leads to the welcome guide, and follow hands back that screen
        // so it can be tapped.
        Activity guide = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), WelcomeGuideActivity.class);
        guide.findViewById(R.id.tv_join).performClick();
        follow(guide, SelectLoginUserActivity.class);

        // A second splash in the same test, after the guide was passed, skips the guide and opens
        // the login choice.
        Activity choice = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), SelectLoginUserActivity.class);
        choice.findViewById(R.id.iv_grqs).performClick();
        // The personal sign-in button must start LoginActivity with isorg false; the default of
        // true makes a missing extra fail the check.
        assertFalse(follow(choice, LoginActivity.class).getIntent().getBooleanExtra("isorg", true));
        assertTrue(choice.isFinishing());
    }

    @Test
    public void aRightCodeSignsInANewUserAndAWrongOneShowsTheServersError() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String phone = "13900001111";
        Rider.<TextView>view(login, R.id.tv_phone).setText(phone);
        login.findViewById(R.id.getcode).performClick();
        // Polls until the backend has recorded a code for this phone, so the request sent by
        // getcode has reached it.
        String code = waitFor(() -> backend.getAccounts().getCodes().get(phone));
        Rider.<CheckBox>view(login, R.id.ck_xy).setChecked(true);

        // Picks a code that surely differs from the real one: 111111 when the real one is 000000,
        // otherwise 000000.
        Rider.<TextView>view(login, R.id.tv_code).setText(code.equals("000000") ? "111111" : "000000");
        login.findViewById(R.id.tv_submit).performClick();
        // Returns null until the latest toast carries the server's error text, so waitFor keeps
        // polling until then.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        // The same screen then takes the real code, and a new user is sent on to EditUserActivity.
        Rider.<TextView>view(login, R.id.tv_code).setText(code);
        login.findViewById(R.id.tv_submit).performClick();
        follow(login, EditUserActivity.class);
    }

    @Test
    public void theHomeTabTakesItsAnswersWhenAnotherTabIsTappedAtOnceAfterSignIn() {
        Activity editUser = follow(Rider.submitCode(backend, "13900003333"), EditUserActivity.class);
        editUser.findViewById(R.id.tv_next).performClick();
        Activity main = follow(editUser, MainActivity.class);
        // The mine tab is tapped as soon as the main screen appears, before the home tab's
        // requests may have answered.
        Screens.tab(main, R.id.tv_mine);
        TextView header = Screens.page(main, MainFragment.class).findViewById(R.id.tv_name);
        // The home page's header must still come to show the signed-in user's name from
        // MApplication's user info.
        waitFor(() -> header.getText().toString().equals(MApplication.Companion.getUserInfo().get("name")) ? true : null);
        // The lambda is inverted: it yields true only once checkIShowDuoDuo for "index" returns
        // false.
        waitFor(() -> Common.INSTANCE.checkIShowDuoDuo(main, "index") ? null : true);
    }

    @Test
    public void aCrashIsReportedBeforeTheAppGoesDown() throws Exception {
        // An uncaught exception on a plain thread; by the time join returns, a report whose error
        // contains the message must be on the backend.
        Thread crashing = new Thread(() -> { throw new IllegalStateException("刹车失灵"); });
        crashing.start();
        crashing.join();
        assertTrue(backend.getUpdates().getReports().stream().anyMatch(report -> report.get("error").toString().contains("刹车失灵")));
    }

    @Test
    public void aReturningUserGoesStraightToTheMainScreen() {
        // A user signed in beforehand makes a fresh splash go straight to MainActivity.
        Rider.signIn(backend, "13900002222");
        follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    /** Taps the login screen's WeChat button; the WeChat app answers its sign-in request with [code] on the screen it starts, which is returned. */
    private static WXEntryActivity weChatAnswers(String code) {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.iv_weixin).performClick();
        follow(login, WXEntryActivity.class);
        // A new WXEntryActivity is built, and its event handler is handed a SendAuth.Resp carrying
        // only the code, as the WeChat app would answer.
        WXEntryActivity answered = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = code;
        answered.getEventHandler().onResp(answer);
        return answered;
    }

    @Test
    public void aWeChatAccountBindsAPhoneByItsTextedCodeAndThenSignsInWithoutOne() {
        // An unknown WeChat code leads back to LoginActivity in binding mode, whose title is the
        // bind-a-phone prompt.
        Activity bind = follow(weChatAnswers("wechat-code-1"), LoginActivity.class);
        assertEquals("Hi，\n请绑定手机号", Rider.<TextView>view(bind, R.id.tv_title).getText().toString());
        String phone = "13900003334";
        // Binding by a texted code creates a new user, so EditUserActivity follows.
        follow(Rider.submitCode(backend, bind, phone), EditUserActivity.class);

        // The same WeChat code now signs in without a phone step and lands on
        // FunctionGuideActivity.
        follow(weChatAnswers("wechat-code-1"), FunctionGuideActivity.class);
        // The access token saved in the prefs preferences must belong, on the server, to the phone
        // that was bound.
        String token = TokenManager.Companion.getInstance(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", 0)).getTokens().getAccessToken();
        assertEquals(phone, backend.getAccounts().userOf("Bearer " + token).get("phone"));
    }
}
