/*
 * Robolectric tests that drive the app's trip screens end to end against the backend
 * Rider.device() gives each test: a rider signs in, creates trips through the real form with
 * create and fill, and then lists, opens, joins, edits, posts to or ends them by clicking views.
 * Nearly every step pairs a click with follow(...), to reach the screen it started, or with
 * waitFor(...), whose lambdas answer null until their condition holds and whose non-null answer is
 * returned. The location service a screen binds must be registered with locating before that
 * screen starts; setUp registers an empty one. Verification lives in MApplication's user info, so
 * verified() is called after the sign-in it belongs to and before the action that checks it.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import backend.Backend;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCustomMessageBody;
import com.hyphenate.chat.EMMessage;
import com.amap.api.services.core.LocalPlaces;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.service.LocationService;
import com.brivolor.android.modao.ui.dialog.ToastDialogActivity;
import com.brivolor.android.modao.ui.dialog.ToastEneTeamActivity;
import com.brivolor.android.modao.ui.fragment.MainFragment;
import com.brivolor.android.modao.ui.fragment.TripFragment;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import unnamed.MapListSource;

/** Riding together: the trip tab's list, creating and joining a trip, its page, and the live team screen. */
@RunWith(RobolectricTestRunner.class)
public class TripTest {
    /**
     * A muster time already gone, so a trip created with it counts as started (the status filters
     * list it under tv_start); FUTURE keeps a trip not yet started.
     */
    static final String PAST = "2026-01-01 08:00:00";
    static final String FUTURE = "2099-01-01 08:00:00";
    /**
     * Replaced in setUp, so no trips, comments or feeds carry over between tests.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Rider.device();
        // Screens that bind LocationService get the empty binder unless a test registers another;
        // the live team test registers a real one with located() before creating its trip.
        locating(new Quiet());
    }

    /** A location service that lists no riders, for the screens that bind one where riders' places are not looked at. */
    static final class Quiet extends Binder implements MapListSource {
        @Override
        public List<Map<String, Object>> getItems() {
            // An empty list, so a screen reading rider places from this binder finds none and
            // shows no radar markers.
            return Collections.emptyList();
        }
    }

    /** The device runs [service] as the app's location service for the screen that binds it next. */
    static void locating(IBinder service) {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric answers bindService for this component with the given binder instead of
        // starting the real service.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class), service);
        // Also clears the service MApplication keeps, which an earlier binding may have set.
        MApplication.Companion.setService(null);
    }

    static IBinder located() {
        // A real LocationService built by Robolectric and created, whose onBind binder lets the
        // team screen see the positions the backend reports, as the radar marker check relies on.
        return Robolectric.buildService(LocationService.class).create().get().onBind(null);
    }

    /** The rider has passed real-name verification, which creating, joining and applying ask for. */
    static void verified() {
        Map<String, Object> verification = new HashMap<>();
        // A state of "1" is what the checks accept; the creating test removes the whole
        // "verification" entry to reach the unverified path.
        verification.put("state", "1");
        MApplication.Companion.getUserInfo().put("verification", verification);
    }

    static TripFragment tripTab(Activity main) {
        // Walks the activity's fragments to the MainFragment, then its child fragments to the
        // TripFragment; the trip tab is nested one level down.
        for (Fragment tab : ((FragmentActivity) main).getSupportFragmentManager().getFragments())
            if (tab instanceof MainFragment)
                for (Fragment page : tab.getChildFragmentManager().getFragments())
                    if (page instanceof TripFragment) return (TripFragment) page;
        // Thrown when the main screen holds no trip tab, so a test fails here rather than on a
        // null view.
        throw new AssertionError("no trip tab");
    }

    static CarHaileActivity rideTogether(Activity main) {
        // The riding-together icon on the trip tab; the screen it starts offers both creating a
        // trip and joining one by code.
        tripTab(main).requireView().findViewById(R.id.iv_yueche).performClick();
        return follow(main, CarHaileActivity.class);
    }

    /** Answers the screen the activity started for a result (the album, the map search) with [map]. */
    static void answer(Activity activity, Map<String, Object> map) {
        // The for-result request is taken first, since receiveResult must be given the intent the
        // activity asked with.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        while (shadowOf(activity).getNextStartedActivity() != null) continue;
        // The map is copied into a HashMap so putExtra takes the Serializable overload; a plain
        // Map type would not match it.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("map", new HashMap<>(map)));
    }

    /** A place of the AMap stand-in's table as the map search answers it: its name, which holds no city, and where it is. */
    static Map<String, Object> place(LocalPlaces.Place at) {
        Map<String, Object> place = new HashMap<>();
        place.put("address", at.name);
        // Coordinates are answered as strings, not numbers.
        place.put("latitude", String.valueOf(at.latitude));
        place.put("longitude", String.valueOf(at.longitude));
        return place;
    }

    static void click(View root, String text) {
        // contentEquals compares against the CharSequence directly, so styled text still matches;
        // the walk does not stop at a match, so every view with that text is clicked.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) root.performClick();
        else if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) click(((ViewGroup) root).getChildAt(i), text);
    }

    static String text(Object in, int id) {
        // Accepts either an activity or a view as the root; any other object, or an id that is not
        // a TextView, fails with a cast exception.
        View view = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) view).getText().toString();
    }

    /** Fills the trip form as an organiser does: cover, title, muster point and destination picked (the city's first two places), times, requirements. */
    static void fill(CreateTripActivity form, String title, String musterAt, String city) {
        form.findViewById(R.id.iv_fm).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The cover sheet is a dialog; picking its album choice starts the album for a result,
        // which answer then completes.
        click(sheet.getWindow().getDecorView(), "相册");
        Map<String, Object> cover = new HashMap<>();
        // Node "1" for the cover; addPhoto uses "2" and "3", and the album test shows a photo's
        // node ending up in its image URL as storage/<node>.
        cover.put("node", "1");
        cover.put("uri", "");
        answer(form, cover);
        Rider.<TextView>view(form, R.id.tv_title).setText(title);
        // The city must have at least two places in the table, since the muster point is its first
        // and the destination its second; fewer throws IndexOutOfBoundsException.
        List<LocalPlaces.Place> places = LocalPlaces.all().stream().filter(p -> p.city.equals(city)).collect(Collectors.toList());
        form.findViewById(R.id.tv_jh).performClick();
        answer(form, place(places.get(0)));
        form.findViewById(R.id.tv_mdd).performClick();
        answer(form, place(places.get(1)));
        Rider.<TextView>view(form, R.id.tv_jhtime).setText(musterAt);
        // Muster and departure times get the same value, so the PAST or FUTURE choice decides the
        // trip's status.
        Rider.<TextView>view(form, R.id.tv_fctime).setText(musterAt);
        Rider.<TextView>view(form, R.id.tv_yaoqiu).setText("戴头盔");
        // Without the agreement ticked, submitting only toasts, as the creating test checks.
        Rider.<CheckBox>view(form, R.id.ck_xy).setChecked(true);
    }

    /** Creates a trip from the trip tab and returns its live team screen. */
    static MyTeamActivity create(Activity main, String title, String musterAt, String city) {
        CarHaileActivity haile = rideTogether(main);
        // Set after the sign-in and before lin_created is clicked, because an unverified rider is
        // sent to UserAuthenticationActivity instead of the form.
        verified();
        haile.findViewById(R.id.lin_created).performClick();
        CreateTripActivity form = follow(haile, CreateTripActivity.class);
        fill(form, title, musterAt, city);
        form.findViewById(R.id.tv_created).performClick();
        MyTeamActivity team = follow(form, MyTeamActivity.class);
        // The team screen loads the trip after it starts; callers read password, id and
        // im_group_id from getTripInfo, so it must be non-empty before returning.
        waitFor(() -> team.getTripInfo().isEmpty() ? null : true);
        return team;
    }

    /** The titles the trip tab lists, once they are [expected]. */
    static void listed(Activity main, String... expected) {
        // The tab's list, not a row's; the same lookup each poll sees the adapter as it is
        // replaced.
        RecyclerView list = tripTab(main).requireView().findViewById(R.id.recyclerView);
        List<String> titles = new ArrayList<>();
        try {
            waitFor(() -> {
                // Cleared on each try so the failure message shows only what the last try saw.
                titles.clear();
                // Rows are read only once the count matches, so a half-loaded list is retried
                // rather than compared.
                if (list.getAdapter().getItemCount() != expected.length) return null;
                for (int i = 0; i < list.getAdapter().getItemCount(); i++) titles.add(text(SearchTest.row(list, i), R.id.tv_title));
                // Order matters: after searching "夜骑" in the first test the list must read 乙 then
                // 甲, not the reverse.
                return titles.equals(List.of(expected)) ? true : null;
            });
        } catch (AssertionError e) {
            // Rewrites waitFor's failure with what was last seen, for example "listed [夜骑甲] of 1";
            // calling with no titles waits for an empty list.
            throw new AssertionError("listed " + titles + " of " + list.getAdapter().getItemCount());
        }
    }

    /** A view of the trip tab itself, not of one of its rows (they share ids). */
    static View tabView(View root, int id) {
        // The root is checked before the RecyclerView exclusion, so asking for the list's own id
        // still finds it.
        if (root.getId() == id) return root;
        // Rows reuse the tab's ids (such as tv_start), so the search never enters the list.
        if (!(root instanceof ViewGroup) || root instanceof RecyclerView) return null;
        for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            View found = tabView(((ViewGroup) root).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /** A row of the "me" tab, which the bottom bar opens. */
    static View mine(Activity main, int id) {
        main.findViewById(R.id.tv_mine).performClick();
        // The row exists only after the "me" tab has been shown, hence the wait instead of an
        // immediate lookup.
        return waitFor(() -> main.findViewById(id));
    }

    /** Searches the trip tab for [title] and opens the trip. */
    static <A extends Activity> A open(Activity main, String title, Class<A> screen) {
        View tab = tripTab(main).requireView();
        // The tab's first load (it spins until answered) lists every trip; an answer after the search's would replace it.
        waitFor(() -> tab.<SwipeRefreshLayout>findViewById(R.id.swipeRefreshLayout).isRefreshing() ? null : true);
        ((EditText) tab.findViewById(R.id.et_keyword)).setText(title);
        tab.findViewById(R.id.tv_search).performClick();
        listed(main, title);
        // Row 0 is the only row once listed has returned.
        SearchTest.row(tab.<RecyclerView>findViewById(R.id.recyclerView), 0).findViewById(R.id.lin_main).performClick();
        // Which screen a row opens depends on the trip: in the tab test the not-started trip
        // opened TripInfoActivity and the started one MyTeamActivity, so the caller names it.
        return follow(main, screen);
    }

    static void comment(TripInfoActivity page, String text) {
        EditText box = Rider.view(page, R.id.et_send);
        box.setText(text);
        // Comments are sent by the keyboard's send action on the box, which is what this triggers;
        // no send button is clicked.
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
    }

    /** The screen the activity started last, which is not opened here (it belongs to another part of the app). */
    static String started(Activity from) {
        // Consumes the started intent, so a test that needs its extras peeks it first, as the
        // contact test does.
        return waitFor(() -> shadowOf(from).getNextStartedActivity()).getComponent().getClassName();
    }

    /** Confirms the dialog the team screen opened and hands its answer back. */
    static void confirm(MyTeamActivity team, Class<? extends Activity> dialog) {
        Activity shown = follow(team, dialog);
        // The dialog screen sets its result when confirmed.
        shown.findViewById(R.id.tv_confirm).performClick();
        // Robolectric does not route a started activity's result back on its own, so the dialog's
        // intent, result code and result intent are handed to the team screen here.
        shadowOf(team).receiveResult(shown.getIntent(), shadowOf(shown).getResultCode(), shadowOf(shown).getResultIntent());
    }

    @Test
    public void theTripTabListsTripsByCityKeywordAndStatusAndOpensOne() {
        Activity main = Rider.signIn(backend, "13600000001");
        // Two trips in one city, one started and one not, and a third elsewhere, so the city,
        // status and keyword filters each have something to drop; the team screens are finished so
        // the main screen is on top again.
        create(main, "夜骑甲", PAST, "北京市").finish();
        create(main, "夜骑乙", FUTURE, "北京市").finish();
        create(main, "夜骑丙", PAST, "上海市").finish();
        View tab = tripTab(main).requireView();
        // The tab shows its city before the search is sent; otherwise the search could list the
        // trip in the other city.
        waitFor(() -> "北京市".equals(text(tab, R.id.tv_address)) ? true : null);
        ((EditText) tab.findViewById(R.id.et_keyword)).setText("夜骑");
        tab.findViewById(R.id.tv_search).performClick();
        listed(main, "夜骑乙", "夜骑甲");
        // The not-started filter keeps only the FUTURE trip; started keeps the PAST one; ended
        // keeps none.
        tabView(tab, R.id.tv_nstart).performClick();
        listed(main, "夜骑乙");
        tabView(tab, R.id.tv_start).performClick();
        listed(main, "夜骑甲");
        tabView(tab, R.id.tv_end).performClick();
        listed(main);

        tabView(tab, R.id.tv_all).performClick();
        listed(main, "夜骑乙", "夜骑甲");
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // Row 0 is the not-started trip, which opens its page; the page's first row carries its
        // title.
        SearchTest.row(list, 0).findViewById(R.id.lin_main).performClick();
        RecyclerView post = Rider.view(follow(main, TripInfoActivity.class), R.id.recyclerView);
        waitFor(() -> post.getAdapter());
        assertEquals("夜骑乙", text(SearchTest.row(post, 0), R.id.tv_title));
        // The started trip opens the live team screen instead, showing the city's first place as
        // the muster point.
        SearchTest.row(list, 1).findViewById(R.id.lin_main).performClick();
        MyTeamActivity team = follow(main, MyTeamActivity.class);
        waitFor(() -> "天安门(集结地)".equals(text(team, R.id.tv_start)) ? true : null);
    }

    @Test
    public void creatingAndJoiningAskForVerificationTheFormsFieldsAndARightCode() {
        Activity main = Rider.signIn(backend, "13600000002");
        CarHaileActivity haile = rideTogether(main);
        // Removing the entry makes the rider unverified again, so creating toasts and starts the
        // verification screen.
        MApplication.Companion.getUserInfo().remove("verification");
        haile.findViewById(R.id.lin_created).performClick();
        assertEquals("因工信部要求，请实名认证使用功能", ShadowToast.getTextOfLatestToast());
        assertEquals(UserAuthenticationActivity.class.getName(), started(haile));

        verified();
        // Joining checks in order: agreement, then an empty code, and only then asks the backend,
        // whose wrong-code answer arrives later, hence the wait.
        haile.findViewById(R.id.tv_join).performClick();
        assertEquals("请同意相关隐私协议", ShadowToast.getTextOfLatestToast());
        Rider.<CheckBox>view(haile, R.id.ck_xy).setChecked(true);
        haile.findViewById(R.id.tv_join).performClick();
        assertEquals("车队编码不能为空", ShadowToast.getTextOfLatestToast());
        Rider.<TextView>view(haile, R.id.et_code).setText("000000");
        haile.findViewById(R.id.tv_join).performClick();
        waitFor(() -> "车队口令错误".equals(ShadowToast.getTextOfLatestToast()) ? true : null);

        haile.findViewById(R.id.lin_created).performClick();
        CreateTripActivity form = follow(haile, CreateTripActivity.class);
        // The form checks the agreement before the cover, and the cover before the title.
        form.findViewById(R.id.tv_created).performClick();
        assertEquals("请勾选隐私协议", ShadowToast.getTextOfLatestToast());
        Rider.<CheckBox>view(form, R.id.ck_xy).setChecked(true);
        form.findViewById(R.id.tv_created).performClick();
        assertEquals("封面不能为空", ShadowToast.getTextOfLatestToast());
        // A title of one space is still refused, so blank titles count as empty.
        fill(form, " ", PAST, "北京市");
        form.findViewById(R.id.tv_created).performClick();
        assertEquals("车队标题不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anOrganiserEditsATripAndARiderAppliesJoinsByItsCodeAndLeaves() {
        Activity organiser = Rider.signIn(backend, "13600000003");
        MyTeamActivity team = create(organiser, "湖畔骑行", FUTURE, "北京市");
        team.findViewById(R.id.iv_edit).performClick();
        CreateTripActivity form = follow(team, CreateTripActivity.class);
        // The edit form is filled from the trip after it opens; editing before that would be
        // overwritten.
        waitFor(() -> "湖畔骑行".equals(text(form, R.id.tv_title)) ? true : null);
        Rider.<TextView>view(form, R.id.tv_title).setText("湖畔慢行");
        form.findViewById(R.id.tv_created).performClick();
        MyTeamActivity edited = follow(form, MyTeamActivity.class);
        // The code is read only once the reopened team screen has loaded the edited trip.
        String code = waitFor(() -> (String) edited.getTripInfo().get("password"));
        assertEquals("湖畔慢行", edited.getTripInfo().get("title"));

        // A second rider on the same backend, who is not a member of the trip.
        Activity main = Rider.signIn(backend, "13600000004");
        TripInfoActivity page = open(main, "湖畔慢行", TripInfoActivity.class);
        waitFor(() -> Rider.<RecyclerView>view(page, R.id.recyclerView).getAdapter());
        // A non-member sees the contact button on the trip page.
        assertEquals(View.VISIBLE, page.findViewById(R.id.tv_contact).getVisibility());
        verified();
        page.findViewById(R.id.tv_contact).performClick();
        // Peeked before started() consumes it, so its extras can still be read.
        Intent chat = shadowOf(page).peekNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), started(page));
        // Contacting the organiser opens a chat set up to send a join application.
        assertEquals("apply_join_team", chat.getStringExtra("customtype"));

        CarHaileActivity haile = rideTogether(main);
        verified();
        // The code is padded with spaces, and joining still succeeds, so the entered code is
        // trimmed.
        Rider.<TextView>view(haile, R.id.et_code).setText(" " + code + " ");
        Rider.<CheckBox>view(haile, R.id.ck_xy).setChecked(true);
        haile.findViewById(R.id.tv_join).performClick();
        MyTeamActivity joined = follow(haile, MyTeamActivity.class);
        // The organiser and the rider who joined.
        waitFor(() -> "2人".equals(text(joined, R.id.tv_members)) ? true : null);

        TripInfoActivity again = open(main, "湖畔慢行", TripInfoActivity.class);
        // The page knows its chat group once the rider's membership has loaded; only then is the
        // exit button checked.
        waitFor(() -> again.getImGroupId().isEmpty() ? null : true);
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_exit).getVisibility());
        again.findViewById(R.id.iv_exit).performClick();
        // Leaving hides the exit button, which the page shows only to members.
        waitFor(() -> again.findViewById(R.id.iv_exit).getVisibility() == View.GONE ? true : null);
    }

    @Test
    public void aTripsPageTakesCommentsRepliesAndLikesShowsItsMembersIsCollectedAndPreviewsItsRoute() throws InterruptedException {
        Activity main = Rider.signIn(backend, "13600000005");
        create(main, "山谷慢骑", FUTURE, "北京市").finish();
        TripInfoActivity page = open(main, "山谷慢骑", TripInfoActivity.class);
        RecyclerView list = Rider.view(page, R.id.recyclerView);
        waitFor(() -> list.getAdapter());
        comment(page, "几点出发");
        waitFor(() -> page.getPresenter().getComments().size() == 1 ? true : null);
        // Row 0 is the trip's head, so row 1 is the first comment; clicking it makes the next
        // comment a reply to it.
        SearchTest.row(list, 1).findViewById(R.id.lin_main).performClick();
        comment(page, "八点");
        // The reply is listed under the first comment's getOthers, not as a second comment.
        waitFor(() -> page.getPresenter().getComments().get(0).getOthers().size() == 1 ? true : null);
        // A sent reply reloads the comments twice (the second after the feed's detail); a like before the second answer is listed away.
        Rider.settled();
        Thread.sleep(1100); // the list takes one tap more than a second after the last (its clock is the wall clock)
        // The like is on the first comment's row.
        SearchTest.row(list, 1).findViewById(R.id.lin_zan).performClick();
        waitFor(() -> page.getPresenter().getComments().get(0).getZan() == 1 ? true : null);

        ImageView star = Rider.view(page, R.id.iv_shouc);
        Drawable unstarred = star.getDrawable();
        star.performClick();
        // Collecting swaps the star's drawable, so the test waits for any other drawable instead
        // of a known one.
        waitFor(() -> star.getDrawable() != unstarred ? true : null);
        mine(main, R.id.lin_love).performClick();
        // The collections screen's second tab lists collected trips.
        RecyclerView collected = follow(main, MyCollectActivity.class).getTabs().get(1).getFragment().requireView().findViewById(R.id.recyclerView);
        waitFor(() -> collected.getAdapter().getItemCount() == 1 && "山谷慢骑".equals(text(SearchTest.row(collected, 0), R.id.tv_title)) ? true : null);

        View head = SearchTest.row(list, 0);
        // Only the organiser has joined.
        assertEquals("1人已参加", text(head, R.id.tv_num));
        head.findViewById(R.id.tv_xcxq).performClick();
        TripMapActivity route = follow(page, TripMapActivity.class);
        // The route preview fills its distance line once the route is worked out.
        waitFor(() -> text(route, R.id.tv_distance).startsWith("全程") ? true : null);
    }

    @Test
    public void theLiveTeamShowsItsCodeMusterPointAndMembersInvitesListsMembersDepartsAndEnds() throws Exception {
        Activity main = Rider.signIn(backend, "13600000006");
        // Registered before create, because the team screen binds the location service as it
        // opens.
        locating(located());
        MyTeamActivity team = create(main, "日落骑行", PAST, "北京市");
        assertEquals("车队口令：" + team.getTripInfo().get("password"), text(team, R.id.tv_code));
        assertEquals("天安门(集结地)", text(team, R.id.tv_start));
        assertEquals(PAST, text(team, R.id.tv_time));
        assertEquals("1人", text(team, R.id.tv_members));
        // Another rider reports a position for this trip's group, keyed by im_group_id, which the
        // team screen's radar then shows as one marker.
        new OtherRider(backend, "13600000016").send("PATCH", "user/positions", "{\"position\":\"116.41,39.91\",\"status\":1,\"subscribe_type\":\"fleet\",\"subscribe_id\":\"" + team.getTripInfo().get("im_group_id") + "\"}");
        waitFor(() -> team.getRadarMarkers().size() == 1 ? true : null);
        ContactsTest.befriend(team, "13600000016");
        SearchTest.row(Rider.<RecyclerView>view(team, R.id.recyclerView), 0).findViewById(R.id.tv_adduser).performClick();
        // The add-user button opens the contacts screen with status 2.
        assertEquals(2, shadowOf(team).peekNextStartedActivity().getIntExtra("status", 0));
        ContactsActivity invite = follow(team, ContactsActivity.class);
        // Picking the first contact and confirming sends the invitation and closes the contacts
        // screen.
        SearchTest.row(ChatTest.listOnce(invite, 1), 0).findViewById(R.id.lin_main).performClick();
        invite.findViewById(R.id.tv_right).performClick();
        waitFor(() -> invite.isFinishing() ? true : null);
        team.findViewById(R.id.tv_members).performClick();
        GroupSettingActivity members = follow(team, GroupSettingActivity.class);
        // The members screen's title carries the trip name and member count, two after the
        // invitation.
        waitFor(() -> "日落骑行(2)".equals(text(members, R.id.headerTitle)) ? true : null);
        team.findViewById(R.id.iv_message).performClick();
        ChatActivity chat = follow(team, ChatActivity.class);
        waitFor(() -> "日落骑行(2)".equals(text(chat, R.id.headerTitle)) ? true : null);
        chat.findViewById(R.id.iv_right).performClick();
        GroupSettingActivity settings = follow(chat, GroupSettingActivity.class);
        Rider.<Switch>view(settings, R.id.sw_top).setChecked(true);
        // Pinning the chat stores it among the top users under the chat's username, named after
        // the trip.
        assertEquals("日落骑行", MApplication.Companion.getTopUsers().get(chat.getUsername()).getName());

        // Departing asks for confirmation; afterwards the button offers ending the trip and the
        // muster line shows the destination instead.
        team.findViewById(R.id.tv_togo).performClick();
        confirm(team, ToastDialogActivity.class);
        waitFor(() -> "行程结束".equals(text(team, R.id.tv_togo)) ? true : null);
        assertEquals("王府井(目的地)", text(team, R.id.tv_start));
        team.findViewById(R.id.tv_togo).performClick();
        // Ending asks through a different dialog and then opens the trip's page.
        confirm(team, ToastEneTeamActivity.class);
        TripInfoActivity ended = follow(team, TripInfoActivity.class);
        waitFor(() -> Rider.<RecyclerView>view(ended, R.id.recyclerView).getAdapter());
        // The ended trip reports step "3".
        assertEquals("3", ended.getTrips().get("step"));
    }

    /** Picks a photo in the post screen: the add tile, then the sheets' choices, and the album's answer. */
    static void addPhoto(CreateTopicActivity post, String node, String... choices) {
        RecyclerView photos = Rider.view(post, R.id.recyclerView);
        // The add tile is the grid's last row; photos are listed before it.
        SearchTest.row(photos, photos.getAdapter().getItemCount() - 1).findViewById(R.id.lin_created).performClick();
        // Each choice is clicked on whichever dialog is latest at that moment, so a choice that
        // opens a further sheet is followed by a click on that sheet.
        for (String choice : choices) click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), choice);
        Map<String, Object> photo = new HashMap<>();
        photo.put("node", node);
        photo.put("uri", "");
        answer(post, photo);
    }

    static TripAlbumActivity album(TripInfoActivity page) {
        page.findViewById(R.id.iv_xc).performClick();
        return follow(page, TripAlbumActivity.class);
    }

    /** The photo views of the album's first post, laid out. */
    static GridView photos(TripAlbumActivity album) {
        // The post list is built once the presenter holds at least one post.
        waitFor(() -> album.getPresenter().getNotifications().isEmpty() ? null : true);
        GridView grid = SearchTest.row(Rider.<RecyclerView>view(album, R.id.recyclerView), 0).findViewById(R.id.gridView);
        // A GridView only makes child views during layout, so it is measured and laid out at a
        // fixed size before its children are read.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);
        return grid;
    }

    @Test
    public void membersPostPhotosToTheAlbumTheOrganiserDeletesSomeAndOneIsViewed() {
        Activity main = Rider.signIn(backend, "13600000007");
        create(main, "星空骑行", FUTURE, "北京市").finish();
        TripInfoActivity page = open(main, "星空骑行", TripInfoActivity.class);
        waitFor(() -> Rider.<RecyclerView>view(page, R.id.recyclerView).getAdapter());
        TripAlbumActivity album = album(page);
        album.findViewById(R.id.iv_fabu).performClick();
        CreateTopicActivity post = follow(album, CreateTopicActivity.class);
        // The first photo goes through two sheets, a later one through the album choice alone.
        addPhoto(post, "2", "图片", "相册");
        addPhoto(post, "3", "相册");
        Rider.<TextView>view(post, R.id.et_title).setText("山顶合影");
        post.findViewById(R.id.tv_submit).performClick();
        // Submitting closes the post screen once the post is sent.
        waitFor(() -> post.isFinishing() ? true : null);

        // Opened again so the album loads the new post.
        album = album(page);
        GridView grid = photos(album);
        assertEquals(2, grid.getChildCount());
        grid.getChildAt(1).findViewById(R.id.cl_main).performClick();
        // The second photo, node "3", is shown from the backend's storage path ending in that
        // node.
        assertEquals(backend.getApiUrl() + "storage/3", follow(album, TripPicActivity.class).getImageUrl());

        // Delete mode lets photos be selected; the first is selected and then deleted.
        album.findViewById(R.id.iv_delete).performClick();
        photos(album).getChildAt(0).findViewById(R.id.cl_main).performClick();
        album.findViewById(R.id.tv_delete).performClick();
        // Waits until the backend's feed for this post holds one image, so the reopened album
        // reads the changed post.
        waitFor(() -> backend.getFeeds().getFeeds().stream().anyMatch(feed -> "山顶合影".equals(feed.get("feed_content"))
                && ((List<?>) feed.get("images")).size() == 1) ? true : null);
        assertEquals(1, photos(album(page)).getChildCount());
    }

    /** The list of the team hub's tab: the teams one created (status 1) or joined (status 0). */
    static RecyclerView teams(TeamActivity hub, int status) {
        // Each tab fragment carries its status in its arguments.
        for (Fragment tab : hub.getSupportFragmentManager().getFragments())
            if (tab.requireArguments().getInt("status") == status) return tab.requireView().findViewById(R.id.recyclerView);
        throw new AssertionError("no tab " + status);
    }

    @Test
    public void theTeamHubJoinsATeamByItsCodeAndListsIt() {
        Activity organiser = Rider.signIn(backend, "13600000008");
        String code = (String) create(organiser, "松林骑行", PAST, "北京市").getTripInfo().get("password");
        Activity main = Rider.signIn(backend, "13600000009");
        mine(main, R.id.lin_team).performClick();
        TeamActivity hub = follow(main, TeamActivity.class);
        RecyclerView joined = teams(hub, 0);
        // Before joining, the joined tab already lists two rows, the second holding the join form
        // with its checkbox and code box.
        waitFor(() -> joined.getAdapter().getItemCount() == 2 ? true : null);
        View join = SearchTest.row(joined, 1);
        join.findViewById(R.id.tv_join).performClick();
        // Joining from the hub checks the agreement first, then the code.
        assertEquals("请同意相关隐私协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) join.findViewById(R.id.ck_xy)).setChecked(true);
        join.findViewById(R.id.tv_join).performClick();
        assertEquals("请输入队伍口令", ShadowToast.getTextOfLatestToast());
        ((TextView) join.findViewById(R.id.et_code)).setText(code);
        verified();
        join.findViewById(R.id.tv_join).performClick();
        // A joined team opens with status 0.
        assertEquals(0, follow(hub, MyTeamActivity.class).getIntent().getIntExtra("status", -1));

        mine(main, R.id.lin_team).performClick();
        TeamActivity again = follow(main, TeamActivity.class);
        RecyclerView listed = teams(again, 0);
        // Row 0 is checked for tv_name first, since it may not yet be a team row while the list
        // reloads.
        waitFor(() -> listed.getAdapter().getItemCount() == 2 && SearchTest.row(listed, 0).findViewById(R.id.tv_name) != null
                && "松林骑行".equals(text(SearchTest.row(listed, 0), R.id.tv_name)) ? true : null);
        SearchTest.row(listed, 0).findViewById(R.id.lin_main).performClick();
        MyTeamActivity team = follow(again, MyTeamActivity.class);
        waitFor(() -> "2人".equals(text(team, R.id.tv_members)) ? true : null);
    }

    @Test
    public void aRiderTheOrganiserLetsInJoinsFromTheChatAndTheAnswerIsDone() throws Exception {
        Activity organiserMain = Rider.signIn(backend, "13600000011");
        // The organiser's chat id, taken before the second rider signs in.
        String organiser = ChatTest.me();
        Map<String, Object> trip = create(organiserMain, "竹林骑行", FUTURE, "北京市").getTripInfo();
        ChatTest.signInAs(backend, "13600000012");
        verified();
        ChatTest.letGo();
        ChatActivity chat = ChatTest.chat(organiser, false);
        // The conversation exists only once the chat has opened it; the message below is added to
        // it.
        waitFor(() -> EMClient.getInstance().chatManager().getConversation(organiser));
        // The organiser's phone answers the application, as its chat row's agree button sends it.
        EMMessage agreed = EMMessage.createSendMessage(EMMessage.Type.CUSTOM);
        EMCustomMessageBody body = new EMCustomMessageBody("agree_join_team");
        // The answer carries the trip's id and code, which the chat row's button uses to join.
        body.setParams(Map.of("id", trip.get("id").toString(), "password", trip.get("password").toString(), "title", "竹林骑行"));
        agreed.addBody(body);
        agreed.setTo(ChatTest.me());
        agreed.setFrom(organiser);
        // Sent on the joining rider's client, addressed to that rider and from the organiser, so
        // it is listed as a received message in the chat.
        EMClient.getInstance().chatManager().sendMessage(agreed);
        RecyclerView rows = ChatTest.listOnce(chat, 1);
        ChatTest.row(rows, 0).findViewById(R.id.tv_comfirm).performClick();
        waitFor(() -> "加入行程成功".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        // Once the join succeeds the row's button is hidden, so the same answer cannot be used
        // again.
        assertEquals(View.GONE, ChatTest.row(rows, 0).findViewById(R.id.tv_comfirm).getVisibility());
        ChatTest.letGo();
    }

    @Test
    public void aTripsCommentsComeThirtyAtATimeAndTheNextWhenTheListEnds() {
        Activity main = Rider.signIn(backend, "13600000010");
        create(main, "河谷骑行", FUTURE, "北京市").finish();
        TripInfoActivity commented = open(main, "河谷骑行", TripInfoActivity.class);
        waitFor(() -> Rider.<RecyclerView>view(commented, R.id.recyclerView).getAdapter());
        // One more than a page, so a second page is needed.
        for (int i = 1; i <= 31; i++) comment(commented, "第" + i + "条");
        // Opened again once all are in, so that no reload a sent comment asks for comes after the scroll.
        waitFor(() -> backend.getFeeds().getComments().values().stream().anyMatch(comments -> comments.size() == 31) ? true : null);
        TripInfoActivity page = open(main, "河谷骑行", TripInfoActivity.class);
        RecyclerView list = Rider.view(page, R.id.recyclerView);
        // The first page holds 30 comments.
        waitFor(() -> page.getPresenter().getComments().size() == 30 ? true : null);
        int last = list.getAdapter().getItemCount() - 1;
        // The list is scrolled to its last row before the drag, so the drag starts at the end of
        // the list.
        list.scrollToPosition(last);
        SearchTest.row(list, last);
        long at = SystemClock.uptimeMillis();
        // An upward drag from y 1500 to y 500 over 150 ms of event time, which the list reads as a
        // pull past its end and answers by loading the next page.
        list.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 500, 1500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_MOVE, 500, 1000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(at, at + 100, MotionEvent.ACTION_MOVE, 500, 500, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(at, at + 150, MotionEvent.ACTION_UP, 500, 500, 0));
        waitFor(() -> page.getPresenter().getComments().size() == 31 ? true : null);
        // All 31 titles are distinct, so the next page added the missing comment and repeated none
        // of the first 30.
        assertEquals(31, page.getPresenter().getComments().stream().map(comment -> comment.getTitle()).distinct().count());
    }
}
