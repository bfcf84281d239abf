/*
 * Exercises the help and road-report flows under Robolectric: asking for help until a rescuer
 * applies and the ask is cancelled, reporting road events from the index menu onto the navigation
 * map, and a hazard page's countdown, likes and comments. A second account, OtherRider, plays the
 * rider on the far side by sending requests straight to the backend, whose replies drive the app
 * being tested. The static toast, layOut and report helpers are package-visible so other tests can
 * reuse them, and report rebuilds the navigation map after each report so it loads what was just
 * posted.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static com.brivolor.android.modao.Screens.pause;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.brivolor.android.modao.ui.dialog.SeekHelpDialogActivity;
import com.brivolor.android.modao.ui.dialog.TDialogActivity;
import org.robolectric.RuntimeEnvironment;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.ui.dialog.IndexDialogActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Help requests, road reports and the hazard page. */
@RunWith(RobolectricTestRunner.class)
public class HelpTest {
    /**
     * Replaced before every test, so reports and asks made by one test are not visible to another.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Rider.device();
    }

    static void toast(String text) {
        try {
            // Polls until the latest toast carries the expected text, which lets toasts raised by
            // asynchronous replies arrive late.
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        } catch (AssertionError late) {
            // If waiting ends in an AssertionError, this assertion fails with the expected text
            // next to the latest toast text.
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    static void layOut(RecyclerView list) {
        // Measure specs of 0 are UNSPECIFIED with size 0; the fixed 1000 by 2000 layout then makes
        // the list attach its child views so getChildAt can reach them.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    @Test
    public void aRiderAsksForHelpMeetsARescuerAndCancels() throws Exception {
        Rider.signIn(backend, "13800009001");
        Activity menu = Robolectric.buildActivity(IndexDialogActivity.class).setup().get();
        menu.findViewById(R.id.lin_help).performClick();
        UrgentHelpUrlActivity types = follow(menu, UrgentHelpUrlActivity.class);
        RecyclerView grid = Rider.view(types, R.id.recyclerView);
        // Six help types must be bound before layOut, otherwise the layout creates no child views.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 6 ? true : null);
        layOut(grid);
        pause();
        // The sixth cell is the type whose title the edit screen shows.
        grid.getChildAt(5).findViewById(R.id.lin_center).performClick();
        UpTrafficEditActivity edit = follow(types, UpTrafficEditActivity.class);
        assertEquals("没有燃料", Rider.<TextView>view(edit, R.id.tv_title).getText().toString());
        Rider.<EditText>view(edit, R.id.et_desc).setText("油箱见底");
        Rider.<CheckBox>view(edit, R.id.ck_address).setChecked(true);
        pause();
        // Sharing the location is not enough: help is refused with a toast until the phone box is
        // checked too.
        edit.findViewById(R.id.tv_help).performClick();
        toast("请选择显示我的电话，以便摩友联系您");
        Rider.<CheckBox>view(edit, R.id.ck_phone).setChecked(true);
        pause();
        edit.findViewById(R.id.tv_help).performClick();
        WaitHelpActivity wait = follow(edit, WaitHelpActivity.class);

        OtherRider rescuer = new OtherRider(backend, "13800009006");
        // The rescuer applies to the ask whose id the waiting screen received in its intent map,
        // and that server-side change is what moves the waiting screen on.
        rescuer.send("PUT", "asks/" + wait.getIntentMap().get("id") + "/apply", null);
        WaitPartnerActivity partner = follow(wait, WaitPartnerActivity.class);
        // The partner screen shows the name the server returns for the rescuer's own user record.
        assertEquals(rescuer.send("GET", "user", null).get("name"), Rider.<TextView>view(partner, R.id.tv_user).getText().toString());
        pause();
        partner.findViewById(R.id.tv_cancel).performClick();
        Activity sure = follow(partner, TDialogActivity.class);
        // Tapping tv_cancel in the confirmation dialog is the step that confirms the cancel;
        // NaviTest.answer then hands the dialog's result back to the partner screen.
        sure.findViewById(R.id.tv_cancel).performClick();
        NaviTest.answer(partner, sure);
        waitFor(() -> partner.isFinishing() ? true : null);
        // After the cancel the server reports status "3" for the ask.
        assertEquals("3", rescuer.send("GET", "asks/" + wait.getIntentMap().get("id"), null).get("status"));
    }

    /** Reports a road event of the [kind] row at a long-pressed spot, then opens the navigation map. */
    static NaviMainActivity report(int kind) {
        // A null description leaves the description field untouched.
        return report(kind, null);
    }

    /** Reports a road event of [kind] in the rider's own words, [desc] (the special kind asks for them). */
    static NaviMainActivity report(int kind, String desc) {
        Activity menu = Robolectric.buildActivity(IndexDialogActivity.class).setup().get();
        menu.findViewById(R.id.lin_traficeupload).performClick();
        TrafficUploadActivity kinds = follow(menu, TrafficUploadActivity.class);
        // The kind is the view id of the row to tap, such as R.id.lin_shigu.
        kinds.findViewById(kind).performClick();
        TrafficMapActivity place = follow(kinds, TrafficMapActivity.class);
        // The long press only places a report once the map has a selected marker, so the marker is
        // awaited first.
        waitFor(() -> place.getSelectedMarker());
        place.findViewById(R.id.amap).performLongClick();
        // Text is entered only when given, before confirming, so it is sent with the report.
        if (desc != null) Rider.<EditText>view(place, R.id.et_desc).setText(desc);
        place.findViewById(R.id.tv_comfirm).performClick();
        toast("上报路况成功");
        // A freshly built navigation map loads reports on creation, so it already holds the one
        // just made.
        return Robolectric.buildActivity(NaviMainActivity.class).setup().get();
    }

    @Test
    public void aRoadReportPlacedOnTheMapShowsOnTheNavigationMap() {
        Rider.signIn(backend, "13800009002");
        // A report without the rider's own words shows the kind's fixed text in its map window.
        NaviTest.window(report(R.id.lin_shigu), "此处发生交通事故");

        // A rider's own words are shown as written, % included, on the map and on the hazard's page.
        NaviMainActivity home = report(R.id.iv_tsqk, "积水50%深");
        NaviTest.window(home, "积水50%深").performClick();
        AvoidDiscussActivity page = follow(home, AvoidDiscussActivity.class);
        // The page's time line starts with the rider's words, the % kept unchanged.
        assertTrue(Rider.<TextView>view(page, R.id.tv_times).getText().toString().startsWith("积水50%深"));
    }

    @Test
    public void aHazardsPageCountsDownTakesALikeAndComments() {
        Rider.signIn(backend, "13800009003");
        NaviMainActivity home = report(R.id.lin_shigong);
        NaviTest.window(home, "此处正在施工").performClick();

        AvoidDiscussActivity page = follow(home, AvoidDiscussActivity.class);
        // The fixed text of a works report continues with an estimate, the countdown the page
        // shows.
        assertTrue(Rider.<TextView>view(page, R.id.tv_times).getText().toString().startsWith("此处正在施工，预计"));
        TextView useful = Rider.view(page, R.id.tv_youy);
        waitFor(() -> "有用0".equals(useful.getText().toString()) ? true : null);
        page.findViewById(R.id.cl_like).performClick();
        waitFor(() -> "有用1".equals(useful.getText().toString()) ? true : null);
        // After one like the count reads 1 and the like button can no longer be clicked.
        assertTrue(!page.findViewById(R.id.cl_like).isClickable());

        EditText text = Rider.view(page, R.id.et_send);
        // Sending through the keyboard's send action with an empty field only raises a toast.
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("评论消息不能为空");
        text.setText("小心碎石");
        text.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("评论成功");
        RecyclerView comments = Rider.view(page, R.id.recyclerView);
        // The sent comment becomes the page's only comment row.
        waitFor(() -> comments.getAdapter().getItemCount() == 1 ? true : null);
    }

    @Test
    public void aRescuerSeesAHelpRequestCallsAndGoesToTheRider() throws Exception {
        Rider.signIn(backend, "13800009004");
        OtherRider asker = new OtherRider(backend, "13800009005");
        // The asker's app sends the code the server lists for the type picked, which the rescuer's app names.
        Object fell = backend.getNavigation().getAskTypes().stream().filter(type -> "摔车人无伤".equals(type.get("name"))).findFirst().get().get("type");
        // fell is spliced in unquoted, so it lands in the JSON exactly as its toString gives it;
        // both display flags are 1, which is why the rescuer's info page can dial the asker.
        asker.send("POST", "asks", "{\"type\":" + fell + ",\"lat\":39.91451,\"lng\":116.41136,\"address\":\"王府井\",\"description\":\"摔车了\","
                + "\"images\":[],\"is_display_location\":1,\"is_display_phone\":1}");
        // The rescuer's app starts the help dialog itself when the ask arrives, so the test waits
        // for the next activity the application starts and builds it from that intent.
        Intent shown = waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(SeekHelpDialogActivity.class.getName(), shown.getComponent().getClassName());
        Activity dialog = Robolectric.buildActivity(SeekHelpDialogActivity.class, shown).setup().get();
        assertEquals("摔车人无伤", Rider.<TextView>view(dialog, R.id.tv_type).getText().toString());
        pause();
        dialog.findViewById(R.id.tv_info).performClick();

        UpTrafficInfoActivity info = follow(dialog, UpTrafficInfoActivity.class);
        TextView desc = Rider.view(info, R.id.tv_desc);
        // The description is filled asynchronously on the info page.
        waitFor(() -> "摔车了".equals(desc.getText().toString()) ? true : null);
        info.findViewById(R.id.iv_phone).performClick();
        // The phone icon starts an intent whose data is a tel: URI holding the asker's number.
        assertEquals("tel:13800009005", shadowOf(info).getNextStartedActivity().getData().toString());
        info.findViewById(R.id.tv_help).performClick();
        follow(info, NaviTeamActivity.class);
    }
}
