/*
 * Drives the garage screens end to end under Robolectric against an in-process backend: certifying
 * a motorcycle by picking a brand, a model and two photos, skipping certification during
 * onboarding, choosing which car the profile shows, deleting cars, managing a car's album and
 * uploading a driving licence. Each test gets a fresh backend from setUp, signs in its own phone
 * number and seeds certified cars through the backend before the garage opens. Screens move
 * forward with follow and results travel back with back, while waitFor polls lambdas that yield
 * null until the awaited state appears.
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
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.Screens;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.widget.SlideBar;
import java.util.List;
import java.util.Map;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The garage as a rider reaches it from the "me" tab: brands and models, certifying a motorcycle, the list of cars, a car's album, the licence result. */
@RunWith(RobolectricTestRunner.class)
public class GarageTest {
    /**
     * Replaced before every test, so server state such as cars, attests and the profile never
     * carries over between tests.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Screens.device();
    }

    /** Signs [phone] in and opens the garage from the "me" tab. */
    /** The garage of a new rider signed in as [phone], opened from the me tab once [cars] CB400Fs are certified. */
    private ActivityController<MyCarListActivity> garage(String phone, int cars) {
        // The returned activity is the one the garage is opened from, and the rider it signs in is
        // the one certified() later looks up through Screens.me.
        Activity main = Screens.meTab(backend, phone, R.id.lin_mycar);
        // Must run after sign-in, because certified() reads the signed-in rider, and before the
        // garage opens, so its first load already holds the cars; with cars at 0 the garage starts
        // empty.
        for (int i = 0; i < cars; i++) certified();
        return Screens.open(main, MyCarListActivity.class);
    }

    /** Puts a CB400F in the signed-in rider's garage as the server holds it after a certification. */
    private Map<String, Object> certified() {
        // Model id "101" and the two picture names stand for a finished certification; callers
        // ignore the returned server map.
        return backend.getCars().certify(Screens.me(backend), "101", "together.png", "key.png");
    }

    /** The brand called [name] in the brand list, opened. */
    private CarListActivity brand(CarTypeActivity types, String name) {
        RecyclerView list = types.findViewById(R.id.recyclerView);
        // The brand list loads asynchronously, so rows are only matched once the presenter holds
        // at least one brand.
        waitFor(() -> types.getPresenter().getCarTypes().isEmpty() ? null : true);
        // Every brand whose typename equals the name gets its row clicked; the presenter list and
        // the RecyclerView rows are matched by the same index.
        for (int i = 0; i < types.getPresenter().getCarTypes().size(); i++) {
            if (types.getPresenter().getCarTypes().get(i).getTypename().equals(name)) row(list, i).performClick();
        }
        return follow(types, CarListActivity.class);
    }

    @Test
    public void aRiderChoosesABrandAndAModelAndCertifiesTheMotorcycleWhichTheGarageThenLists() {
        // Starting with zero cars means the single row checked at the end can only be the car
        // certified here.
        ActivityController<MyCarListActivity> garage = garage("13911110001", 0);
        garage.get().findViewById(R.id.tv_right).performClick();
        EditCarActivity certify = follow(garage.get(), EditCarActivity.class);
        // Opened from the garage, the certify form hides the skip button; the onboarding test
        // shows it visible when the form is started with index 1.
        assertEquals(View.GONE, certify.findViewById(R.id.tv_next).getVisibility());

        certify.findViewById(R.id.tv_cartype).performClick();
        CarTypeActivity types = follow(certify, CarTypeActivity.class);
        waitFor(() -> types.getPresenter().getCarTypes().size() == 6 ? true : null);
        StringBuilder letters = new StringBuilder();
        types.getPresenter().getCarTypes().forEach(t -> letters.append(t.getFirstLetter()));
        // Six brands with first letters B, B, C, D, K, Y in presenter order, so two brands share
        // the letter B.
        assertEquals("BBCDKY", letters.toString());
        SlideBar bar = types.findViewById(R.id.slideBar);
        // The slide bar has no size until laid out; at 40 by 260 the touch heights below fall
        // inside it.
        bar.layout(0, 0, 40, 260);
        // "A" heads no brand: the list goes to the first brand after it.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, 5, 0));
        // Nothing is asserted on this touch near the bottom edge; like the one above, it only runs
        // the slide bar before the brand is picked.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 20, 245, 0));

        CarListActivity models = brand(types, "本田");
        RecyclerView modelList = models.findViewById(R.id.recyclerView);
        // The chosen brand offers three models; the header shows the brand name and row 0 is the
        // CB400F.
        waitFor(() -> models.getPresenter().getCarItems().size() == 3 ? true : null);
        assertEquals("本田", ((TextView) models.findViewById(R.id.typename)).getText().toString());
        row(modelList, 0).performClick();
        SelectCarActivity chosen = follow(models, SelectCarActivity.class);
        assertEquals("CB400F", ((TextView) chosen.findViewById(R.id.tv_car)).getText().toString());
        // The selection is passed back down one screen at a time, innermost first, so the certify
        // form ends up showing the model chosen three screens deep.
        chosen.findViewById(R.id.tv_submit).performClick();
        back(chosen, models);
        back(models, types);
        back(types, certify);
        assertEquals("CB400F", ((TextView) certify.findViewById(R.id.tv_cartype)).getText().toString());

        // Both the front and the background photo are set before submitting; the onboarding test
        // shows submitting without a model is refused.
        Screens.pickPicture(certify, certify.findViewById(R.id.im_front));
        Screens.pickPicture(certify, certify.findViewById(R.id.im_background));
        certify.findViewById(R.id.tv_submit).performClick();
        toast("添加认证车型成功");
        assertTrue(certify.isFinishing());
        // Certifying finishes the form without opening anything else, which returns the rider to
        // the garage underneath.
        assertEquals(null, shadowOf(certify).getNextStartedActivity());

        // Pausing and resuming the garage is what makes the new car appear in row 0.
        garage.pause().resume();
        View car = row(garage.get().findViewById(R.id.recyclerView), 0);
        assertEquals("CB400F", ((TextView) car.findViewById(R.id.tv_cartype)).getText().toString());
    }

    @Test
    public void duringOnboardingARiderSkipsToTheMainScreenAndCertifyingNeedsAModelAndBothPhotos() {
        Rider.signIn(backend, "13911110002");
        // The index extra of 1 opens the certify form in its onboarding mode rather than from the
        // garage.
        EditCarActivity onboarding = Robolectric.buildActivity(EditCarActivity.class,
                new android.content.Intent().putExtra("index", 1)).setup().get();
        // Submitting with no model only raises a toast and keeps the form open.
        onboarding.findViewById(R.id.tv_submit).performClick();
        toast("请选择车型");
        assertFalse(onboarding.isFinishing());

        assertEquals(View.VISIBLE, onboarding.findViewById(R.id.tv_next).getVisibility());
        onboarding.findViewById(R.id.tv_next).performClick();
        follow(onboarding, MainActivity.class);
    }

    @Test
    public void theGarageShowsTheChosenCarOnTheProfileAndDeletesACarAfterConfirmation() {
        // Two certified CB400Fs give rows 0 and 1.
        ActivityController<MyCarListActivity> garage = garage("13911110003", 2);
        RecyclerView cars = garage.get().findViewById(R.id.recyclerView);
        waitFor(() -> cars.getAdapter().getItemCount() == 2 ? true : null);

        ((Switch) row(cars, 1).findViewById(R.id.swith)).setChecked(true);
        toast("展示成功");
        // Showing row 1 on the profile leaves row 0 hidden, and the server's profile records the
        // model under show_car.
        waitFor(() -> garage.get().getPresenter().getCarItems().get(1).isShow() == 1 ? true : null);
        assertEquals(0, garage.get().getPresenter().getCarItems().get(0).isShow());
        assertEquals("CB400F", Screens.me(backend).get("show_car"));

        // The first delete is cancelled and the second confirmed, and only the confirmed one drops
        // the count from 2 to 1.
        row(cars, 0).findViewById(R.id.iv_delete).performClick();
        Screens.choose("取消");
        row(cars, 0).findViewById(R.id.iv_delete).performClick();
        Screens.choose("确认删除");
        toast("删除成功");
        waitFor(() -> cars.getAdapter().getItemCount() == 1 ? true : null);
    }

    @Test
    public void aCarsAlbumTakesPhotosFromTheAlbumAndDeletesTheSelectedOnes() {
        ActivityController<MyCarListActivity> garage = garage("13911110004", 1);
        GridView photos = row(garage.get().findViewById(R.id.recyclerView), 0).findViewById(R.id.gridView);
        // Getting cell 0 with no recycled view builds the grid's first cell, whose click opens the
        // car's album.
        photos.getAdapter().getView(0, null, photos).performClick();
        CarAlbumActivity album = follow(garage.get(), CarAlbumActivity.class);
        RecyclerView grid = album.findViewById(R.id.recyclerView);

        for (int n = 1; n <= 2; n++) {
            // The loop variable changes, so a copy is taken for the lambda; the first pass waits
            // for 1 photo, the second for 2.
            int count = n;
            // Pass 1 picks into cell 0 and pass 2 into cell 1, the cell after the photo just
            // added.
            Screens.pickPicture(album, row(grid, n - 1).findViewById(R.id.lin_created));
            waitFor(() -> album.getAlbumPresenter().getItemMaps().size() == count ? true : null);
        }
        // With no photo selected, delete only raises a toast asking for a selection.
        album.findViewById(R.id.tv_delete).performClick();
        toast("请选择需要删除的图片");

        album.findViewById(R.id.tv_right).performClick();
        // The grid is looked up again after the header button switches modes instead of reusing
        // the earlier reference.
        grid = album.findViewById(R.id.recyclerView);
        row(grid, 0).findViewById(R.id.lin_created).performClick();
        row(grid, 1).findViewById(R.id.lin_created).performClick();
        album.findViewById(R.id.tv_delete).performClick();
        toast("删除成功");
        // Deleting both selected photos leaves the latest certification's photo list empty on the
        // server.
        List<?> left = (List<?>) certifiedPhotos();
        assertTrue(left.isEmpty());
    }

    private Object certifiedPhotos() {
        // Reads the last attest the backend holds, the one made for this test's car; with no
        // attest at all, get(-1) throws.
        return backend.getCars().getAttests().get(backend.getCars().getAttests().size() - 1).get("photos");
    }

    @Test
    public void theDrivingLicenceResultShowsThePendingReviewAfterTheLicenceIsUploaded() {
        SettingActivity settings = follow(Screens.meTab(backend, "13911110005", R.id.li_setting), SettingActivity.class);
        Screens.pause();
        settings.findViewById(R.id.cl_jszxx).performClick();
        UploadDrivingLicenseActivity upload = follow(settings, UploadDrivingLicenseActivity.class);
        Screens.pause();
        // Submitting before a licence picture is chosen only raises a toast; the second submit,
        // after picking one, opens the result screen in its pending state.
        upload.findViewById(R.id.tv_submit).performClick();
        toast("请上传驾照");
        Screens.pickPicture(upload, upload.findViewById(R.id.iv_upload));
        Screens.pause();
        upload.findViewById(R.id.tv_submit).performClick();
        DrivingLicenseResultActivity result = follow(upload, DrivingLicenseResultActivity.class);
        assertEquals("审核中...", ((TextView) result.findViewById(R.id.tv_status)).getText().toString());
    }
}
