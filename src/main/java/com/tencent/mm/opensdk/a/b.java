/*
 * Turns event lists into one URL-encoded form POST. The a() method either hands a copy of the list
 * to the executor or appends it to the shared queue, and flush schedules a task on the executor.
 * post runs buildEventsJson, then buildBody, then postReport, and stops at the first null. Every
 * failure is logged and swallowed, so no caller ever sees an exception.
 */
package com.tencent.mm.opensdk.a;

import com.tencent.mm.opensdk.utils.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Batches pay events and posts them as JSON inside a form body. Queued events wait in queuedEvents until
 * flush, and sends run on a two-thread pool.
 */
public final class b implements a {
    /**
     * Every access in this class locks on the list itself, because a() and sendQueued may run on
     * different threads.
     */
    final List<f> queuedEvents = new ArrayList<>();
    private final ExecutorService executor = Executors.newFixedThreadPool(2,
            new c(this));

    // Sends and clears all queued events.
    static void sendQueued(b reporter) {
        List<f> queued;
        // The list is copied and cleared under the lock, so the slow network post runs outside it.
        // Events added during the post wait for the next flush. An empty queue returns without any
        // request.
        synchronized (reporter.queuedEvents) {
            if (reporter.queuedEvents.isEmpty()) {
                return;
            }
            queued = new ArrayList<>(reporter.queuedEvents);
            reporter.queuedEvents.clear();
        }
        post(queued);
    }

    /**
     * Sends the given list straight away and skips the queue.
     */
    static void send(List<f> events) {
        post(events);
    }

    // Reads the stream to its end and closes it.
    private static void drainAndClose(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            byte[] buffer = new byte[512];
            // The bytes are thrown away. The loop only consumes the response up to end of stream.
            while (inputStream.read(buffer) != -1) {
            }
        } catch (Throwable e) {
            try {
                inputStream.close();
            } catch (Throwable e2) {
            }
            return;
        }
        try {
            inputStream.close();
        } catch (Throwable e3) {
        }
    }

    private static void post(List<f> events) {
        String eventsString = buildEventsJson(events);
        if (eventsString == null) {
            return;
        }
        String body = buildBody(eventsString);
        if (body == null) {
            return;
        }
        postReport(body);
    }

    private static String buildBody(String eventsString) {
        try {
            StringBuilder body = new StringBuilder();
            // Both values are URL-encoded as UTF-8, so characters such as & and = inside the JSON
            // cannot split the form. For example, [{}] becomes %5B%7B%7D%5D.
            body.append("keyid=").append(URLEncoder.encode("YOUR_REPORT_KEY_ID", "UTF-8"));
            body.append("&events=").append(URLEncoder.encode(eventsString, "UTF-8"));
            return body.toString();
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "buildBody fail: " + t.getMessage());
            return null;
        }
    }

    private static String buildEventsJson(List<f> events) {
        try {
            JSONArray eventsArray = new JSONArray();
            for (int i = 0; i < events.size(); i++) {
                f event = events.get(i);
                // Null events, and events whose b() returns null, are skipped rather than failing
                // the batch.
                if (event != null) {
                    JSONObject eventJson = event.b();
                    if (eventJson != null) {
                        eventsArray.put(eventJson);
                    }
                }
            }
            // A list where every entry was skipped gives null, so post sends nothing. A list of
            // three nulls is one example.
            if (eventsArray.length() == 0) {
                return null;
            }
            return eventsArray.toString();
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "buildEventsJson fail: " + t.getMessage());
            return null;
        }
    }

    // Posts the form body to the report endpoint; true on a 2xx response.
    private static boolean postReport(String body) {
        HttpURLConnection connection = null;
        OutputStream outputStream = null;
        try {
            connection = (HttpURLConnection) new URL("https://log.wechatpay.cn/mmpayendpointreport/opensdkreport").openConnection();
            connection.setRequestMethod("POST");
            // Each wait is bounded at 5000 ms, so a stalled server cannot hold a pool thread
            // indefinitely.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            byte[] bodyBytes = body.getBytes("UTF-8");
            // The length counts bytes, not chars. A Chinese character takes 3 bytes in UTF-8.
            connection.setRequestProperty("Content-Length", String.valueOf(bodyBytes.length));
            outputStream = connection.getOutputStream();
            outputStream.write(bodyBytes);
            outputStream.flush();

            int code = connection.getResponseCode();
            // For example, 204 counts as success, while 302 or 500 count as failure.
            boolean success = code >= 200 && code < 300;
            // For non-2xx codes the error stream is read instead, because getInputStream throws
            // for error codes. drainAndClose tolerates a null stream.
            drainAndClose(success ? connection.getInputStream() : connection.getErrorStream());
            if (!success) {
                Log.w("MicroMsg.SDK.PayReport", "report http code=" + code);
            }
            return success;
        } catch (IOException e) {
            Log.w("MicroMsg.SDK.PayReport", "report io ex: " + e.getMessage());
            return false;
        } catch (Throwable ex) {
            Log.w("MicroMsg.SDK.PayReport", "report ex: " + ex.getMessage());
            return false;
        } finally {
            // The stream is closed and the connection dropped on every path, including exceptions.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Throwable th3) {
                }
            }
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable th4) {
                }
            }
        }
    }

    @Override
    public final void a(List<f> events, boolean immediately) {
        // A null or empty list is ignored.
        if (events == null || events.isEmpty()) {
            return;
        }
        try {
            if (immediately) {
                // The copy means later changes the caller makes to its list do not affect the
                // send.
                List<f> snapshot = new ArrayList<>(events);
                this.executor.execute(new d(this, snapshot));
                return;
            }
            // Queue for a later flush, keeping at most the newest 200 events
            synchronized (this.queuedEvents) {
                this.queuedEvents.addAll(events);
                // The oldest entries are trimmed from the front. For example, 150 queued plus 80
                // new gives 230, so the first 30 are removed.
                while (this.queuedEvents.size() > 200) {
                    this.queuedEvents.remove(0);
                }
            }
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "report drop: " + t.getMessage());
        }
    }

    @Override
    public final void flush() {
        try {
            // Returns as soon as the task is scheduled. The call itself does no network work.
            this.executor.execute(new e(this));
        } catch (Throwable t) {
            Log.w("MicroMsg.SDK.PayReport", "flush drop: " + t.getMessage());
        }
    }
}
