/*
 * Tests the navigation screens end to end under Robolectric: home map, destination search, route
 * planning, spoken guidance, riding together and the nearby radar. setUp fixes the device's
 * location and marks the home map's one-time event notice as seen before any screen opens. plan is
 * the shared way in: it builds the home map, searches a place, picks the first result and returns
 * the route screen once routes exist; guidance tests then slide the start button and follow into
 * Navigation2Activity. Other riders act through OtherRider requests to the same backend (hazard
 * reports, invitations, positions), and the tests check what this rider's screens show, speak and
 * start. Dialog screens are answered by handing their result intent back to the screen that opened
 * them.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.amap.api.navi.model.NaviLatLng;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.ui.dialog.AvoidDialogActivity;
import com.brivolor.android.modao.ui.dialog.CDialogActivity;
import com.brivolor.android.modao.ui.dialog.NaviRideSDialogActivity;
import com.brivolor.android.modao.ui.dialog.NaviToastActivity;
import com.brivolor.android.modao.ui.dialog.NaviTypeActivity;
import com.brivolor.android.modao.ui.dialog.PartnerDialogActivity;
import com.brivolor.android.modao.ui.dialog.TDialogActivity;
import com.brivolor.android.modao.util.Common;
import com.brivolor.android.modao.widget.AvoidMarkerView;
import com.brivolor.android.modao.widget.EasyLayoutScroll;
import com.hyphenate.chat.InMemoryServer;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Navigation: the home map, destination search, route planning, guidance and the ride summary. */
@RunWith(RobolectricTestRunner.class)
public class NaviTest {
    /** A road report at Wangfujing, as the avoid form sends it. */
    static final String WANGFUJING = "name=%E7%8E%8B%E5%BA%9C%E4%BA%95&lng=116.41136&lat=39.91451&desc=&type=";

    /**
     * Assigned before every test from Rider.device(), the backend both this rider and each
     * OtherRider talk to.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Rider.device();
        // Sets the location the device reports, using TripTest's helpers, before any map screen
        // asks for it.
        TripTest.locating(TripTest.located());
        // The rider has seen the DuoDuo event's notice, which the home map shows once.
        Common.INSTANCE.saveIShowDuoDuo(RuntimeEnvironment.getApplication(), "navi");
    }

    /**
     * The last prompt of the most recent TextToSpeech; it can be null before anything is spoken,
     * which is why waits wrap it in String.valueOf, giving "null" instead of throwing.
     */
    static String spoken() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    /**
     * Every prompt in spoken order, for checks where later prompts may follow the one looked for.
     */
    static List<String> heard() {
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /** From the home map's search: types [place], picks the first tip and waits for the planned routes. */
    static NaviSearchActivity plan(String place) {
        NaviMainActivity home = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        home.findViewById(R.id.lin_search).performClick();
        AmapSearchActivity search = follow(home, AmapSearchActivity.class);
        RecyclerView list = Rider.view(search, R.id.recyclerView);
        // Typing searches as the rider types; the wait holds until the first suggestion is exactly
        // [place].
        Rider.<EditText>view(search, R.id.tv_address).setText(place);
        waitFor(() -> !search.getPresenter().getAddressList().isEmpty() && place.equals(search.getPresenter().getAddressList().get(0).get("address")) ? true : null);
        // measure(0, 0) is UNSPECIFIED on both axes; with the layout that follows it makes the
        // list create its rows, without which getChildAt(0) is null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        search.findViewById(R.id.tv_search).performClick();
        Lists.idle();
        // The search button replaces the list's data, so it is laid out again before the first row
        // is tapped.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(0).findViewById(R.id.lin_main).performClick();
        NaviSearchActivity route = follow(search, NaviSearchActivity.class);
        GridView routes = Rider.view(route, R.id.gridView);
        // The grid fills once at least one route has been planned.
        waitFor(() -> routes.getAdapter().getCount() > 0 ? true : null);
        return route;
    }

    /** The info window of the hazard marker whose text starts with [title], once the home map shows it. */
    static AvoidMarkerView window(NaviMainActivity home, String title) {
        // Casts each marker's object to AvoidMarkerView and matches by the start of its title;
        // null when none matches yet, so waitFor keeps polling.
        return waitFor(() -> home.getMarkers().stream().map(marker -> (AvoidMarkerView) marker.getObject())
                .filter(view -> ((TextView) view.findViewById(R.id.tv_title)).getText().toString().startsWith(title)).findFirst().orElse(null));
    }

    /** Answers [screen]'s request to [dialog] with what the dialog set. */
    static void answer(Activity screen, Activity dialog) {
        // Uses the intent that started [dialog] as the request, so [dialog] must be one [screen]
        // started for a result; the answer is always RESULT_OK.
        shadowOf(screen).receiveResult(dialog.getIntent(), Activity.RESULT_OK, shadowOf(dialog).getResultIntent());
    }

    /** Slides the start button to its end, as a rider starts guidance. */
    static void slide(View button) {
        // Down at x 0, then move and up at x 200, all at y 10 and one timestamp: the drag the
        // start button's touch handling takes as a full slide.
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, 10, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, 10, 0));
    }

    @Test
    public void theHomeMapShowsMyPlaceTheHazardsAndTheReportTicker() throws Exception {
        Rider.signIn(backend, "13800008001");
        // The report string ends in "type=", so appending "2" sends hazard type 2 at that place.
        new OtherRider(backend, "13800008011").send("POST", "avoid", WANGFUJING + "2");
        ActivityController<NaviMainActivity> screen = Robolectric.buildActivity(NaviMainActivity.class).setup();
        NaviMainActivity home = screen.get();
        // Waits for the marker of the hazard just reported, whose title starts with the accident
        // text.
        window(home, "此处发生交通事故");
        EasyLayoutScroll ticker = Rider.view(home, R.id.easylayoutscroll);
        waitFor(() -> ticker.getChildCount() > 0 ? true : null);
        String tip = ((TextView) ticker.getChildAt(0).findViewById(R.id.tv_tips)).getText().toString();
        // The ticker ends by counting this week's reports: one, the report sent above.
        assertTrue(tip, tip.endsWith("本周上报1条路况"));
        screen.pause().stop().destroy(); // the closed map no longer listens for pushes
        // None of the application's registered receivers may still be the map's push receiver.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().noneMatch(r -> r.broadcastReceiver == home.getPushReceiver()));
    }

    @Test
    public void aKeywordSearchPicksAPlaceRemembersItAndPlansTheRoutes() throws Exception {
        Rider.signIn(backend, "13800008002");
        // A hazard halfway, which the way the server answers rides around 500 m to its south.
        new OtherRider(backend, "13800008021").send("POST", "avoid", "name=%E5%BB%BA%E5%9B%BD%E9%97%A8&lng=116.4288&lat=39.9087&desc=&type=2");
        // The hazard was reported before planning, so the server's answer already puts a waypoint
        // around it.
        NaviSearchActivity route = plan("国贸");
        assertEquals("国贸", Rider.<TextView>view(route, R.id.tv_ewhere).getText().toString());
        assertEquals(1, route.getWayPoints().size());
        // One degree of latitude is about 111320 m, so 500 m south is 500 / 111320 ≈ 0.00449°:
        // expected 39.9087 − 0.00449 ≈ 39.90421, within 1e-4.
        assertEquals(39.9087 - 500 / 111320.0, route.getWayPoints().get(0).getLatitude(), 1e-4);
        GridView routes = Rider.view(route, R.id.gridView);
        // Picks the first planned route.
        routes.performItemClick(null, 0, 0);

        route.findViewById(R.id.tv_navitype).performClick();
        NaviTypeActivity strategy = follow(route, NaviTypeActivity.class);
        // Chooses the highway-first strategy; the label below shows it once the result comes back.
        strategy.findViewById(R.id.rb_gsyx).performClick();
        answer(route, strategy);
        assertEquals("高速优先", Rider.<TextView>view(route, R.id.tv_navitype).getText().toString());
        route.findViewById(R.id.tv_guibi).performClick();
        NaviToastActivity avoid = follow(route, NaviToastActivity.class);
        Rider.<CompoundButton>view(avoid, R.id.sw_nv2).setChecked(true);
        avoid.findViewById(R.id.tv_save).performClick();
        // The avoid screen sets its result when saving, so it is answered only after it is
        // finishing.
        waitFor(() -> avoid.isFinishing() ? true : null);
        answer(route, avoid);
        // The new avoid options re-plan, and the grid fills again.
        waitFor(() -> routes.getAdapter().getCount() > 0 ? true : null);

        AmapSearchActivity again = Robolectric.buildActivity(AmapSearchActivity.class).setup().get();
        // A fresh search screen lists the picked place first in its history, which shows it was
        // remembered.
        assertEquals("国贸", again.getPresenter().getAddressList().get(0).get("address"));
    }

    @Test
    public void guidanceSpeaksAvoidsANewHazardAndTheRideEndsInASavedSummary() throws Exception {
        Rider.signIn(backend, "13800008003");
        NaviSearchActivity route = plan("王府井");
        slide(route.findViewById(R.id.startnavi));
        Navigation2Activity navi = follow(route, Navigation2Activity.class);
        // The first prompt starts with the start-of-guidance words.
        waitFor(() -> String.valueOf(spoken()).startsWith("开始导航") ? true : null);

        // Waits until Common holds a location for the guidance screen, so the hazard below is
        // reported while the ride is under way.
        waitFor(() -> Common.INSTANCE.getLocation(navi).isEmpty() ? null : true);
        // A second rider reports type 4 at the same place, which makes guidance ask whether to
        // re-plan.
        new OtherRider(backend, "13800008004").send("POST", "avoid", WANGFUJING + "4");
        AvoidDialogActivity ask = follow(navi, AvoidDialogActivity.class);
        assertEquals("当前路径存在热点，是否需要重新规划路线", spoken());
        // Accepting the re-plan closes the dialog; its answer makes guidance speak the re-planning
        // prompt.
        ask.findViewById(R.id.tv_change).performClick();
        answer(navi, ask);
        assertEquals("正在为您重新规划线路，请稍后", spoken());

        NaviSuccessActivity summary = follow(navi, NaviSuccessActivity.class);
        assertEquals("到达目的地", spoken());
        // The summary is checked only after Common reports the ride record as saved.
        waitFor(() -> Common.INSTANCE.checkNaviXcxx(summary) ? true : null);
        assertTrue(Rider.<TextView>view(summary, R.id.tv_length).getText().length() > 0);
        assertEquals("60.0", Rider.<TextView>view(summary, R.id.tv_mspeed).getText().toString());
    }

    @Test
    public void aRiderWhoLeavesTheRouteIsGuidedOnANewOneFromWhereTheyAre() {
        Rider.signIn(backend, "13800008012");
        NaviSearchActivity route = plan("国贸");
        slide(route.findViewById(R.id.startnavi));
        Navigation2Activity navi = follow(route, Navigation2Activity.class);
        waitFor(() -> String.valueOf(spoken()).startsWith("开始导航") ? true : null);

        // A GPS fix away from the planned route, handed to the shadowed LocationManager.
        Location sanlitun = new Location(LocationManager.GPS_PROVIDER);
        sanlitun.setLatitude(39.93484);
        sanlitun.setLongitude(116.455);
        shadowOf((LocationManager) navi.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(sanlitun);
        // The new path must begin at the rider's new place while still ending at the destination
        // checked below.
        waitFor(() -> navi.getCurrentPath().getCoordList().get(0).getLatitude() == 39.93484 ? true : null);
        List<NaviLatLng> way = navi.getCurrentPath().getCoordList();
        assertEquals(39.90857, way.get(way.size() - 1).getLatitude(), 1e-6);
        assertTrue(heard().contains("路线重新规划"));
        // The engine's own re-plan and the app's, once the server has named the hazards from where the rider is.
        waitFor(() -> heard().subList(heard().lastIndexOf("路线重新规划"), heard().size()).stream().filter(text -> text.startsWith("开始导航")).count() == 2 ? true : null);
        // The origin the app sends is written longitude first, then latitude.
        assertEquals("116.455,39.93484", navi.getMapParams().get("origin"));
    }

    @Test
    public void aRoutePlannedFromAChangedStartStartsThere() {
        Rider.signIn(backend, "13800008031");
        NaviSearchActivity route = plan("国贸");
        // Tapping the start field opens the same search screen, whose pick is handed back as a
        // result.
        route.findViewById(R.id.tv_swhere).performClick();
        AmapSearchActivity search = follow(route, AmapSearchActivity.class);
        RecyclerView places = Rider.view(search, R.id.recyclerView);
        Rider.<EditText>view(search, R.id.tv_address).setText("中关村");
        waitFor(() -> "中关村".equals(search.getPresenter().getAddressList().get(0).get("address")) ? true : null);
        places.layout(0, 0, 1000, 2000);
        places.getChildAt(0).findViewById(R.id.lin_main).performClick();
        // Hands the search screen's result back to the route screen, which plans again from the
        // new start.
        answer(route, search);
        // Waits until the planned path's first point is the new start's latitude.
        waitFor(() -> route.getNavi().getNaviPath().getCoordList().get(0).getLatitude() == 39.98366 ? true : null);
        assertEquals("中关村", Rider.<TextView>view(route, R.id.tv_swhere).getText().toString());
    }

    // The chat stand-in hears the pushes of one signed-in rider, so each side of riding together is a test of its own,
    // the other rider on another phone.
    @Test
    public void aRiderInvitedDuringGuidanceAgreesAndSendsWhereTheyStoppedAsTheMeetingPoint() throws Exception {
        Activity main = Rider.signIn(backend, "13800008032");
        OtherRider friend = new OtherRider(backend, "13800008033");
        NaviSearchActivity route = plan("国贸");
        slide(route.findViewById(R.id.startnavi));
        Navigation2Activity navi = follow(route, Navigation2Activity.class);
        // The friend asks to ride together with this rider by id; the reply's aid names the
        // invitation for the status change below.
        Object aid = friend.send("POST", "accompany/" + Common.INSTANCE.getUserMap(main).get("id") + "/apply", "{\"lng\":\"116.41\",\"lat\":\"39.91\"}").get("aid");
        PartnerDialogActivity invitation = follow(navi, PartnerDialogActivity.class);
        // The invitation shows the friend's name as the backend has it.
        assertEquals(friend.send("GET", "user", null).get("name"), Rider.<TextView>view(invitation, R.id.author_name).getText().toString());
        invitation.findViewById(R.id.tv_agree).performClick();
        answer(navi, invitation);
        // Stopped (the location client reports speed 0), the rider is asked to send this place as the meeting point.
        TDialogActivity stopped = follow(navi, TDialogActivity.class);
        stopped.findViewById(R.id.tv_confirm).performClick();
        // Each confirmation dialog is answered in turn; guidance then opens the next one.
        answer(navi, stopped);
        CDialogActivity sent = follow(navi, CDialogActivity.class);
        sent.findViewById(R.id.tv_confirm).performClick();
        answer(navi, sent);
        follow(navi, WaitPartnerActivity.class);
        // The friend ends the ride together: the rider is told, and guidance ends in its summary.
        friend.send("PUT", "accompany/" + aid + "/status/complete", null);
        Set<String> opened = new HashSet<>();
        // The two screens may start in either order, so each poll drains every activity guidance
        // has started into a set until both are in it.
        waitFor(() -> {
            for (Intent next; (next = shadowOf(navi).getNextStartedActivity()) != null; ) opened.add(next.getComponent().getClassName());
            return opened.contains(NaviRideSDialogActivity.class.getName()) && opened.contains(NaviSuccessActivity.class.getName()) ? true : null;
        });
        assertTrue(navi.isFinishing());
    }

    @Test
    public void aRiderInvitesARiderNearWhoAgreesAndIsLedToTheMeetingPointTheySend() throws Exception {
        Rider.signIn(backend, "13800008034");
        // Registers the other rider near this one and waits until the location service lists them.
        Object id = near("13800008035");
        OtherRider friend = new OtherRider(backend, "13800008035");
        NaviFriendActivity buddies = Robolectric.buildActivity(NaviFriendActivity.class).setup().get();
        // Tapping the row's button invites that rider and opens the waiting screen.
        nearby(buddies, id).findViewById(R.id.tv_follow).performClick();
        WaitNaviActivity wait = follow(buddies, WaitNaviActivity.class);
        // Status changes go to the invitation's path, built from the aid the waiting screen holds.
        String invitation = "accompany/" + wait.getParams().get("aid") + "/status/";
        friend.send("PUT", invitation + "agree", null);
        waitFor(() -> "队友已同意正在寻找合适位置".equals(Rider.<TextView>view(wait, R.id.tv_status).getText().toString()) ? true : null);
        // The friend sends the meeting point, which makes the waiting screen open a confirmation.
        friend.send("PUT", invitation + "muster", "{\"lng\":\"116.41136\",\"lat\":\"39.91451\"}");
        CDialogActivity told = follow(wait, CDialogActivity.class);
        told.findViewById(R.id.tv_confirm).performClick();
        answer(wait, told);
        NaviTeamActivity team = follow(wait, NaviTeamActivity.class);
        // assertEquals(Object, Object) boxes the literal to Double, so the team screen's map must
        // hold the latitude as a Double, not text.
        assertEquals(39.91451, ((Map<?, ?>) team.getIntent().getSerializableExtra("map")).get("latitude"));
    }

    @Test
    public void anInvitationToRideTogetherIsListedAndAgreedTo() throws Exception {
        Activity main = Rider.signIn(backend, "13800008005");
        OtherRider friend = new OtherRider(backend, "13800008006");
        friend.send("POST", "accompany/" + Common.INSTANCE.getUserMap(main).get("id") + "/apply", "{\"lng\":\"116.41\",\"lat\":\"39.91\"}");
        NaviFriendActivity buddies = Robolectric.buildActivity(NaviFriendActivity.class).setup().get();
        // The second tab of the buddies screen lists invitations received.
        RecyclerView invitations = buddies.getTabs().get(1).getFragment().requireView().findViewById(R.id.recyclerView);
        waitFor(() -> invitations.getAdapter().getItemCount() == 1 ? true : null);
        invitations.measure(0, 0);
        invitations.layout(0, 0, 1000, 2000);
        TextView answer = invitations.getChildAt(0).findViewById(R.id.tv_follow);
        assertEquals("同意组队", answer.getText().toString());
        answer.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lays the list out on each poll, since the row is rebound with its new text only after
        // the agree request returns.
        waitFor(() -> {
            invitations.layout(0, 0, 1000, 2000);
            return "已同意".equals(((TextView) invitations.getChildAt(0).findViewById(R.id.tv_follow)).getText().toString()) ? true : null;
        });
    }

    @Test
    public void aRiderWaitingAtTheMeetingPointIsReachedOnTheRouteToThem() throws Exception {
        Activity main = Rider.signIn(backend, "13800008007");
        OtherRider friend = new OtherRider(backend, "13800008008");
        Object aid = friend.send("POST", "accompany/" + Common.INSTANCE.getUserMap(main).get("id") + "/apply", "{\"lng\":\"116.41\",\"lat\":\"39.91\"}").get("aid");
        // The meeting point is sent before this rider's home map opens, so the map shows the
        // confirmation as soon as it starts.
        friend.send("PUT", "accompany/" + aid + "/status/muster", "{\"lng\":\"116.41136\",\"lat\":\"39.91451\"}");
        NaviMainActivity home = Robolectric.buildActivity(NaviMainActivity.class).setup().get();
        Activity told = follow(home, CDialogActivity.class);
        told.findViewById(R.id.tv_confirm).performClick();
        answer(home, told);
        NaviTeamActivity team = follow(home, NaviTeamActivity.class);
        GridView routes = Rider.view(team, R.id.gridView);
        // The team screen plans routes to the meeting point; at least one must appear.
        waitFor(() -> routes.getAdapter().getCount() > 0 ? true : null);
    }

    /** The rider [phone] sends their place near mine; returns their id once my location service lists them. */
    private Object near(String phone) throws Exception {
        OtherRider near = new OtherRider(backend, phone);
        // The rider's id as the backend returns it for their own user.
        Object id = near.send("GET", "user", null).get("id");
        // Publishes the rider's position near this rider's place and subscribes them as nearby.
        near.send("PATCH", "user/positions", "{\"position\":\"116.41,39.91\",\"status\":0,\"subscribe_type\":\"nearby\",\"subscribe_id\":\"\"}");
        MApplication.Companion.bindLocationService();
        // The service is null until bound, so the check is guarded; it returns the id once the
        // service's items include that rider.
        return waitFor(() -> MApplication.Companion.getService() != null
                && MApplication.Companion.getService().getItems().stream().anyMatch(rider -> id.equals(rider.get("id"))) ? id : null);
    }

    /** The row of the rider [id] in the nearby riders' tab of [buddies]. */
    private static View nearby(NaviFriendActivity buddies, Object id) {
        // The first tab of the buddies screen lists nearby riders.
        RecyclerView nearby = buddies.getTabs().get(0).getFragment().requireView().findViewById(R.id.recyclerView);
        waitFor(() -> nearby.getAdapter().getItemCount() > 0 ? true : null);
        nearby.measure(0, 0);
        // The tall layout lets the list create more rows, so the wanted rider is found among its
        // children.
        nearby.layout(0, 0, 1000, 4000);
        // Rows are matched by the shown name, which for these riders is the prefix followed by
        // their id.
        return waitFor(() -> IntStream.range(0, nearby.getChildCount()).mapToObj(nearby::getChildAt)
                .filter(r -> ("骑士" + id).equals(((TextView) r.findViewById(R.id.tv_user)).getText().toString())).findFirst().orElse(null));
    }

    @Test
    public void aRiderNearIsListedAmongTheNearbyRidersAndShownOnTheRadar() throws Exception {
        Rider.signIn(backend, "13800008009");
        Object id = near("13800008010");
        View row = nearby(Robolectric.buildActivity(NaviFriendActivity.class).setup().get(), id);
        assertEquals("约车", ((TextView) row.findViewById(R.id.tv_follow)).getText().toString());
        RadarActivity radar = Robolectric.buildActivity(RadarActivity.class).setup().get();
        // The radar keeps marker info keyed by rider id; waits until the nearby rider is there.
        waitFor(() -> radar.getMarkerInfos().containsKey(id) ? true : null);
    }

    @Test
    public void aStrangerTappedOnTheRadarBecomesAFriendWhoseProfileTheNextTapOpens() throws Exception {
        ChatTest.signInAs(backend, "13800008014");
        Object id = near("13800008013");
        AddFriendActivity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        add.findViewById(R.id.rl_radar).performClick();
        RadarActivity radar = follow(add, RadarActivity.class);
        // The radar's markers carry the rider id in getPeriod, which picks out the stranger's
        // marker.
        Marker stranger = waitFor(() -> radar.getMarkers().stream().filter(marker -> id.equals(marker.getPeriod())).findFirst().orElse(null));
        AMap map = Rider.<MapView>view(radar, R.id.amap).getMap();
        // The first tap on a stranger adds them as a friend, seen once the chat server lists them
        // among this rider's contacts.
        assertTrue(map.tap(stranger));
        waitFor(() -> InMemoryServer.contactsOf(ChatTest.me()).contains(id.toString()) ? true : null);

        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        // The new friend is the only contact, so it is the first row.
        View friend = ChatTest.row(ChatTest.listOnce(contacts, 1), 0);
        assertEquals(ChatTest.nameOf(id.toString()), ((TextView) friend.findViewById(R.id.tv_user)).getText().toString());
        // Once they are a friend, a tap opens their profile instead.
        map.tap(stranger);
        Intent profile = shadowOf(radar).getNextStartedActivity();
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        // getIntExtra returns an int, boxed to Integer, so the id must be an Integer for this
        // check to pass.
        assertEquals(id, profile.getIntExtra("id", 0));
    }
}
