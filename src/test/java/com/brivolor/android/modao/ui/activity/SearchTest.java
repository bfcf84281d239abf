/*
 * Robolectric tests drive search from the main screen's search button. IndexSearchActivity takes a
 * keyword, Enter opens SearchMainActivity, and tapping its keyword bar returns to the index for
 * another search. Each test signs riders in on the backend from Rider.device(), then checks the
 * history's row count and order, the presenters behind the results tabs, and follow status. The
 * package-visible helpers search, row and rows serve other tests too; row lays a RecyclerView out
 * at a fixed size so that view holders exist for the positions asked for.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.ui.fragment.FollowUserFragment;
import com.brivolor.android.modao.ui.fragment.SearchFragment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search from the home tab: the keyword history, and the results in the tabs all, videos and users. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private Backend backend;

    @Before
    public void setUp() {
        backend = Rider.device();
    }

    /** Types [keyword] into the search screen and presses Enter, which opens the results. */
    static SearchMainActivity search(Activity index, String keyword) {
        TextView box = Rider.view(index, R.id.et_keyword);
        box.setText(keyword);
        // Enter is sent as one ACTION_DOWN key event with no matching ACTION_UP.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        return follow(index, SearchMainActivity.class);
    }

    /** The row views of a list, laid out. */
    static View row(Activity activity, int position) {
        return row(Rider.<RecyclerView>view(activity, R.id.recyclerView), position);
    }

    static View row(RecyclerView list, int position) {
        // Measured and laid out at exactly 1080 x 1920 px so rows are bound. A position outside
        // the adapter, or below what fits in that height, has no holder, and .itemView then throws
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static int rows(Activity activity) {
        // Counts every adapter item, laid out or not, including the last row that holds the clear
        // control.
        return Rider.<RecyclerView>view(activity, R.id.recyclerView).getAdapter().getItemCount();
    }

    @Test
    public void aKeywordIsKeptInTheHistoryWhichCanBeTappedHaveOneDeletedOrBeCleared() {
        Activity main = Rider.signIn(backend, "13700000001");
        main.findViewById(R.id.iv_search).performClick();
        IndexSearchActivity index = follow(main, IndexSearchActivity.class);
        // Any history left from earlier is cleared first by the tv_name control in the last row,
        // as the end of this test shows, so the counts below start from empty.
        if (rows(index) > 0) row(index, rows(index) - 1).findViewById(R.id.tv_name).performClick();
        SearchMainActivity results = search(index, "环湖");
        assertEquals("环湖", Rider.<TextView>view(results, R.id.tv_keyword).getText().toString());
        results.findViewById(R.id.lin_keyword).performClick();
        results = search(follow(results, IndexSearchActivity.class), "山路");

        results.findViewById(R.id.lin_keyword).performClick();
        index = follow(results, IndexSearchActivity.class);
        // Two keywords plus the clear row make 3, with the newest, 山路, at position 0.
        assertEquals(3, rows(index));
        assertEquals("山路", TripTest.text(row(index, 0), R.id.tv_text));
        row(index, 1).findViewById(R.id.tv_text).performClick();
        results = follow(index, SearchMainActivity.class);
        assertEquals("环湖", results.getKeyword());

        results.findViewById(R.id.lin_keyword).performClick();
        index = follow(results, IndexSearchActivity.class);
        // Deleting row 0 removes 山路, leaving 环湖 and the clear row.
        row(index, 0).findViewById(R.id.iv_delete).performClick();
        assertEquals(2, rows(index));
        assertEquals("环湖", TripTest.text(row(index, 0), R.id.tv_text));
        // Row 1 is now the clear row; tapping it empties the history.
        row(index, 1).findViewById(R.id.tv_name).performClick();
        assertEquals(0, rows(index));
    }

    @Test
    public void theResultsShowFeedsVideosAndUsersWhomTheRiderFollowsAndUnfollows() {
        Rider.signIn(backend, "13700000002");
        // The results are searched while the second rider is signed in; this call's main screen is
        // the one kept.
        Activity main = Rider.signIn(backend, "13700000003");
        main.findViewById(R.id.iv_search).performClick();
        SearchMainActivity results = search(follow(main, IndexSearchActivity.class), "山路");
        SearchFragment all = (SearchFragment) results.getTabs().get(0).getFragment();
        SearchFragment videos = (SearchFragment) results.getTabs().get(1).getFragment();
        // Both the all tab and the videos tab must hold exactly one feed for 山路.
        waitFor(() -> all.getPresenter().getFeeds().size() == 1 && videos.getPresenter().getFeeds().size() == 1 ? true : null);
        SearchMainActivity turned = Rider.turn(results);
        waitFor(() -> ((SearchFragment) turned.getTabs().get(1).getFragment()).getPresenter().getFeeds().size() == 1 ? true : null);

        results.findViewById(R.id.lin_keyword).performClick();
        results = search(follow(results, IndexSearchActivity.class), "骑士");
        Rider.<ViewGroup>view(results, R.id.tabLayout).getChildAt(2).performClick();
        FollowUserFragment users = (FollowUserFragment) results.getTabs().get(2).getFragment();
        waitFor(() -> users.getPresenter().getUserItems().isEmpty() ? null : true);
        // Status 0 before following; each click on the same view flips it, to 1 and then back to
        // 0.
        assertEquals(0, users.getPresenter().getUserItems().get(0).getStatus());
        View follow = row(users.requireView().<RecyclerView>findViewById(R.id.recyclerView), 0).findViewById(R.id.tv_follow);
        follow.performClick();
        waitFor(() -> users.getPresenter().getUserItems().get(0).getStatus() == 1 ? true : null);
        follow.performClick();
        waitFor(() -> users.getPresenter().getUserItems().get(0).getStatus() == 0 ? true : null);
    }

    @Test
    public void anEmptyKeywordFindsNoUsers() {
        Activity main = Rider.signIn(backend, "13700000004");
        main.findViewById(R.id.iv_search).performClick();
        // A keyword of two spaces, searched in the users tab, ends in the 数据加载失败 toast.
        Rider.<ViewGroup>view(search(follow(main, IndexSearchActivity.class), "  "), R.id.tabLayout).getChildAt(2).performClick();
        waitFor(() -> "数据加载失败".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }
}
