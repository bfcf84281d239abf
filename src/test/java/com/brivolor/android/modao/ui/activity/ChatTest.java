/*
 * Exercises the message tab and one-to-one chat under Robolectric, with several riders on one
 * Backend. rider(phone) signs a number in and returns its id, and signInAs signs out first, so
 * only the last rider stays current. Incoming texts go through the process-wide EMClient with the
 * sender overwritten, while another rider's server actions go through OtherRider. Helpers wait for
 * a list to reach a row count, bind rows by hand through the adapter, answer activities started
 * for a result, and read private fields by reflection. After each test, letGo empties the chat and
 * group managers' listener lists so screens from earlier tests stop reacting.
 */
package com.brivolor.android.modao.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.Screens;
import com.brivolor.android.modao.ui.dialog.TDialogActivity;
import com.brivolor.android.modao.ui.fragment.MessageFragment;
import com.brivolor.android.modao.ui.java.NumImageView;
import com.brivolor.android.modao.util.Common;
import com.brivolor.android.modao.widget.ReceiveMessageTextView;
import com.brivolor.android.modao.widget.SendMessageImageView;
import com.brivolor.android.modao.widget.SendMessageVideoView;
import com.brivolor.android.modao.widget.SendMessageVoiceView;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.VoiceRecorder;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/** The message tab's conversation list and a one-to-one chat, as two riders of the stand-in server use them. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * A field initializer, so each test instance takes its own backend from Rider.device().
     */
    private final Backend backend = Rider.device();

    /** Signs [phone] in as a new rider and returns the main screen. */
    static Activity signInAs(Backend backend, String phone) {
        // Signing out first drops the previous rider's chat session, saved user and queued
        // screens, so the new sign-in does not see them.
        signOut();
        return Rider.signIn(backend, phone);
    }

    /** Leaves the chat account, the saved user and the started screens of whoever was signed in. */
    static void signOut() {
        EMClient.getInstance().logout(true, null);
        // commit rather than apply, so the cleared user is written before the next sign-in reads
        // it.
        RuntimeEnvironment.getApplication().getSharedPreferences("modao_user", 0).edit().clear().commit();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) continue;
    }

    /** Opens the message tab, or pulls it to refresh when it is open already, and waits for its views. */
    static void messageTab(Activity main) {
        // lin_contacts exists only once the message tab's views are in place, so its presence
        // means the tab is open; the fragment in fl_content then reloads instead of being tapped
        // again.
        if (main.findViewById(R.id.lin_contacts) != null) {
            ((MessageFragment) ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.fl_content)).loadConversations();
            return;
        }
        // Otherwise the tab is tapped and waitFor polls until lin_contacts appears.
        main.findViewById(R.id.tv_message).performClick();
        Rider.waitFor(() -> main.findViewById(R.id.lin_contacts));
    }

    /** Activities of earlier tests still listen to the process-wide chat client: they are let go. */
    @After
    public void forgetListeners() throws Exception {
        letGo();
    }

    /**
     * Reaches the private listeners field of both managers by reflection and empties it; if the
     * field is absent, getDeclaredField throws and the test fails.
     */
    static void letGo() throws Exception {
        for (Object manager : new Object[] {EMClient.getInstance().chatManager(), EMClient.getInstance().groupManager()}) {
            Field listeners = manager.getClass().getDeclaredField("listeners");
            listeners.setAccessible(true);
            ((List<?>) listeners.get(manager)).clear();
        }
    }

    /** The signed-in rider's id, which is also their chat account. */
    static String me() {
        // A missing id would throw on toString rather than return null.
        return Common.INSTANCE.getUserMap(RuntimeEnvironment.getApplication()).get("id").toString();
    }

    static String nameOf(String id) {
        // The name the tests expect rows to show for a rider id, the fixed prefix followed by the
        // id.
        return "骑士" + id;
    }

    /** A text the rider [from] sends to the signed-in rider through the chat service. */
    static void receive(String from, String text) {
        // Addressed to the current rider and then given [from] as sender, so it shows up as
        // received from that rider.
        EMMessage message = EMMessage.createTxtSendMessage(text, me());
        message.setFrom(from);
        EMClient.getInstance().chatManager().sendMessage(message);
        // Runs queued main-thread work so listeners have handled the message before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Row [position] of a list, as its adapter builds and binds it. */
    static View row(RecyclerView list, int position) {
        // Each call builds a fresh holder for the row's view type and binds it directly, so rows
        // off screen can be checked and every call returns a new view.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The list of [screen] (of the main screen, the message tab's: the home tab has one too) once it has [rows] rows. */
    static RecyclerView listOnce(Activity screen, int rows) {
        // On the main screen, the search stays inside MessageFragment's view because the home tab
        // has its own recyclerView with the same id; other screens search their whole window.
        RecyclerView list = (screen instanceof MainActivity ? Screens.page(screen, MessageFragment.class) : screen.getWindow().getDecorView()).findViewById(R.id.recyclerView);
        try {
            // Waits until the adapter is set and holds exactly [rows] items; any other count keeps
            // it polling until waitFor gives up.
            Rider.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows ? true : null);
        } catch (AssertionError e) {
            // Rethrown with both counts, for example "2 rows expected, 3 shown" or "2 rows
            // expected, no list".
            throw new AssertionError(rows + " rows expected, " + (list.getAdapter() == null ? "no list" : list.getAdapter().getItemCount() + " shown"));
        }
        return list;
    }

    /** Confirms the two-button prompt [from] opened and hands its answer back. */
    static void confirm(Activity from) {
        // Waits for the activity [from] started for a result, then builds TDialogActivity from
        // that same intent and taps confirm.
        ShadowActivity.IntentForResult asked = Rider.waitFor(() -> shadowOf(from).getNextStartedActivityForResult());
        Activity dialog = Robolectric.buildActivity(TDialogActivity.class, asked.intent).setup().get();
        dialog.findViewById(R.id.tv_confirm).performClick();
        // The dialog's result code and intent are handed back to [from] as if the dialog had
        // returned.
        shadowOf(from).receiveResult(asked.intent, shadowOf(dialog).getResultCode(), shadowOf(dialog).getResultIntent());
    }

    static void enter(Activity screen, int field, String text) {
        EditText edit = Rider.view(screen, field);
        edit.setText(text);
        // Only the Enter key-down is sent, and the search test relies on that single event to run
        // its search.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static ChatActivity chat(String with, boolean group) {
        // username names the other side, and isGroup false makes it a one-to-one chat.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("username", with).putExtra("isGroup", group);
        return Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
    }

    /** Puts a video post of the signed-in rider's, numbered [id], on the server (its "images" is empty). */
    private void myPost(int id) {
        // The server's second feed (index 1) is copied into a new map, so changing id and user_id
        // leaves that feed as it was.
        Map<String, Object> post = new HashMap<>(backend.getFeeds().getFeeds().get(1));
        post.put("id", id);
        post.put("user_id", Integer.parseInt(me()));
        backend.getFeeds().getFeeds().add(post);
    }

    /** The count the message tab's badge [id] shows (none when 0). */
    private static int badge(Activity main, int id) {
        try {
            // NumImageView keeps its count in the private field num; any reflection failure turns
            // into an AssertionError.
            Field num = NumImageView.class.getDeclaredField("num");
            num.setAccessible(true);
            return num.getInt(main.findViewById(id));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String rider(String phone) {
        // Leaves this rider signed in until the next signInAs, so callers creating several riders
        // get each id in turn.
        signInAs(backend, phone);
        return me();
    }

    @Test
    public void conversationListPutsPinnedFirstWithUnreadCountsAndTheLikesBadge() throws Exception {
        // Two riders are created first so their ids can write to the third, who stays signed in.
        String pinned = rider("13800000101");
        String other = rider("13800000102");
        Activity main = signInAs(backend, "13800000103");
        myPost(8100);
        // Another rider likes the third rider's post through the server, which the likes badge
        // must later show.
        new OtherRider(backend, "13800000104").send("POST", "feeds/8100/like", null);
        // Together with the next two lines: one text from pinned and two from other, for unread
        // counts of 1 and 2.
        receive(pinned, "周末一起骑车");
        receive(other, "在吗");
        receive(other, "出发了");
        ((Switch) Rider.view(Robolectric.buildActivity(ChatSettingActivity.class,
                new Intent().putExtra("username", pinned)).setup().get(), R.id.sw_top)).setChecked(true);

        // Before this, sw_top was turned on in pinned's chat settings, so pinned must come first
        // even though other's texts came later.
        messageTab(main);
        RecyclerView list = listOnce(main, 2);
        // Waits until the pinned rider is in row 0, since the order may settle after the rows
        // first appear.
        Rider.waitFor(() -> nameOf(pinned).equals(((TextView) row(list, 0).findViewById(R.id.tv_name)).getText().toString()) ? true : null);
        View first = row(list, 0);
        View second = row(list, 1);
        assertEquals(nameOf(pinned), ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tv_count)).getText().toString());
        assertEquals(nameOf(other), ((TextView) second.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) second.findViewById(R.id.tv_count)).getText().toString());

        // The single like must raise the iv_giveup badge to 1; lin_giveup then opens
        // GiveUpActivity, whose one row must bind.
        Rider.waitFor(() -> badge(main, R.id.iv_giveup) == 1 ? true : null);
        main.findViewById(R.id.lin_giveup).performClick();
        row(listOnce(Rider.follow(main, GiveUpActivity.class), 1), 0);
    }

    @Test
    public void repliesAndMentionsOnMyPostAreListed() throws Exception {
        String friend = rider("13800000801");
        Activity main = signInAs(backend, "13800000802");
        // The post id is derived from the rider's id, for example id 12 gives post 8012.
        int id = 8000 + Integer.parseInt(me());
        myPost(id);
        // The same phone as friend, so these comments come from friend's account and rows show
        // friend's name.
        OtherRider commenter = new OtherRider(backend, "13800000801");
        // This comment mentions the rider; its id is kept so the third comment can answer it
        // through comment_id.
        Object asked = commenter.send("POST", "feeds/" + id + "/comments", "{\"body\":\"@" + nameOf(me()) + " 一起去\"}").get("id");
        // A comment without a mention, counted as a reply but not as a mention.
        commenter.send("POST", "feeds/" + id + "/comments", "{\"body\":\"拍得好\"}");
        // An answer to the first comment that also mentions the rider.
        commenter.send("POST", "feeds/" + id + "/comments", "{\"body\":\"有的，带好睡袋 @" + nameOf(me()) + "\",\"comment_id\":\"" + asked + "\"}");

        messageTab(main);
        main.findViewById(R.id.lin_reply).performClick();
        // All three comments on the post are listed as replies.
        RecyclerView replies = listOnce(Rider.follow(main, ReplyMineActivity.class), 3);
        assertEquals(nameOf(friend), ((TextView) row(replies, 0).findViewById(R.id.tv_name)).getText().toString());
        main.findViewById(R.id.lin_at).performClick();
        // Only the two comments with a mention are listed, the answer in row 0 and the first
        // comment in row 1.
        RecyclerView mentions = listOnce(Rider.follow(main, AtMineActivity.class), 2);
        assertEquals(nameOf(friend), ((TextView) row(mentions, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("有的，带好睡袋 @" + nameOf(me()), ((TextView) row(mentions, 0).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("@" + nameOf(me()) + " 一起去", ((TextView) row(mentions, 1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void textWithEmojiGoesOutAndTheAnswerComesIn() {
        String friend = rider("13800000201");
        signInAs(backend, "13800000202");
        ChatActivity chat = chat(friend, false);
        // The title shows the friend's name once the chat screen has loaded it.
        Rider.waitFor(() -> nameOf(friend).equals(((TextView) Rider.view(chat, R.id.headerTitle)).getText().toString()) ? true : null);

        ((EditText) Rider.view(chat, R.id.mEditTextContent)).setText("你好");
        chat.findViewById(R.id.iv_emoticons_normal).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the emoji panel, hidden till this tap, is laid out
        ViewPager pages = Rider.view(chat, R.id.expressionViewpager);
        // The first emoji page's grid; tapping its item 0 adds [ee_1] to the text typed so far.
        GridView emoji = pages.getChildAt(0).findViewById(R.id.gridview);
        emoji.performItemClick(null, 0, 0);
        chat.findViewById(R.id.buttonSend).performClick();
        RecyclerView list = listOnce(chat, 1);
        TextView sent = row(list, 0).findViewById(R.id.tv_message);
        // The sent text keeps the code in its string but draws it as one ImageSpan.
        assertEquals("你好[ee_1]", sent.getText().toString());
        assertEquals(1, ((Spanned) sent.getText()).getSpans(0, sent.length(), ImageSpan.class).length);

        // The answer arrives while the chat is open and must be shown as a received text row.
        receive(friend, "好的[ee_2]");
        listOnce(chat, 2);
        View answer = row(list, 1);
        assertTrue(answer instanceof ReceiveMessageTextView);
        assertEquals("好的[ee_2]", ((TextView) answer.findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void historySearchFindsTheFriendsWordsAndBlockingStopsThem() {
        String friend = rider("13800000301");
        signInAs(backend, "13800000302");
        receive(friend, "明天去山里骑行");
        receive(friend, "记得带雨衣");
        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class, new Intent().putExtra("username", friend)).setup().get();
        settings.findViewById(R.id.lin_history).performClick();
        ChatSearchActivity search = Rider.follow(settings, ChatSearchActivity.class);
        // With no keyword, both texts are listed; a keyword found only in the second text leaves
        // one row.
        listOnce(search, 2);
        enter(search, R.id.et_keyword, "雨衣");
        RecyclerView found = listOnce(search, 1);
        assertEquals("记得带雨衣", ((TextView) row(found, 0).findViewById(R.id.tv_message)).getText().toString());
        // The search must also stop the refresh indicator.
        assertFalse(((SwipeRefreshLayout) Rider.view(search, R.id.swipeRefreshLayout)).isRefreshing());

        Switch block = Rider.view(settings, R.id.sw_noshow);
        // A text arriving while sw_noshow is on is blocked; after it is off, the next one gets
        // through, so the chat holds 3 messages with the last in row 2.
        block.setChecked(true);
        receive(friend, "看到了吗");
        block.setChecked(false);
        receive(friend, "回个话");
        ChatActivity chat = chat(friend, false);
        RecyclerView list = listOnce(chat, 3);
        assertEquals("回个话", ((TextView) row(list, 2).findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void picturesVideosPlacesAndVoiceAreSent() throws Exception {
        String friend = rider("13800000401");
        signInAs(backend, "13800000402");
        // High-accuracy location mode lets the map screen get a position.
        Settings.Secure.putInt(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        ChatActivity chat = chat(friend, false);
        File picture = new File(chat.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 4x4 PNG in the cache directory serves as the picked picture.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chat.findViewById(R.id.btn_picture).performClick();
        // The picker was started for a result, and its answer with the file's Uri is handed
        // straight back.
        ShadowActivity.IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        RecyclerView list = listOnce(chat, 1);
        assertTrue(row(list, 0) instanceof SendMessageImageView);

        chat.findViewById(R.id.btn_video).performClick();
        ShadowActivity.IntentForResult video = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ShowVideosActivity.class.getName(), video.intent.getComponent().getClassName());
        // ShowVideosActivity's answer is given directly, with the picture file as path and a dur
        // of 5.
        shadowOf(chat).receiveResult(video.intent, Activity.RESULT_OK, new Intent().putExtra("path", picture.getPath()).putExtra("dur", 5));
        assertTrue(row(listOnce(chat, 2), 1) instanceof SendMessageVideoView);

        chat.findViewById(R.id.btn_location).performClick();
        ShadowActivity.IntentForResult where = shadowOf(chat).getNextStartedActivityForResult();
        MyWhereActivity map = Robolectric.buildActivity(MyWhereActivity.class, where.intent).setup().get();
        // Polls until the map screen's latitude is no longer 0.0.
        Rider.waitFor(() -> map.getLatitude() != 0.0 ? true : null);
        map.findViewById(R.id.tv_right).performClick();
        // tv_right confirms the place, and the map's result goes back to the chat, whose location
        // row must show the map's address.
        shadowOf(chat).receiveResult(where.intent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        TextView place = row(listOnce(chat, 3), 2).findViewById(R.id.tv_location);
        assertEquals(map.getAddress(), place.getText().toString());

        // Voice recording is tried only with external storage mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        chat.findViewById(R.id.buttonSetModeVoice).performClick();
        View talk = chat.findViewById(R.id.buttonPressToSpeak);
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        Field recorder = ChatActivity.class.getDeclaredField("voiceRecorder");
        recorder.setAccessible(true);
        // The press started the recorder; six bytes are written to its file, whose path is read
        // from the private voiceRecorder field.
        try (FileOutputStream out = new FileOutputStream(((VoiceRecorder) recorder.get(chat)).getVoiceFilePath())) {
            out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n'});
        }
        // Two seconds of looper time pass between the press at time 0 and the release at 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        talk.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(row(listOnce(chat, 4), 3) instanceof SendMessageVoiceView);
        // The client's conversation with the friend must hold all four messages sent.
        assertEquals(4, EMClient.getInstance().chatManager().getConversation(friend).getAllMsgCount());
    }
}
