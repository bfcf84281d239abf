package com.brivolor.android.modao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.app.MApplication;
import com.brivolor.android.modao.ui.activity.ShowAlbumActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Map;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Steps the profile and garage tests share: a list's rows, results handed back, pictures picked, toasts awaited. */
public final class Screens {
    private Screens() { }

    /** Signs [phone] in, opens the "me" tab and taps its entry [entry]; returns the main screen, which started the entry's screen. */
    public static Activity meTab(Backend backend, String phone, int entry) {
        Activity main = Rider.signIn(backend, phone);
        tab(main, R.id.tv_mine);
        main.findViewById(entry).performClick();
        return main;
    }

    /** The device of Rider.device(), with its camera folder, and no file-sharing paths kept from an earlier test's device. */
    public static Backend device() {
        Backend backend = Rider.device();
        File camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        camera.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(camera.getParentFile().toPath());
        try {
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        return backend;
    }

    /** The signed-in rider as the server holds them. */
    public static Map<String, Object> me(Backend backend) {
        return backend.getAccounts().user(MApplication.Companion.getUserInfo().get("id").toString());
    }

    /** Taps the main screen's tab [tab] and lets the page it shows take its place. */
    public static void tab(Activity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The view of the main screen's page [type]: a page stays once opened, hidden while another shows, and some ids are on more than one. */
    public static View page(Activity main, Class<? extends Fragment> type) {
        for (Fragment page : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) if (type.isInstance(page)) return page.requireView();
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /** Builds, starts and resumes the screen [from] started last, keeping its controller to pause and resume it later. */
    public static <A extends Activity> ActivityController<A> open(Activity from, Class<A> expected) {
        Intent next = Rider.waitFor(() -> shadowOf(from).getNextStartedActivity());
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup();
    }

    /** Waits until the list holds a row at [position], lays the list out as the screen shows it and returns that row. */
    public static View row(RecyclerView list, int position) {
        Rider.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position ? true : null);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Hands the result the finished screen [from] set back to [to], the screen that opened it for a result. */
    public static void back(Activity from, Activity to) {
        Rider.waitFor(() -> from.isFinishing() ? true : null);
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** Taps the item called [text] in the sheet or dialog shown last. */
    public static void choose(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View item = find(dialog.getWindow().getDecorView(), text);
        assertTrue("no " + text + " in the dialog", item != null);
        item.performClick();
    }

    /** Taps [trigger] on [screen], picks a picture from the album in the sheet it shows and lets it upload; returns when the screen has the upload's answer. */
    public static void pickPicture(Activity screen, View trigger) {
        trigger.performClick();
        fromAlbum(screen);
    }

    /** Picks a picture from the album in the chooser sheet [screen] shows, lets it upload and hands the answer back. */
    public static void fromAlbum(Activity screen) {
        choose("相册");
        ShowAlbumActivity album = Rider.follow(screen, ShowAlbumActivity.class);
        Intent pick = Rider.waitFor(() -> shadowOf(album).getNextStartedActivity());
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("album.png"))));
        crop(album);
        back(album, screen);
    }

    /** Where the screen asked for a crop, crops as the gallery's crop screen does: the picture goes where the request says. */
    public static void crop(Activity screen) {
        Intent crop = shadowOf(screen).peekNextStartedActivity();
        if (crop == null || !"com.android.camera.action.CROP".equals(crop.getAction())) return;
        shadowOf(screen).getNextStartedActivity();
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        picture(new File(out.getPath()));
        shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, new Intent());
    }

    /** A small PNG in the app's cache, as a camera or the gallery leaves one. */
    public static File picture(String name) {
        return picture(new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    /** Writes a small PNG to [file], as a camera or crop screen does. */
    public static File picture(File file) {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    /** Lets a second pass, so that a click the app guards against double taps counts. */
    public static void pause() {
        try { Thread.sleep(1100); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    /** Waits for the toast [text]. */
    public static void toast(String text) {
        Rider.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }

    /** The first view under [root] showing [text]. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
