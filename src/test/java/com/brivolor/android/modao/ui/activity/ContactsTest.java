/*
 * Exercises friends, group chats and personal QR codes as riders use them: each test registers
 * several riders by signing in as each in turn and then acts as the last one. Screens are reached
 * either by following the activity a click started or by building the activity directly with the
 * extras it reads, and lists are read through ChatTest's helpers once they hold enough rows. The
 * group test links the settings screen back to its chat by handing the settings result to that
 * chat, and it ends by signing in as another member to see the message arrive. GraphicsMode NATIVE
 * gives bitmaps real pixels, which the QR test needs to write a code to a file and read it back.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.ui.activity.ChatTest.confirm;
import static com.brivolor.android.modao.ui.activity.ChatTest.enter;
import static com.brivolor.android.modao.ui.activity.ChatTest.listOnce;
import static com.brivolor.android.modao.ui.activity.ChatTest.me;
import static com.brivolor.android.modao.ui.activity.ChatTest.messageTab;
import static com.brivolor.android.modao.ui.activity.ChatTest.nameOf;
import static com.brivolor.android.modao.ui.activity.ChatTest.row;
import static com.brivolor.android.modao.ui.activity.ChatTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.ui.dialog.EditGroupNameActivity;
import com.brivolor.android.modao.util.CodeUtils;
import com.brivolor.android.modao.util.Common;
import com.brivolor.android.modao.widget.SendMessageShareDynamicView;
import com.hyphenate.chat.EMClient;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Friends, groups and QR codes, as riders of the stand-in server use them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContactsTest {
    /**
     * JUnit makes a new instance for every test, so each test gets its own Backend from
     * Rider.device().
     */
    private final Backend backend = Rider.device();

    @After
    public void forgetListeners() throws Exception {
        // Runs after every test, pass or fail, so ChatTest's cleanup still happens when an
        // assertion fails.
        ChatTest.letGo();
    }

    private String rider(String phone) {
        // Returns the id that me() reports right after signing in with this phone; tests pass it
        // to nameOf and compare it with chat ids.
        signInAs(backend, phone);
        return me();
    }

    /** Finds the rider with [phone] on the user search screen and adds them as a friend. */
    static void befriend(Activity from, String phone) {
        // Built directly instead of followed, so it works from any screen; the search has to list
        // the rider, and the add button of the first row is pressed.
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        enter(search, R.id.tv_address, phone);
        row(listOnce(search, 1), 0).findViewById(R.id.tv_add).performClick();
        // The search screen closes itself once the add succeeds, so waiting on that keeps the next
        // step from running too early.
        Rider.waitFor(() -> search.isFinishing() ? true : null);
    }

    private static ContactsActivity contacts(int status, int rows) {
        // The status extra selects what the contacts screen does: this file uses 0 for the plain
        // friend list and 5 for sending a share card to a friend.
        ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, new Intent().putExtra("status", status)).setup().get();
        // Waits only until the list holds the given number of rows, then returns the screen rather
        // than the list.
        listOnce(contacts, rows);
        return contacts;
    }

    private static String nameIn(RecyclerView list, int position) {
        // Reads the name as the row shows it, for comparison with nameOf.
        return ((TextView) row(list, position).findViewById(R.id.tv_user)).getText().toString();
    }

    @Test
    public void friendsAreFoundAddedFilteredSharedWithAndDeleted() {
        // The first two sign-ins only create the riders; the third becomes the current rider for
        // the rest of the test.
        String first = rider("13800000501");
        String second = rider("13800000502");
        Activity main = signInAs(backend, "13800000503");
        messageTab(main);
        main.findViewById(R.id.lin_contacts).performClick();
        ContactsActivity list = Rider.follow(main, ContactsActivity.class);
        list.findViewById(R.id.iv_right).performClick();
        AddFriendActivity add = Rider.follow(list, AddFriendActivity.class);
        add.findViewById(R.id.lin_search).performClick();
        UserSearchActivity search = Rider.follow(add, UserSearchActivity.class);
        enter(search, R.id.tv_address, "13800000501");
        // The first friend is added through the full path from the contacts screen and the second
        // through befriend, so both paths run.
        row(listOnce(search, 1), 0).findViewById(R.id.tv_add).performClick();
        Rider.waitFor(() -> search.isFinishing() ? true : null);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        befriend(main, "13800000502");

        // Both friends have to be listed now.
        ContactsActivity contacts = contacts(0, 2);
        enter(contacts, R.id.et_keyword, nameOf(first));
        // The same RecyclerView is kept across filters, so the second filter is checked by waiting
        // for its adapter to narrow to the one matching row.
        RecyclerView friends = listOnce(contacts, 1);
        enter(contacts, R.id.et_keyword, nameOf(second));
        Rider.waitFor(() -> friends.getAdapter().getItemCount() == 1 && nameOf(second).equals(nameIn(friends, 0)) ? true : null);
        row(friends, 0).findViewById(R.id.lin_main).performClick();
        ChatActivity chat = Rider.follow(contacts, ChatActivity.class);
        // The chat's username is the friend's id, the value rider returned.
        assertEquals(second, chat.getUsername());

        HashMap<String, Object> card = new HashMap<>();
        card.put("share_type", "share_dynamic");
        card.put("share_id", "7");
        card.put("share_title", "周末环湖骑行");
        // With status 5 the screen sends the share map as a card to the friend who is picked; row
        // 0 is the first friend, and the card then appears in that chat.
        ContactsActivity share = Robolectric.buildActivity(ContactsActivity.class, new Intent().putExtra("status", 5).putExtra("sharemap", card)).setup().get();
        row(listOnce(share, 2), 0).findViewById(R.id.lin_main).performClick();
        share.findViewById(R.id.tv_right).performClick();
        RecyclerView sent = listOnce(ChatTest.chat(first, false), 1);
        assertTrue(row(sent, 0) instanceof SendMessageShareDynamicView);
        // The card title wraps share_title in the app's fixed invitation text.
        assertEquals("这个“周末环湖骑行”动态很有趣，快来看看吧", ((TextView) row(sent, 0).findViewById(R.id.tv_share_title)).getText().toString());

        ChatSettingActivity settings = Robolectric.buildActivity(ChatSettingActivity.class, new Intent().putExtra("username", second)).setup().get();
        // Deleting the friend from chat settings asks for confirmation and then closes the screen.
        settings.findViewById(R.id.tv_delete).performClick();
        confirm(settings);
        Rider.waitFor(() -> settings.isFinishing() ? true : null);
        // A new friend list then holds only the first friend.
        assertEquals(nameOf(first), nameIn(listOnce(contacts(0, 1), 1), 0));
    }

    @Test
    public void aGroupIsMadeFromFriendsThenRenamedNoticedMutedPinnedSearchedGrownAndLeftAndReachesEveryMember() {
        String first = rider("13800000601");
        String second = rider("13800000602");
        String third = rider("13800000603");
        Activity main = signInAs(backend, "13800000604");
        befriend(main, "13800000601");
        befriend(main, "13800000602");
        messageTab(main);
        // Creating a group opens the friend picker, which refuses to confirm while nobody is
        // chosen.
        main.findViewById(R.id.tv_creategroup).performClick();
        ContactsActivity pick = Rider.follow(main, ContactsActivity.class);
        pick.findViewById(R.id.tv_right).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        RecyclerView friends = listOnce(pick, 2);
        row(friends, 0).findViewById(R.id.lin_main).performClick();
        row(friends, 1).findViewById(R.id.lin_main).performClick();
        pick.findViewById(R.id.tv_right).performClick();
        ChatActivity chat = Rider.follow(pick, ChatActivity.class);
        // The group's chat id, used later to read the chat library's group record directly.
        String group = chat.getUsername();
        // Without a set name the group is titled by its members joined with the enumeration comma,
        // creator first, and the header adds the count in brackets, so three members give the name
        // followed by "(3)".
        String members = nameOf(me()) + "、" + nameOf(first) + "、" + nameOf(second);
        TextView header = Rider.view(chat, R.id.headerTitle);
        Rider.waitFor(() -> (members + "(3)").equals(header.getText().toString()) ? true : null);
        ((EditText) Rider.view(chat, R.id.mEditTextContent)).setText("出发");
        // The member who signs in at the end checks for this message.
        chat.findViewById(R.id.buttonSend).performClick();

        messageTab(main);
        RecyclerView conversations = listOnce(main, 1);
        // The new group's conversation is at the top and carries the same member-derived name.
        Rider.waitFor(() -> members.equals(((TextView) row(conversations, 0).findViewById(R.id.tv_name)).getText().toString()) ? true : null);
        row(conversations, 0).findViewById(R.id.lin_main).performClick();
        chat = Rider.follow(main, ChatActivity.class);
        chat.findViewById(R.id.iv_right).performClick();
        // Settings is started for a result; the test builds it from the very intent the chat sent,
        // so the result can later go back to that chat.
        ShadowActivity.IntentForResult opened = shadowOf(chat).getNextStartedActivityForResult();
        GroupSettingActivity settings = Robolectric.buildActivity(GroupSettingActivity.class, opened.intent).setup().get();
        TextView title = Rider.view(settings, R.id.headerTitle);
        Rider.waitFor(() -> (members + "(3)").equals(title.getText().toString()) ? true : null);

        settings.findViewById(R.id.lin_name).performClick();
        EditGroupNameActivity rename = Rider.follow(settings, EditGroupNameActivity.class);
        ((EditText) Rider.view(rename, R.id.tv_name)).setText(" ");
        // A name made only of a space is rejected as empty, with the toast checked below.
        rename.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入群组名称", ShadowToast.getTextOfLatestToast());
        ((EditText) Rider.view(rename, R.id.tv_name)).setText("周末车队");
        rename.findViewById(R.id.tv_confirm).performClick();
        Rider.waitFor(() -> rename.isFinishing() ? true : null);
        settings.findViewById(R.id.lin_notice).performClick();
        GroupNoticeActivity notice = Rider.follow(settings, GroupNoticeActivity.class);
        ((EditText) Rider.view(notice, R.id.et_content)).setText("周六八点出发");
        notice.findViewById(R.id.tv_right).performClick();
        Rider.waitFor(() -> notice.isFinishing() ? true : null);

        // A newly built settings screen reads the group again, so the new name shows that the
        // server kept it.
        GroupSettingActivity again = Robolectric.buildActivity(GroupSettingActivity.class, opened.intent).setup().get();
        Rider.waitFor(() -> "周末车队(3)".equals(((TextView) Rider.view(again, R.id.headerTitle)).getText().toString()) ? true : null);
        again.findViewById(R.id.lin_notice).performClick();
        assertEquals("周六八点出发", Rider.follow(again, GroupNoticeActivity.class).getDesc());
        ((Switch) Rider.view(again, R.id.sw_noshow)).setChecked(true);
        // Muting is checked on the chat library's own group record rather than on screen.
        Rider.waitFor(() -> EMClient.getInstance().groupManager().getGroup(group).isMsgBlocked() ? true : null);
        ((Switch) Rider.view(again, R.id.sw_top)).setChecked(true);
        again.findViewById(R.id.lin_history).performClick();
        // The history search opened from settings lists at least the message sent earlier.
        listOnce(Rider.follow(again, ChatSearchActivity.class), 1);

        // The third rider becomes a friend only now, after the group exists, so they are the only
        // friend outside it.
        befriend(main, "13800000603");
        RecyclerView heads = Rider.view(again, R.id.recyclerView);
        // The three member avatars take positions 0 to 2, so the add button sits at position 3.
        row(heads, 3).findViewById(R.id.tv_adduser).performClick();
        ContactsActivity invite = Rider.follow(again, ContactsActivity.class);
        // The invite picker lists friends not yet in the group, here only the third rider.
        RecyclerView outside = listOnce(invite, 1);
        assertEquals(nameOf(third), nameIn(outside, 0));
        row(outside, 0).findViewById(R.id.lin_main).performClick();
        invite.findViewById(R.id.tv_right).performClick();
        Rider.waitFor(() -> invite.isFinishing() ? true : null);

        again.findViewById(R.id.lin_qrcode).performClick();
        GroupCodeActivity code = Rider.follow(again, GroupCodeActivity.class);
        Rider.waitFor(() -> "周末车队".equals(((TextView) Rider.view(code, R.id.tv_name)).getText().toString()) ? true : null);

        GroupSettingActivity last = Robolectric.buildActivity(GroupSettingActivity.class, opened.intent).setup().get();
        // After the invite the count reads four.
        Rider.waitFor(() -> "周末车队(4)".equals(((TextView) Rider.view(last, R.id.headerTitle)).getText().toString()) ? true : null);
        last.findViewById(R.id.tv_delete).performClick();
        confirm(last);
        Rider.waitFor(() -> last.isFinishing() ? true : null);
        // Hands the leave result to the chat as the activity system would, and the chat finishes
        // in response.
        shadowOf(chat).receiveResult(opened.intent, shadowOf(last).getResultCode(), shadowOf(last).getResultIntent());
        assertTrue(chat.isFinishing());
        messageTab(main);
        listOnce(main, 0);

        // Ends the current session before another member signs in on the same device.
        ChatTest.signOut();
        Application app = RuntimeEnvironment.getApplication();
        // The device showed this version's guide before, so the returning member goes from the login straight to the main screen.
        app.getSharedPreferences("data", 0).edit().putString("isFunc" + Common.INSTANCE.getVersionName(app), "1").commit();
        // Signs in the first member through the code login and follows on to the main screen.
        Activity member = Rider.home(Rider.follow(Rider.submitCode(backend, "13800000601"), MainActivity.class), "13800000601");
        messageTab(member);
        row(listOnce(member, 1), 0).findViewById(R.id.lin_main).performClick();
        RecyclerView received = listOnce(Rider.follow(member, ChatActivity.class), 1);
        // The group's message reached this member.
        assertEquals("出发", ((TextView) row(received, 0).findViewById(R.id.tv_message)).getText().toString());
    }

    @Test
    public void myQrCardScannedByAnotherRiderOpensMyProfile() throws Exception {
        Activity main = signInAs(backend, "13800000701");
        String owner = me();
        main.findViewById(R.id.tv_mine).performClick();
        // The code entry is looked up by retrying until it exists, since the mine tab is laid out
        // later.
        Rider.<View>waitFor(() -> main.findViewById(R.id.lin_code)).performClick();
        MyCodeActivity card = Rider.follow(main, MyCodeActivity.class);
        assertEquals(nameOf(owner), ((TextView) Rider.view(card, R.id.tv_name)).getText().toString());
        ImageView code = Rider.view(card, R.id.tv_qrcode);
        // The code image arrives later; waiting until the drawable is a BitmapDrawable yields its
        // bitmap.
        Bitmap picture = Rider.waitFor(() -> code.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) code.getDrawable()).getBitmap() : null);
        File photo = new File(card.getCacheDir(), "code.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // Saved as PNG at full quality, so the scan below reads the pixels the card showed.
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity other = signInAs(backend, "13800000702");
        ScanActivity scan = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // The saved file is decoded with the scan screen's own callback.
        CodeUtils.INSTANCE.analyzeBitmap(photo.getPath(), scan.getAnalyzeCallback());
        Intent profile = Rider.waitFor(() -> shadowOf(scan).getNextStartedActivity());
        assertEquals(PersonalInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile opens by the owner's numeric id, so the id from me() has to parse as an int.
        assertEquals(Integer.parseInt(owner), profile.getIntExtra("id", 0));

        File blank = new File(card.getCacheDir(), "blank.png");
        try (FileOutputStream out = new FileOutputStream(blank)) {
            // A blank 40 by 40 bitmap holds no code, so the scanner has to report failure.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CodeUtils.INSTANCE.analyzeBitmap(blank.getPath(), scan.getAnalyzeCallback());
        Rider.waitFor(() -> "识别失败".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
    }
}
