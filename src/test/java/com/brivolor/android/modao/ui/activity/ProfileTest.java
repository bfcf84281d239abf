/*
 * Robolectric tests drive the rider's profile screens by clicking their views, then check both
 * what the screens show and what the backend object from Screens.device() has recorded. Each test
 * signs in under its own phone number. It moves into each started activity with follow and comes
 * back with back. Where a screen fills in only after the server answers, the test polls with
 * waitFor. The helpers text and type read and write TextViews by id, wheels and region drive the
 * latest popup, and scan takes the ID-card camera through an album pick. A nested ContentProvider
 * answers media queries with one fixed video row for the video-picking test.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static com.brivolor.android.modao.Screens.back;
import static com.brivolor.android.modao.Screens.row;
import static com.brivolor.android.modao.Screens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.Screens;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.ui.dialog.ShareDialogActivity;
import com.brivolor.android.modao.ui.fragment.MineFragment;
import com.brivolor.android.modao.widget.wheelview.WheelView;
import java.util.Map;
import java.util.stream.IntStream;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The rider's own profile, settings and addresses, and another rider's profile, as reached from the "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * Replaced before every test by setUp; the tests read its profile, updates, cars and feeds
     * stores to check what the screens sent.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Screens.device();
    }

    /**
     * The cast throws ClassCastException when the id belongs to a view that is not a TextView, and
     * a missing id makes findViewById return null, so getText throws NullPointerException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Sets the text directly, as a program would, so no key events reach the view and no
     * input-method calls are made.
     */
    private static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /**
     * Looked up through Screens.me on every call; the tests call it again after each save instead
     * of keeping an earlier map.
     */
    private Map<String, Object> me() {
        return Screens.me(backend);
    }

    /** Signs [phone] in and opens the settings from the "me" tab. */
    private ActivityController<SettingActivity> settings(String phone) {
        // The activity Screens.meTab gives back is passed to Screens.open, and the controller is
        // returned so a test can pause and resume the settings to make them show fresh data.
        return Screens.open(Screens.meTab(backend, phone, R.id.li_setting), SettingActivity.class);
    }

    /** The popup shown last, with [wheels] turned to the given items, confirmed. */
    private static void wheels(int... wheelsAndItems) {
        // Takes the latest popup from the application's shadow, so it must be called right after
        // the click that opens the popup.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Arguments come in pairs of wheel id then item index: (R.id.province, 1, R.id.city, 1)
        // sets item 1 on both wheels. An odd count throws ArrayIndexOutOfBoundsException on the
        // last pair, and no arguments confirms every wheel as it stands.
        for (int i = 0; i < wheelsAndItems.length; i += 2) ((WheelView) popup.findViewById(wheelsAndItems[i])).setCurrentItem(wheelsAndItems[i + 1]);
        popup.findViewById(R.id.complete).performClick();
    }

    /** Picks [names] level by level in the region popup shown last. */
    private static void region(String... names) {
        // The region list is the third child, index 2, of the view with id address in the latest
        // popup.
        ViewGroup selector = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.address);
        ListView list = (ListView) selector.getChildAt(2);
        for (String name : names) {
            // First position whose item equals the name, or -1 when none does; the same ListView
            // is searched each round, so each click must refill it with the next level.
            int at = IntStream.range(0, list.getCount()).filter(i -> name.equals(list.getItemAtPosition(i))).findFirst().orElse(-1);
            assertTrue(name + " is not listed", at >= 0);
            // With a null view, the position is passed as both the position and the row id.
            list.performItemClick(null, at, at);
        }
    }

    @Test
    public void aRiderEditsTheirProfileAndSeesItAgainOnTheMeTab() {
        // Kept as the main activity so the me tab can be resumed and checked after the edit screen
        // saves.
        Activity main = Screens.meTab(backend, "13933330001", R.id.li_user);
        EditInfoActivity edit = follow(main, EditInfoActivity.class);
        // Before any edit, the name field shows the name the backend holds for this rider.
        assertEquals(me().get("name"), text(edit, R.id.tv_name));

        Screens.pickPicture(edit, edit.findViewById(R.id.lin_head));
        type(edit, R.id.tv_name, "风之子");
        ((CompoundButton) edit.findViewById(R.id.rb_female)).setChecked(true);
        edit.findViewById(R.id.lin_city).performClick();
        // Item 1 on both the province and the city wheel; the next assertion expects these to read
        // 广东省-深圳市 joined by a hyphen.
        wheels(R.id.province, 1, R.id.city, 1);
        assertEquals("广东省-深圳市", text(edit, R.id.tv_city));

        // The job row is opened only after the presenter's result maps hold data; the condition
        // returns null while they are empty.
        waitFor(() -> edit.getPresenter().getResultMaps().isEmpty() ? null : true);
        edit.findViewById(R.id.lin_job).performClick();
        IndustryActivity industry = follow(edit, IndustryActivity.class);
        // Row 0 of the industries and then row 0 of its jobs give the job text 程序员 checked after
        // both screens are backed out of.
        row(industry.findViewById(R.id.recyclerView), 0).performClick();
        SelectJobActivity jobs = follow(industry, SelectJobActivity.class);
        row(jobs.findViewById(R.id.recyclerView), 0).performClick();
        back(jobs, industry);
        back(industry, edit);
        assertEquals("程序员", text(edit, R.id.tv_job));

        edit.findViewById(R.id.lin_age).performClick();
        // No pairs are given, so the date wheels are confirmed unturned and the age field reads
        // 1991-01-01.
        wheels();
        assertEquals("1991-01-01", text(edit, R.id.tv_age));

        edit.findViewById(R.id.tv_right).performClick();
        toast("更新成功");
        assertTrue(edit.isFinishing());
        // Sex is stored as 2 after the female button was checked.
        assertEquals(2, me().get("sex"));
        // The uploaded avatar is stored under the backend's storage/ path.
        assertTrue(me().get("avatar").toString().startsWith(backend.getApiUrl() + "storage/"));

        // The me tab is resumed so that MineFragment reloads the rider and shows the new name.
        Rider.resume(main);
        TextView name = Screens.page(main, MineFragment.class).findViewById(R.id.tv_name);
        waitFor(() -> name.getText().toString().equals("风之子") ? true : null);
        // The tab joins city and job with " | ", e.g. 广东省-深圳市 and 程序员.
        assertEquals("广东省-深圳市 | 程序员", text(main, R.id.tv_address_job));
    }

    @Test
    public void theSettingsClearTheCacheTakeFeedbackShowAboutCheckForUpdatesAndLogOut() throws Exception {
        SettingActivity settings = settings("13933330002").get();
        settings.findViewById(R.id.lin_clear).performClick();
        // String.valueOf turns a missing toast into the text "null", which then fails the prefix
        // check instead of throwing.
        assertTrue(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("清理"));

        settings.findViewById(R.id.lin_report).performClick();
        ReportActivity report = follow(settings, ReportActivity.class);
        // The feedback form opens with the rider's stored phone already filled in.
        assertEquals(me().get("phone"), text(report, R.id.et_phone));
        // Submitting with empty content is refused first, before any text is typed.
        report.findViewById(R.id.tv_submit).performClick();
        toast("问题描述不能为空");
        type(report, R.id.et_content, "导航时偶尔卡顿");
        report.findViewById(R.id.tv_submit).performClick();
        toast("意见已经提交，谢谢您的反馈");
        // The newest feedback entry is the last element of the profile's feedback list.
        assertEquals("导航时偶尔卡顿", backend.getProfile().getFeedback().get(backend.getProfile().getFeedback().size() - 1).get("content"));

        settings.findViewById(R.id.lin_aboutus).performClick();
        WebActivity about = follow(settings, WebActivity.class);
        assertTrue(shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl().endsWith("aboutus"));

        settings.findViewById(R.id.cl_update).performClick();
        toast("您的版本是最新的，无需更新");
        // The current release is kept so that the finally block restores it whether or not the
        // assertions pass.
        Map<String, Object> release = backend.getUpdates().getRelease();
        // A release with version 9.9 and force false; its desc is expected to reach
        // UpdateVersionActivity as the desc extra.
        backend.getUpdates().setRelease(Map.of("version", "9.9", "url", "", "path", false, "desc", "新版本", "force", false));
        try {
            settings.findViewById(R.id.cl_update).performClick();
            Intent update = waitFor(() -> shadowOf(settings).getNextStartedActivity());
            assertEquals(UpdateVersionActivity.class.getName(), update.getComponent().getClassName());
            assertEquals("新版本", update.getStringExtra("desc"));
        } finally {
            backend.getUpdates().setRelease(release);
        }

        // Logging out opens LoginActivity and finishes the settings.
        settings.findViewById(R.id.tv_loginout).performClick();
        follow(settings, LoginActivity.class);
        assertTrue(settings.isFinishing());
    }

    @Test
    public void addressesAreAddedFromTheRidersLocationListedEditedWithARegionPickedByHandAndKeptAsDefault() {
        // The region filled from the current location is checked below to be province, city and
        // district joined with no separator, as set in these properties.
        System.setProperty("amap.province", "浙江省");
        System.setProperty("amap.city", "杭州市");
        System.setProperty("amap.district", "西湖区");
        System.setProperty("amap.address", "浙江省杭州市西湖区文三路1号");
        SettingActivity settings = settings("13933330003").get();
        settings.findViewById(R.id.lin_address).performClick();
        // Wrapped in a controller so the list can be paused and resumed to show addresses saved on
        // other screens.
        ActivityController<MyAddressActivity> list = Screens.open(settings, MyAddressActivity.class);
        list.get().findViewById(R.id.tv_right).performClick();
        MyAddressEditActivity add = follow(list.get(), MyAddressEditActivity.class);

        // Saving the empty form is refused with the contact-empty toast before any field is
        // filled.
        add.findViewById(R.id.tv_right).performClick();
        toast("联系人不能为空");
        type(add, R.id.tv_name, "张三");
        type(add, R.id.tv_phone, "13800138000");
        // The use-location button is clicked only once the location line starts with 当前位置.
        waitFor(() -> text(add, R.id.tv_loaction).startsWith("当前位置") ? true : null);
        add.findViewById(R.id.tv_use).performClick();
        assertEquals("浙江省杭州市西湖区", text(add, R.id.tv_address));
        ((CompoundButton) add.findViewById(R.id.sw_default)).setChecked(true);
        add.findViewById(R.id.tv_right).performClick();
        toast("新增地址成功");
        assertTrue(add.isFinishing());

        // Pausing and resuming makes the list reload; row 0 is then the address just saved.
        list.pause().resume();
        RecyclerView addresses = list.get().findViewById(R.id.recyclerView);
        View saved = row(addresses, 0);
        assertEquals("张三", ((TextView) saved.findViewById(R.id.tv_name)).getText().toString());
        saved.performClick();
        MyAddressEditActivity edit = follow(list.get(), MyAddressEditActivity.class);
        // The default switch comes back on, as saved.
        assertTrue(((CompoundButton) edit.findViewById(R.id.sw_default)).isChecked());
        type(edit, R.id.tv_info, "文三路2号");
        edit.findViewById(R.id.tv_address).performClick();
        // Province, city and district are picked in turn from the same popup list.
        region("四川省", "成都市", "武侯区");
        assertEquals("四川省成都市武侯区", text(edit, R.id.tv_address));
        edit.findViewById(R.id.tv_right).performClick();
        waitFor(() -> edit.isFinishing() ? true : null);
        list.pause().resume();
        // Entry 0 of the presenter's list is polled until its detail shows the edited street,
        // since the reload finishes after resume returns.
        waitFor(() -> "文三路2号".equals(list.get().getPresenter().getContactList().get(0).get("detail")) ? true : null);
        assertEquals("武侯区", list.get().getPresenter().getContactList().get(0).get("county"));
        // is_default stays 1 after an edit that did not touch the switch.
        assertEquals(1, list.get().getPresenter().getContactList().get(0).get("is_default"));
    }

    @Test
    public void anotherRidersProfileFollowsUnfollowsChatsSharesBlocksComplainsAndShowsTheirCars() {
        // The first rider signed in becomes the one whose profile is viewed; its certified car
        // must show in its car list.
        Rider.signIn(backend, "13933330004");
        Map<String, Object> other = me();
        backend.getCars().certify(other, "501", "together.png", "key.png");
        // Signing in a second rider makes the profile belong to someone else, so the follow
        // controls show.
        Rider.signIn(backend, "13933330005");
        // The id extra is cast from the backend record to Integer, the type PersonalInfoActivity
        // is given.
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent().putExtra("id", (Integer) other.get("id"))).setup().get();
        waitFor(() -> other.get("name").toString().equals(text(profile, R.id.tv_name)) ? true : null);

        assertEquals(View.VISIBLE, profile.findViewById(R.id.iv_follow).getVisibility());
        profile.findViewById(R.id.iv_follow).performClick();
        waitFor(() -> profile.findViewById(R.id.has_follow).getVisibility() == View.VISIBLE ? true : null);
        // The fan count goes from 1 after following to 0 after unfollowing.
        assertEquals(1, backend.getFeeds().fans(other));
        profile.findViewById(R.id.iv_messgae).performClick();
        assertEquals(ChatActivity.class.getName(), waitFor(() -> shadowOf(profile).getNextStartedActivity()).getComponent().getClassName());
        profile.findViewById(R.id.has_follow).performClick();
        waitFor(() -> profile.findViewById(R.id.iv_follow).getVisibility() == View.VISIBLE ? true : null);
        assertEquals(0, backend.getFeeds().fans(other));

        // Each menu option closes the menu, so iv_sandian is clicked again before every choice.
        profile.findViewById(R.id.iv_sandian).performClick();
        Screens.choose("分享");
        assertEquals(ShareDialogActivity.class.getName(), waitFor(() -> shadowOf(profile).getNextStartedActivity()).getComponent().getClassName());
        profile.findViewById(R.id.iv_sandian).performClick();
        Screens.choose("加入黑名单");
        toast("加入黑名单成功");
        profile.findViewById(R.id.iv_sandian).performClick();
        Screens.choose("投诉");
        Intent complaint = waitFor(() -> shadowOf(profile).getNextStartedActivity());
        assertEquals(ComplaintActivity.class.getName(), complaint.getComponent().getClassName());

        // The car fragment may not be attached yet, or may have no view yet, so the fragments are
        // searched again on each poll until a MyCarFragment with a view turns up.
        RecyclerView cars = waitFor(() -> {
            for (androidx.fragment.app.Fragment page : profile.getSupportFragmentManager().getFragments()) {
                if (page instanceof com.brivolor.android.modao.ui.fragment.MyCarFragment && page.getView() != null) return (RecyclerView) page.getView().findViewById(R.id.recyclerView);
            }
            return null;
        });
        assertEquals("YZF-R3", ((TextView) row(cars, 0).findViewById(R.id.tv_cartype)).getText().toString());
    }

    @Test
    public void aRiderChangesTheBackgroundOfTheirOwnProfile() {
        Rider.signIn(backend, "13933330006");
        PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class,
                new Intent().putExtra("id", (Integer) me().get("id"))).setup().get();
        // On the rider's own profile the follow button is GONE and the background can be changed
        // instead.
        assertEquals(View.GONE, profile.findViewById(R.id.iv_follow).getVisibility());
        profile.findViewById(R.id.iv_bg).performClick();
        Screens.choose("确定");
        Screens.fromAlbum(profile);
        toast("修改成功");
        assertTrue(me().get("bg").toString().startsWith(backend.getApiUrl() + "storage/"));
    }

    @Test
    public void theAgreementsShowTheServersText() {
        TreatyActivity treaty = Robolectric.buildActivity(TreatyActivity.class,
                new Intent().putExtra("type", "privacy_agreement").putExtra("name", "隐私政策")).setup().get();
        WebView page = treaty.findViewById(R.id.webview);
        // getLastLoadDataWithBaseURL is null until the page has been loaded with data, so the
        // condition yields null until then and the loaded HTML after.
        String shown = waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() == null ? null : shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertTrue(shown.contains("隐私政策"));
        // The page must not contain the text "null", which string concatenation of a missing value
        // would produce.
        assertFalse(shown.contains("null"));
    }

    /** Has the card camera read one side of the ID card from a picture picked in its album; returns the camera. */
    private static CameraActivity2 scan(UserAuthenticationActivity auth, int side) {
        // side is the id of the front (cl_zm) or back (cl_ghm) card row.
        auth.findViewById(side).performClick();
        CameraActivity2 camera = follow(auth, CameraActivity2.class);
        camera.findViewById(R.id.album_button).performClick();
        Intent pick = waitFor(() -> shadowOf(camera).getNextStartedActivity());
        // The album pick is answered with RESULT_OK and a file URI for card.png.
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(Screens.picture("card.png"))));
        // The camera is returned still open, so a caller can confirm the same crop again.
        camera.findViewById(R.id.crop_container).findViewById(R.id.confirm_button).performClick();
        return camera;
    }

    @Test
    public void realNameVerificationRereadsAnUnreadableCardReadsBothSidesUploadsThemAndShowsTheOutcome() {
        ActivityController<SettingActivity> settings = settings("13933330007");
        settings.get().findViewById(R.id.lin_smrz).performClick();
        UserAuthenticationActivity auth = follow(settings.get(), UserAuthenticationActivity.class);
        // Submitting before any scan is refused with a toast asking for the front side.
        auth.findViewById(R.id.tv_submit).performClick();
        toast("请扫描身份证正面照");

        CameraActivity2 camera = scan(auth, R.id.cl_zm);
        // The first read fails with an error toast and the camera stays open.
        toast("识别出错,请重新识别");
        System.setProperty("ocr.idcard.name", "李四");
        System.setProperty("ocr.idcard.idNumber", "330106199101011234");
        System.setProperty("ocr.idcard.signDate", "20200101");
        // Confirming again rereads the same picture, now with the ocr.idcard properties set, and
        // fills the name and the id number.
        camera.findViewById(R.id.crop_container).findViewById(R.id.confirm_button).performClick();
        back(camera, auth);
        assertEquals("李四", text(auth, R.id.tv_name));
        assertEquals("330106199101011234", text(auth, R.id.tv_id));
        auth.findViewById(R.id.tv_submit).performClick();
        // With the front read, submitting is refused until the national-emblem side is scanned.
        toast("请扫描国徽面");
        back(scan(auth, R.id.cl_ghm), auth);
        auth.findViewById(R.id.tv_submit).performClick();
        toast("您提交的实名信息正在审核，请稍等");
        Map<String, Object> verification = (Map<String, Object>) me().get("verification");
        assertEquals("330106199101011234", ((Map<?, ?>) verification.get("id_card")).get("number"));

        // After the resume the row reads 未实名 while the verification awaits review, and the wait
        // also covers the user info gaining its verification entry.
        settings.pause().resume();
        waitFor(() -> "未实名".equals(text(settings.get(), R.id.lin_smrz)) && MApplication.Companion.getUserInfo().containsKey("verification") ? true : null);
        settings.get().findViewById(R.id.lin_smrz).performClick();
        // Before its state is set, the row leads to UserAuthenticationFailActivity.
        follow(settings.get(), UserAuthenticationFailActivity.class);
        // Setting state to 1 in the verification map turns the row into 已实名 after the next resume.
        verification.put("state", 1);
        settings.pause().resume();
        waitFor(() -> "已实名".equals(text(settings.get(), R.id.lin_smrz)) ? true : null);
        settings.get().findViewById(R.id.lin_smrz).performClick();
        UserAuthenticationSuccessActivity done = follow(settings.get(), UserAuthenticationSuccessActivity.class);
        assertEquals("李四", text(done, R.id.tv_name));
    }

    @Test
    public void aRiderSharesTheAppToWeChatWithTheirInvitationCode() {
        ShareActivity share = follow(Screens.meTab(backend, "13933330008", R.id.lin_share), ShareActivity.class);
        share.findViewById(R.id.tv_wxhy).performClick();
        com.brivolor.android.modao.wxapi.WXEntryActivity weChat = follow(share, com.brivolor.android.modao.wxapi.WXEntryActivity.class);
        // The friends option tv_wxhy passes isTimeline as the string "false", not as a boolean
        // extra.
        assertEquals("false", weChat.getIntent().getStringExtra("isTimeline"));
        waitFor(() -> weChat.isFinishing() ? true : null);
    }

    @Test
    public void anAvatarIsTakenWithTheCameraCroppedAndUploaded() {
        // The package manager is given an activity that resolves ACTION_IMAGE_CAPTURE, so the
        // album screen can start the capture intent.
        Intent capture = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        EditInfoActivity edit = follow(Screens.meTab(backend, "13933330009", R.id.li_user), EditInfoActivity.class);

        edit.findViewById(R.id.lin_head).performClick();
        Screens.choose("拍照");
        ShowAlbumActivity album = follow(edit, ShowAlbumActivity.class);
        Intent shot = waitFor(() -> shadowOf(album).getNextStartedActivity());
        assertEquals(capture.getAction(), shot.getAction());
        assertTrue(shot.hasExtra(android.provider.MediaStore.EXTRA_OUTPUT));
        // The picture is written to the presenter's current photo path before the result is
        // delivered, because the capture result carries no data and the photo is read from that
        // path.
        Screens.picture(new java.io.File(album.getPicPresenter().getCurrentPhotoPath()));
        shadowOf(album).receiveResult(shot, Activity.RESULT_OK, null);
        Screens.crop(album);
        back(album, edit);
        edit.findViewById(R.id.tv_right).performClick();
        toast("更新成功");
        assertTrue(me().get("avatar").toString().startsWith(backend.getApiUrl() + "storage/"));
    }

    /** The device's media store, holding one recorded ride. */
    public static class Videos extends android.content.ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers every query with the same one row, whatever the uri, selection or order; the
         * requested columns are passed through, so the path goes into the first column and the
         * duration into the second.
         */
        @Override public android.database.Cursor query(android.net.Uri uri, String[] columns, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(columns);
            // The duration 15000 comes back to the test as the dur extra.
            cursor.addRow(new Object[] {"/sdcard/DCIM/ride.mp4", 15000});
            return cursor;
        }
        @Override public String getType(android.net.Uri uri) { return "video/mp4"; }
        /**
         * Inserts, deletes and updates change nothing.
         */
        @Override public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) { return null; }
        @Override public int delete(android.net.Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void aVideoIsPickedFromTheDeviceWithItsPathAndLength() {
        Robolectric.setupContentProvider(Videos.class, "media");
        ShowAlbumActivity album = Robolectric.buildActivity(ShowAlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShowAlbumActivity.class)
                .putExtra("useCamare", false).putExtra("status", true).putExtra("iscrop", false)).setup().get();
        Intent pick = waitFor(() -> shadowOf(album).getNextStartedActivity());
        assertEquals("video/*", pick.getType());
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://media/external/video/media/7")));
        assertTrue(album.isFinishing());
        // The path and the duration in the result both come from the provider's row.
        assertEquals("/sdcard/DCIM/ride.mp4", shadowOf(album).getResultIntent().getStringExtra("path"));
        assertEquals(15000, shadowOf(album).getResultIntent().getIntExtra("dur", 0));
    }
}
