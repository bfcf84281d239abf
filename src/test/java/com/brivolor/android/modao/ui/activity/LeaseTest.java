/*
 * Walks the rental screens under Robolectric, mostly entered from a test menu screen: browsing
 * rentals by category, searching with sort, city, category, brand, filter and date pickers,
 * picking a city, filling in a listing, managing one's listings and their review states, a
 * listing's comments and the nearby map, orders by status with pay and cancel, reviews with
 * photos, the pick-up checklist and the finger signature. fromMenu builds a new menu screen on
 * every call, so tests do not depend on each other's navigation. Pickers opened with opened hand
 * their choice back through answer, and the form's labels are then read back with label. Where the
 * backend's order status varies between loads, the order page is rebuilt inside waitFor until it
 * shows the wanted state.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static com.brivolor.android.modao.ui.activity.Lists.answer;
import static com.brivolor.android.modao.ui.activity.Lists.idle;
import static com.brivolor.android.modao.ui.activity.Lists.label;
import static com.brivolor.android.modao.ui.activity.Lists.opened;
import static com.brivolor.android.modao.ui.activity.Lists.row;
import static com.brivolor.android.modao.ui.activity.Lists.tap;
import static com.brivolor.android.modao.ui.activity.Lists.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.custom.SignView;
import com.brivolor.android.modao.data.CarListItem;
import com.brivolor.android.modao.ui.dialog.CancelOrderDialogActivity;
import com.brivolor.android.modao.ui.dialog.LeaseCalendarDialogActivity;
import com.brivolor.android.modao.ui.dialog.OrderPayDialogActivity;
import com.brivolor.android.modao.ui.dialog.RemoveLeaseDialogActivity;
import com.brivolor.android.modao.ui.fragment.UserOrderFragment;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Renting: the test menu, browsing and searching rentals, listing one, orders, pick-up and signing. */
@RunWith(RobolectricTestRunner.class)
public class LeaseTest {
    /**
     * Replaced before every test; several tests never sign in and use the backend as set up by
     * Rider.device().
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Rider.device();
    }

    /** Opens the screen a row of the test menu leads to. */
    private static <A extends Activity> A fromMenu(int item, Class<A> screen) {
        // A new menu screen per call, so each screen opened is started from a fresh menu.
        TestActivity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
        tap(menu.findViewById(item));
        return follow(menu, screen);
    }

    /**
     * Both overloads exist so findViewById infers RecyclerView from the return type, for a view
     * tree or for a whole screen.
     */
    private static RecyclerView list(View root, int id) {
        return root.findViewById(id);
    }

    private static RecyclerView list(Activity screen, int id) {
        return screen.findViewById(id);
    }

    /** Taps [field] of the listing form, picks the second row of the [picker] it opens and returns what the form shows in [shown]. */
    private static String picked(Activity form, int field, Class<? extends Activity> picker, int shown) {
        tap(form.findViewById(field));
        Activity list = opened(form, picker);
        // Row index 1 is the second row; the tap goes to its cl_main child, not to the row itself.
        tap(row(list(list, R.id.recyclerView), 1).findViewById(R.id.cl_main));
        // The picker's result is handed back to the form before the label is read, otherwise the
        // label would still show the old value.
        answer(form, list);
        return label(form, shown);
    }

    @Test
    public void theMenuFromMineBrowsesRentalsByCategory() {
        Activity main = Rider.signIn(backend, "13700000001");
        // The mine tab is shown and the looper idled before the test entry is tapped, so li_test
        // is part of the displayed tab.
        tap(main.findViewById(R.id.tv_mine));
        idle();
        tap(main.findViewById(R.id.li_test));
        Activity menu = follow(main, TestActivity.class);
        tap(menu.findViewById(R.id.tv_zulin));
        LeaseTypeListActivity types = follow(menu, LeaseTypeListActivity.class);

        // Six category tabs; tab 0 is built up front with four rentals whose first row reads BMW
        // SH1000 as given.
        assertEquals(6, types.getTabs().size());
        RecyclerView motorcycles = list(types.getTabs().get(0).getFragment().requireView(), R.id.recyclerView);
        assertEquals(4, motorcycles.getAdapter().getItemCount());
        assertEquals("宝马 SH1000", label(row(motorcycles, 0), R.id.tv_name));
        Rider.<ViewPager>view(types, R.id.viewPager).setCurrentItem(1);
        // Moving the pager to tab 1 and idling lets that tab's fragment create its view before it
        // is read.
        idle();
        assertEquals(4, list(types.getTabs().get(1).getFragment().requireView(), R.id.recyclerView).getAdapter().getItemCount());
    }

    @Test
    public void theSearchSortsAndNarrowsByCityCategoryBrandFiltersAndDates() {
        Rider.signIn(backend, "13700000002");
        LeaseSearchActivity search = fromMenu(R.id.tv_zulinsearch, LeaseSearchActivity.class);
        // Five results before any narrowing.
        assertEquals(5, list(search, R.id.recyclerView).getAdapter().getItemCount());

        tap(search.findViewById(R.id.tv_zhpx));
        // Picking the third sort row sets the sort label and closes the popup.
        tap(row(list(search.getPopupWindow().getContentView(), R.id.recyclerView), 2).findViewById(R.id.tv_title));
        assertEquals("距离最近", label(search, R.id.tv_zhpx));
        assertFalse(search.getPopupWindow().isShowing());

        tap(search.findViewById(R.id.tv_csqy));
        View cities = search.getPopupWindow().getContentView();
        // Captured before a province is tapped, to show that choosing a province changes only the
        // city label and not the filter label.
        String filterLabel = label(search, R.id.tv_shaixuan);
        tap(row(list(cities, R.id.recyclerView), 1).findViewById(R.id.cl_main));
        assertEquals("四川省", label(search, R.id.tv_csqy));
        assertEquals(filterLabel, label(search, R.id.tv_shaixuan));
        // The popup holds provinces in recyclerView and city groups in recyclerView2, each group
        // with its own inner list; group 1's first city is tapped here.
        tap(row(list(row(list(cities, R.id.recyclerView2), 1), R.id.recyclerView), 0).findViewById(R.id.tv_title));
        assertEquals("成都市", label(search, R.id.tv_csqy));
        tap(search.findViewById(R.id.tv_csqy));
        View again = search.getPopupWindow().getContentView();
        assertEquals(View.VISIBLE, row(list(again, R.id.recyclerView), 1).findViewById(R.id.iv_head).getVisibility());
        // Reopened, the popup marks the chosen province and lists one group more than
        // getCityGroups(), a leading group whose first city is the one chosen.
        assertEquals(search.getCityGroups().size() + 1, list(again, R.id.recyclerView2).getAdapter().getItemCount());
        assertEquals("成都市", label(row(list(row(list(again, R.id.recyclerView2), 0), R.id.recyclerView), 0), R.id.tv_title));
        tap(search.findViewById(R.id.tv_csqy));

        tap(search.findViewById(R.id.tv_pinlei));
        tap(row(list(search.getPopupWindow().getContentView(), R.id.recyclerView), 1).findViewById(R.id.tv_title));
        assertEquals("头盔", label(search, R.id.tv_pinlei));

        tap(search.findViewById(R.id.tv_pinpai));
        // Brands load asynchronously, so the popup is only used once it is showing.
        waitFor(() -> search.getPopupWindow().isShowing() ? true : null);
        tap(row(list(search.getPopupWindow().getContentView(), R.id.recyclerView), 0));
        // The brand label takes the typename of brand 0 as the presenter holds it.
        assertEquals(search.getCarTypePresenter().getCarTypes().get(0).getTypename(), label(search, R.id.tv_pinpai));

        tap(search.findViewById(R.id.tv_shaixuan));
        View filters = search.getPopupWindow().getContentView();
        // Row 2 of the filter groups both selects the group and sets the filter label to its name.
        tap(row(list(filters, R.id.recyclerView), 2).findViewById(R.id.cl_main));
        assertEquals("车辆类型", label(search, R.id.tv_shaixuan));
        tap(row(list(row(list(filters, R.id.recyclerView2), 2), R.id.recyclerView), 1).findViewById(R.id.tv_title));
        // Option 1 of group 2 is marked by the string "1" under checked in that group's data list.
        assertEquals("1", ((java.util.List<java.util.Map<String, Object>>) search.getFilterGroups().get(2).get("data")).get(1).get("checked"));
        // Confirming closes the filter popup.
        tap(filters.findViewById(R.id.tv_comfirm));
        assertFalse(search.getPopupWindow().isShowing());

        tap(search.findViewById(R.id.tv_startdate));
        LeaseCalendarDialogActivity calendar = opened(search, LeaseCalendarDialogActivity.class);
        // Submitting before picking days raises a toast instead of closing the calendar.
        tap(calendar.findViewById(R.id.tv_submit));
        assertEquals("请选择时间", ShadowToast.getTextOfLatestToast());
        RecyclerView days = list(calendar, R.id.calendarList);
        int last = days.getAdapter().getItemCount() - 1;
        // Start and end are picked three rows apart from the bottom of the calendar, so both fall
        // on real rows whatever the list's length.
        tap(row(days, last - 3));
        tap(row(days, last));
        tap(calendar.findViewById(R.id.tv_submit));
        answer(search, calendar);
        // The dates come back as yyyy-MM-dd, prefixed by the start and end labels.
        assertTrue(label(search, R.id.tv_startdate).matches("租\\d{4}-\\d\\d-\\d\\d"));
        assertTrue(label(search, R.id.tv_enddate).matches("还\\d{4}-\\d\\d-\\d\\d"));
    }

    @Test
    public void aCityIsPickedFromHotCitiesOrTheAToZList() {
        LeaseCityActivity city = fromMenu(R.id.tv_city, LeaseCityActivity.class);
        RecyclerView cities = list(city, R.id.recyclerView);
        // Row 0 of the city list is the hot-city block with five entries; the nine A-to-Z cities
        // follow from row 1.
        assertEquals(5, list(row(cities, 0), R.id.recyclerView).getAdapter().getItemCount());
        assertEquals(9, city.getCityList().size());
        // Each city's first letter is no greater than the next one's, so the list is ordered by
        // letter.
        for (int i = 1; i < city.getCityList().size(); i++) {
            assertTrue(city.getCityList().get(i - 1).getFirstLetter() <= city.getCityList().get(i).getFirstLetter());
        }
        assertEquals(city.getCityList().get(0).getName(), label(row(cities, 1), R.id.tv_name));
    }

    @Test
    public void aListingTakesCategoryModelBodyDateDeliveryPlaceAndPhotos() {
        LeaseTypeListActivity types = fromMenu(R.id.tv_zulin, LeaseTypeListActivity.class);
        tap(types.findViewById(R.id.lin_upload));
        LeaseCreateActivity create = follow(types, LeaseCreateActivity.class);

        assertEquals("头盔", picked(create, R.id.tv_categroytips, LeaseCategoryActivity.class, R.id.tv_categroy));

        tap(create.findViewById(R.id.tv_model));
        // The model picker is answered directly with a CarListItem in the car extra, skipping the
        // brand and model screens.
        Lists.answer(create, CarTypeActivity.class, new Intent().putExtra("car", new CarListItem("3", "宝马", "宝马 S 1000 RR", "", "S", "", true)));
        assertEquals("宝马 S 1000 RR", label(create, R.id.tv_model));

        assertEquals("跑车", picked(create, R.id.tv_motorcycle, MotorcycleActivity.class, R.id.tv_motorcycle));

        tap(create.findViewById(R.id.tv_licensingtime));
        // The date wheel opens as a popup window; its complete button writes the date into the
        // field in year-month-day form.
        tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.complete));
        assertTrue(label(create, R.id.tv_licensingtime).matches("\\d{4}年\\d\\d月\\d\\d日"));

        tap(create.findViewById(R.id.tv_songc));
        sheet("是");
        assertEquals("是", label(create, R.id.tv_songc));

        // Location mode is set to high accuracy before the address field is tapped, so the place
        // picker flow runs.
        Settings.Secure.putInt(create.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        tap(create.findViewById(R.id.tv_address));
        Lists.pickPlace(create, "王府井");
        // The address label joins the city and the picked place with a dot.
        assertEquals("北京市.王府井", label(create, R.id.tv_address));

        RecyclerView photos = list(create, R.id.recyclerView);
        tap(row(photos, 0).findViewById(R.id.lin_created));
        Lists.pickPicture(create, "http://pics/1.png");
        assertEquals(1, create.getImages().size());
        // One photo gives two rows, the photo plus a cell to add the next one.
        assertEquals(2, photos.getAdapter().getItemCount());
        // Deleting row 0 removes the only photo from getImages().
        tap(row(photos, 0).findViewById(R.id.iv_delete));
        assertEquals(0, create.getImages().size());
    }

    @Test
    public void myListingsAreRemovedOrEditedAndSortedByReviewState() {
        LeaseTypeListActivity types = fromMenu(R.id.tv_zulin, LeaseTypeListActivity.class);
        RecyclerView listings = list(types.getTabs().get(0).getFragment().requireView(), R.id.recyclerView);
        tap(row(listings, 0).findViewById(R.id.iv_delete));
        RemoveLeaseDialogActivity remove = opened(types, RemoveLeaseDialogActivity.class);
        tap(remove.findViewById(R.id.tv_confirm));
        // The removal dialog's result is handed back to the list, and the toast that follows ends
        // with the delete wording.
        answer(types, remove);
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("删除"));

        tap(row(listings, 1).findViewById(R.id.iv_bj));
        // The edit icon on a listing opens the same create form used for new listings.
        follow(types, LeaseCreateActivity.class);

        tap(types.findViewById(R.id.tv_right));
        LeaseExamActivity exam = follow(types, LeaseExamActivity.class);
        tap(exam.findViewById(R.id.tv_failed));
        RecyclerView failed = list(exam, R.id.recyclerView);
        // The failed tab lists four listings; only some show the failure panel, here row 0 but not
        // row 3.
        assertEquals(4, failed.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, row(failed, 0).findViewById(R.id.cl_faild).getVisibility());
        assertEquals(View.GONE, row(failed, 3).findViewById(R.id.cl_faild).getVisibility());
        tap(exam.findViewById(R.id.tv_examing));
        // The examining tab rebinds the same RecyclerView, so the failure panel disappears from
        // row 0.
        assertEquals(View.GONE, row(failed, 0).findViewById(R.id.cl_faild).getVisibility());
        // After rebinding, row 0 has exactly two tag views, the tags not being added a second
        // time.
        assertEquals("the tags show once after the list is bound again", 2, ((ViewGroup) row(failed, 0).findViewById(R.id.xc_tips)).getChildCount());
    }

    @Test
    public void aListingsPageShowsItsCommentsAndTheMapShowsRentalsNearMe() {
        LeaseInfoActivity info = fromMenu(R.id.tv_zulininfo, LeaseInfoActivity.class);
        RecyclerView comments = list(info, R.id.recyclerView);
        assertEquals(4, comments.getAdapter().getItemCount());
        // Row 1 holds a comment with the given text somewhere in its views.
        assertNotNull(Lists.text(row(comments, 1), "车子很不错，性能很好"));

        LeaseSearchActivity search = fromMenu(R.id.tv_zulinsearch, LeaseSearchActivity.class);
        tap(search.findViewById(R.id.tv_dtzc));
        LeaseMapActivity map = follow(search, LeaseMapActivity.class);
        // Waits until the map has a current marker before reading the list of rentals near it.
        waitFor(map::getCurrentMarker);
        RecyclerView near = list(map, R.id.recyclerView);
        assertEquals(5, near.getAdapter().getItemCount());
        // Each tap on the bottom bar toggles the list: shown after the first tap, gone after the
        // second.
        tap(map.findViewById(R.id.cl_bottom));
        assertEquals(View.VISIBLE, near.getVisibility());
        tap(map.findViewById(R.id.cl_bottom));
        assertEquals(View.GONE, near.getVisibility());
    }

    @Test
    public void myOrdersByStatusOpenPayAndCancel() {
        UserOrderListActivity orders = fromMenu(R.id.tv_myorder, UserOrderListActivity.class);
        ViewPager pages = Rider.view(orders, R.id.viewPager);
        assertEquals(6, pages.getAdapter().getCount());
        pages.setCurrentItem(1);
        idle();
        // Page 1 is the unpaid orders; its fragment comes from the pager adapter once the looper
        // has idled.
        UserOrderFragment unpaid = (UserOrderFragment) ((com.brivolor.android.modao.adapter.ViewPagerAdapter) pages.getAdapter()).getItem(1);
        RecyclerView rows = list(unpaid.requireView(), R.id.recyclerView);
        assertEquals(11, rows.getAdapter().getItemCount());
        // Every order on that page has status "1".
        for (java.util.Map<String, Object> order : unpaid.getPresenter().getItems()) assertEquals("1", order.get("status"));
        tap(row(rows, 0).findViewById(R.id.tv_cancel));
        CancelOrderDialogActivity cancel = follow(orders, CancelOrderDialogActivity.class);
        // tv_cancel in the cancel dialog only closes it.
        tap(cancel.findViewById(R.id.tv_cancel));
        assertTrue(cancel.isFinishing());

        // Each attempt builds a new menu and order page and keeps it only when the status label
        // reads the confirmed, awaiting payment state, since the backend's order state varies
        // between loads.
        UserOrderInfoActivity order = waitFor(() -> {
            UserOrderInfoActivity page = fromMenu(R.id.tv_order_info, UserOrderInfoActivity.class);
            return "商家已确认，待付款".equals(label(page, R.id.tv_status)) ? page : null;
        });
        assertEquals(View.VISIBLE, order.findViewById(R.id.tv_paymoney).getVisibility());
        tap(order.findViewById(R.id.tv_paymoney));
        OrderPayDialogActivity pay = follow(order, OrderPayDialogActivity.class);
        tap(pay.findViewById(R.id.tv_wchat));
        // Choosing WeChat Pay opens the cash balance screen with the title given.
        assertEquals("提现到微信", label(follow(pay, CashBalanceActivity.class), R.id.headerTitle));
    }

    @Test
    public void anOrderIsReviewedWithPhotos() {
        OrderCommentActivity review = fromMenu(R.id.tv_order_comment, OrderCommentActivity.class);
        RecyclerView photos = list(review, R.id.recyclerView);
        tap(row(photos, 0).findViewById(R.id.lin_created));
        Lists.pickPicture(review, "http://pics/2.png");
        // The second picture goes into row 1, the add cell that follows the first photo.
        tap(row(photos, 1).findViewById(R.id.lin_created));
        Lists.pickPicture(review, "http://pics/3.png");
        assertEquals(2, review.getImages().size());
        tap(row(photos, 0).findViewById(R.id.iv_delete));
        // Deleting row 0 removes 2.png, so 3.png moves to index 0 of getImages().
        assertEquals("http://pics/3.png", review.getImages().get(0).get("uri"));
    }

    @Test
    public void thePickUpChecklistHasSixPhotoSpots() {
        // Accepts either the paid, not yet used state or the in-progress state, since the pick-up
        // button is tested on one of them.
        UserOrderInfoActivity order = waitFor(() -> {
            UserOrderInfoActivity page = fromMenu(R.id.tv_order_info, UserOrderInfoActivity.class);
            return label(page, R.id.tv_status).matches("已付款，待使用|进行中") ? page : null;
        });
        tap(order.findViewById(R.id.tv_yqc));
        PickUpActivity pickUp = follow(order, PickUpActivity.class);
        RecyclerView spots = list(pickUp, R.id.recyclerView);
        assertEquals(6, spots.getAdapter().getItemCount());
        // Six photo spots; the last one is titled with the given name.
        assertEquals("后卡钳", label(row(spots, 5), R.id.tv_title));
    }

    @Test
    public void aFingerSignatureIsSavedOnlyOnceSigned() {
        PersonalSignActivity sign = fromMenu(R.id.tv_sign, PersonalSignActivity.class);
        SignView pad = Rider.view(sign, R.id.signview);
        // The pad is measured exactly to 800 by 400 and laid out at that size so the stroke below
        // lands inside it.
        pad.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 800, 400);
        // Confirming with an empty pad keeps the screen open.
        tap(sign.findViewById(R.id.tv_confirm));
        assertFalse(sign.isFinishing());

        long now = SystemClock.uptimeMillis();
        // One stroke: down at (100, 100), moved to (300, 200) and lifted there, with event times
        // 10 ms apart.
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 300, 200, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 300, 200, 0));
        tap(sign.findViewById(R.id.tv_confirm));
        assertTrue(sign.isFinishing());
        // Saving leaves exactly one non-empty PNG named user_sign_ in the cache directory.
        File[] saved = sign.getCacheDir().listFiles((dir, name) -> name.startsWith("user_sign_") && name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }
}
