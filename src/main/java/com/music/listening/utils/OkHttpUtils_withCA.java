/*
 * Shares one OkHttpClient behind a lazily created singleton. Each public get, post or download
 * builds its Request with newRequest and passes it to enqueue or download. Both of those go
 * through call, which checks the status and moves results onto the main thread. enqueue reads the
 * whole body as a string, while download streams it into a file and posts progress. fileUploader
 * sends its own call and only logs the result, and a malformed URL makes HttpUrl.get throw on the
 * caller's thread before anything is queued.
 */
package com.music.listening.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.JsonObject;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Process-wide HTTP helper on OkHttp. No CA file is bundled, so the system's default trust is used.
 * When the system property "music.server" is set, every request goes to that address instead,
 * keeping path and query, with the original host in the X-Target-Host header.
 * Every callback is delivered on the main thread; a non-2xx reply is reported as onFailure.
 */
public class OkHttpUtils_withCA {
    private static final String TAG = "OkHttpUtils";
    private static final MediaType JSON = MediaType.get("application/json; charset=utf-8");
    /**
     * Base of the practice endpoints; the endpoint name is appended to it, as in PRACTICE_URL +
     * "dailyPractice".
     */
    private static final String PRACTICE_URL = "https://listening.example/prod/query/";

    private static OkHttpUtils_withCA sInstance;

    /**
     * One client for every call, so OkHttp's connection and thread pools are shared.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    /**
     * Results are posted through this handler because OkHttp runs its callbacks on background
     * threads.
     */
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public interface HttpCallback {
        void onSuccess(String body);

        void onFailure(String error);
    }

    public interface DownloadCallback {
        void onProgress(int progress);

        void onSuccess(String savedAbsPath);

        void onFailure(String error);
    }

    private OkHttpUtils_withCA() {
    }

    /**
     * synchronized stops two threads from creating two instances on first use.
     */
    public static synchronized OkHttpUtils_withCA getInstance() {
        if (sInstance == null) {
            sInstance = new OkHttpUtils_withCA();
        }
        return sInstance;
    }

    public void get(String url, HttpCallback callback) {
        enqueue(newRequest(HttpUrl.get(url)).build(), callback);
    }

    public void getWithParams(String url, Map<String, String> params, HttpCallback callback) {
        // HttpUrl.Builder percent-encodes each query key and value as it is added.
        enqueue(newRequest(withQuery(url, params)).build(), callback);
    }

    public void postJson(String url, String json, HttpCallback callback) {
        // null（如未保存的MMKV值）按空串发送，由服务器返回错误
        RequestBody body = RequestBody.create(json == null ? "" : json, JSON);
        enqueue(newRequest(HttpUrl.get(url)).post(body).build(), callback);
    }

    public void postJson(String url, JSONObject json, HttpCallback callback) {
        postJson(url, json.toString(), callback);
    }

    public void downloadFile(String url, String saveDir, DownloadCallback callback) {
        download(newRequest(HttpUrl.get(url)).build(), saveDir, callback);
    }

    public void downloadFileWithParams(String url, String saveDir, Map<String, String> params, DownloadCallback callback) {
        download(newRequest(withQuery(url, params)).build(), saveDir, callback);
    }

    public void downloadFileWithJson(String url, String saveDir, String json, DownloadCallback callback) {
        // Same null handling as postJson: a null body is sent as an empty JSON-typed body.
        RequestBody body = RequestBody.create(json == null ? "" : json, JSON);
        download(newRequest(HttpUrl.get(url)).post(body).build(), saveDir, callback);
    }

    // 上传文件（multipart：name + file），不关心返回
    public void fileUploader(String url, File file, String name) {
        // The file part is always typed image/jpeg, whatever the file holds.
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("name", name)
                .addFormDataPart("file", file.getName(), RequestBody.create(file, MediaType.get("image/jpeg")))
                .build();
        // Enqueued on mClient directly rather than through call, so neither outcome reaches a
        // caller; both are only logged, and the response is closed to free the connection.
        mClient.newCall(newRequest(HttpUrl.get(url)).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.v(TAG, "upload failed: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                Log.v(TAG, "upload response: " + response.code());
                response.close();
            }
        });
    }

    public String removeInvisibleChar(String returnedMSG) {
        if (returnedMSG == null || returnedMSG.isEmpty()) {
            return "";
        }
        // 去除所有空白字符（包括 \r\n\t 和空格）和控制字符
        return returnedMSG.replaceAll("\\s+|\\p{Cntrl}", "");
    }

    // 最近练习记录：返回 [{"date":"yyyy-MM-dd","dailyTotalPractices":n}, ...]
    public void getRecentPractices(String phone, HttpCallback callback) {
        // The body is built with Gson's JsonObject and sent as a string through postJson, so the
        // reply arrives on the main thread.
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        postJson(PRACTICE_URL + "recentPractices", json.toString(), callback);
    }

    // 上报当日练习数（type：0单音，1多音，2曲谱）
    public void updateDailyPractice(String phone, int practiceCount, int passCount, int type, HttpCallback callback) {
        JsonObject json = new JsonObject();
        json.addProperty("phone", phone);
        json.addProperty("practiceCount", practiceCount);
        json.addProperty("passCount", passCount);
        json.addProperty("type", type);
        postJson(PRACTICE_URL + "dailyPractice", json.toString(), callback);
    }

    private HttpUrl withQuery(String url, Map<String, String> params) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build();
    }

    // 设置了 music.server 时改发到该地址，原主机名放在 X-Target-Host 中
    private Request.Builder newRequest(HttpUrl url) {
        String server = System.getProperty("music.server");
        if (server == null || server.isEmpty()) {
            return new Request.Builder().url(url);
        }
        // Only scheme, host and port come from the server value, and the scheme's default port
        // applies when it names none. The original path and query are kept, and any path in the
        // server value is ignored.
        HttpUrl target = HttpUrl.get(server);
        HttpUrl redirected = url.newBuilder()
                .scheme(target.scheme())
                .host(target.host())
                .port(target.port())
                .build();
        return new Request.Builder().url(redirected).header("X-Target-Host", url.host());
    }

    private void enqueue(Request request, HttpCallback callback) {
        // Runs on OkHttp's thread inside call, before call closes the response, so the body can
        // still be read; only the finished string is posted.
        call(request, callback::onFailure, r -> {
            String body = r.body().string();
            mMainHandler.post(() -> callback.onSuccess(body));
        });
    }

    private void download(Request request, String saveDir, DownloadCallback callback) {
        call(request, callback::onFailure, r -> {
            // If the directory cannot be created, opening the output stream throws an IOException,
            // which call reports as a failure.
            File dir = new File(saveDir);
            dir.mkdirs();
            // An existing file with the same name is overwritten.
            File file = new File(dir, fileName(r));
            ResponseBody body = r.body();
            // contentLength is -1 when the size is unknown; percent then stays 0 until the final
            // 100 below.
            long total = body.contentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    done += len;
                    // For example, total 200 and done 50 give 25; the multiplication is done in
                    // long, before the int cast, so large files do not overflow.
                    int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    // Posts only when the whole percent changes, so a known length yields about
                    // 101 progress events, however many chunks are read.
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mMainHandler.post(() -> callback.onProgress(percent));
                    }
                }
            }
            // Makes sure 100 is reported before onSuccess, as when the length was unknown.
            if (lastPercent != 100) {
                mMainHandler.post(() -> callback.onProgress(100));
            }
            String path = file.getAbsolutePath();
            mMainHandler.post(() -> callback.onSuccess(path));
        });
    }

    private interface ResponseHandler {
        void handle(Response response) throws IOException;
    }

    // 2xx 的回复交给 handler；网络错误和非 2xx 回复在主线程报告给 failure
    private void call(Request request, Consumer<String> failure, ResponseHandler handler) {
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage may be null, so failure callbacks can receive null.
                mMainHandler.post(() -> failure.accept(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response after the handler runs or after the early
                // return, releasing its connection.
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        int code = r.code();
                        mMainHandler.post(() -> failure.accept("HTTP " + code));
                        return;
                    }
                    handler.handle(r);
                } catch (IOException e) {
                    // Catches IOExceptions from reading the body or writing the file, as well as
                    // from the handler.
                    mMainHandler.post(() -> failure.accept(e.getMessage()));
                }
            }
        });
    }

    // 文件名：Content-Disposition（filename*=UTF-8''… 或 filename="…"），否则取URL最后一段
    private String fileName(Response response) throws IOException {
        String disposition = response.header("Content-Disposition");
        if (disposition != null) {
            for (String part : disposition.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("filename*=utf-8''")) {
                    // URLDecoder treats + as a space, so a literal plus is escaped first; for
                    // example, a+b%20c.txt decodes to "a+b c.txt".
                    String encoded = part.substring("filename*=utf-8''".length()).replace("+", "%2B");
                    return URLDecoder.decode(encoded, "UTF-8");
                }
            }
            // The filename*= form is searched across all parts first, so it takes precedence over
            // a plain filename= wherever that appears.
            for (String part : disposition.split(";")) {
                part = part.trim();
                if (part.toLowerCase().startsWith("filename=")) {
                    // Quotes are removed, and this form is not percent-decoded.
                    return part.substring("filename=".length()).replace("\"", "");
                }
            }
        }
        // The fallback takes the last path segment of the request URL, which OkHttp returns
        // already decoded.
        List<String> segments = response.request().url().pathSegments();
        return segments.get(segments.size() - 1);
    }
}
