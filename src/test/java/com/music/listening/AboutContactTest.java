/*
 * Robolectric tests for the About and Contact settings pages, run against an in-process
 * BackendServer that reads a fresh copy of the stub data folder in each test. The About tests
 * cover the version text and the three update outcomes: already up to date, a download with
 * progress, and reuse of an APK that is already saved. They also cover the toasts for bad replies
 * and for a stopped server. The Contact tests check that the QR image is kept on disk by name, is
 * reused when the server is down, and is copied into the gallery. Every test starts with
 * MainActivity set up and the QR already shown, and asynchronous replies are awaited through
 * TestBackend.settle with a condition.
 */
package com.music.listening;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.stream.Stream;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class AboutContactTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * This is the server's own copy for this test; tests rewrite version.json and the qr files
     * here to change what the server answers.
     */
    private Path data;
    private BackendServer server;
    private MainActivity main;

    @Before
    public void startApp() throws Exception {
        data = tmp.newFolder("data").toPath();
        // Files.walk yields the root folder before anything inside it, so each directory exists
        // before its files are copied; relativize maps each source path to the same relative path
        // under data.
        try (Stream<Path> files = Files.walk(Paths.get("stubs/server/data"))) {
            for (Path p : (Iterable<Path>) files::iterator) {
                Path to = data.resolve(Paths.get("stubs/server/data").relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(to);
                else Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The server is built on the per-test copy, so edits made by one test never reach the
        // next.
        server = TestBackend.start(new BackendServer(data));
        // FileProvider keeps the roots it read in a static cache: drop the previous test's folders
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // MainActivity is given the stored phone that a login would have written.
        MMKV.defaultMMKV().encode("phone", "13812345678");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Setup returns only once the contact QR drawable is set, so each test begins with the
        // image already saved locally.
        TestBackend.settle(() -> qr(main).getDrawable() != null);
    }

    @After
    public void stopServer() {
        // Tests that restart the server reassign this field, so the latest instance is the one
        // stopped here.
        server.stop();
    }

    @Test
    public void aboutShowsVersionSaysUpToDateAndOpensIcpLink() {
        // Row 3 of the settings list opens the About page and row 4 opens Contact, the same order
        // AppStartTest walks.
        openSettingRow(3);
        assertEquals("当前版本号：1.0", text(R.id.tv_current_version));
        main.findViewById(R.id.tv_checkUpdate).performClick();
        assertToast("已是最新版本，无需升级");

        main.findViewById(R.id.tv_icp).performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://beian.miit.gov.cn"), browser.getData());
    }

    @Test
    public void newerVersionIsDownloadedWithProgressAndHandedToTheInstaller() throws Exception {
        File apks = new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apks");
        // A saved APK whose versionCode (1) differs from the offered version (2) is expected to be
        // deleted once the offer appears.
        File stale = apk(new File(apks, "old.apk"), 1);
        apk(data.resolve("app-2.0.apk").toFile(), 2);
        // Here versionCode is sent as a JSON string, while the next test sends it as a number; the
        // same offer flow is expected for both.
        Files.writeString(data.resolve("version.json"), "{\"versionCode\":\"2\",\"versionName\":\"2.0\","
                + "\"downloadUrl\":\"https://update.music-app.example/app-2.0.apk\",\"updateDesc\":\"新功能\"}");
        openSettingRow(3);
        main.findViewById(R.id.tv_checkUpdate).performClick();
        Dialog offer = awaitDialog();
        assertTrue(((TextView) offer.findViewById(R.id.tv_dialog_content)).getText().toString().startsWith("可用版本：2.0"));
        // The stale APK must already be gone when the dialog shows, before the user confirms.
        assertFalse("an APK of another version is deleted", stale.exists());

        offer.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("下载中...", text(R.id.tv_checkUpdate));
        ProgressBar bar = main.findViewById(R.id.progress_circular);
        // The highest progress value seen is tracked, because the bar may be reset once the
        // installer is handed the file.
        int shown = 0;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = System.currentTimeMillis() + 10_000;
        // The main looper is run one task at a time so that progress posts are applied as they
        // arrive. The loop sleeps while the looper is idle to let the download thread post more,
        // and it ends at the installer intent or after 10 seconds.
        while (shadowOf(main).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            if (looper.isIdle()) Thread.sleep(10);
            else looper.runOneTask();
            shown = Math.max(shown, bar.getProgress());
        }
        assertEquals(100, shown);
        File saved = new File(apks, "app-2.0.apk");
        // The saved file must match the server's APK byte for byte.
        assertArrayEquals(Files.readAllBytes(data.resolve("app-2.0.apk")), Files.readAllBytes(saved.toPath()));
        assertInstallerGets(saved);
        // The button text returns to its normal label after the handoff.
        assertEquals("点击更新版本", text(R.id.tv_checkUpdate));
    }

    @Test
    public void downloadedApkOfThatVersionIsInstalledWithoutDownloading() throws Exception {
        // The file is named app.apk yet carries versionCode 2, so it has to be recognised by the
        // version inside the APK, not by its file name.
        File saved = apk(new File(main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "apks/app.apk"), 2);
        // the server names an APK it doesn't have: any download would fail
        Files.writeString(data.resolve("version.json"),
                "{\"versionCode\":2,\"versionName\":\"2.0\",\"downloadUrl\":\"\",\"updateDesc\":\"新功能\"}");
        openSettingRow(3);
        main.findViewById(R.id.tv_checkUpdate).performClick();
        Dialog offer = awaitDialog();
        // The offer switches to the already-downloaded wording, and confirming must not reach the
        // empty downloadUrl.
        assertTrue(((TextView) offer.findViewById(R.id.tv_dialog_content)).getText().toString().startsWith("版本已下载：2.0"));
        offer.findViewById(R.id.btn_dialog_confirm).performClick();
        assertInstallerGets(saved);
    }

    @Test
    public void badRepliesAndAServerDownShowTheirMessages() throws Exception {
        openSettingRow(3);
        // A reply without a versionCode expects the parse-failure toast, and an empty body expects
        // the no-version toast.
        String[][] cases = {{"{\"versionName\":\"2.0\"}", "版本解析失败，请稍后再试"}, {"", "无可用版本，无需升级"}};
        for (String[] c : cases) {
            Files.writeString(data.resolve("version.json"), c[0]);
            // Toasts are reset so that the previous case's toast cannot satisfy this case's
            // assertion.
            ShadowToast.reset();
            main.findViewById(R.id.tv_checkUpdate).performClick();
            assertToast(c[1]);
        }
        // With the server stopped the request itself fails, which must give the check-error toast.
        server.stop();
        ShadowToast.reset();
        main.findViewById(R.id.tv_checkUpdate).performClick();
        assertToast("版本检查出错，请稍后再试!");
    }

    @Test
    public void aContactFailureArrivingAfterTheUserLeftIsDropped() {
        // The test makes no assertion. It passes when the contact failure, released after the
        // activity is destroyed and the server stopped, is handled without throwing.
        Runnable release = TestBackend.holdRequests();
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy(); // its contact request is on its way
        server.stop();
        release.run();
        TestBackend.settle();
    }

    @Test
    public void contactQrIsDownloadedOnceAndShownFromTheLocalFileNextTime() throws Exception {
        // The QR is saved under files/wxContact with the same file name it has on the server.
        File local = new File(main.getFilesDir(), "wxContact/contact_qr_1.png");
        assertArrayEquals(Files.readAllBytes(data.resolve("qr/contact_qr_1.png")), Files.readAllBytes(local.toPath()));
        assertTrue(((BitmapDrawable) qr(main).getDrawable()).getBitmap().getWidth() > 0);
        // A marker modification time is set, so that any rewrite of the file would change it.
        assertTrue(local.setLastModified(1_000_000L));

        server.stop();
        // With no server, a new activity still shows the saved image and also toasts that the
        // contact fetch failed.
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull("shown from the local file", qr(next).getDrawable());
        assertToast("获取服务器contact失败");

        server = TestBackend.start(new BackendServer(data));
        Robolectric.buildActivity(MainActivity.class).setup();
        // This log line under the contact_fragment tag marks that the local copy's name matched.
        TestBackend.settle(() -> ShadowLog.getLogsForTag("contact_fragment").stream()
                .anyMatch(l -> l.msg.equals("no need to download contact image")));
        assertEquals("the same name is not downloaded again", 1_000_000L, local.lastModified());

        // The same image is placed under a second name; the next start is expected to fetch it as
        // a separate local file.
        Files.copy(data.resolve("qr/contact_qr_1.png"), data.resolve("qr/contact_qr_2.png"));
        Robolectric.buildActivity(MainActivity.class).setup();
        File second = new File(main.getFilesDir(), "wxContact/contact_qr_2.png");
        TestBackend.settle(second::exists);
        assertTrue("a new name on the server is downloaded", second.exists());
    }

    @Test
    public void saveToAlbumCopiesTheQrIntoTheGallery() throws Exception {
        openSettingRow(4);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        ShadowContentResolver resolver = shadowOf(main.getContentResolver());
        // The row the app inserts is expected at item 1 of the images collection, so this stream
        // collects the bytes written into it.
        resolver.registerOutputStream(Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        main.findViewById(R.id.btn_saveImage).performClick();
        assertToast("图片已复制到图库");
        ShadowContentResolver.InsertStatement insert = resolver.getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("contact_qr_1.png", insert.getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertArrayEquals(Files.readAllBytes(data.resolve("qr/contact_qr_1.png")), gallery.toByteArray());
    }

    /**
     * Opens the settings tab and idles so the RecyclerView lays out its rows. It clicks the given
     * child and idles again so the page transaction commits, then clears earlier toasts so that
     * assertToast sees only the page's own. getChildAt counts laid-out children only, so the row
     * must be on screen.
     */
    private void openSettingRow(int row) {
        main.findViewById(R.id.setting).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) main.findViewById(R.id.recycleView_setting)).getChildAt(row).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowToast.reset();
    }

    private static void assertToast(String text) {
        // The assertion after settle makes a timeout fail with the expected text as its message.
        TestBackend.settle(() -> ShadowToast.showedToast(text));
        assertTrue(text, ShadowToast.showedToast(text));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static ImageView qr(MainActivity activity) {
        // requireView throws if the contact fragment has no view yet.
        return activity.subContactFragment.requireView().findViewById(R.id.iv_contact_image);
    }

    private static Dialog awaitDialog() {
        // Resetting first keeps a dialog shown earlier from being taken for the one being awaited.
        ShadowDialog.reset();
        TestBackend.settle(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The installer must receive a content URI from the app's FileProvider, not a file path; its
     * path mirrors Download/apks under the external files folder, and read permission must be
     * granted on it.
     */
    private void assertInstallerGets(File apk) {
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://com.music.listening.fileProvider/apks/Download/apks/" + apk.getName(),
                install.getData().toString());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** A real minimal APK (manifest only) with the given versionCode, made with aapt as the build makes the app's. */
    private File apk(File out, int versionCode) throws Exception {
        // Each call makes its own temporary folder, so manifests for different versions never
        // overwrite each other.
        File manifest = new File(tmp.newFolder(), "AndroidManifest.xml");
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"com.music.listening\" android:versionCode=\"" + versionCode + "\"/>", StandardCharsets.UTF_8);
        // The target folder, such as apks, may not exist yet.
        out.getParentFile().mkdirs();
        // aapt must be on the PATH, and it compiles against the framework resources at that fixed
        // path; a nonzero exit fails the test.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(),
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-F", out.getPath()).inheritIO().start();
        assertEquals(0, aapt.waitFor());
        return out;
    }
}
