/*
 * Drives the Mine screens and the short-video feed against the backend that Rider.device() hands
 * each test, checking both what the screens show and what the backend recorded. Each test signs
 * riders in by phone, acts through the views, and polls with waitFor until replies land; waitFor
 * keeps calling its supplier until that returns non-null, hence the "? true : null" pattern. The
 * helper mine opens a Mine-tab row and returns the screen it starts. Where two riders take part,
 * each one's id and name are read from MApplication right after their sign-in, before the next
 * sign-in.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static com.brivolor.android.modao.ui.activity.FeedTest.feed;
import static com.brivolor.android.modao.ui.activity.FeedTest.list;
import static com.brivolor.android.modao.ui.activity.FeedTest.shows;
import static com.brivolor.android.modao.ui.activity.FeedTest.tab;
import static com.brivolor.android.modao.ui.activity.FeedTest.tap;
import static com.brivolor.android.modao.ui.activity.FeedTest.toast;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.videoplay.videoplayer.player.VideoView;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** My favourites, follows and fans, and the short-video feed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class MineFeedTest {
    /**
     * Assigned again before every test, so each test's posts, users and follows start from what
     * Rider.device() gives.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Rider.device();
    }

    /**
     * Taps the Mine tab, idles the main looper so the tab's views are in place, taps [row] and
     * hands the started activity to Rider.follow, expecting [screen].
     */
    static Activity mine(Activity main, int row, Class<? extends Activity> screen) {
        main.findViewById(R.id.tv_mine).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(row).performClick();
        return follow(main, screen);
    }

    @Test
    public void aCollectedPostIsInMyFavourites() {
        Activity main = Rider.signIn(backend, "13800000021");
        FeedTest.openPost(list(tab(main, 0).requireView(), 2));
        MyReleaseActivity post = follow(main, MyReleaseActivity.class);
        // The love count stays empty until the post's details have loaded, so the heart is tapped
        // only after it shows a number.
        waitFor(() -> Rider.<TextView>view(post, R.id.tv_love).getText().length() > 0 ? true : null);
        post.findViewById(R.id.iv_love).performClick();
        // Finds the post's text in the backend by the id the screen holds, so the favourites list
        // can be searched for that text.
        String content = (String) backend.getFeeds().getFeeds().stream().filter(f -> f.get("id").toString().equals(post.getDynamicId())).findFirst().get().get("feed_content");
        // The count reads "1" once the collect is recorded, as this rider is the only one
        // collecting the post.
        waitFor(() -> Rider.<TextView>view(post, R.id.tv_love).getText().toString().equals("1") ? true : null);
        Activity favourites = mine(main, R.id.lin_love, MyCollectActivity.class);
        // The favourites screen's first fragment holds the collected posts.
        View posts = ((FragmentActivity) favourites).getSupportFragmentManager().getFragments().get(0).requireView();
        assertTrue(shows(list(posts, 1), content));
    }

    @Test
    public void aFollowedRiderIsInMyFollowsIAmInTheirFansAndEitherSideCanUnfollow() {
        // The first rider signs in only so their id and name can be read; their post, id 950, is
        // then put at the head of the backend feed.
        Rider.signIn(backend, "13800000022");
        Object firstId = MApplication.Companion.getUserInfo().get("id");
        String name = MApplication.Companion.getUserInfo().get("name").toString();
        backend.getFeeds().getFeeds().add(0, FeedTest.post(950, "新车提车", firstId, ""));
        Activity main = Rider.signIn(backend, "13800000023");
        String fan = MApplication.Companion.getUserInfo().get("name").toString();
        // Built straight from id 950, the post added above, so no feed scrolling is needed.
        Activity post = Robolectric.buildActivity(MyReleaseActivity.class, new Intent().putExtra("id", "950")).setup().get();
        // Both the follow button and the author name depend on the post's details having loaded.
        waitFor(() -> post.findViewById(R.id.follow).getVisibility() == View.VISIBLE && Rider.<TextView>view(post, R.id.author_name).getText().length() > 0 ? true : null);
        post.findViewById(R.id.follow).performClick();
        // The button turning to the unfollow text shows the follow was accepted.
        waitFor(() -> Rider.<TextView>view(post, R.id.follow).getText().toString().equals("取消关注") ? true : null);
        Activity follows = mine(main, R.id.lin_follow, MyFollowActivity.class);
        assertTrue(shows(list(follows.getWindow().getDecorView(), 1), name));

        Activity again = Rider.signInAgain(backend, "13800000022");
        Activity fans = mine(again, R.id.lin_fans, MyFollowActivity.class);
        RecyclerView rows = list(fans.getWindow().getDecorView(), 1);
        assertTrue(shows(rows, fan));
        // In the fans list the row's button follows the fan back; the toast confirms it.
        rows.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        toast("关注成功");
        Activity myFollows = mine(again, R.id.lin_follow, MyFollowActivity.class);
        RecyclerView followed = list(myFollows.getWindow().getDecorView(), 1);
        assertTrue(shows(followed, fan));
        // The same button in the follows list now unfollows.
        followed.getChildAt(0).findViewById(R.id.tv_follow).performClick();
        toast("取消关注成功");
    }

    @Test
    public void theVideoFeedPlaysAndItsVideoIsLikedCommentedFollowedAndRewardedAndACommentIsLiked() {
        Activity main = Rider.signIn(backend, "13800000024");
        main.findViewById(R.id.tv_video).performClick();
        // The pager's pages exist only once the feed has loaded, so it is taken only when it has
        // an adapter and at least one child.
        ViewPager pager = waitFor(() -> {
            ViewPager found = main.findViewById(R.id.mViewPager);
            return found != null && found.getAdapter() != null && found.getChildCount() > 0 ? found : null;
        });
        View page = pager.getChildAt(0);
        VideoView<?> player = page.findViewById(R.id.video_view);
        waitFor(() -> player.isPlaying() ? true : null);
        // The backend record of the shown video, found by its text; the reward check below polls
        // this map.
        Map<String, Object> video = feed(backend, ((TextView) page.findViewById(R.id.tv_content)).getText().toString());
        // Read before the tap: a count of "12" must become "13".
        String likes = ((TextView) page.findViewById(R.id.tv_fans)).getText().toString();
        tap(page.findViewById(R.id.iv_heart));
        waitFor(() -> ((TextView) page.findViewById(R.id.tv_fans)).getText().toString().equals(String.valueOf(Integer.parseInt(likes) + 1)) ? true : null);

        page.findViewById(R.id.iv_message).performClick();
        Activity comments = follow(main, MessageListActivity.class);
        Rider.<EditText>view(comments, R.id.et_send).setText("好帅");
        comments.findViewById(R.id.tv_send).performClick();
        // Returns the comment list only once it shows the posted comment, so the rows below exist.
        RecyclerView rows = waitFor(() -> shows(comments.findViewById(R.id.recyclerView), "好帅") ? comments.findViewById(R.id.recyclerView) : null);
        tap(rows.getChildAt(0).findViewById(R.id.lin_zan));
        // In a comment row tv_follow holds its like count, which reads "1" after this rider's
        // like.
        waitFor(() -> ((TextView) rows.getChildAt(0).findViewById(R.id.tv_follow)).getText().toString().equals("1") ? true : null);

        tap(page.findViewById(R.id.iv_follow));
        // The follow icon hides once the author is followed.
        waitFor(() -> page.findViewById(R.id.iv_follow).getVisibility() == View.GONE ? true : null);
        page.findViewById(R.id.iv_dashang).performClick();
        // Polls the video record fetched above until its reward count rises above 0.
        waitFor(() -> (Integer) video.get("rewards_count") > 0 ? true : null);
    }
}
