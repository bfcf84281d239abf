/*
 * Drives the car-friend circle screens end to end under Robolectric, against a Backend that setUp
 * assigns before every test. The first test follows one rider who creates a circle, meets each
 * form check in turn, edits the circle, posts into it and then reads the circle's page and
 * settings. The second has another rider find a recommended circle from the discover tab, join it
 * through the settings prompt and leave it again. The static helpers open the rider's own circles,
 * reach the created-circles tab and answer the album picker with a chosen cover.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static com.brivolor.android.modao.ui.activity.FeedTest.answer;
import static com.brivolor.android.modao.ui.activity.FeedTest.list;
import static com.brivolor.android.modao.ui.activity.FeedTest.shows;
import static com.brivolor.android.modao.ui.activity.FeedTest.tab;
import static com.brivolor.android.modao.ui.activity.FeedTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.Screens;
import com.brivolor.android.modao.ui.dialog.SMyTopicActivity;
import com.brivolor.android.modao.util.Common;
import java.util.HashMap;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Car-friend circles: the list, one circle's page, joining and leaving, creating and editing one, its settings. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {
    private Backend backend;

    @Before
    public void setUp() {
        // Reassigned before every test, and each test signs in with its own phone number.
        backend = Rider.device();
    }

    private static Activity myCircles(Activity main) {
        main.findViewById(R.id.tv_mine).performClick();
        // The tab switch's posted work has to run before the circles entry is looked up on the
        // main screen, or the lookup may find nothing.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.lin_cyq).performClick();
        // The caller takes the created-circles tab from the screen returned here.
        return follow(main, MyCarFriendActivity.class);
    }

    private static View createdTab(Activity circles) {
        // Uses the first fragment the screen's fragment manager holds as the created-circles tab;
        // if another fragment came first, this index would return the wrong view.
        return ((FragmentActivity) circles).getSupportFragmentManager().getFragments().get(0).requireView();
    }

    private static void pickCover(Activity form, String node) {
        // Started with the app's image request code, so the form handles the answer as a picked
        // picture.
        form.startActivityForResult(new Intent(form, ShowAlbumActivity.class), Common.INSTANCE.getRESULT_SELECT_IMAGE());
        // The result carries a map whose node names the stored file and whose uri is "storage/"
        // plus that node, so node "3" gives uri "storage/3".
        answer(form, ShowAlbumActivity.class, new Intent().putExtra("map", new HashMap<>(Map.of("node", node, "uri", "storage/" + node))));
    }

    @Test
    public void aRiderCreatesACircleEditsItPostsToItOpensItAndSeesThePostAndItsSettings() {
        Activity main = Rider.signIn(backend, "13800000011");
        Activity circles = myCircles(main);
        createdTab(circles).findViewById(R.id.lin_bottom).performClick();
        Activity form = follow(circles, CreateCarFriendActivity.class);
        // Each press of create checks one more field than the last: with nothing filled it asks
        // for a cover, then for a title, then for the notice, and only with all three set does it
        // report success.
        form.findViewById(R.id.tv_created).performClick();
        toast("请上传封面");
        pickCover(form, "3");
        form.findViewById(R.id.tv_created).performClick();
        toast("请填写标题");
        Rider.<EditText>view(form, R.id.et_title).setText("山地摩友会");
        form.findViewById(R.id.tv_created).performClick();
        toast("请填写公告");
        Rider.<EditText>view(form, R.id.et_desc).setText("周六集合");
        form.findViewById(R.id.tv_created).performClick();
        toast("创建成功");

        // Reopens my circles so the created tab loads again and lists the new circle.
        RecyclerView created = list(createdTab(myCircles(main)), 1);
        waitFor(() -> shows(created, "山地摩友会") ? true : null);
        // The right-hand icon on a created circle's row opens the same form for editing, which the
        // prefilled title then proves.
        created.getChildAt(0).findViewById(R.id.iv_right).performClick();
        Activity edit = follow((Activity) created.getContext(), CreateCarFriendActivity.class);
        waitFor(() -> Rider.<EditText>view(edit, R.id.et_title).getText().toString().equals("山地摩友会") ? true : null);
        Rider.<EditText>view(edit, R.id.et_desc).setText("周日集合");
        edit.findViewById(R.id.tv_created).performClick();
        toast("修改成功");

        CreateTopicActivity post = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        Rider.<EditText>view(post, R.id.et_title).setText("周日见");
        post.findViewById(R.id.lin_mycarfriend).performClick();
        // Ticks the first circle the picker lists, confirms it and returns to the post form.
        Activity pick = follow(post, SMyTopicActivity.class);
        ((CheckBox) list(pick.getWindow().getDecorView(), 1).getChildAt(0).findViewById(R.id.cb_id)).setChecked(true);
        pick.findViewById(R.id.tv_confirm).performClick();
        Screens.back(pick, post);
        pickCover(post, "5");
        post.findViewById(R.id.iv_save).performClick();
        // The post form finishes once publishing is accepted.
        waitFor(() -> post.isFinishing() ? true : null);

        // The row from the reopened list still opens the circle's own page.
        created.getChildAt(0).findViewById(R.id.lin_main).performClick();
        Activity circle = follow((Activity) created.getContext(), CarFriendInfoActivity.class);
        waitFor(() -> Rider.<TextView>view(circle, R.id.tv_tips).getText().toString().equals("周日集合") ? true : null);
        assertTrue(shows(list(circle.getWindow().getDecorView(), 1), "周日见"));
        // The joined marker shows for the creator, and the settings header below counts one
        // member.
        assertEquals(View.VISIBLE, circle.findViewById(R.id.has_follow).getVisibility());
        circle.findViewById(R.id.iv_user).performClick();
        Activity settings = follow(circle, CarfriendSettingActivity.class);
        waitFor(() -> Rider.<TextView>view(settings, R.id.headerTitle).getText().toString().equals("山地摩友会(1)") ? true : null);
        // Quitting is refused for the circle's owner, and a toast says so.
        settings.findViewById(R.id.tv_quit).performClick();
        toast("圈主不能退出自己的车友圈");
        // The activity Rider.turn returns for the circle page has to show the edited notice again.
        Activity turned = Rider.turn(circle);
        waitFor(() -> Rider.<TextView>view(turned, R.id.tv_tips).getText().toString().equals("周日集合") ? true : null);
    }

    @Test
    public void allCirclesAreListedAndARiderJoinsARecommendedOneAndLeavesIt() {
        Activity main = Rider.signIn(backend, "13800000012");
        // The discover list's first row holds the circles entry.
        RecyclerView discover = list(tab(main, 1).requireView(), 1);
        discover.getChildAt(0).findViewById(R.id.iv_cyq).performClick();
        Activity hub = follow(main, CarFriendActivity.class);
        waitFor(() -> Rider.<TextView>view(hub, R.id.tv_title1).length() > 0 ? true : null);
        // The first recommended slot shows once its title has loaded.
        assertEquals(View.VISIBLE, hub.findViewById(R.id.lin_recom1).getVisibility());
        hub.findViewById(R.id.tv_more).performClick();
        Activity all = follow(hub, MoreCarFriendActivity.class);
        waitFor(() -> shows(list(all.getWindow().getDecorView(), 1), "同城骑行") ? true : null);
        // Taken from the hub before opening the circle, so the circle page's name can be matched
        // with the slot that was tapped.
        String name = Rider.<TextView>view(hub, R.id.tv_title1).getText().toString();
        hub.findViewById(R.id.lin_recom1).performClick();
        Activity circle = follow(hub, CarFriendInfoActivity.class);
        waitFor(() -> Rider.<TextView>view(circle, R.id.tv_cname).getText().toString().equals(name) ? true : null);
        // The join icon shows while the rider is not a member.
        waitFor(() -> circle.findViewById(R.id.iv_follow).getVisibility() == View.VISIBLE ? true : null);
        // Opening settings as a non-member first asks the rider to join; confirming joins the
        // circle, and settings then opens.
        circle.findViewById(R.id.iv_user).performClick();
        FeedTest.confirm("请加入车友圈后再进行相关操作");
        toast("加入圈子成功");
        follow(circle, CarfriendSettingActivity.class);
        // The member count while joined, compared after leaving to see it change.
        String members = Rider.<TextView>view(circle, R.id.tv_number).getText().toString();
        circle.findViewById(R.id.has_follow).performClick();
        toast("退出圈子成功");
        waitFor(() -> !Rider.<TextView>view(circle, R.id.tv_number).getText().toString().equals(members) ? true : null);
        // After leaving, the join icon is back.
        assertEquals(View.VISIBLE, circle.findViewById(R.id.iv_follow).getVisibility());
    }
}
