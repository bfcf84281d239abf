package com.brivolor.android.modao.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.HashMap;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import unnamed.DebouncedClickListener;

/** What the lease and wallet tests share: rows of lists as laid out on a phone screen, texts to tap, pictures handed back. */
final class Lists {
    private Lists() { }

    /** Taps [view] as a user does, after a pause: the app's debounced listeners refuse taps less than a second apart. */
    static void tap(View view) {
        allowTap();
        view.performClick();
    }

    /** Lets the app's debounced listeners take the next tap at once. */
    static void allowTap() {
        try {
            Field last = DebouncedClickListener.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays [list] out on a phone-sized screen and returns the row at [position]. */
    static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The main screen's Mine tab, from which [item] opens [screen]. */
    static <A extends Activity> A fromMine(Activity main, int item, Class<A> screen) {
        tap(main.findViewById(R.id.tv_mine));
        idle();
        tap(main.findViewById(item));
        return Rider.follow(main, screen);
    }

    static String label(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String label(Activity activity, int id) {
        return label(activity.getWindow().getDecorView(), id);
    }

    /** Builds the screen [from] has just started for a result, which must be [screen]. */
    static <A extends Activity> A opened(Activity from, Class<A> screen) {
        Intent next = shadowOf(from).peekNextStartedActivityForResult().intent;
        if (!screen.getName().equals(next.getComponent().getClassName())) throw new AssertionError(next);
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Hands what [screen], now finished, set as its result back to [from], which started it. */
    static void answer(Activity from, Activity screen) {
        if (!screen.isFinishing()) throw new AssertionError(screen + " is still open");
        shadowOf(from).getNextStartedActivity();
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        shadowOf(from).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Answers [from]'s request to another area's picker, which must be [screen], with [result]. */
    static void answer(Activity from, Class<?> screen, Intent result) {
        shadowOf(from).getNextStartedActivity();
        Intent request = shadowOf(from).getNextStartedActivityForResult().intent;
        if (!screen.getName().equals(request.getComponent().getClassName())) throw new AssertionError(request);
        shadowOf(from).receiveResult(request, Activity.RESULT_OK, result);
        idle();
    }

    /** In the place picker [from] opened, once it lists the places near the rider, searches [place] with its button, picks it and hands it back. */
    static void pickPlace(Activity from, String place) {
        MyLocationActivity picker = opened(from, MyLocationActivity.class);
        RecyclerView places = picker.findViewById(R.id.recyclerView);
        Rider.waitFor(() -> places.getAdapter().getItemCount() > 1 ? true : null);
        row(places, 1);
        ((TextView) picker.findViewById(R.id.tv_address)).setText(place);
        tap(picker.findViewById(R.id.tv_search));
        Rider.waitFor(() -> places.getAdapter().getItemCount() > 1 ? true : null);
        View found = row(places, 1);
        if (!place.equals(label(found, R.id.tv_name))) throw new AssertionError(label(found, R.id.tv_name));
        int named = 0; // typing started a search before the button: only the button's answer is listed
        for (int i = 1; i < places.getAdapter().getItemCount(); i++) if (place.equals(label(row(places, i), R.id.tv_name))) named++;
        if (named != 1) throw new AssertionError(place + " listed " + named + " times");
        tap(found.findViewById(R.id.rl_main));
        answer(from, picker);
    }

    /** The first view under [root] showing [text], or null. */
    static TextView text(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps [item] on the action sheet shown last. */
    static void sheet(String item) {
        tap(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), item));
        idle();
    }

    /** Picks a picture from the album as selectPic offers it: the album screen opens and hands back the uploaded picture. */
    static void pickPicture(Activity activity, String url) {
        sheet("相册");
        shadowOf(activity).getNextStartedActivity();
        Intent album = shadowOf(activity).getNextStartedActivityForResult().intent;
        if (!ShowAlbumActivity.class.getName().equals(album.getComponent().getClassName())) throw new AssertionError(album);
        HashMap<String, Object> picture = new HashMap<>();
        picture.put("uri", url);
        picture.put("url", url);
        picture.put("node", "0");
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("map", (Serializable) picture));
    }
}
