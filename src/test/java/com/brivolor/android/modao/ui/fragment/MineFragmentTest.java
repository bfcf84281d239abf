/*
 * Signs a rider in, opens the "me" tab and checks its header, counters and car area, both for a
 * new rider and after changes made directly against the backend. It then clicks each entry and
 * checks which screen that click starts. Changes go through OtherRider, which sends API requests
 * as a given phone number, and through backend.getCars(); Rider.resume then brings them onto the
 * tab. Every text is read through text(), which looks only inside MineFragment's view.
 */
package com.brivolor.android.modao.ui.fragment;

import static com.brivolor.android.modao.Rider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.Screens;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.ui.activity.EditCarActivity;
import com.brivolor.android.modao.ui.activity.EditInfoActivity;
import com.brivolor.android.modao.ui.activity.MyCarFriendActivity;
import com.brivolor.android.modao.ui.activity.MyCarListActivity;
import com.brivolor.android.modao.ui.activity.MyCodeActivity;
import com.brivolor.android.modao.ui.activity.MyCollectActivity;
import com.brivolor.android.modao.ui.activity.MyDynamicActivity;
import com.brivolor.android.modao.ui.activity.MyFollowActivity;
import com.brivolor.android.modao.ui.activity.MyTaskActivity;
import com.brivolor.android.modao.ui.activity.MyTicketActivity;
import com.brivolor.android.modao.ui.activity.OtherRider;
import com.brivolor.android.modao.ui.activity.SettingActivity;
import com.brivolor.android.modao.ui.activity.ShareActivity;
import com.brivolor.android.modao.ui.activity.TeamActivity;
import com.brivolor.android.modao.ui.activity.UserOrderListActivity;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The "me" tab: the rider's header, counters and cars, and the screen behind each of its entries. */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    /**
     * A field initializer, so each test instance gets its own reference from Screens.device().
     */
    private final Backend backend = Screens.device();

    /** A text of the "me" tab, some of whose ids the home tab's header has too. */
    private static String text(Activity main, int id) {
        // Searching the whole activity could return the home tab's view that has the same id.
        return ((TextView) Screens.page(main, MineFragment.class).findViewById(id)).getText().toString();
    }

    @Test
    public void theMeTabShowsTheRiderTheirCountersAndCarsAndOpensEachEntry() throws Exception {
        Activity main = Rider.signIn(backend, "13944440001");
        Screens.tab(main, R.id.tv_mine);
        Map<String, Object> me = Screens.me(backend);
        // Waits for the profile to load: the name shown must equal the backend's name for this
        // rider.
        waitFor(() -> text(main, R.id.tv_name).equals(me.get("name")) ? true : null);
        int[] counters = {R.id.tv_follow, R.id.tv_fans, R.id.tv_dymic, R.id.tv_cycle_team_count, R.id.tv_feed_topics_count, R.id.tv_garages_count};
        // A new rider starts with every counter at 0, an empty tips line and the no-car prompt.
        for (int counter : counters) assertEquals("0", text(main, counter));
        assertEquals("", text(main, R.id.tv_tips));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_nocar).getVisibility());

        // On another phone the rider posts, joins a trip and a circle; a car of theirs is certified.
        OtherRider elsewhere = new OtherRider(backend, "13944440001");
        // This post is what tv_dymic should count.
        elsewhere.send("POST", "feeds", "{\"feed_content\":\"第一帖\",\"images\":[\"1\"]}");
        // A second rider creates a trip; its answer's password field is the code that lets others
        // join it.
        Object code = new OtherRider(backend, "13944440002").send("POST", "fleets", "{\"title\":\"周末骑行\"}").get("password");
        // Joining adds this rider to the trip's members, which the API's cycle_team_count counts.
        elsewhere.send("POST", "fleets/join", "password=" + code);
        // Joining topic 1 adds the rider to that topic's members, counted as feed_topics_count.
        elsewhere.send("PUT", "user/feed-topics/1", null);
        // Certifying a car gives the rider one attested car, which garages_count reports by its
        // size and the car area shows.
        backend.getCars().certify(me, "301", "together.png", "key.png");
        Rider.resume(main);
        // garages_count is awaited first; the API computes all counters in the same answer, so the
        // others are asserted directly once it reads 1.
        waitFor(() -> text(main, R.id.tv_garages_count).equals("1") ? true : null);
        for (int counter : new int[] {R.id.tv_dymic, R.id.tv_cycle_team_count, R.id.tv_feed_topics_count}) assertEquals("1", text(main, counter));
        waitFor(() -> main.findViewById(R.id.tv_nocar).getVisibility() == View.GONE ? true : null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_car1).getVisibility());
        // The first car slot shows the name of the car just certified.
        assertEquals("Ninja 400", text(main, R.id.tv_car1));

        // entries and screens are parallel arrays: the entry at index i must start screens[i], and
        // follow and fans both open MyFollowActivity.
        int[] entries = {R.id.li_setting, R.id.li_user, R.id.lin_follow, R.id.lin_fans, R.id.lin_cyq, R.id.lin_mydynamic, R.id.lin_mycar,
            R.id.lin_order, R.id.lin_ticket, R.id.lin_team, R.id.lin_love, R.id.lin_share, R.id.tv_nocar, R.id.lin_code, R.id.iv_rybj};
        Class<?>[] screens = {SettingActivity.class, EditInfoActivity.class, MyFollowActivity.class, MyFollowActivity.class, MyCarFriendActivity.class,
            MyDynamicActivity.class, MyCarListActivity.class, UserOrderListActivity.class, MyTicketActivity.class, TeamActivity.class,
            MyCollectActivity.class, ShareActivity.class, EditCarActivity.class, MyCodeActivity.class, MyTaskActivity.class};
        for (int i = 0; i < entries.length; i++) {
            // performClick runs the listener whatever the visibility, so tv_nocar is still clicked
            // even though it is gone by now.
            main.findViewById(entries[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each round sees only the
            // screen its own click started.
            Intent next = waitFor(() -> shadowOf(main).getNextStartedActivity());
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}
