/*
 * Robolectric tests drive the organization screens by taps and typed text against the Backend that
 * setUp takes from Rider.device(), then check toasts, labels, started activities and what the
 * backend stored. The helpers chain screens together: signInAsOrganization walks from the splash
 * through the login choice to the sign-up form, submitted taps submit and returns the toast,
 * organize and firstRow poll for results. Each lambda given to waitFor answers null while the
 * awaited state is not there yet. Tests that need a signed-in user call Rider.signIn or
 * signInAsOrganization first, so the backend already holds that account when screens load.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static com.brivolor.android.modao.ui.activity.Lists.answer;
import static com.brivolor.android.modao.ui.activity.Lists.label;
import static com.brivolor.android.modao.ui.activity.Lists.opened;
import static com.brivolor.android.modao.ui.activity.Lists.row;
import static com.brivolor.android.modao.ui.activity.Lists.tap;
import static com.brivolor.android.modao.ui.activity.Lists.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.brivolor.android.modao.util.Common;
import java.lang.reflect.Field;
import java.util.List;
import org.robolectric.RuntimeEnvironment;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.ui.dialog.ChangeNameDialogActivity;
import com.brivolor.android.modao.ui.dialog.OrganizationExamDialogActivity;
import com.brivolor.android.modao.ui.dialog.SelectSingleDialogActivity;
import com.brivolor.android.modao.ui.fragment.CarFriendFragment;
import com.brivolor.android.modao.ui.fragment.MyCarFragment;
import com.brivolor.android.modao.ui.fragment.StaggeredFragment;
import com.brivolor.android.modao.widget.OrganizationManageView;
import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Organizations: signing one up, editing it and its members. */
@RunWith(RobolectricTestRunner.class)
public class OrgTest {
    /**
     * Reassigned before every test, so no test sees accounts, organizations or feeds that another
     * test created.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Rider.device();
    }

    /**
     * The backend keeps organizations keyed by phone number, so callers must pass the same phone
     * they signed in with; the lookup is polled because the saved entry may not be there yet.
     */
    private static Map<String, Object> organize(Backend backend, String phone) {
        return waitFor(() -> backend.getOrgs().getOrganizes().get(phone));
    }

    /**
     * Each tap shows the first validation message still failing, so calling this after every
     * filled field steps through the form's checks in order.
     */
    private static String submitted(Activity form) {
        tap(form.findViewById(R.id.tv_submit));
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The card map is the camera screen's result: "node" carries the side name, which is why the
     * sign-up test later finds "front" under id_card.front in the stored organization.
     */
    private static Intent idCard(String side) {
        HashMap<String, Object> card = new HashMap<>();
        card.put("uri", "http://pics/" + side + ".png");
        card.put("node", side);
        card.put("name", "张三");
        card.put("num", "510100199001011234");
        return new Intent().putExtra("data", (Serializable) card);
    }

    /** A new user signs [phone] in from the splash, picking the organization in the login choice; a new one lands on its sign-up form. */
    private OrganizationPerfectActivity signInAsOrganization(String phone) {
        // Each follow takes the current activity and the class it should have started, and returns
        // that next screen.
        Activity guide = follow(Robolectric.buildActivity(SplashActivity.class).setup().get(), WelcomeGuideActivity.class);
        tap(guide.findViewById(R.id.tv_join));
        Activity choice = follow(guide, SelectLoginUserActivity.class);
        tap(choice.findViewById(R.id.iv_qszz));
        Activity login = follow(choice, LoginActivity.class);
        Rider.<TextView>view(login, R.id.tv_phone).setText(phone);
        tap(login.findViewById(R.id.getcode));
        // The verification code is read from the backend's code store for this phone instead of an
        // SMS, polled until getcode has produced it.
        Rider.<TextView>view(login, R.id.tv_code).setText(waitFor(() -> backend.getAccounts().getCodes().get(phone)));
        // The agreement box must be checked, or submit does not go on to the next screen.
        Rider.<CheckBox>view(login, R.id.ck_xy).setChecked(true);
        tap(login.findViewById(R.id.tv_submit));
        return follow(login, OrganizationPerfectActivity.class);
    }

    /** Waits until the list on [page]'s tab [tab] has a first row showing text in [id], and returns that text. */
    private static String firstRow(OrganizationInfoActivity page, Class<? extends Fragment> tab, int id) {
        // Only the first fragment that is an instance of tab and has a view is checked on each
        // try; an empty or missing adapter, a missing text view or empty text all give null so the
        // wait continues.
        return waitFor(() -> {
            for (Fragment shown : page.getSupportFragmentManager().getFragments()) {
                if (!tab.isInstance(shown) || shown.getView() == null) continue;
                RecyclerView list = shown.getView().findViewById(R.id.recyclerView);
                if (list.getAdapter() == null || list.getAdapter().getItemCount() == 0) return null;
                TextView text = row(list, 0).findViewById(id);
                return text == null || text.length() == 0 ? null : text.getText().toString();
            }
            // No fragment of the wanted tab has been created or given a view yet.
            return null;
        });
    }

    @Test
    public void anOrganizationSignsUpWithLogoNameLocationContactAndBothSidesOfTheIdCard() {
        String phone = "13700000021";
        OrganizationPerfectActivity form = signInAsOrganization(phone);

        // The asserted toasts fix the order of checks: logo, name, location, person in charge,
        // phone format, ID front, ID back, licence.
        assertEquals("请上传组织图片", submitted(form));
        tap(form.findViewById(R.id.im_head));
        Lists.pickPicture(form, "http://pics/logo.png");
        assertEquals("请填写组织名称", submitted(form));
        Rider.<TextView>view(form, R.id.tv_name).setText("成都摩友会");
        assertEquals("请选择组织位置", submitted(form));
        // Location mode is set to high accuracy before the address tap, so the device's location
        // setting reads as on while the place is picked.
        Settings.Secure.putInt(form.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        tap(form.findViewById(R.id.tv_zhaddress));
        Lists.pickPlace(form, "王府井");
        assertEquals("请填写组织负责人", submitted(form));
        Rider.<TextView>view(form, R.id.tv_user).setText("张三");
        // A seven-digit number such as "1370000" must fail the phone-format check even though a
        // person in charge is filled in.
        Rider.<TextView>view(form, R.id.tv_phone).setText("1370000");
        assertEquals("请正确填写组织联系方式", submitted(form));
        Rider.<TextView>view(form, R.id.tv_phone).setText(phone);
        assertEquals("请上传身份证正面信息", submitted(form));
        tap(form.findViewById(R.id.cl_szzm));
        answer(form, CameraActivity2.class, idCard("front"));
        assertEquals("请上传身份证国徽面信息", submitted(form));
        tap(form.findViewById(R.id.cl_szfm));
        answer(form, CameraActivity2.class, idCard("rear"));
        assertEquals("请上传营业执照", submitted(form));
        tap(form.findViewById(R.id.cl_yyzz));
        Lists.pickPicture(form, "http://pics/licence.png");
        tap(form.findViewById(R.id.tv_submit));

        // Submitting starts two activities, and the test does not depend on their order, so both
        // class names go into a set; only the first start is polled.
        Set<String> next = new HashSet<>();
        next.add(waitFor(() -> shadowOf(form).getNextStartedActivity()).getComponent().getClassName());
        next.add(shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        assertTrue(next.contains(OrganizationExamDialogActivity.class.getName()));
        assertTrue(next.contains(MainActivity.class.getName()));
        Map<String, Object> organize = organize(backend, phone);
        assertEquals("成都摩友会", organize.get("name"));
        assertEquals("front", ((Map<String, Object>) organize.get("id_card")).get("front"));
        // The exam dialog is closed so that no dialog is left open for the sign-ins that follow.
        tap(Robolectric.buildActivity(OrganizationExamDialogActivity.class).setup().get().findViewById(R.id.iv_close));

        // The next rider to sign in on this phone is a personal one; the organization signing in here again is known as one.
        Rider.signIn(backend, "13700000029");
        Lists.fromMine(Rider.signInAgain(backend, phone), R.id.lin_order, OrganizationOrderListActivity.class);
    }

    @Test
    public void anOrganizationIsEditedWithAvatarNameLocationContactBusinessDaysHoursAndPhotos() {
        String phone = "13700000022";
        Rider.signIn(backend, phone);
        // TestActivity serves as the entry menu into the organization screens.
        TestActivity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
        tap(menu.findViewById(R.id.tv_zz_xx));
        OrganizationEditActivity edit = follow(menu, OrganizationEditActivity.class);

        tap(edit.findViewById(R.id.iv_head));
        Lists.pickPicture(edit, "http://pics/avatar.png");
        Rider.<TextView>view(edit, R.id.tv_name).setText("摩友会");
        Rider.<TextView>view(edit, R.id.tv_uname).setText("李四");
        Settings.Secure.putInt(edit.getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        tap(edit.findViewById(R.id.tv_address));
        Lists.pickPlace(edit, "王府井");
        // The address label joins the city and the picked place with a dot.
        assertEquals("北京市.王府井", label(edit, R.id.tv_address));

        tap(edit.findViewById(R.id.tv_days));
        OrganizationBusinessDaysActivity days = opened(edit, OrganizationBusinessDaysActivity.class);
        // Row 4 of the end-day list is chosen while the start keeps its preselected value;
        // together they must give the days label asserted below.
        tap(days.findViewById(R.id.tv_end));
        SelectSingleDialogActivity last = opened(days, SelectSingleDialogActivity.class);
        tap(row(Rider.view(last, R.id.recyclerView), 4).findViewById(R.id.tv_title));
        tap(last.findViewById(R.id.tv_confirm));
        answer(days, last);
        tap(days.findViewById(R.id.tv_start));
        SelectSingleDialogActivity first = opened(days, SelectSingleDialogActivity.class);
        tap(first.findViewById(R.id.tv_confirm));
        answer(days, first);
        tap(days.findViewById(R.id.tv_save));
        answer(edit, days);
        assertEquals("周一至周五", label(edit, R.id.tv_days));

        // Hours are saved with their defaults, and the shown label is kept so the stored value is
        // compared with it instead of a literal.
        tap(edit.findViewById(R.id.tv_time));
        OrganizationBusinessHoursActivity hours = opened(edit, OrganizationBusinessHoursActivity.class);
        tap(hours.findViewById(R.id.tv_save));
        answer(edit, hours);
        String opening = label(edit, R.id.tv_time);

        RecyclerView photos = Rider.view(edit, R.id.recyclerView);
        // Tapping lin_created in the first photo row and picking a picture must leave exactly one
        // photo in the list.
        tap(row(photos, 0).findViewById(R.id.lin_created));
        Lists.pickPicture(edit, "http://pics/shop.png");
        assertEquals(1, edit.getPhotos().size());

        // tv_right saves the edits; the activity finishing marks the save as done before the
        // backend is read.
        tap(edit.findViewById(R.id.tv_right));
        waitFor(() -> edit.isFinishing() ? true : null);
        Map<String, Object> organize = organize(backend, phone);
        assertEquals("摩友会", organize.get("name"));
        assertEquals("李四", organize.get("contact"));
        assertEquals("周一至周五", organize.get("business_day"));
        assertEquals(opening, organize.get("business_hours"));
        assertEquals("北京市.王府井", organize.get("address"));
        assertEquals(1, ((java.util.List<?>) organize.get("photos")).size());
    }

    @Test
    public void aMembersRoleAndRemarkNameAreSet() {
        // The menu and list are rebuilt on every try until the first row is an
        // OrganizationManageView, which shows the members have loaded.
        OrganizationMembersActivity members = waitFor(() -> {
            TestActivity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
            tap(menu.findViewById(R.id.tv_zz_user));
            OrganizationMembersActivity list = follow(menu, OrganizationMembersActivity.class);
            return row(Rider.view(list, R.id.recyclerView), 0) instanceof OrganizationManageView ? list : null;
        });
        RecyclerView rows = Rider.view(members, R.id.recyclerView);
        // The member list is expected to hold five rows.
        assertEquals(5, rows.getAdapter().getItemCount());
        tap(row(rows, 0).findViewById(R.id.tv_tips));
        OrganizationMembersInfoActivity member = follow(members, OrganizationMembersInfoActivity.class);

        tap(member.findViewById(R.id.tv_authority));
        sheet("管理员");
        assertEquals("管理员", label(member, R.id.tv_authority));

        tap(member.findViewById(R.id.tv_bzmc));
        ChangeNameDialogActivity rename = opened(member, ChangeNameDialogActivity.class);
        // A name of only spaces is rejected with a toast, so trimmed empty input counts as empty.
        Rider.<TextView>view(rename, R.id.tv_name).setText("  ");
        tap(rename.findViewById(R.id.tv_confirm));
        assertEquals("编辑内容不能为空", ShadowToast.getTextOfLatestToast());
        Rider.<TextView>view(rename, R.id.tv_name).setText("老王");
        tap(rename.findViewById(R.id.tv_confirm));
        answer(member, rename);
        assertEquals("老王", label(member, R.id.tv_bzmc));
    }

    @Test
    public void anOrganizationsOrdersOpenFromMineByStatusAndAnOrderFromItsRow() {
        signInAsOrganization("13700000023");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrganizationOrderListActivity orders = Lists.fromMine(main, R.id.lin_order, OrganizationOrderListActivity.class);
        // Page 4 is selected before its fragment's view is read, and its first order must show the
        // awaiting-review status.
        Rider.<ViewPager>view(orders, R.id.viewPager).setCurrentItem(4);
        RecyclerView done = orders.getTabItems().get(4).getFragment().requireView().findViewById(R.id.recyclerView);
        View order = row(done, 0);
        assertEquals("待评价", label(order, R.id.tv_status));
        tap(order.findViewById(R.id.tv_info));
        OrganizationOrderInfoActivity page = follow(orders, OrganizationOrderInfoActivity.class);
        tap(page.findViewById(R.id.tv_connect));
        // Tapping contact shows a toast and does not open another screen.
        assertEquals("联系平台", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aBusinessCardOpensFromItsMarkOnTheEventMap() throws ReflectiveOperationException {
        String phone = "13700000024";
        Rider.signIn(backend, phone);
        // Times are in seconds: the session began a minute ago and ends two hours from now, so it
        // is running and open to join.
        long now = System.currentTimeMillis() / 1000;
        backend.getOrgs().setSessions(List.of(Map.<String, Object>of("id", 1, "start", now - 60, "end", now + 7200, "is_allow_join", true, "im_group_id", "duoduo1")));
        Object me = Common.INSTANCE.getUserMap(RuntimeEnvironment.getApplication()).get("id");
        // The joined entry is keyed by the signed-in user's id, and its target lists "1", the id
        // of the session set above.
        backend.getOrgs().getJoined().put((Integer) me, new HashMap<>(Map.of("target", List.of("1"), "phone", phone)));
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The main screen shows the session only after the label's text begins with "活动结束".
        waitFor(() -> label(main, R.id.tv_hdtime).startsWith("活动结束") ? true : null);
        tap(main.findViewById(R.id.iv_zj));
        NaviSearchActivity map = follow(main, NaviSearchActivity.class);

        AMap amap = Rider.<MapView>view(map, R.id.navi_view).getMap();
        // The map's declared markers list is read by reflection so the test can find the mark that
        // the map screen placed.
        Field markers = AMap.class.getDeclaredField("markers");
        markers.setAccessible(true);
        Marker shop = waitFor(() -> {
            try {
                // The first marker whose period equals 10001 is the one that opens the business
                // card.
                return ((List<Marker>) markers.get(amap)).stream().filter(m -> m.getPeriod() == 10001).findFirst().orElse(null);
            } catch (IllegalAccessException e) {
                // The checked exception is wrapped so it can be thrown from inside the lambda.
                throw new AssertionError(e);
            }
        });
        Field clicks = AMap.class.getDeclaredField("markerClickListener");
        clicks.setAccessible(true);
        ((AMap.OnMarkerClickListener) clicks.get(amap)).onMarkerClick(shop);
        DuoDuoBussActivity card = follow(map, DuoDuoBussActivity.class);
        assertEquals("示例车行", label(card, R.id.tv_name));
        assertEquals("红星路二段", label(card, R.id.tv_address));
    }

    @Test
    public void anOrganizationsPublicPageShowsItsPostsCirclesAndGarage() {
        Rider.signIn(backend, "13700000025");
        Integer id = (Integer) Common.INSTANCE.getUserMap(RuntimeEnvironment.getApplication()).get("id");
        // Certifying a car for this user gives the garage tab a row whose car type is checked
        // below.
        backend.getCars().certify(backend.getAccounts().user(id.toString()), "501", "together.png", "key.png");
        // The feed and topic are both tied to this user's id, so they show on this organization's
        // public page.
        backend.getFeeds().add(new HashMap<>(Map.of("feed_content", "新店开业", "user_id", id, "feed_location", "", "topics", "",
                "images", List.of(Map.of("url", "", "dimension", Map.of("width", 500, "height", 500))))));
        backend.getFeeds().getTopics().add(new HashMap<>(Map.of("id", 9001, "name", "摩友会车友圈", "logo", Map.of("url", ""), "creator_user_id", id)));

        // A second user signs in and views the first user's organization page as a visitor.
        Rider.signIn(backend, "13700000026");
        OrganizationInfoActivity page = Robolectric.buildActivity(OrganizationInfoActivity.class, new Intent().putExtra("id", id).putExtra("position", 3)).setup().get();
        assertEquals("新店开业", firstRow(page, StaggeredFragment.class, R.id.tv_title));
        assertEquals("摩友会车友圈", firstRow(page, CarFriendFragment.class, R.id.tv_name));
        assertEquals("YZF-R3", firstRow(page, MyCarFragment.class, R.id.tv_cartype));
        tap(page.findViewById(R.id.iv_back));
        // The position passed in the starting intent must come back unchanged in the result when
        // leaving with back.
        assertEquals(3, shadowOf(page).getResultIntent().getIntExtra("position", -1));
    }
}
