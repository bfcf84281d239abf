/*
 * Drives the wallet screens under Robolectric by tapping views and following each screen that a
 * tap starts: pay password, statement, withdrawal, fuel-point tasks, post rewards, coupons and
 * DuoDuo sign-up. A test either starts from the test menu through fromWallet, or signs a rider in
 * with Rider.signIn and goes through the "me" tab with Lists.fromMine. Backend answers arrive
 * asynchronously, so checks that depend on them poll with Rider.waitFor, which returns the first
 * non-null value its supplier gives. The "? true : null" form turns a condition into such a value.
 * Each signed-in test uses its own phone number, so riders do not share points or posts.
 */
package com.brivolor.android.modao.ui.activity;

import static com.brivolor.android.modao.Rider.follow;
import static com.brivolor.android.modao.Rider.waitFor;
import static com.brivolor.android.modao.ui.activity.Lists.label;
import static com.brivolor.android.modao.ui.activity.Lists.row;
import static com.brivolor.android.modao.ui.activity.Lists.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import backend.Backend;
import com.brivolor.android.modao.R;
import com.brivolor.android.modao.Rider;
import com.brivolor.android.modao.Screens;
import com.brivolor.android.modao.custom.payview.PasswordKeyBoard;
import com.brivolor.android.modao.ui.dialog.CashoutDialogActivity;
import com.brivolor.android.modao.ui.dialog.DuoDuoActDialogActivity;
import com.brivolor.android.modao.ui.dialog.DuoduoBmDialogActivity;
import com.brivolor.android.modao.ui.dialog.GetOilDialogActivity;
import com.brivolor.android.modao.ui.fragment.MineFragment;
import com.brivolor.android.modao.widget.wheelview.WheelView;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The wallet, fuel points from the daily sign-in and tasks, coupons and the DuoDuo event. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Set before each test; tests read its orgs state, such as the task list and DuoDuo sign-ups,
     * to check what the screens sent.
     */
    private Backend backend;

    @Before
    public void setUp() {
        backend = Rider.device();
    }

    /** The wallet, reached from the test menu, from which [item] opens [screen]. */
    private static <A extends Activity> A fromWallet(int item, Class<A> screen) {
        // setup() takes the menu through create, start and resume, so its views exist before the
        // first tap.
        TestActivity menu = Robolectric.buildActivity(TestActivity.class).setup().get();
        tap(menu.findViewById(R.id.tv_pay));
        MyWalletActivity wallet = follow(menu, MyWalletActivity.class);
        // The wallet item is tapped only after follow has handed back the wallet screen, so the
        // tap lands on that screen's view.
        tap(wallet.findViewById(item));
        return follow(wallet, screen);
    }

    private static String toast() {
        // Text of the latest toast Robolectric recorded; a newer toast replaces it, so each check
        // reads the one the last tap caused.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void thePayPasswordIsTypedOnTheKeypad() {
        PayPasswordActivity password = fromWallet(R.id.tv_paypassword, PayPasswordActivity.class);
        PasswordKeyBoard keys = Rider.view(password, R.id.keyborad);
        // The keypad has twelve keys, and the taps below go by child position rather than label,
        // so the expected password holds only while the keyboard keeps its children in this order.
        assertEquals(12, keys.getChildCount());
        for (int key : new int[] {0, 9, 1, 11, 1, 2, 3, 4, 10}) tap(keys.getChildAt(key));
        assertEquals("您的密码是：123450", toast());
    }

    @Test
    public void theStatementIsShownByMonthAsIncomeOrSpending() {
        // tv_right opens the statement from the wallet.
        CashDetailActivity detail = fromWallet(R.id.tv_right, CashDetailActivity.class);
        RecyclerView rows = Rider.view(detail, R.id.recyclerView);
        assertEquals(4, rows.getAdapter().getItemCount());
        // The month label starts at the current month in the same format, so this check follows
        // the device clock.
        assertEquals(new SimpleDateFormat("yyyy年MM月").format(new Date()), label(detail, R.id.tv_month));
        tap(detail.findViewById(R.id.tv_zhic));
        // The cast is needed because getType is not on RecyclerView.Adapter; tapping tv_zhic sets
        // the type to 1.
        assertEquals(1, ((com.brivolor.android.modao.adapter.CashDetailAdapter) rows.getAdapter()).getType());

        tap(detail.findViewById(R.id.tv_month));
        // The month picker is a popup window; Robolectric keeps the latest one shown, and its
        // content view holds the year and month wheels.
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(2);
        // Year item 0 and month item 2 give March 2021: the month wheel counts from 0, so index 2
        // is month 03, and the first year offered is 2021.
        tap(picker.findViewById(R.id.complete));
        assertEquals("2021年03月", label(detail, R.id.tv_month));
    }

    @Test
    public void cashIsWithdrawnToTheChosenAccount() {
        // iv_tx opens the cashout dialog, and tv_card chooses the bank card as the target.
        CashoutDialogActivity cashout = fromWallet(R.id.iv_tx, CashoutDialogActivity.class);
        tap(cashout.findViewById(R.id.tv_card));
        CashBalanceActivity withdraw = follow(cashout, CashBalanceActivity.class);
        assertEquals("提现到银行卡", label(withdraw, R.id.headerTitle));
        // With the card chosen, the card row shows and the Alipay row is hidden.
        assertEquals(View.VISIBLE, withdraw.findViewById(R.id.tv_card).getVisibility());
        assertEquals(View.GONE, withdraw.findViewById(R.id.tv_alipay).getVisibility());
        // tv_alltx fills in the whole available balance, 1999.00.
        tap(withdraw.findViewById(R.id.tv_alltx));
        assertEquals("1999.00", label(withdraw, R.id.tv_money));
        tap(withdraw.findViewById(R.id.tv_submit));
        // A valid submit closes the withdrawal screen.
        assertTrue(withdraw.isFinishing());
    }

    @Test
    public void theDailySignInEarnsFuelPointsOnceADayAndTheTasksAreListed() {
        Activity main = Rider.signIn(backend, "13700000011");
        MyTaskActivity tasks = Lists.fromMine(main, R.id.iv_rybj, MyTaskActivity.class);
        RecyclerView week = Rider.view(tasks, R.id.recyclerView);
        // The week strip gets its adapter only once the task data has arrived, so the count is
        // read after that.
        waitFor(() -> week.getAdapter());
        assertEquals(7, week.getAdapter().getItemCount());
        // A rider who has not yet signed in for the day starts with 0 points.
        assertEquals("0", label(tasks, R.id.tv_ry));
        RecyclerView list = Rider.view(tasks, R.id.recyclerView2);
        // The task list shows one row per backend task, with the daily sign-in first.
        assertEquals(backend.getOrgs().getTasks().size(), waitFor(() -> list.getAdapter()).getItemCount());
        assertEquals("每日签到", label(row(list, 0), R.id.tv_title));

        // iv_qd signs in for the day; the success toast confirms the backend answered.
        tap(tasks.findViewById(R.id.iv_qd));
        waitFor(() -> "签到成功".equals(toast()) ? true : null);
        // The condition is inverted, giving null while tv_ry still reads 0, so this waits for the
        // refreshed total instead of asserting a number.
        waitFor(() -> "0".equals(label(tasks, R.id.tv_ry)) ? null : true);
        // tv_leiji counts the days signed in: 1 after this first sign-in.
        assertEquals("1", label(tasks, R.id.tv_leiji));

        // A second sign-in on the same day is refused with the already-signed-in toast.
        tap(tasks.findViewById(R.id.iv_qd));
        waitFor(() -> "今日已签到".equals(toast()) ? true : null);

        // Back on the main screen, the "me" tab shows the points earned.
        Rider.resume(main);
        // After Rider.resume, the wait ends when the "me" tab's tv_point equals this screen's
        // total.
        waitFor(() -> label(tasks, R.id.tv_ry).equals(label(Screens.page(main, MineFragment.class), R.id.tv_point)) ? true : null);
    }

    @Test
    public void theFuelPointsHistoryIsShownByMonth() {
        Activity main = Rider.signIn(backend, "13700000012");
        MyTaskActivity tasks = Lists.fromMine(main, R.id.iv_rybj, MyTaskActivity.class);
        // Waiting for the week strip makes sure the task data is loaded before the sign-in tap.
        waitFor(() -> ((RecyclerView) Rider.view(tasks, R.id.recyclerView)).getAdapter());
        tap(tasks.findViewById(R.id.iv_qd));
        waitFor(() -> "签到成功".equals(toast()) ? true : null);
        tap(tasks.findViewById(R.id.tv_detail));
        // tv_detail opens the points history.
        OilDetailActivity history = follow(tasks, OilDetailActivity.class);
        RecyclerView rows = Rider.view(history, R.id.recyclerView);
        // The single entry is the sign-in just made.
        waitFor(() -> rows.getAdapter().getItemCount() == 1 ? true : null);
        assertEquals("每日签到", label(row(rows, 0), R.id.tv_title));

        tap(history.findViewById(R.id.tv_month));
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) picker.findViewById(R.id.year)).setCurrentItem(0);
        ((WheelView) picker.findViewById(R.id.month)).setCurrentItem(0);
        tap(picker.findViewById(R.id.complete));
        assertEquals("2021年01月", label(history, R.id.tv_month));
        // In January 2021 (both wheels at item 0) the list is empty, because this rider's only
        // points were earned now; the list reloads for the chosen month, hence the wait.
        waitFor(() -> rows.getAdapter().getItemCount() == 0 ? true : null);
    }

    /** Publishes a post titled [title] with a picture from the album; returns the post screen once the server has answered. */
    private static CreateTopicActivity post(String title) {
        // A fresh post screen is built for each call, so two posts in one test use two screens.
        CreateTopicActivity create = Robolectric.buildActivity(CreateTopicActivity.class).setup().get();
        Rider.<TextView>view(create, R.id.et_title).setText(title);
        // The first row's lin_created opens a chooser; Lists.sheet picks its picture entry and
        // pickPicture supplies the album result.
        tap(row(Rider.view(create, R.id.recyclerView), 0).findViewById(R.id.lin_created));
        Lists.sheet("图片");
        Lists.pickPicture(create, "http://pics/ride.png");
        tap(create.findViewById(R.id.iv_save));
        // waitFor needs a non-null value, so the screen itself is returned once it is finishing.
        return waitFor(() -> create.isFinishing() ? create : null);
    }

    @Test
    public void theDaysFirstPostIsRewardedWithFuelPointsOnce() {
        Activity main = Rider.signIn(backend, "13700000015");
        CreateTopicActivity first = post("今天第一帖");
        // The day's first post opens the reward dialog showing +10 points.
        GetOilDialogActivity reward = follow(first, GetOilDialogActivity.class);
        assertEquals("+10", label(reward, R.id.tv_title));
        assertEquals("发布成功", label(reward, R.id.tv_tips));
        // The dialog finishes on its own, and the test waits for that before posting again.
        waitFor(() -> reward.isFinishing() ? true : null);

        CreateTopicActivity second = post("今天第二帖");
        assertEquals("发布成功", toast());
        // The second post only shows a toast and starts no screen, so no reward dialog appears.
        assertNull(shadowOf(second).getNextStartedActivity());
        MyTaskActivity tasks = Lists.fromMine(main, R.id.iv_rybj, MyTaskActivity.class);
        // Only the first post's 10 points count, since this rider made no daily sign-in here.
        waitFor(() -> "10".equals(label(tasks, R.id.tv_ry)) ? true : null);
    }

    @Test
    public void myCouponsAreCurrentOrPast() {
        Activity main = Rider.signIn(backend, "13700000013");
        MyTicketActivity current = Lists.fromMine(main, R.id.lin_ticket, MyTicketActivity.class);
        RecyclerView rows = Rider.view(current, R.id.recyclerView);
        // The current-coupons screen lists 11 coupons and offers a link to past ones.
        assertEquals(11, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, current.findViewById(R.id.tv_history).getVisibility());
        tap(current.findViewById(R.id.tv_history));
        MyTicketActivity past = follow(current, MyTicketActivity.class);
        // Past coupons use the same activity started with status 1, which hides its own history
        // link.
        assertEquals(1, past.getStatus());
        assertEquals(View.GONE, past.findViewById(R.id.tv_history).getVisibility());
        assertEquals(11, ((RecyclerView) Rider.view(past, R.id.recyclerView)).getAdapter().getItemCount());
    }

    @Test
    public void theDuoDuoEventTakesChosenSessionsAndAPhoneNumber() {
        Activity main = Rider.signIn(backend, "13700000014");
        // The event's entry takes taps once the home tab has the current event.
        waitFor(() -> main.findViewById(R.id.lin_hd).getVisibility() == View.VISIBLE && main.findViewById(R.id.iv_zj).hasOnClickListeners() ? true : null);
        tap(main.findViewById(R.id.iv_zj));
        DuoDuoActDialogActivity invite = follow(main, DuoDuoActDialogActivity.class);
        // iv_xq on the invite dialog opens the sign-up screen.
        tap(invite.findViewById(R.id.iv_xq));
        DuoDuoActivity signUp = follow(invite, DuoDuoActivity.class);
        RecyclerView sessions = Rider.view(signUp, R.id.recyclerView);
        // Two sessions are offered once the event data has arrived.
        assertEquals(2, waitFor(() -> sessions.getAdapter()).getItemCount());

        TextView phone = Rider.view(signUp, R.id.et_phone);
        // Submit checks run in order (agreement box, chosen session, phone number), and each toast
        // appears only after the checks before it pass.
        tap(signUp.findViewById(R.id.tv_submit));
        assertEquals("请勾选隐私协议", toast());
        Rider.<CheckBox>view(signUp, R.id.ck_xy).setChecked(true);
        tap(signUp.findViewById(R.id.tv_submit));
        assertEquals("请选择报名场次", toast());
        // Choosing row 1, the second session, is what makes the result carry groupid duoduo2.
        tap(row(sessions, 1).findViewById(R.id.tv_title));
        // A seven-digit number fails the phone check, even with the agreement ticked and a session
        // chosen.
        phone.setText("1370000");
        tap(signUp.findViewById(R.id.tv_submit));
        assertEquals("请正确输入参与手机号", toast());
        phone.setText("13700000014");
        tap(signUp.findViewById(R.id.tv_submit));
        DuoduoBmDialogActivity done = follow(signUp, DuoduoBmDialogActivity.class);
        assertEquals("duoduo2", done.getIntent().getStringExtra("groupid"));
        // Searching the backend's joined entries by phone shows that the sign-up reached the
        // server.
        assertTrue(backend.getOrgs().getJoined().values().stream().anyMatch(j -> "13700000014".equals(j.get("phone"))));
    }
}
