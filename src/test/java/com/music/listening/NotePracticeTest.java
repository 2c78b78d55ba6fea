/*
 * Robolectric tests for the note-listening tab and its practice sessions: the settings bars and
 * their limits, the licence gate on the four start buttons, and NotePracticeActivity in
 * single-note and chord modes on 21 and 36 keys. Each test starts a BackendServer through
 * TestBackend, logs in and opens the note tab. It then waits until the fragment's private
 * practiceCode reads -1 and MMKV holds infoFetchedDate. Sessions are built straight from the
 * fragment's seekbarValue through info_trans, so they run even though the gate refuses the
 * buttons. The app's settings and counters persist in the default MMKV instance, which later
 * activities read back.
 */
package com.music.listening;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.mainFragment.noteFragment;
import com.music.listening.utils.Constant;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.SoundPoolManager;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

import backend.BackendServer;

/**
 * The fixed screen qualifiers give the key rows a definite width, which the keyboard scroll checks
 * compare pixel edges against.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class NotePracticeTest {
    /** The buttons of a 12-key row, in the order KeyGroupAdapter binds them to the notes. */
    private static final int[] KEYS = {R.id.key_btn00, R.id.key_btn10, R.id.key_btn01, R.id.key_btn20,
            R.id.key_btn02, R.id.key_btn03, R.id.key_btn40, R.id.key_btn04, R.id.key_btn50, R.id.key_btn05,
            R.id.key_btn60, R.id.key_btn06};
    /**
     * Phone number sent in the JSON body of each query made by post().
     */
    private static final String PHONE = "18000000000";

    /**
     * Started before and stopped after each test.
     */
    private BackendServer server;
    /**
     * Kept so a test can pause, stop and later restart the main activity around a practice
     * session.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;
    /**
     * The note tab's fragment, looked up by its tag; code() and session() read its fields.
     */
    private noteFragment note;
    /**
     * The same default store the app writes to, read here to see what the app has saved and to
     * wait on it.
     */
    private final MMKV mmkv = MMKV.defaultMMKV();

    @Before
    public void logInAndOpenTheNoteTab() throws Exception {
        server = TestBackend.start();
        mainCtl = TestBackend.logIn();
        main = mainCtl.get();
        note = (noteFragment) main.getSupportFragmentManager().findFragmentByTag("note");
        main.findViewById(R.id.note_listen).performClick();
        // The fragment's licence answer (-1) and the fetched info date must both be in before any
        // test clicks.
        TestBackend.settle(() -> code() == -1 && mmkv.decodeString("infoFetchedDate") != null);
        // A plain settle lets whatever the fragment still has queued finish.
        TestBackend.settle();
        // Cleared so each test's toast checks see only its own toasts.
        ShadowToast.reset();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void settingsFoldShowNoteNamesKeepTheirGapsAndAreKept() {
        int[] groups = {R.id.property_btn00, R.id.property_btn01, R.id.property_btn10, R.id.property_btn11};
        int[] layouts = {R.id.property_layout00, R.id.property_layout01, R.id.property_layout10, R.id.property_layout11};
        // Each of the four groups starts folded and opens on a tap of its header.
        for (int g = 0; g < 4; g++) {
            assertEquals(View.GONE, main.findViewById(layouts[g]).getVisibility());
            main.findViewById(groups[g]).performClick();
            assertEquals(View.VISIBLE, main.findViewById(layouts[g]).getVisibility());
        }
        // Tapping group 1 again folds only that group; group 0 stays open.
        main.findViewById(groups[1]).performClick();
        assertEquals(View.GONE, main.findViewById(layouts[1]).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(layouts[0]).getVisibility());
        // defaults as note names: 21 keys from "1" to "1/", 36 keys from "7." to "7"
        assertLabels(main, "3", "1", "1/", "3", "7.", "7", "2", "1", "1/", "3", "7.", "7");

        // a start bar is pushed back two steps below its end, an end bar two steps above its start
        drag(R.id.seekbar_singleStart00, 13);
        assertEquals("音符宽度不能过小!", ShadowToast.getTextOfLatestToast());
        // This end bar is dragged to 12, and the check at the end of the test reads 13 from the
        // store.
        drag(R.id.seekbar_singleEnd01, 12);
        // chords: the range must hold the count, and the count may not exceed the range
        drag(R.id.seekbar_multiEnd10, 8);
        assertEquals("音符宽度不能小于音符数量!", ShadowToast.getTextOfLatestToast());
        // Neither the count 5 nor the start 8 below changes the group-10 labels, which stay "2"
        // and "1" in the next check.
        drag(R.id.seekbar_multiNum10, 5);
        drag(R.id.seekbar_multiStart10, 8);
        // Only groups 00, 01 and 10 have moved so far; the group-11 labels keep their defaults.
        assertLabels(main, "3", "6", "1/", "3", "7.", "#1( b2)", "2", "1", "3", "3", "7.", "7");
        // S6: a chord start exactly two steps below its end is accepted, as the end bar accepts it
        drag(R.id.seekbar_multiNum11, 2);
        // Reset so the null check below sees only the toast, if any, of this start drag.
        ShadowToast.reset();
        drag(R.id.seekbar_multiStart11, 21);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("6", text(main, R.id.text_multiStart11));

        // A fresh MainActivity reads the stored bar values, so its labels show every change,
        // including the group-11 count "2" and start "6".
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertLabels(next, "3", "6", "1/", "3", "7.", "#1( b2)", "2", "1", "3", "2", "6", "7");
        assertEquals(21, ((SeekBar) next.findViewById(R.id.seekbar_multiStart11)).getProgress());
        assertEquals(13, mmkv.decodeInt(Constant.KEY_SEEKBAR[5]));
    }

    @Test
    public void startButtonsAreRefusedAsExpired() {
        for (int button : new int[]{R.id.menu_btn00, R.id.menu_btn01, R.id.menu_btn10, R.id.menu_btn11}) {
            ShadowToast.reset();
            main.findViewById(button).performClick();
            assertEquals("使用已到期！", ShadowToast.getTextOfLatestToast());
            // Gives any request a click sends time to finish before the next button is tried.
            TestBackend.settle(200);
        }
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(-1, code());
    }

    @Test
    public void threeFailedChecksGiveTheGenericRefusal() {
        // Saved so the reachable server can be restored for the second half of the test.
        String up = System.getProperty("music.server");
        // Nothing answers on port 9 of the local host, so each check a click sends fails.
        System.setProperty("music.server", "http://127.0.0.1:9");
        for (int fails = 1; fails <= 3; fails++) {
            main.findViewById(R.id.menu_btn00).performClick();
            assertEquals("使用已到期！", ShadowToast.getTextOfLatestToast());
            int count = fails;
            // For the first two clicks the wait is for the failure counter to reach 1 and 2; the
            // third failure is seen as practiceCode turning -3.
            TestBackend.settle(() -> count < 3 ? mmkv.decodeInt("practiceCodeFailTime") == count : code() == -3);
        }
        // The counter stays at 2 after the third failure, which shows up only as code -3.
        assertEquals(2, mmkv.decodeInt("practiceCodeFailTime"));
        main.findViewById(R.id.menu_btn00).performClick();
        assertEquals("未知错误，请重试", ShadowToast.getTextOfLatestToast());
        TestBackend.settle(500);

        // the server back: the next tab switch gets the licence check's answer, still a refusal
        System.setProperty("music.server", up);
        // Leaving the note tab and coming back runs the licence check again, now against the real
        // server.
        main.findViewById(R.id.home).performClick();
        main.findViewById(R.id.note_listen).performClick();
        TestBackend.settle(() -> code() == -1);
        assertEquals(0, mmkv.decodeInt("practiceCodeFailTime"));
        main.findViewById(R.id.menu_btn00).performClick();
        assertEquals("使用已到期！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void singleNoteSessionOn21KeysAnsweredRightAndWrong() {
        NotePracticeActivity s = session(0);
        assertEquals("请依次输入播放的音符:", text(s, R.id.input_note));
        // With three notes per quiz only displays 0 to 2 are used.
        assertEquals(View.GONE, s.findViewById(R.id.note_Display3).getVisibility());

        // tempo: 80 by default, kept for this mode only
        assertEquals("80", text(s, R.id.speedBpmText));
        SeekBar tempo = s.findViewById(R.id.speedBpm);
        // The listener's start and stop calls around setProgress act as a drag, as in drag().
        shadowOf(tempo).getOnSeekBarChangeListener().onStartTrackingTouch(tempo);
        tempo.setProgress(240);
        shadowOf(tempo).getOnSeekBarChangeListener().onStopTrackingTouch(tempo);
        assertEquals("240", text(s, R.id.speedBpmText));
        // A new group-0 session shows the 240 just set, while a group-1 session still shows 80, so
        // tempo is stored per mode.
        assertEquals("240", text(session(0), R.id.speedBpmText));
        assertEquals("80", text(session(1), R.id.speedBpmText));

        // play, then replay from the top button: the three quiz notes each time
        ShadowSoundPool pool = pool();
        for (int button : new int[]{R.id.btn_play_bottom, R.id.btn_play_top}) {
            pool.clearPlayed();
            s.findViewById(button).performClick();
            // Playback runs on playThread; the extra 100 ms lets the main thread handle what the
            // thread posted when it ended.
            TestBackend.settle(() -> !s.playThread.isAlive());
            TestBackend.settle(100);
            // played() counts only note resources, so exactly the three quiz notes sounded, once
            // each.
            assertEquals(3, played(pool));
            for (int n : s.notesTobePlayed) {
                assertTrue(pool.wasResourcePlayed(Constant.MUSIC_NOTES[n]));
            }
            // The progress bar is back at 0 after each playback.
            assertEquals(0, ((SeekBar) s.findViewById(R.id.musicBar)).getProgress());
        }

        // the reference A, once, on a short press, the answer on a 2 s press, fading when let go
        View standard = s.findViewById(R.id.standard_note);
        pool.clearPlayed();
        // A short press plays only MUSIC_NOTES[21], once.
        touch(standard, MotionEvent.ACTION_DOWN);
        touch(standard, MotionEvent.ACTION_UP);
        assertTrue(pool.wasResourcePlayed(Constant.MUSIC_NOTES[21]));
        assertEquals(1, played(pool));
        TextView answer = s.findViewById(R.id.tv_answer);
        touch(standard, MotionEvent.ACTION_DOWN);
        // After 1.9 s of holding the answer is still blank; after 2.1 s it shows the quiz notes'
        // tags joined as tags() builds them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals("", answer.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(tags(s.notesTobePlayed), answer.getText().toString());
        touch(standard, MotionEvent.ACTION_UP);
        // Seven seconds after release the answer text's colour has alpha 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(0, Color.alpha(answer.getCurrentTextColor()));

        // the keyboard (notes 1 to 1/, rows 1 and 2) scrolls up and down within its range
        RecyclerView keys = s.findViewById(R.id.recycle_keys);
        LinearLayoutManager rows = (LinearLayoutManager) keys.getLayoutManager();
        assertEquals(0, rows.findViewByPosition(1).getLeft());
        s.findViewById(R.id.key_up).performClick();
        TestBackend.settle(50);
        // After one step up, row 2's right edge meets the list's right edge and row 1 is partly
        // scrolled out.
        assertEquals(keys.getWidth(), rows.findViewByPosition(2).getRight());
        assertTrue(rows.findViewByPosition(1).getLeft() < 0);
        // A second step up is refused with a toast, as is a second step down after returning.
        s.findViewById(R.id.key_up).performClick();
        assertEquals("不能继续升调了!", ShadowToast.getTextOfLatestToast());
        s.findViewById(R.id.key_down).performClick();
        TestBackend.settle(50);
        assertEquals(0, rows.findViewByPosition(1).getLeft());
        s.findViewById(R.id.key_down).performClick();
        assertEquals("不能继续降调了!", ShadowToast.getTextOfLatestToast());

        // quiz 1: a wrong last note is marked, then mended and accepted (not counted as right)
        int[] quiz = s.notesTobePlayed.clone();
        // Picks a note sure to differ from the right one: 14 when the answer is 12, else 12.
        int wrong = quiz[2] == 12 ? 14 : 12;
        type(s, quiz[0], quiz[1], wrong);
        assertEquals(Constant.ANSWER_NOTE_TAG36[wrong], text(s, R.id.note_Display2));
        s.findViewById(R.id.btn_confirm).performClick();
        assertEquals("回答不正确，请查看背景色标识的音符！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.note_display_error, background(s, R.id.note_Display2));
        // Only the wrong entry is marked; the right first entry keeps its normal background.
        assertNotEquals(R.drawable.note_display_error, background(s, R.id.note_Display0));
        // Tapping a display selects it, so the next key replaces that note.
        s.findViewById(R.id.note_Display2).performClick();
        type(s, quiz[2]);
        s.findViewById(R.id.btn_confirm).performClick();
        assertEquals("回答正确！", ShadowToast.getTextOfLatestToast());
        assertEquals("听音练习 2/10", s.toolbar1.getTitle().toString());
        // Moving to quiz 2 clears the displays.
        assertEquals("", text(s, R.id.note_Display0));

        // quiz 2 skipped, quizzes 3 to 10 answered right: 8 of 10
        s.findViewById(R.id.btn_skip).performClick();
        assertEquals("听音练习 3/10", s.toolbar1.getTitle().toString());
        // notesTobePlayed is replaced for each quiz, so typing it answers the current one.
        for (int q = 3; q <= 10; q++) {
            type(s, s.notesTobePlayed);
            s.findViewById(R.id.btn_confirm).performClick();
        }
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // 8 of 10 gives 80%: quiz 1, right only after mending, is not counted, and quiz 2 was
        // skipped.
        assertEquals("正确率：80%", text(result, R.id.quiz_percent_result));
        assertEquals("不错，还有进步空间！", text(result, R.id.result_note));
        result.findViewById(R.id.btn_result_confirm).performClick();
        // Confirming the result closes the session.
        assertTrue(s.isFinishing());
    }

    @Test
    public void chordSessionsOn21And36Keys() {
        NotePracticeActivity s = session(2);
        assertEquals("请输入同时播放的音符(无顺序):", text(s, R.id.input_note));
        // Chord mode hides the tempo bar and uses only two displays.
        assertEquals(View.GONE, s.findViewById(R.id.speedBpm).getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.note_Display2).getVisibility());

        // both notes sound together
        ShadowSoundPool pool = pool();
        pool.clearPlayed();
        s.findViewById(R.id.btn_play_bottom).performClick();
        TestBackend.settle(() -> !s.playThread.isAlive());
        assertEquals(2, played(pool));
        assertNotEquals(s.notesTobePlayed[0], s.notesTobePlayed[1]);
        for (int n : s.notesTobePlayed) {
            assertTrue(pool.wasResourcePlayed(Constant.MUSIC_NOTES[n]));
        }

        // quiz 1: any order is right
        type(s, s.notesTobePlayed[1], s.notesTobePlayed[0]);
        s.findViewById(R.id.btn_confirm).performClick();
        assertEquals("回答正确！", ShadowToast.getTextOfLatestToast());
        assertEquals("多音练习 2/10", s.toolbar1.getTitle().toString());

        // quiz 2: a repeated note is marked, the first entry is not
        int[] quiz = s.notesTobePlayed.clone();
        // Entering the same note twice marks the second display and leaves the first unmarked.
        type(s, quiz[0], quiz[0]);
        s.findViewById(R.id.btn_confirm).performClick();
        assertEquals("回答错误，查看背景色标识音符！", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.note_display_error, background(s, R.id.note_Display1));
        assertNotEquals(R.drawable.note_display_error, background(s, R.id.note_Display0));
        s.findViewById(R.id.note_Display1).performClick();
        type(s, quiz[1]);
        s.findViewById(R.id.btn_confirm).performClick();
        // The mended quiz moves on but is not counted, as the 10% result shows.
        assertEquals("多音练习 3/10", s.toolbar1.getTitle().toString());

        // the rest skipped: skipping the last quiz shows the result, 1 of 10
        for (int q = 3; q <= 10; q++) {
            s.findViewById(R.id.btn_skip).performClick();
        }
        Dialog result = ShadowDialog.getLatestDialog();
        // Only quiz 1 counts: 1 of 10 is 10%.
        assertEquals("正确率：10%", text(result, R.id.quiz_percent_result));
        assertEquals("还需多加练习，加油！", text(result, R.id.result_note));

        // 36 keys: three different notes from 7. to 7, black keys among the piano keys
        NotePracticeActivity s36 = session(3);
        assertEquals(3, s36.notesTobePlayed.length);
        assertEquals(3, Arrays.stream(s36.notesTobePlayed).distinct().count());
        for (int n : s36.notesTobePlayed) {
            // 36-key chords draw from positions 11 to 23.
            assertTrue(n >= 11 && n <= 23);
        }
        int[] chord = s36.notesTobePlayed.clone();
        type(s36, chord[2], chord[0], chord[1]);
        s36.findViewById(R.id.btn_confirm).performClick();
        assertEquals("多音练习 2/10", s36.toolbar1.getTitle().toString());
        // Position 13 is row 1, key KEYS[1]; its display shows "#1", trimmed because the label may
        // carry spaces.
        type(s36, 13);
        assertEquals("#1", text(s36, R.id.note_Display0).trim());
    }

    @Test
    public void resultIsReportedAndCountedOnTheHomeTab() throws Exception {
        main.findViewById(R.id.home).performClick();
        TestBackend.settle(50);
        assertEquals("0", text(main, R.id.info_display01));
        assertEquals("0", text(main, R.id.info_display03));

        // The main activity is paused and stopped as it would be when a session opens over it.
        mainCtl.pause().stop();
        NotePracticeActivity s = session(1);
        for (int q = 1; q <= 10; q++) {
            type(s, s.notesTobePlayed);
            s.findViewById(R.id.btn_confirm).performClick();
        }
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals("正确率：100%", text(result, R.id.quiz_percent_result));
        assertEquals("太棒了，继续保持！", text(result, R.id.result_note));
        // Waits until the app has stored false under practice_info_fetched; the default true keeps
        // the wait going while the key is missing.
        TestBackend.settle(() -> !mmkv.decodeBool("practice_info_fetched", true));
        result.findViewById(R.id.btn_result_confirm).performClick();
        assertTrue(s.isFinishing());

        // Restart and resume let the home tab refresh its counts from the new result.
        mainCtl.restart().resume();
        TestBackend.settle(50);
        assertEquals("10", text(main, R.id.info_display01));
        assertEquals("100%", text(main, R.id.info_display02));
        assertEquals("10", text(main, R.id.info_display03));

        // the server keeps it: its counts for today, and today's practice in the recent days
        JSONObject info = new JSONObject(post("https://listening.example/prod/query/info2"));
        assertEquals(10, info.getInt("todayPracticeNum"));
        assertEquals(10, info.getInt("todayPassNum"));
        assertEquals(10, info.getInt("totalPractices"));
        assertEquals(10, new org.json.JSONArray(post("https://listening.example/prod/query/recentPractices"))
                .getJSONObject(0).getInt("dailyTotalPractices"));
    }

    /** Starts a session with the extras the start button of group g passes once the gate lets it through. */
    private NotePracticeActivity session(int g) {
        Intent intent = new Intent(main, NotePracticeActivity.class);
        int[] v = note.seekbarValue;
        if (g == 0) note.info_trans(intent, false, v[0], 1, v[1], v[2], 10);
        if (g == 1) note.info_trans(intent, true, v[3], 1, v[4], v[5], 10);
        if (g == 2) note.info_trans(intent, false, 1, v[6], v[7], v[8], 10);
        if (g == 3) note.info_trans(intent, true, 1, v[9], v[10], v[11], 10);
        NotePracticeActivity s = Robolectric.buildActivity(NotePracticeActivity.class, intent).setup().get();
        // Lets the session's setup work on the main looper finish before the test uses it.
        TestBackend.settle(50);
        return s;
    }

    /** Presses the piano keys of these 36-key positions, scrolling to each key's row. */
    private static void type(NotePracticeActivity s, int... notes) {
        RecyclerView keys = s.findViewById(R.id.recycle_keys);
        for (int n : notes) {
            keys.scrollToPosition(n / 12);
            // The row must be laid out after scrolling, or its view holder could not be found.
            shadowOf(Looper.getMainLooper()).idle();
            keys.findViewHolderForAdapterPosition(n / 12).itemView.findViewById(KEYS[n % 12]).performClick();
        }
    }

    /**
     * Calls the bar's listener around setProgress as a finger drag would, so handlers tied to the
     * start and end of tracking run.
     */
    private void drag(int id, int value) {
        SeekBar bar = main.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(value);
        listener.onStopTrackingTouch(bar);
    }

    private static void assertLabels(MainActivity a, String... labels) {
        // Count, start and end labels of groups 00, 01, 10 and 11, in that order.
        int[] ids = {R.id.text_singleNum00, R.id.text_singleStart00, R.id.text_singleEnd00, R.id.text_singleNum01,
                R.id.text_singleStart01, R.id.text_singleEnd01, R.id.text_multiNum10, R.id.text_multiStart10,
                R.id.text_multiEnd10, R.id.text_multiNum11, R.id.text_multiStart11, R.id.text_multiEnd11};
        String[] shown = new String[12];
        for (int i = 0; i < 12; i++) {
            shown[i] = text(a, ids[i]);
        }
        assertArrayEquals(labels, shown);
    }

    private static void touch(View v, int action) {
        // Times and coordinates are 0; only the action matters to the press handling tested.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
    }

    /**
     * Joins the answer tags of the notes with no separator, as the answer view shows them.
     */
    private static String tags(int[] notes) {
        StringBuilder sb = new StringBuilder();
        for (int n : notes) {
            sb.append(Constant.ANSWER_NOTE_TAG36[n]);
        }
        return sb.toString();
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static int background(NotePracticeActivity s, int id) {
        // The resource id the view's background drawable was created from, compared against
        // note_display_error.
        return shadowOf(s.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static ShadowSoundPool pool() {
        try {
            // The manager keeps its SoundPool in a private field; its shadow records playbacks.
            Field f = SoundPoolManager.class.getDeclaredField("soundPool");
            f.setAccessible(true);
            return shadowOf((SoundPool) f.get(SoundPoolManager.getInstance(RuntimeEnvironment.getApplication())));
        } catch (ReflectiveOperationException e) {
            // A reflection failure fails the test rather than being swallowed.
            throw new AssertionError(e);
        }
    }

    private static int played(ShadowSoundPool pool) {
        int n = 0;
        for (int res : Constant.MUSIC_NOTES) {
            // Sums playbacks over every note resource, so sounds other than notes are not counted.
            n += pool.getResourcePlaybacks(res).size();
        }
        return n;
    }

    private int code() {
        try {
            // practiceCode is private; -1 and -3 are the values the tests wait on.
            Field f = noteFragment.class.getDeclaredField("practiceCode");
            f.setAccessible(true);
            return f.getInt(note);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    private String post(String url) {
        // A one-element array carries the reply out of the callback; settle polls it on the test
        // thread.
        String[] reply = new String[1];
        OkHttpUtils_withCA.getInstance().postJson(url, "{\"phone\":\"" + PHONE + "\"}", new OkHttpUtils_withCA.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String error) {
                // A failure also fills the reply so the wait ends; its text then fails to parse as
                // the JSON the caller expects.
                reply[0] = error;
            }
        });
        TestBackend.settle(() -> reply[0] != null);
        return reply[0];
    }
}
