/*
 * Robolectric tests for the settings tab: the policy pages, the account page, the membership
 * cards, the pay flow through WXPayEntryActivity, and logout. Setup writes a 12×7 avatar PNG under
 * the app's files dir, logs in, waits for the validity date and the card list, then opens
 * settings. A pay round runs confirmOrder, which waits for the server's order number in MMKV, then
 * payResult, which opens the pay entry with a reply code. For code 0 the app asks the server
 * whether the stored order is paid, which Billing records and answers, then clears userOrderNo.
 */
package com.music.listening;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.utils.utils;
import com.music.listening.wxapi.WXPayEntryActivity;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import backend.BackendServer;
import console.WeChatStandIn;

/** The settings tab and its pages (jobs J20-J24, J27), after a login through the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String PHONE = "18000000000";

    /** The billing stand-in with the test's switch: it answers paid only when a test sets {@code paid}. */
    static class Billing extends BackendServer {
        /**
         * Set by the test thread and read in isPaid, which the server calls while serving a
         * request.
         */
        volatile boolean paid;
        /**
         * Every order number the app asked about, in order; the list takes appends while the test
         * reads it.
         */
        final List<String> asked = new CopyOnWriteArrayList<>();

        Billing() {
            // The server's data directory, relative to the working directory.
            super(Paths.get("stubs/server/data"));
        }

        @Override
        protected boolean isPaid(String orderNo) {
            // Recorded before answering, so a test can check the question was asked even when the
            // answer is no.
            asked.add(orderNo);
            return paid;
        }
    }

    private final MMKV mmkv = MMKV.defaultMMKV();
    private Billing server;
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * The settings list; row 0 opens the account page, rows 1 and 2 the two policy pages.
     */
    private RecyclerView rows;

    @Before
    public void logInAndOpenSettings() throws Exception {
        // Must run before logging in so the app talks to this server.
        server = TestBackend.start(new Billing());
        // an avatar the user saved earlier
        File icons = new File(RuntimeEnvironment.getApplication().getFilesDir(), "userIcon");
        icons.mkdirs();
        // Named after the phone with suffix _1; the account test checks its 12×7 size on the page.
        ImageIO.write(new BufferedImage(12, 7, BufferedImage.TYPE_INT_RGB), "png", new File(icons, PHONE + "_1.png"));
        // The controller is kept for the test that destroys the activity.
        main = logIn(controller = TestBackend.logIn());
        main.findViewById(R.id.setting).performClick();
        idle();
        rows = main.findViewById(R.id.recycleView_setting);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private MainActivity logIn(ActivityController<MainActivity> controller) {
        // Waits until the login's follow-up data has arrived, used both in setup and after a
        // second login.
        MainActivity next = controller.get();
        // the user's validity (info2) and the SKU cards have arrived
        TestBackend.settle(() -> mmkv.decodeString("validToDate") != null
                && ((RecyclerView) view(next.subUserFragment, R.id.rv_payItem)).getAdapter() != null);
        return next;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T view(Fragment page, int id) {
        return page.requireView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(main.subUserFragment, id)).getText().toString();
    }

    private void openAccount() {
        rows.getChildAt(0).performClick();
        idle();
        // The account page must be the visible page before its views are read.
        assertTrue(main.subUserFragment.isVisible());
    }

    /** Confirms the selected card and waits until the server's order is stored. */
    private String confirmOrder() {
        Button confirm = view(main.subUserFragment, R.id.btn_confirmToPay);
        confirm.performClick();
        // While the order is being placed the button shows the in-progress text and is disabled.
        assertEquals("支付中...", confirm.getText().toString());
        assertFalse(confirm.isEnabled());
        TestBackend.settle(() -> mmkv.decodeString("userOrderNo") != null);
        return mmkv.decodeString("userOrderNo");
    }

    /** Plays WeChat's part: opens the pay entry with WeChat's reply to the pay request. */
    private void payResult(int errCode) {
        // The entry activity handles the reply during setup and finishes at once.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class, WeChatStandIn.payReply(main, errCode))
                .setup().get().isFinishing());
    }

    private int payRecordCount() {
        RecyclerView list = view(main.subPayListFragment, R.id.payList);
        return list.getAdapter().getItemCount();
    }

    @Test
    public void policyRowsShowTheirAssetPages() {
        Fragment[] pages = {main.subPrivateFragment, main.subUserProtocolFragment};
        String[] titles = {"隐私政策", "用户协议"};
        String[] assets = {"privacy_policy.html", "userProtocol.html"};
        for (int i = 0; i < 2; i++) {
            rows.getChildAt(i + 1).performClick();
            idle();
            assertEquals(titles[i], ((Toolbar) view(pages[i], R.id.setting_toolbar)).getTitle().toString());
            WebView web = view(pages[i], R.id.webView_privacy);
            assertEquals("file:///android_asset/" + assets[i], shadowOf(web).getLastLoadedUrl());
            assertEquals(View.GONE, view(pages[i], R.id.tv_load_error).getVisibility());
            main.getOnBackPressedDispatcher().onBackPressed();
            idle();
        }
    }

    @Test
    public void accountPageShowsMaskedPhoneValidityAndAvatar() {
        openAccount();
        // The 11-digit phone keeps its first three and last three digits, with five stars between.
        assertEquals("180*****000", text(R.id.tv_userPhone));
        // A new user has 0 days left, valid until today.
        assertEquals("剩余有效天: 0天\n有效日期至: " + LocalDate.now(), text(R.id.tv_validDaysLeft));
        ImageView icon = view(main.subUserFragment, R.id.userIcon);
        Bitmap avatar = ((BitmapDrawable) icon.getDrawable()).getBitmap();
        assertEquals(12, avatar.getWidth());
        assertEquals(7, avatar.getHeight());
    }

    @Test
    public void skuCardsComeFromTheServerAndATapSelectsOne() {
        openAccount();
        RecyclerView cards = view(main.subUserFragment, R.id.rv_payItem);
        assertEquals(3, cards.getAdapter().getItemCount());
        View first = cards.getChildAt(0), second = cards.getChildAt(1);
        assertEquals("月度会员", ((TextView) first.findViewById(R.id.tv_payItemName)).getText().toString());
        assertEquals("季度会员", ((TextView) second.findViewById(R.id.tv_payItemName)).getText().toString());
        assertNotNull("first card preselected", first.getForeground());
        assertNull(second.getForeground());
        assertEquals("18", text(R.id.tv_payToConfirm));

        // Tapping the second card moves the mark to it and the total to 48.
        second.performClick();
        idle();
        assertNull(cards.getChildAt(0).getForeground());
        assertNotNull(cards.getChildAt(1).getForeground());
        assertEquals("48", text(R.id.tv_payToConfirm));
    }

    @Test
    public void confirmWithoutWeChatOnlyToasts() {
        openAccount();
        Button confirm = view(main.subUserFragment, R.id.btn_confirmToPay);
        confirm.performClick();
        idle();
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        assertTrue(confirm.isEnabled());
        assertNull(mmkv.decodeString("userOrderNo"));
    }

    @Test
    public void unpaidOrderIsDroppedAndNothingGranted() {
        openAccount();
        WeChatStandIn.install(main);
        String order = confirmOrder();
        // Reset so the null check below sees only dialogs opened after the reply.
        ShadowDialog.reset();
        payResult(0);
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        TestBackend.settle(() -> mmkv.decodeString("userOrderNo") == null);
        assertEquals("the server was asked about the stored order", List.of(order), server.asked);
        assertNull(mmkv.decodeString("userOrderNo"));
        assertNull(ShadowDialog.getLatestDialog());
        // member_for_music does not hold this phone's member value.
        assertNotEquals(utils.memberHex(PHONE), mmkv.decodeString("member_for_music"));
        assertEquals("剩余有效天: 0天\n有效日期至: " + LocalDate.now(), text(R.id.tv_validDaysLeft));
        assertTrue(view(main.subUserFragment, R.id.btn_confirmToPay).isEnabled());

        // The pay record page lists no order, since none was paid.
        view(main.subUserFragment, R.id.pay_record).performClick();
        TestBackend.settle(300);
        assertTrue(main.subPayListFragment.isVisible());
        assertEquals("no paid orders", 0, payRecordCount());
    }

    @Test
    public void cancelledAndFailedPaymentsShowTheirDialogs() {
        openAccount();
        WeChatStandIn.install(main);
        String[] messages = {"已取消支付", "支付失败"};
        int[] codes = {-2, -1};
        for (int i = 0; i < 2; i++) {
            confirmOrder();
            payResult(codes[i]);
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(messages[i], ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
            TextView notice = dialog.findViewById(R.id.tv_notice);
            if (i == 0) {
                assertEquals(View.GONE, notice.getVisibility());
            } else {
                assertEquals("如已扣款，请联系客服处理", notice.getText().toString());
            }
            dialog.findViewById(R.id.btn_payResultConfirm).performClick();
            assertFalse(dialog.isShowing());
            assertEquals("确认并支付", ((Button) view(main.subUserFragment, R.id.btn_confirmToPay)).getText().toString());
        }
        // Neither reply makes the app ask the server about the order.
        assertTrue("no pay query", server.asked.isEmpty());
    }

    @Test
    public void paidOrderShowsItsDatesStoresTheMembershipAndIsListed() {
        server.paid = true;
        openAccount();
        WeChatStandIn.install(main);
        view(main.subUserFragment, R.id.pay_record).performClick();
        TestBackend.settle(300);
        // Before paying, the record list is empty.
        assertEquals(0, payRecordCount());
        main.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertTrue(main.subUserFragment.isVisible());

        ((RecyclerView) view(main.subUserFragment, R.id.rv_payItem)).getChildAt(1).performClick();
        idle();
        String order = confirmOrder();
        payResult(0);
        TestBackend.settle(() -> mmkv.decodeString("userOrderNo") == null);
        assertEquals(List.of(order), server.asked);

        String today = LocalDate.now().toString(), newEnd = LocalDate.now().plusDays(90).toString();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("支付成功", ((TextView) dialog.findViewById(R.id.tv_msg)).getText().toString());
        assertEquals("会员时间增加:90天\n原有效日至:" + today + "\n新有效日至:" + newEnd,
                ((TextView) dialog.findViewById(R.id.tv_notice)).getText().toString());
        // The stored days left and end date match the dialog: today plus 90.
        assertEquals(90, mmkv.decodeInt("validDaysLeft"));
        assertEquals(newEnd, mmkv.decodeString("validToDate"));
        assertEquals(utils.memberHex(PHONE), mmkv.decodeString("member_for_music"));
        dialog.findViewById(R.id.btn_payResultConfirm).performClick();
        assertEquals("剩余有效天: 90天\n有效日期至: " + newEnd, text(R.id.tv_validDaysLeft));

        view(main.subUserFragment, R.id.pay_record).performClick();
        // The list is reloaded on opening, so the wait is for its one new row.
        TestBackend.settle(() -> payRecordCount() == 1);
        RecyclerView list = view(main.subPayListFragment, R.id.payList);
        View row = list.getChildAt(0);
        assertEquals("原有效期至: " + today, ((TextView) row.findViewById(R.id.tv_original_expire_date)).getText().toString());
        assertEquals("新有效期至: " + newEnd, ((TextView) row.findViewById(R.id.new_expire_date)).getText().toString());
        assertEquals("￥48.00", ((TextView) row.findViewById(R.id.tv_fee)).getText().toString());
    }

    @Test
    public void payRecordsArrivingAfterTheUserLeftAreDropped() {
        server.paid = true;
        openAccount();
        WeChatStandIn.install(main);
        confirmOrder();
        payResult(0);
        TestBackend.settle(() -> mmkv.decodeString("userOrderNo") == null);
        // Replies are held until release runs, so the record request is still open when the
        // activity goes away.
        Runnable release = TestBackend.holdRequests();
        view(main.subUserFragment, R.id.pay_record).performClick(); // the new record is asked for
        controller.pause().stop().destroy();
        release.run();
        TestBackend.settle();
    }

    @Test
    public void logoutFromSettingsAndFromTheAccountPage() {
        main.findViewById(R.id.btn_quit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertNull(mmkv.decodeString("phone"));
        // Logout sets listDB_status to 0; the default -1 would show the key was never written.
        assertEquals(0, mmkv.decodeInt("listDB_status", -1));
        assertTrue("Back can't lead into the logged-in screen", main.isFinishing());
        LoginActivity login = TestBackend.next(main, LoginActivity.class);
        // The login page's input is enabled, so it waits for the user rather than logging in by
        // itself.
        assertTrue("manual login", login.findViewById(R.id.et_input).isEnabled());

        // Logging in again from that login page gives a new main activity for the second logout.
        main = logIn(TestBackend.logIn(login));
        main.findViewById(R.id.setting).performClick();
        idle();
        rows = main.findViewById(R.id.recycleView_setting);
        openAccount();
        // The account page's own button opens the same confirm dialog.
        view(main.subUserFragment, R.id.btn_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertNull(mmkv.decodeString("phone"));
        assertTrue(main.isFinishing());
        TestBackend.next(main, LoginActivity.class);
    }
}
