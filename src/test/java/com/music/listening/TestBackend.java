package com.music.listening;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.music.listening.utils.OkHttpUtils_withCA;
import com.tencent.mmkv.MMKV;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import okhttp3.OkHttpClient;

/** Runs the backend stand-in in-process for a test, and the app's main looper while its replies arrive. */
public class TestBackend {

    public static BackendServer start() {
        return start(new BackendServer(Paths.get("stubs/server/data")));
    }

    public static <T extends BackendServer> T start(T server) {
        System.setProperty("music.server", "http://127.0.0.1:" + server.start(0));
        return server;
    }

    /** Idles the main looper until the condition holds (OkHttp answers on its own threads), at most 10 s. */
    public static void settle(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean() || System.currentTimeMillis() > end) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Idles the main looper until the app has no request running (their callbacks run on the main looper). */
    public static void settle() {
        OkHttpClient http = client(null);
        settle(() -> http.dispatcher().runningCallsCount() + http.dispatcher().queuedCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Holds back the app's requests from now on, as a slow network does, until the returned release runs. */
    public static Runnable holdRequests() {
        CountDownLatch gate = new CountDownLatch(1);
        OkHttpClient http = client(null);
        client(http.newBuilder().addInterceptor(chain -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            return chain.proceed(chain.request());
        }).build());
        return () -> {
            gate.countDown();
            client(http);
        };
    }

    /** The app's HTTP client; a client given replaces it. */
    private static OkHttpClient client(OkHttpClient replacement) {
        try {
            Field client = OkHttpUtils_withCA.class.getDeclaredField("mClient");
            client.setAccessible(true);
            if (replacement != null) client.set(OkHttpUtils_withCA.getInstance(), replacement);
            return (OkHttpClient) client.get(OkHttpUtils_withCA.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    /** Idles the main looper for the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        settle(() -> System.currentTimeMillis() > end);
    }

    /** Starts the app as a user does: consent given, LoginActivity logs in and starts the main screen. */
    public static ActivityController<MainActivity> logIn() {
        MMKV.defaultMMKV().encode("privacy_agree_status", true);
        MMKV.defaultMMKV().encode("policyState", true);
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get());
    }

    /** Logs in with the test account (or lets the automatic login run, once a phone is stored) and starts the main screen. */
    public static ActivityController<MainActivity> logIn(LoginActivity login) {
        if (MMKV.defaultMMKV().decodeString("phone") == null) {
            ((TextView) login.findViewById(R.id.et_input)).setText("18000000000");
            ((TextView) login.findViewById(R.id.et_verifyCode)).setText("1234");
            login.findViewById(R.id.btn_login).performClick();
        }
        settle(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Starts the activity that {@code from} asked for, checking its class. */
    public static <A extends Activity> A next(Activity from, Class<A> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
