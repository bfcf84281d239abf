/*
 * Covers the home feed's tabs, publishing picture and video posts, and what a rider does on a
 * post's page, with each test signing in a different rider. The static helpers are shared with the
 * other screen tests: list waits for a RecyclerView to hold enough laid-out rows, tab reaches a
 * home tab's fragment, answer and confirm complete a started picker or a shown dialog, and toast
 * and shows check what appeared. Server state is both changed and read directly through
 * backend.getFeeds(), to put posts in place and to check what the app sent. The tall screen
 * qualifier lets lists lay out more rows at once, which matters because list counts child views as
 * well as adapter items.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.ui.dialog.GetOilDialogActivity;
import com.brivolor.android.modao.ui.dialog.IndexDialogActivity;
import com.brivolor.android.modao.ui.dialog.ReportDialogActivity;
import com.brivolor.android.modao.ui.dialog.SMyTopicActivity;
import com.brivolor.android.modao.ui.fragment.MainFragment;
import com.brivolor.android.modao.util.Common;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import unnamed.VideoProcessor;

/** The home feed's tabs, publishing a post and a post's page, as a signed-in rider meets them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class FeedTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Rider.device();
    }

    /** The list of a screen or tab once it holds at least [rows] rows. */
    static RecyclerView list(View root, int rows) {
        // Looked up once; the wait returns it only when the adapter exists and both its item count
        // and the laid-out children reach rows, so data that is loaded but not yet drawn does not
        // pass.
        RecyclerView list = root.findViewById(R.id.recyclerView);
        return waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= rows && list.getChildCount() >= rows ? list : null);
    }

    /** Opens the first picture post a home list shows, and returns its author as the list shows it. */
    static String openPost(RecyclerView list) {
        // Starts at child 1, skipping the top row of the home list; a row counts as a picture post
        // when its video marker is not visible.
        for (int i = 1; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.iv_video).getVisibility() != View.VISIBLE) {
                row.findViewById(R.id.lin_main).performClick();
                // The author is read from the row after the click, as the list showed it.
                return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
            }
        }
        throw new AssertionError("no picture post listed");
    }

    static Fragment tab(Activity main, int index) {
        // The home fragment sits in fl_content; the index follows its tab order, which the tests
        // use as 0 for the home feed and 1 for discover.
        MainFragment home = (MainFragment) ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.fl_content);
        return home.getTabs().get(index).getFragment();
    }

    /** Taps a view whose clicks the app takes at most once a second. */
    static void tap(View view) {
        // 1100 ms is just past the one-second window, so an earlier click does not make this one
        // be dropped; an interrupt fails the test.
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new AssertionError(e); }
        view.performClick();
    }

    static void toast(String text) {
        // Only the latest toast is compared, so a toast replaced before the wait checks it is
        // missed.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }

    static boolean shows(View root, String text) {
        // Depth-first search that matches substrings in any TextView, whether or not it is
        // visible.
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Answers the screen [from] started for a result, which must be [picker], with [data] as that screen does. */
    static void answer(Activity from, Class<? extends Activity> picker, Intent data) {
        // Taking the started intent consumes it, so each started picker can be answered only once.
        Intent started = waitFor(() -> shadowOf(from).getNextStartedActivityForResult()).intent;
        assertEquals(picker.getName(), started.getComponent().getClassName());
        // The answer is always RESULT_OK.
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, data);
    }

    /** Confirms the shown dialog that asks [question]. */
    static void confirm(String question) {
        // Retries until a showing AlertDialog has exactly this message, then presses its positive
        // button.
        AlertDialog dialog = waitFor(() -> ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog && d.isShowing()
                && question.equals(shadowOf((AlertDialog) d).getMessage().toString())).map(d -> (AlertDialog) d).findFirst().orElse(null));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** A picture post as the server keeps it, for a rider's post made elsewhere. */
    static Map<String, Object> post(int id, String content, Object author, String location) {
        // Counts start at zero and topics and images are empty; Map.of rejects null, so author
        // must not be null, and the HashMap copy is mutable, unlike Map.of's result.
        return new HashMap<>(Map.of("id", id, "feed_content", content, "user_id", author, "feed_comment_count", 0, "shares_count", 0,
                "rewards_count", 0, "feed_location", location, "created_at", "2026-01-02 00:00:00", "topics", "", "images", List.of()));
    }

    static Map<String, Object> feed(Backend backend, String content) {
        // Waits for the first server post whose content matches; with repeated content it returns
        // the earliest in the list.
        return waitFor(() -> backend.getFeeds().getFeeds().stream().filter(f -> content.equals(f.get("feed_content"))).findFirst().orElse(null));
    }

    @Test
    public void theHomeTabsListPostsAndAPostOpensOnItsPage() {
        // Set before sign-in; the post injected below lies in this city, and the same-city screen
        // has to list it.
        System.setProperty("amap.city", "杭州市");
        Activity main = Rider.signIn(backend, "13800000001");
        // Put at the head of the server's feed with the signed-in rider as its author.
        backend.getFeeds().getFeeds().add(0, post(950, "西湖夜骑", MApplication.Companion.getUserInfo().get("id"), "杭州市西湖区"));
        // Tab 2 is only waited on until it loads a row.
        list(tab(main, 2).requireView(), 1);
        RecyclerView discover = list(tab(main, 1).requireView(), 2);
        // The nearby entry sits in the discover list's first row.
        discover.getChildAt(0).findViewById(R.id.iv_nearby).performClick();
        Activity sameCity = follow(main, SameCityActivity.class);
        waitFor(() -> Rider.<TextView>view(sameCity, R.id.tv_address).getText().length() > 0 ? true : null);
        assertTrue(shows(list(sameCity.getWindow().getDecorView(), 1), "西湖夜骑"));
        // The author read from the list has to match the one shown on the post's page.
        String author = openPost(list(tab(main, 0).requireView(), 2));
        MyReleaseActivity post = follow(main, MyReleaseActivity.class);
        waitFor(() -> Rider.<TextView>view(post, R.id.author_name).getText().toString().equals(author) ? true : null);
    }

    @Test
    public void aPostWithAPictureALocationAndACircleIsPublishedAndShowsInMyPostsAndTheFeed() {
        Activity main = Rider.signIn(backend, "13800000002");
        tab(main, 0).requireView().findViewById(R.id.iv_dialog).performClick();
        Activity menu = follow(main, IndexDialogActivity.class);
        // While the rider is unverified, choosing to post starts identity verification instead.
        menu.findViewById(R.id.lin_dymic).performClick();
        // A fixed copy for the lambda, since menu is reassigned below.
        Activity unverified = menu;
        assertEquals(UserAuthenticationActivity.class.getName(), waitFor(() -> shadowOf(unverified).getNextStartedActivity()).getComponent().getClassName());
        // With the cached user info marked as verified state "1", the rebuilt menu opens the post
        // form.
        MApplication.Companion.getUserInfo().put("verification", new HashMap<>(Map.of("state", "1")));
        menu = Robolectric.buildActivity(IndexDialogActivity.class).setup().get();
        menu.findViewById(R.id.lin_dymic).performClick();
        Activity create = follow(menu, CreateTopicActivity.class);

        // Saving checks the content first and the media second, so the two toasts come in that
        // order.
        create.findViewById(R.id.iv_save).performClick();
        toast("请填写动态内容");
        Rider.<EditText>view(create, R.id.et_title).setText("环湖一圈");
        create.findViewById(R.id.iv_save).performClick();
        toast("请添加图片或者视频");

        create.findViewById(R.id.lin_mycarfriend).performClick();
        // The circle picker answers with a map from circle id to name, and the form shows that
        // name.
        answer(create, SMyTopicActivity.class, new Intent().putExtra("map", new HashMap<>(Map.of("1", "同城骑行"))));
        assertEquals("同城骑行", Rider.<TextView>view(create, R.id.tv_qname).getText().toString());
        // Location mode is switched on so the place picker opened next can proceed.
        Settings.Secure.putInt(create.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        create.findViewById(R.id.tv_loaction).performClick();
        Lists.pickPlace(create, "王府井");
        create.startActivityForResult(new Intent(create, ShowAlbumActivity.class), Common.INSTANCE.getRESULT_SELECT_IMAGE());
        // The uri points at the server's storage for node 1.
        answer(create, ShowAlbumActivity.class, new Intent().putExtra("map", new HashMap<>(Map.of("node", "1", "uri", backend.getApiUrl() + "storage/1"))));
        create.findViewById(R.id.iv_save).performClick();
        waitFor(() -> create.isFinishing() ? true : null);
        assertEquals("the day's first post earns its fuel points", GetOilDialogActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());

        Map<String, Object> feed = feed(backend, "环湖一圈");
        // The server keeps the picked place's address as the post's location and the circle as its
        // first topic.
        assertEquals("东城区王府井大街", feed.get("feed_location"));
        assertEquals("同城骑行", ((Map<?, ?>) ((List<?>) feed.get("topics")).get(0)).get("name"));
        main.findViewById(R.id.tv_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.lin_mydynamic).performClick();
        Activity mine = follow(main, MyDynamicActivity.class);
        assertTrue(shows(list(mine.getWindow().getDecorView(), 1), "环湖一圈"));
        // A new main screen has to list the post on its home feed too.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shows(list(tab(again, 0).requireView(), 2), "环湖一圈"));
    }

    /** A new post in which the rider has picked a clip from the album, and the clip's cover picker, opened from its cell. */
    static VideoCoverActivity coverPicker(CreateTopicActivity create, java.io.File clip) throws Exception {
        // Gives the clip file some content; the frames come from what the calling test registered
        // for its path.
        java.nio.file.Files.write(clip.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        create.startActivityForResult(new Intent(create, ShowAlbumActivity.class), Common.INSTANCE.getRESULT_SELECT_VIDEO());
        // The album answers a video pick with a path extra rather than a map.
        answer(create, ShowAlbumActivity.class, new Intent().putExtra("path", clip.getPath()));
        waitFor(() -> create.getVideoMode() ? true : null);
        // Child 1 of the two-row grid is the clip's cell; tap keeps this click clear of the
        // one-second limit.
        tap(list(create.getWindow().getDecorView(), 2).getChildAt(1).findViewById(R.id.lin_created));
        return Lists.opened(create, VideoCoverActivity.class);
    }

    @Test
    public void aVideoPostIsUploadedNeedsItsCoverBeforeItIsPublishedAndShowsInMyPosts() throws Exception {
        Activity main = Rider.signIn(backend, "13800000005");
        CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        Rider.<EditText>view(create, R.id.et_title).setText("山路试驾视频");
        java.io.File clip = java.io.File.createTempFile("ride", ".mp4");
        // Registers one 64 by 36 frame at time 0 for the clip's path, so the platform's metadata
        // retriever can return a frame for it.
        ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 0, android.graphics.Bitmap.createBitmap(64, 36, android.graphics.Bitmap.Config.ARGB_8888));
        VideoCoverActivity cover = coverPicker(create, clip);
        // Saving before a cover is chosen is refused.
        create.findViewById(R.id.iv_save).performClick();
        toast("请选择视频封面");
        RecyclerView frames = cover.findViewById(R.id.recyclerView);
        // The picker is ready once it lists all FRAME_COUNT frames and its loading dialog has
        // closed.
        waitFor(() -> frames.getAdapter().getItemCount() == VideoProcessor.FRAME_COUNT && !cover.getLoadingDialog().isShowing() ? true : null);
        tap(cover.findViewById(R.id.tv_right));
        waitFor(() -> cover.isFinishing() ? true : null);
        // The chosen frame's map, whose uri has to end up as the published video's cover.
        Map<?, ?> chosen = (Map<?, ?>) shadowOf(cover).getResultIntent().getSerializableExtra("map");
        // Passes the picker's result back to the post form.
        Lists.answer(create, cover);
        create.findViewById(R.id.iv_save).performClick();
        waitFor(() -> create.isFinishing() ? true : null);
        Map<?, ?> video = (Map<?, ?>) feed(backend, "山路试驾视频").get("video");
        assertEquals(chosen.get("uri"), ((Map<?, ?>) video.get("cover")).get("url"));
        // The clip itself is uploaded to server storage.
        assertTrue(video.get("url").toString().startsWith(backend.getApiUrl() + "storage/"));
        assertTrue(shows(list(MineFeedTest.mine(main, R.id.lin_mydynamic, MyDynamicActivity.class).getWindow().getDecorView(), 1), "山路试驾视频"));

        main.findViewById(R.id.tv_video).performClick(); // the video tab shows the post's page with its cover
        androidx.viewpager.widget.ViewPager pager = waitFor(() -> main.findViewById(R.id.mViewPager));
        View page = waitFor(() -> {
            // Each retry moves the pager one page on until a laid-out page shows the post, because
            // only pages near the current one exist as child views.
            if (pager.getAdapter() != null && pager.getCurrentItem() < pager.getAdapter().getCount() - 1) pager.setCurrentItem(pager.getCurrentItem() + 1, false);
            for (int i = 0; i < pager.getChildCount(); i++) if ("山路试驾视频".equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_content)).getText().toString())) return pager.getChildAt(i);
            return null;
        });
        // The cover shows once the page's thumbnail holds a drawable.
        waitFor(() -> ((com.brivolor.android.modao.adapter.Tiktok2Adapter.ViewHolder) page.getTag()).getController().getThumb().getDrawable());
    }

    @Test
    public void aClipThePlatformCannotReadClosesTheCoverPickersLoadingAndGivesNoCoverToConfirm() throws Exception {
        Rider.signIn(backend, "13800000006");
        CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        java.io.File clip = java.io.File.createTempFile("broken", ".mp4");
        // Any read of this clip's data source throws, so no frame can be taken.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(clip.getPath()), new IllegalArgumentException("not a video"));
        VideoCoverActivity cover = coverPicker(create, clip);
        // Inverted wait: it yields null while the loading dialog shows, so it passes once the
        // dialog closes despite the failure.
        waitFor(() -> cover.getLoadingDialog().isShowing() ? null : true);
        tap(cover.findViewById(R.id.tv_right));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no frames there is nothing to confirm, so the picker stays open.
        assertEquals(0, ((RecyclerView) cover.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertFalse(cover.isFinishing());
    }

    @Test
    public void onAPostsPageARiderLikesCollectsFollowsTheAuthorCommentsAndReplies() {
        Activity main = Rider.signIn(backend, "13800000003");
        openPost(list(tab(main, 0).requireView(), 2));
        MyReleaseActivity post = follow(main, MyReleaseActivity.class);
        // Read again on every call, so the waits see the count change.
        Supplier<String> likes = () -> Rider.<TextView>view(post, R.id.tv_dianzan).getText().toString();
        waitFor(() -> likes.get().length() > 0 ? true : null);
        // The post's id, used later to open the same page anew.
        String id = post.getIntent().getStringExtra("id");
        int before = Integer.parseInt(likes.get());

        // Uses tap because the like button is subject to the one-second limit.
        tap(post.findViewById(R.id.iv_zan));
        waitFor(() -> likes.get().equals(String.valueOf(before + 1)) ? true : null);
        post.findViewById(R.id.iv_love).performClick();
        waitFor(() -> Rider.<TextView>view(post, R.id.tv_love).getText().toString().equals("1") ? true : null);
        post.findViewById(R.id.follow).performClick();
        waitFor(() -> Rider.<TextView>view(post, R.id.follow).getText().toString().equals("取消关注") ? true : null);

        EditText input = Rider.view(post, R.id.et_send);
        // Sending from the keyboard with an empty box is refused.
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("评论消息不能为空");
        input.setText("风景真好");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        toast("评论成功");
        // Waits for two rows, the new comment among them.
        RecyclerView comments = list(post.getWindow().getDecorView(), 2);
        assertTrue(shows(comments, "风景真好"));
        // Tapping the comment's row makes the next send a reply to it.
        tap(comments.getChildAt(1).findViewById(R.id.lin_main));
        input.setText("下次一起");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> shows(post.findViewById(R.id.recyclerView), "下次一起") ? true : null);

        // Reopening the page from its id shows that the server kept the like, the collect and the
        // follow.
        Activity again = Robolectric.buildActivity(MyReleaseActivity.class, new Intent().putExtra("id", id)).setup().get();
        waitFor(() -> Rider.<TextView>view(again, R.id.follow).getText().toString().equals("取消关注") ? true : null);
        assertEquals(String.valueOf(before + 1), Rider.<TextView>view(again, R.id.tv_dianzan).getText().toString());
        assertEquals("1", Rider.<TextView>view(again, R.id.tv_love).getText().toString());
    }

    @Test
    public void aPostAndARiderAreReportedWithAReasonAndMyOwnPostIsDeleted() {
        Activity main = Rider.signIn(backend, "13800000004");
        openPost(list(tab(main, 0).requireView(), 2));
        MyReleaseActivity post = follow(main, MyReleaseActivity.class);
        waitFor(() -> Rider.<TextView>view(post, R.id.author_name).getText().length() > 0 ? true : null);
        // The right-hand button opens the report menu, whose complaint entry opens the form.
        post.findViewById(R.id.iv_right).performClick();
        Activity report = follow(post, ReportDialogActivity.class);
        report.findViewById(R.id.tv_tous).performClick();
        Activity complaint = follow(report, ComplaintActivity.class);
        // Sending without a reason is refused.
        complaint.findViewById(R.id.tv_right).performClick();
        toast("请添加投诉内容");
        Rider.<EditText>view(complaint, R.id.et_content).setText("广告内容");
        complaint.startActivityForResult(new Intent(complaint, ShowAlbumActivity.class), Common.INSTANCE.getRESULT_SELECT_IMAGE());
        answer(complaint, ShowAlbumActivity.class, new Intent().putExtra("map", new HashMap<>(Map.of("node", "2", "uri", backend.getApiUrl() + "storage/2"))));
        complaint.findViewById(R.id.tv_right).performClick();
        waitFor(() -> complaint.isFinishing() ? true : null);
        // The newest report is the last one the server recorded.
        Map<String, Object> received = backend.getFeeds().getReports().get(backend.getFeeds().getReports().size() - 1);
        assertEquals("广告内容", received.get("reason"));
        // The server receives the picture's node, not its uri.
        assertEquals(List.of("2"), received.get("images"));
        Map<String, Object> rider = new HashMap<>(Map.of("id", "1000", "title", "摩友", "uname", "摩友", "uid", "1000", "type", "user"));
        // A complaint built from a user map is recorded with kind "user".
        Activity aboutUser = Robolectric.buildActivity(ComplaintActivity.class, new Intent().putExtra("map", new HashMap<>(rider))).setup().get();
        Rider.<EditText>view(aboutUser, R.id.et_content).setText("骚扰");
        aboutUser.findViewById(R.id.tv_right).performClick();
        waitFor(() -> aboutUser.isFinishing() ? true : null);
        assertEquals("user", backend.getFeeds().getReports().get(backend.getFeeds().getReports().size() - 1).get("kind"));

        String mine = "今天保养";
        // A post by the signed-in rider is put at the head of the feed, so it is the first row of
        // my posts.
        backend.getFeeds().getFeeds().add(0, post(900, mine, MApplication.Companion.getUserInfo().get("id"), ""));
        main.findViewById(R.id.tv_mine).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.lin_mydynamic).performClick();
        Activity myPosts = follow(main, MyDynamicActivity.class);
        RecyclerView rows = list(myPosts.getWindow().getDecorView(), 1);
        assertTrue(shows(rows, mine));
        // Deleting asks for confirmation; afterwards no server post has that content.
        rows.getChildAt(0).findViewById(R.id.iv_delete).performClick();
        confirm("确认是否删除本条动态");
        waitFor(() -> backend.getFeeds().getFeeds().stream().noneMatch(f -> mine.equals(f.get("feed_content"))) ? true : null);
    }
}
