/*
 * Runs LoginPresenter against the in-process backend from Backend.start(), reading the SMS code
 * from backend.getAccounts().getCodes() as a user would read the text. LoginView records what the
 * presenter reports. signIn requests a code, fails once with a wrong code, then signs in. The
 * tests check the presenter's user info, and the token refresh and logout path through ApiService.
 * Answers come back on the server's threads, so the local waitFor idles the main looper until a
 * condition holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import backend.Backend;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import retrofit2.Response;

/** Sign-in by phone and SMS code through the login screen's presenter, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoginPresenterTest {
    private static final String PHONE = "13800001234";
    private Backend backend;
    private TokenManager tokens;

    /** The login screen as the presenter sees it. */
    static class LoginView implements BaseView {
        /**
         * loggedIn keeps the login answer (request type 1), error keeps the last error, and
         * codeSent flips when the presenter hides its loading after sending a code.
         */
        Map<String, Object> loggedIn;
        String error;
        boolean codeSent;

        public void onRequestSuccess(int type, Map<String, ?> result) { if (type == 1) loggedIn = (Map<String, Object>) result; }
        public void showError(String msg) { error = msg; }
        public void hideLoading() { codeSent = true; }
        public void showMessage(String msg) { }
        public void onPasswordChecked(String password) { }
        public void onCodeChecked(String code) { }
        public void dismissDialog() { }
        public void refreshPage() { }
        public void finishPage() { }
        public void showToast(String msg) { }
    }

    @Before
    public void setUp() {
        // Later calls to Backend.start() return the running server, so users and codes persist
        // between tests; each test therefore uses its own phone number.
        backend = Backend.start();
        // AppConfig gets the context before TokenManager is built on the application's shared
        // preferences.
        AppConfig.INSTANCE.setContext(RuntimeEnvironment.getApplication());
        tokens = TokenManager.Companion.getInstance(RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE));
    }

    @Test
    public void signsInWithTheTextedCodeAndRefusesAWrongOne() {
        LoginView view = new LoginView();
        LoginPresenter presenter = signIn(view, PHONE);
        // The wrong first attempt left this message, which the backend sends with its 422 answer.
        assertEquals("验证码错误", view.error);

        presenter.handleLoginResult(tokens, (Map) view.loggedIn);
        assertEquals(PHONE, presenter.getUserInfo().get("phone"));
        // No user had this phone before, so the backend's is_new is true.
        assertTrue(presenter.getNewUser());
    }

    @Test
    public void anExpiredTokenIsRefreshedAndARevokedOneEndsInUnauthenticated() throws Exception {
        // With a lifetime of 0 seconds, the token issued at login is already expired: the server
        // accepts a token only while its expiry is later than now.
        backend.getAccounts().setTokenSeconds(0);
        LoginView view = new LoginView();
        signIn(view, "13800005678");
        // The login answer is stored directly, so the client starts out holding the expired token.
        tokens.saveTokens((Map) view.loggedIn);
        // Tokens issued from here on, the refreshed one included, last an hour.
        backend.getAccounts().setTokenSeconds(3600);
        String expired = tokens.getTokens().getAccessToken();
        ApiService api = ApiService.Companion.createServiceWithToken(tokens, TokenAuthenticator.Companion.getInstance(tokens));

        Response<Map<String, Object>> me = api.getMyUser().execute();
        assertEquals("13800005678", me.body().get("phone"));
        // The stored token changes, so the client went through auth/refresh, which accepts a token
        // up to refresh_ttl (20160 minutes) past its expiry and drops the old session.
        assertNotEquals(expired, tokens.getTokens().getAccessToken());

        assertEquals(200, api.logout().execute().code());
        // Logout deleted the session, so the token is unknown both to requests and to
        // auth/refresh, and the answer stays 401.
        assertEquals(401, api.getMyUser().execute().code());
    }

    /** Asks for a code, tries a wrong one, then signs in with the one the server texted. */
    private LoginPresenter signIn(LoginView view, String phone) {
        LoginPresenter presenter = new LoginPresenter(view);
        presenter.sendVerifyCode(phone);
        // The code is read only after the view has been told it was sent, by which time the
        // backend has stored it.
        waitFor(() -> view.codeSent);
        String code = backend.getAccounts().getCodes().get(phone);
        // Codes are six digits from 100000 to 999999; sending whichever of 123456 and 654321
        // differs from the real code makes the first try fail for sure.
        presenter.loginByCode(phone, code.equals("123456") ? "654321" : "123456", null);
        waitFor(() -> view.error != null);
        // A wrong code leaves the stored one in place, so the real code still works; a correct one
        // removes it.
        presenter.loginByCode(phone, code, null);
        waitFor(() -> view.loggedIn != null);
        return presenter;
    }

    private static void waitFor(BooleanSupplier done) {
        // Ten-second deadline; fail throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("no answer from the backend stand-in");
            // Runs callbacks posted to the main looper, then sleeps briefly so the server threads
            // can answer.
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(10); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }
}
