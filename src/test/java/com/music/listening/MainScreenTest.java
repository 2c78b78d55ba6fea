/*
 * Robolectric tests drive MainActivity against a local backend that is started before each test
 * and stopped after it. The flows covered are login, tab switching, back navigation, the cached
 * background image, home statistics and chart, the nickname dialog and the avatar crop. After each
 * action the helpers call TestBackend.settle, so that queued UI work and HTTP replies finish
 * before anything is asserted. The default MMKV store and the app's files folder survive from one
 * MainActivity to the next. Several tests build a second activity to check what a restart reads
 * back from them.
 */
package com.music.listening;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarEntry;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;

import backend.BackendServer;

/** The main screen and the home tab, from a login with the test account against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Test account number, sent in request bodies and expected as the prefix of saved avatar
     * names.
     */
    private static final String PHONE = "18000000000";
    private BackendServer server;
    /**
     * Same default store the app writes to; tests read keys the app sets and write some to fake
     * earlier conditions.
     */
    private final MMKV mmkv = MMKV.defaultMMKV();

    @Before
    public void setUp() {
        // Kept so tearDown can stop it and so a test can stop it early to run with the server
        // down.
        server = TestBackend.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Logs in with the test account and starts the main screen as LoginActivity asks, until info2 has answered. */
    private ActivityController<MainActivity> login() {
        ActivityController<MainActivity> main = TestBackend.logIn();
        // The app stores today's date under infoFetchedDate once the info2 reply is handled, so
        // home text read before that could still be the placeholders.
        TestBackend.settle(() -> LocalDate.now().toString().equals(mmkv.decodeString("infoFetchedDate")));
        // Extra time for UI updates posted after the reply.
        TestBackend.settle(200);
        return main;
    }

    private static View home(MainActivity main) {
        // Finds the home fragment by its tag and returns its root view; it throws if no fragment
        // with that tag has been added.
        return main.getSupportFragmentManager().findFragmentByTag("home").getView();
    }

    private static String text(View root, int id) {
        // The id must belong to a TextView, or the cast fails.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        // Gives the fragment transaction and click handlers time to run before callers assert.
        TestBackend.settle(100);
    }

    private static void back(MainActivity main) {
        // Goes through the OnBackPressedDispatcher, so callbacks registered by the activity or its
        // fragments handle it as they would a system back.
        main.getOnBackPressedDispatcher().onBackPressed();
        TestBackend.settle(100);
    }

    /** Writes a PNG of the given size and colour. */
    private static File png(File file, int width, int height, int color) throws IOException {
        // Creates the parent folders, so a path such as bgImage/bg_day_1.png can be written before
        // the app has made that folder.
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect; the exact size and colour
            // survive for later checks.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static Bitmap bitmap(ImageView view) {
        // Yields null while the view has no drawable or a non-bitmap one, so settle conditions can
        // poll until an image has loaded.
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    /** Answers the image picker the activity launched with the given image file. */
    private static void pick(Activity activity, File image) {
        // Consumes the next activity started for result; if nothing was started this throws, which
        // fails the test.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Checks that the request is a generic image content picker before answering it.
        assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
        assertEquals("image/*", picker.getType());
        // Returns RESULT_OK with a file Uri, as if the user had chosen that file.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        TestBackend.settle(100);
    }

    private static void touch(View view, int action, float... xy) {
        // Coordinates come in x,y pairs, one per pointer: 100,100,150,150 gives two pointers, and
        // an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids equal their indices, so pointer 1 in a POINTER_DOWN action refers to the
            // second pair.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both set to now; meta state, buttons, device, edge flags,
        // source and flags are zero, and both precisions are 1.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void repliesArrivingAfterTheUserLeftAreDropped() {
        // A full first run, then teardown, so the next build is a fresh start.
        login().pause().stop().destroy();
        // Requests made from here on are held until the returned Runnable releases them.
        Runnable release = TestBackend.holdRequests();
        // the next start's pages ask for the recent practices and the SKU cards, and the user leaves at once
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy();
        // The held replies now reach pages whose activity is already destroyed.
        release.run();
        // There is no assertion: the test passes if settling the late replies raises no exception.
        TestBackend.settle();
    }

    @Test
    public void tabsSwitchPagesAndShowBackgroundOnlyOnHomeAndNote() {
        MainActivity main = login().get();
        View bg = main.findViewById(R.id.bg_Image);
        View nav = main.findViewById(R.id.bottomNavigate);
        // The three arrays line up by index: the tab tapped, the fragment tag that must then be
        // the only visible one, and the background visibility expected.
        int[] tabs = {R.id.note_listen, R.id.music, R.id.setting, R.id.home};
        String[] tags = {"note", "music", "setting", "home"};
        int[] background = {View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE};
        for (int i = 0; i < tabs.length; i++) {
            tap(main, tabs[i]);
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // Every fragment is visible exactly when its tag is the expected one; the tag is
                // the failure message.
                assertEquals(f.getTag(), tags[i].equals(f.getTag()), f.isVisible());
            }
            assertEquals(tags[i], background[i], bg.getVisibility());
            // The bottom bar stays shown on all four top pages.
            assertEquals(View.VISIBLE, nav.getVisibility());
        }
    }

    @Test
    public void backStepsUpFromSubPagesAndLeavesFromTopPages() {
        MainActivity main = login().get();
        tap(main, R.id.setting);
        ((RecyclerView) main.findViewById(R.id.recycleView_setting)).getChildAt(0).performClick();
        TestBackend.settle(100);
        assertTrue(main.subUserFragment.isVisible());
        // Sub-pages hide the bottom bar entirely (GONE) and the background only as INVISIBLE.
        assertEquals(View.GONE, main.findViewById(R.id.bottomNavigate).getVisibility());
        assertEquals(View.INVISIBLE, main.findViewById(R.id.bg_Image).getVisibility());
        main.subUserFragment.getView().findViewById(R.id.pay_record).performClick();
        TestBackend.settle(100);
        assertTrue(main.subPayListFragment.isVisible());

        // Each back press steps up one level: pay records, then the account page, then settings.
        back(main);
        assertTrue("pay records → account page", main.subUserFragment.isVisible());
        back(main);
        assertTrue("account page → settings", main.settingFragment.isVisible());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bottomNavigate).getVisibility());
        // Returning to a top page must not finish the activity; only the next back press does.
        assertFalse(main.isFinishing());
        back(main);
        assertTrue("a top page leaves the app", main.isFinishing());
    }

    @Test
    public void appReopensOnThePageLeftLast() {
        ActivityController<MainActivity> first = login();
        tap(first.get(), R.id.music);
        // Pausing and stopping is enough for the current tab tag to be written to MMKV.
        first.pause().stop();
        assertEquals("music", mmkv.decodeString("mainFragmentTag"));

        // A second instance built on the same MMKV store must restore the music tab instead of the
        // default home tab.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle(100);
        assertTrue(again.getSupportFragmentManager().findFragmentByTag("music").isVisible());
        assertFalse(again.getSupportFragmentManager().findFragmentByTag("home").isVisible());
    }

    @Test
    public void backgroundIsDownloadedOnceThenShownFromTheLocalFile() throws IOException {
        MainActivity main = login().get();
        ImageView bg = main.findViewById(R.id.bg_Image);
        // Waits until the background has a bitmap, which means the download has finished and the
        // image was shown.
        TestBackend.settle(() -> bitmap(bg) != null);
        // Day backgrounds are stored under filesDir/bgImage with the server's file name.
        File local = new File(main.getFilesDir(), "bgImage/bg_day_1.png");
        assertTrue(local.isFile());
        // A byte length equal to the server-side source shows that the whole file was written.
        assertEquals(new File("stubs/server/data/bg/day/bg_day_1.png").length(), local.length());
        assertNotNull(bitmap(bg));

        // a marker under the server's name: the next start must show it and not download over it
        png(local, 3, 5, Color.RED);
        // Recorded to show afterwards that the file was not rewritten.
        long size = local.length();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView bg2 = again.findViewById(R.id.bg_Image);
        TestBackend.settle(() -> bitmap(bg2) != null);
        // Gives any download that did start time to overwrite the file before the checks.
        TestBackend.settle(300);
        // Width 3 means the local file was shown, not a fresh download.
        assertEquals(3, bitmap(bg2).getWidth());
        assertEquals(size, local.length());
    }

    @Test
    public void backgroundShowsTheLocalFileWithTheServerDown() throws IOException {
        // Stopped before the activity starts; tearDown stops it again.
        server.stop();
        // Stores the account number directly in place of a login, which cannot reach the server
        // now.
        mmkv.encode("phone", PHONE);
        // Pre-places the background at the path the app reads for day mode.
        png(new File(RuntimeEnvironment.getApplication().getFilesDir(), "bgImage/bg_day_1.png"), 3, 5, Color.RED);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView bg = main.findViewById(R.id.bg_Image);
        TestBackend.settle(() -> bitmap(bg) != null);
        // Width 3 proves the image came from the local file.
        assertEquals(3, bitmap(bg).getWidth());
    }

    @Test
    @Config(qualifiers = "night")
    public void nightModeUsesTheNightFolder() {
        MainActivity main = login().get();
        ImageView bg = main.findViewById(R.id.bg_Image);
        TestBackend.settle(() -> bitmap(bg) != null);
        // Night images are stored under bgImage_night as bg_night_1.png.
        assertTrue(new File(main.getFilesDir(), "bgImage_night/bg_night_1.png").isFile());
        // The day folder must exist yet stay empty; list() returns null for a missing folder, and
        // that would throw here.
        assertEquals(0, new File(main.getFilesDir(), "bgImage").list().length);
    }

    @Test
    public void homeShowsTodaysStatisticsKeptForTheDay() {
        ActivityController<MainActivity> controller = login();
        View home = home(controller.get());
        // The greeting masks the number as its first two digits, five asterisks and its last four:
        // 18000000000 gives 18*****0000.
        assertEquals("18*****0000，您好!", text(home, R.id.tv_username));
        assertEquals("0", text(home, R.id.info_display01));
        // With no practices yet, the pass rate shows --% instead of a percentage.
        assertEquals("--%", text(home, R.id.info_display02));
        assertEquals("0", text(home, R.id.info_display03));

        // a practice reported to the server (4 questions, 3 passed)
        boolean[] sent = {false};
        // Reports four practices with three passed straight to the server, as a finished session
        // would.
        OkHttpUtils_withCA.getInstance().postJson("https://listening.example/prod/query/newPractices",
                "{\"phone\":\"" + PHONE + "\",\"model\":\"testModel\",\"newPractices\":4,\"newPassPractices\":3}",
                new OkHttpUtils_withCA.HttpCallback() {
                    public void onSuccess(String body) { sent[0] = true; }
                    public void onFailure(String error) { fail(error); }
                });
        // Waits for the server to confirm the report.
        TestBackend.settle(() -> sent[0]);

        // the same day: the fetched values are kept, info2 is not asked again
        controller.pause().resume();
        TestBackend.settle(500);
        assertEquals("0", text(home, R.id.info_display01));

        // another day: fetched again
        mmkv.encode("infoFetchedDate", LocalDate.now().minusDays(1).toString());
        controller.pause().resume();
        TestBackend.settle(() -> text(home, R.id.info_display01).equals("4"));
        // 3 passed of 4 gives 75.0%.
        assertEquals("75.0%", text(home, R.id.info_display02));
        assertEquals("4", text(home, R.id.info_display03));
        // The fetched total is also kept in MMKV.
        assertEquals(4, mmkv.decodeInt("totalPracticeNum"));
    }

    @Test
    public void chartShowsTheLastSevenDaysZeroFilled() {
        boolean[] sent = {false};
        // Records a daily count of 5 for today before login.
        OkHttpUtils_withCA.getInstance().updateDailyPractice(PHONE, 5, 4, 0, new OkHttpUtils_withCA.HttpCallback() {
            public void onSuccess(String body) { sent[0] = true; }
            public void onFailure(String error) { fail(error); }
        });
        TestBackend.settle(() -> sent[0]);
        MainActivity main = login().get();
        BarChart chart = home(main).findViewById(R.id.barChart01);
        // The chart has no data until the recent-practices reply has been applied.
        TestBackend.settle(() -> chart.getData() != null);

        // Reads the entries of the first data set.
        List<BarEntry> bars = chart.getData().getDataSets()[0].getEntries();
        // One bar per day for seven days, including days with no record.
        assertEquals(7, bars.size());
        DateTimeFormatter label = DateTimeFormatter.ofPattern("MM/dd");
        for (int i = 0; i < 7; i++) {
            // Index 6 is today with 5; the six earlier days are filled with 0.
            assertEquals(i == 6 ? 5f : 0f, bars.get(i).getY(), 0);
            // The x-axis formatter turns each entry's x into its MM/dd day, so bar 0 is six days
            // before today.
            assertEquals(LocalDate.now().minusDays(6 - i).format(label),
                    chart.getXAxis().getValueFormatter().getAxisLabel(bars.get(i).getX(), chart.getXAxis()));
        }
    }

    @Test
    public void nicknameIsShownStoredAndKeptByTheServer() {
        MainActivity main = login().get();
        View home = home(main);
        // Tapping the greeting opens the nickname dialog.
        home.findViewById(R.id.tv_username).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_confirm).performClick();
        // An empty name shows a reminder toast and does not dismiss the dialog.
        assertEquals("是不是忘记输入昵称了？", ShadowToast.getTextOfLatestToast());
        assertTrue("an empty name keeps the dialog", dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.editText_input)).setText("小明");
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertFalse(dialog.isShowing());
        // The nickname greeting puts an ASCII comma and a space after the name, unlike the
        // masked-number greeting.
        assertEquals("小明, 您好!", text(home, R.id.tv_username));
        assertEquals("小明", mmkv.decodeString("nickname"));
        // Waits for the toast shown when the server accepts the name.
        TestBackend.settle(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast()));

        // with no local name, the next start gets it back from info2
        mmkv.remove("nickname");
        mmkv.remove("infoFetchedDate");
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestBackend.settle(() -> LocalDate.now().toString().equals(mmkv.decodeString("infoFetchedDate")));
        assertEquals("小明, 您好!", text(home(again), R.id.tv_username));
    }

    @Test
    public void avatarIsCroppedSavedShownUploadedAndDownloadedWhenMissing() throws IOException {
        MainActivity main = login().get();
        File iconDir = new File(main.getFilesDir(), "userIcon");
        // The folder must exist and be empty; list() returns null for a missing folder.
        assertEquals("no avatar on the server yet", 0, iconDir.list().length);
        ImageView avatar = home(main).findViewById(R.id.userIcon);
        // Tapping the avatar opens the crop dialog.
        avatar.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TestBackend.settle(100);

        dialog.findViewById(R.id.select_btn).performClick();
        // An 800×600 blue image is picked.
        pick(main, png(new File(main.getCacheDir(), "picked.png"), 800, 600, Color.BLUE));
        ImageView crop = dialog.findViewById(R.id.crop_iv);
        // The crop view now holds the picked bitmap.
        assertNotNull(bitmap(crop));

        // Copies the matrix fitted at load time, so the later comparison uses the state before the
        // drag.
        Matrix fitted = new Matrix(crop.getImageMatrix());
        // A one-finger drag of 40 px to the left.
        touch(crop, MotionEvent.ACTION_DOWN, 100, 100);
        touch(crop, MotionEvent.ACTION_MOVE, 60, 100);
        touch(crop, MotionEvent.ACTION_UP, 60, 100);
        assertNotEquals("moved", fitted, crop.getImageMatrix());
        float[] before = new float[9];
        crop.getImageMatrix().getValues(before);
        touch(crop, MotionEvent.ACTION_DOWN, 100, 100);
        // The second finger goes down, with pointer index 1 shifted into the action's index bits.
        // The fingers are about 70.7 px apart at 100,100 and 150,150.
        touch(crop, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 150, 150);
        // The spread grows to about 141.4 px, twice the starting spread, which should scale the
        // image up.
        touch(crop, MotionEvent.ACTION_MOVE, 100, 100, 200, 200);
        touch(crop, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 100, 200, 200);
        float[] after = new float[9];
        crop.getImageMatrix().getValues(after);
        // Compares the horizontal scale before and after the pinch.
        assertTrue("zoomed", after[Matrix.MSCALE_X] > before[Matrix.MSCALE_X]);

        dialog.findViewById(R.id.confirm_btn).performClick();
        assertEquals("头像设置成功", ShadowToast.getTextOfLatestToast());
        File[] saved = iconDir.listFiles();
        assertEquals(1, saved.length);
        // The saved name is the phone, eight digits, six digits and .jpg.
        assertTrue(saved[0].getName().matches(PHONE + "_\\d{8}_\\d{6}\\.jpg"));
        // The 800×600 source is saved and shown as 200×200.
        assertEquals(200, bitmap(avatar).getWidth());
        assertEquals(200, bitmap(avatar).getHeight());
        // Gives the avatar upload time to reach the server.
        TestBackend.settle(500);

        // no local avatar at the next start: the uploaded copy is downloaded and shown
        saved[0].delete();
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView avatar2 = home(again).findViewById(R.id.userIcon);
        // Waits until one file exists and the view shows a 200 px wide bitmap.
        TestBackend.settle(() -> iconDir.list().length == 1 && bitmap(avatar2) != null
                && bitmap(avatar2).getWidth() == 200);
        assertTrue(iconDir.list()[0].startsWith(PHONE + "_"));
        assertEquals(200, bitmap(avatar2).getWidth());
        // MMKV keeps the path of the downloaded avatar.
        assertEquals(new File(iconDir, iconDir.list()[0]).getPath(), mmkv.decodeString("userIconFile"));
    }

    @Test
    public void avatarActivityIsRegisteredAndCropsAndSaves() throws Exception {
        AvatarActivity activity = Robolectric.buildActivity(AvatarActivity.class).setup().get();
        // getActivityInfo throws if the activity is not declared in the manifest.
        assertNotNull(activity.getPackageManager().getActivityInfo(new ComponentName(activity, AvatarActivity.class), 0));
        TestBackend.settle(100);
        activity.findViewById(R.id.select_btn).performClick();
        // A 600×800 green portrait image, the other orientation from the main-screen test.
        pick(activity, png(new File(activity.getCacheDir(), "picked.png"), 600, 800, Color.GREEN));
        activity.findViewById(R.id.confirm_btn).performClick();
        assertEquals("头像裁剪成功", ShadowToast.getTextOfLatestToast());
        // This activity saves to the app's external Pictures folder with an AVATAR_ prefix.
        File[] saved = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("AVATAR_\\d{8}_\\d{6}\\.jpg"));
        // The result shown is 200 px wide.
        assertEquals(200, bitmap(activity.findViewById(R.id.avatar_iv)).getWidth());
    }
}
