/*
 * Robolectric tests of phone-and-SMS login against an in-process BackendServer started for each
 * test. Setup tees System.out into a buffer so the code the server logs for a phone can be read
 * back. It also stores both consent flags in MMKV so login is not blocked. The tests cover code
 * requests with their 60-second countdown, refusal of a bad number or an unchecked policy, and
 * login by code followed by auto-login on the next start. They also cover the fixed test account,
 * the failure counter with its lockout, and the dialogs shown for another device model or an
 * unreachable server.
 */
package com.music.listening;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String PHONE = "13812345678";
    /**
     * The real stdout is kept so it can be restored in tearDown and so every write is echoed to
     * it.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream serverLog = new ByteArrayOutputStream();
    private BackendServer server;
    private MMKV mmkv;

    @Before
    public void setUp() {
        // the backend runs in-process: its log (the SMS gateway stand-in) is read from System.out
        System.setOut(new PrintStream(serverLog, true) {
            @Override
            public void write(byte[] buf, int off, int len) {
                super.write(buf, off, len);
                stdout.write(buf, off, len);
            }
        });
        server = TestBackend.start();
        mmkv = MMKV.defaultMMKV();
        mmkv.encode("privacy_agree_status", true);
        // A true policyState stands for the ticked policy box, which clicking checkBox_00 clears.
        mmkv.encode("policyState", true);
    }

    @After
    public void tearDown() {
        server.stop();
        System.setOut(stdout);
    }

    private void type(LoginActivity login, String phone, String code) {
        ((TextView) login.findViewById(R.id.et_input)).setText(phone);
        ((TextView) login.findViewById(R.id.et_verifyCode)).setText(code);
    }

    /** Asks for a code for phone and returns the one the server logged, or null. */
    private String getCode(LoginActivity login, String phone) {
        // The code field is cleared so that only the phone is sent.
        type(login, phone, "");
        login.findViewById(R.id.tv_getCode).performClick();
        // Exactly four digits must follow the phone; for example "[backend] SMS code for <phone>:
        // 0427" yields 0427.
        Pattern sms = Pattern.compile("\\[backend] SMS code for " + phone + ": (\\d{4})");
        TestBackend.settle(() -> sms.matcher(serverLog.toString()).find());
        Matcher m = sms.matcher(serverLog.toString());
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    private static Dialog loadingCircle() {
        Dialog found = null;
        // All dialogs shown so far are searched, not just the latest, for the one whose text
        // contains the logging-in label; the last such dialog is returned, or null.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (shadowOf(d.getWindow().getDecorView()).innerText().contains("登录中")) found = d;
        }
        return found;
    }

    private static String latestDialogNote() {
        // Reads the message of the most recent result dialog.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.result_note)).getText().toString();
    }

    @Test
    public void validPhoneGetsCodeAndStartsCountdown() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = login.findViewById(R.id.tv_getCode);
        assertNotNull(getCode(login, PHONE));
        TestBackend.settle(() -> "验证已发送，5分钟内可重复使用!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("验证已发送，5分钟内可重复使用!", ShadowToast.getTextOfLatestToast());
        assertEquals("60s后重新获取", getCode.getText().toString());
        // While the countdown runs, the button stays unclickable.
        assertFalse(getCode.isClickable());

        // Idling the main looper for 61 seconds lets the 60-second countdown run out and restore
        // the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());
    }

    @Test
    public void getCodeRefusesBadPhoneAndUncheckedPolicy() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TextView getCode = login.findViewById(R.id.tv_getCode);
        type(login, "12812345678", "");
        getCode.performClick();
        // The toast is checked right after the click, with no wait, so the bad number is refused
        // before any request is made.
        assertEquals("手机号码输入有误，请重新输入!", ShadowToast.getTextOfLatestToast());

        login.findViewById(R.id.checkBox_00).performClick();
        assertFalse(mmkv.decodeBool("policyState"));
        type(login, PHONE, "");
        getCode.performClick();
        assertEquals("请您先阅读隐私政策与用户协议", ShadowToast.getTextOfLatestToast());
        // This 300 ms wait gives a wrongly sent request time to appear in the server log.
        TestBackend.settle(300);
        assertEquals("获取验证码", getCode.getText().toString());
        assertFalse(serverLog.toString().contains("SMS code"));
    }

    @Test
    public void newUserLogsInWithCodeThenAutoLogsInOnNextStart() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = getCode(login, PHONE);
        type(login, PHONE, code);
        login.findViewById(R.id.btn_login).performClick();
        // The loading circle is already showing when the click returns, before any reply.
        assertTrue("loading circle while the request runs", loadingCircle().isShowing());
        TestBackend.settle(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertFalse(loadingCircle().isShowing());
        assertEquals(PHONE, mmkv.decodeString("phone"));
        assertEquals(Build.MODEL, mmkv.decodeString("phone_model"));
        // The body stored for a code login carries the phone, the device model and the SMS code.
        JSONObject body = new JSONObject(mmkv.decodeString("request_user_phone_and_model"));
        assertEquals(PHONE, body.getString("phone"));
        assertEquals(Build.MODEL, body.getString("model"));
        assertEquals(code, body.getString("smsCode"));
        TestBackend.next(login, MainActivity.class);
        assertTrue(login.isFinishing());

        ShadowDialog.reset();
        LoginActivity next = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestBackend.settle(() -> shadowOf(next).peekNextStartedActivity() != null);
        assertNotNull("loading circle shown for the auto-login", loadingCircle());
        assertFalse(loadingCircle().isShowing());
        TestBackend.next(next, MainActivity.class);
        assertTrue(next.isFinishing());
        // Auto-login rewrites the stored body with only the phone and the model, dropping the SMS
        // code.
        assertEquals("{\"phone\":\"" + PHONE + "\",\"model\":\"" + Build.MODEL + "\"}",
                mmkv.decodeString("request_user_phone_and_model"));
    }

    @Test
    public void testAccountLogsInWithOneRequest() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // This account logs in without asking for a code, and the model saved is the server's
        // testModel, not Build.MODEL.
        type(login, "18000000000", "1234");
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.settle(() -> shadowOf(login).peekNextStartedActivity() != null);
        // The extra wait gives a duplicate login request time to start MainActivity a second time.
        TestBackend.settle(500);
        assertEquals("testModel", mmkv.decodeString("phone_model"));
        assertNotNull(shadowOf(login).getNextStartedActivity());
        assertNull("a second login request opened MainActivity again", shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongCodesAreToastedAndCountedAndTheFifthTryWithin60sIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String code = getCode(login, PHONE);
        // The wrong code is the next four-digit value, wrapping around: for example 9999 gives
        // 10000 % 10000 = 0, which is formatted as "0000", so it never equals the real code.
        String wrong = String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
        for (int i = 1; i <= 4; i++) {
            type(login, PHONE, wrong);
            login.findViewById(R.id.btn_login).performClick();
            // A copy is taken because the lambda needs an effectively final value.
            int failures = i;
            // The counter in MMKV rises by one with each wrong reply, from 1 to 4.
            TestBackend.settle(() -> mmkv.decodeInt("loginTimeCount") == failures);
            assertEquals(i, mmkv.decodeInt("loginTimeCount"));
            assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
            assertFalse(loadingCircle().isShowing());
        }
        // the fifth try is refused on the device, even with the right code
        type(login, PHONE, code);
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.settle(300);
        assertEquals("登录失败次数超过限制,请稍后再试。", latestDialogNote());
        assertNull(shadowOf(login).peekNextStartedActivity());

        // 60 s after the first failure the right code logs in
        mmkv.putLong("baseTime", mmkv.getLong("baseTime", 0) - 61_000L);
        login.findViewById(R.id.btn_login).performClick();
        TestBackend.settle(() -> shadowOf(login).peekNextStartedActivity() != null);
        TestBackend.next(login, MainActivity.class);
    }

    @Test
    public void autoLoginOnAnotherModelOrWithNoServerShowsItsDialog() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(first, PHONE, getCode(first, PHONE));
        first.findViewById(R.id.btn_login).performClick();
        TestBackend.settle(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertNotNull(shadowOf(first).getNextStartedActivity());

        // Changing the model makes the next auto-login come from a device other than the one saved
        // at login.
        ShadowBuild.setModel("OtherModel");
        LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The wait ends once a dialog other than the loading circle has become the latest one,
        // meaning the result dialog is up.
        TestBackend.settle(() -> ShadowDialog.getLatestDialog() != loadingCircle());
        assertTrue(latestDialogNote().contains("您的应用已在新设备登录"));
        assertNull(shadowOf(other).peekNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_result_confirm).performClick();
        // Confirming the device dialog closes the login screen.
        assertTrue(other.isFinishing());

        // No server listens at this address, so auto-login must end in the no-response dialog
        // without starting MainActivity.
        System.setProperty("music.server", "http://127.0.0.1:9");
        LoginActivity offline = Robolectric.buildActivity(LoginActivity.class).setup().get();
        TestBackend.settle(() -> ShadowDialog.getLatestDialog() != loadingCircle());
        assertEquals("服务器无响应，请稍后重试或联系管理员！", latestDialogNote());
        assertNull(shadowOf(offline).peekNextStartedActivity());
    }
}
