/*
 * Robolectric tests cover the melody library on the music tab and the note-practice session. Each
 * test resets the Room singletons by reflection and starts a fresh server. startApp logs in, opens
 * the music tab and waits until sync has put four melodies in the database. Database reads go
 * through db(), which runs them on another thread. Session tests build MusicNotePracticeActivity
 * from an intent carrying a score path and name, then check the mixed PCM by counting zero
 * crossings against the raw note resources, press the on-screen keyboard, and check the result
 * dialog, the stored pass rate and what the server received.
 */
package com.music.listening;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.music.listening.database.AppDatabase;
import com.music.listening.database.DBRepository;
import com.music.listening.database.UserListEntity;
import com.music.listening.mainFragment.musicFragment;
import com.music.listening.utils.AudioTrackTool;
import com.music.listening.utils.Constant;
import com.music.listening.utils.OkHttpUtils_withCA;
import com.music.listening.utils.SharedViewModel;
import com.music.listening.utils.utils;
import com.tencent.mmkv.MMKV;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MelodyTest {
    private static final String PHONE = "18000000000";
    /**
     * The four files sync must download; the test expects levels 1, 1, 2 and 3 for them, in this
     * order.
     */
    private static final String[] SONGS = {"两只老虎-初级.txt", "小星星-初级.txt", "欢乐颂-中级.txt", "送别-高级.txt"};
    private static final String SONG = SONGS[0]; // ##两只老虎-初级##1##100bpm##1=0D.. and four lines
    private BackendServer server;
    private MMKV mmkv;
    /**
     * Kept so the next startApp can destroy the previous instance before starting again.
     */
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        // the app's database singletons outlive Robolectric's per-test files: start each test with a fresh one
        for (Class<?> c : new Class<?>[]{AppDatabase.class, DBRepository.class}) {
            // Both classes hold their singleton in a static INSTANCE field.
            Field f = c.getDeclaredField("INSTANCE");
            f.setAccessible(true);
            // Only the AppDatabase value is closed before it is cleared; the repository's value is
            // just set to null.
            if (f.get(null) instanceof AppDatabase) ((AppDatabase) f.get(null)).close();
            f.set(null, null);
        }
        server = TestBackend.start();
        mmkv = MMKV.defaultMMKV();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the app as a user does (a login with the test account, later the automatic one) and opens the music tab. */
    private MainActivity startApp() {
        // Only one MainActivity runs at a time, so a second call acts as a restart with the
        // automatic login.
        if (main != null) main.pause().stop().destroy();
        main = TestBackend.logIn();
        main.get().findViewById(R.id.music).performClick();
        ListView library = main.get().findViewById(R.id.musicList);
        // The tests read every row of the account with these arguments; all four are returned
        // whatever their favourite or practice state.
        TestBackend.settle(() -> library.getAdapter() != null && db(() -> repo().sortList(PHONE, 0, 2, 0)).size() == 4);
        // Lets the list adapter redraw after the last insert.
        TestBackend.settle(300);
        return main.get();
    }

    /** The rows of the tab shown. */
    private List<View> rows() {
        ListView lv = main.get().findViewById(R.id.musicList);
        // Falls back to the favourites list when the library list is hidden.
        if (lv.getVisibility() != View.VISIBLE) lv = main.get().findViewById(R.id.favoriteList);
        List<View> rows = new ArrayList<>();
        // Only the rows currently laid out as children, not every adapter item.
        for (int i = 0; i < lv.getChildCount(); i++) rows.add(lv.getChildAt(i));
        return rows;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.tv_beanName)).getText().toString();
    }

    private View row(String song) {
        // Rows show the file name without .txt; the loop throws AssertionError when no row
        // matches.
        for (View r : rows()) if (name(r).equals(song.replace(".txt", ""))) return r;
        throw new AssertionError("no row " + song);
    }

    private static boolean hearted(View row) {
        // A filled heart is the drawable built from favorite_24.
        return shadowOf(((ImageButton) row.findViewById(R.id.btn_isFavorite)).getDrawable()).getCreatedFromResId() == R.drawable.favorite_24;
    }

    private void select(int spinner, int position) {
        ((Spinner) main.get().findViewById(spinner)).setSelection(position);
        // setSelection fires the spinner listener; the wait lets the filtered list load.
        TestBackend.settle(300);
    }

    /** Runs a database call off the main thread, as the app does (Room refuses the main thread). */
    private static <T> T db(Supplier<T> call) {
        AtomicReference<T> out = new AtomicReference<>();
        // Room rejects queries on the main thread. If the call throws, the exception stays on that
        // thread and the result is null.
        Thread t = new Thread(() -> out.set(call.get()));
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        return out.get();
    }

    private static DBRepository repo() {
        return DBRepository.getInstance(RuntimeEnvironment.getApplication());
    }

    private static UserListEntity stored(String song) {
        // Null when no row has that file name.
        return db(() -> repo().sortList(PHONE, 0, 2, 0)).stream().filter(e -> e.getFileName().equals(song)).findFirst().orElse(null);
    }

    @Test
    public void syncDownloadsEachMelodyOnceAndEntersItUnpractised() {
        MainActivity app = startApp();
        File dir = new File(app.getFilesDir(), "musicList");
        String[] files = dir.list();
        // list() gives no fixed order, so both arrays are sorted before comparing.
        Arrays.sort(files);
        String[] expected = SONGS.clone();
        Arrays.sort(expected);
        assertArrayEquals(expected, files);
        int[] levels = {1, 1, 2, 3};
        for (int i = 0; i < SONGS.length; i++) {
            UserListEntity e = stored(SONGS[i]);
            assertEquals(SONGS[i], levels[i], e.getLevel());
            // Practiced 1 marks a melody not yet practised; a finished session sets it to 2.
            assertEquals(1, e.getPracticed());
            assertFalse(e.isFavorite());
        }
        // A fixed time; a re-download would replace it with the time of writing.
        for (File f : dir.listFiles()) assertTrue(f.setLastModified(1_000_000_000_000L));

        startApp();
        // Gives the second sync time to run.
        TestBackend.settle(1000);
        for (File f : dir.listFiles()) assertEquals("downloaded again: " + f, 1_000_000_000_000L, f.lastModified());
        // Still four rows, so the second sync added no duplicates.
        assertEquals(4, db(() -> repo().sortList(PHONE, 0, 2, 0)).size());
    }

    @Test
    public void libraryAndFavouriteTabsKeepTheirFiltersAcrossStarts() {
        startApp();
        View first = row(SONGS[2]);
        assertFalse(hearted(first));
        // An unpractised melody shows an empty pass rate.
        assertEquals("", ((TextView) first.findViewById(R.id.tv_passRate)).getText().toString());

        // Level position 1 keeps the two level-1 melodies.
        select(R.id.spinner_level, 1);
        TestBackend.settle(() -> rows().size() == 2);
        assertEquals(Arrays.asList("两只老虎-初级", "小星星-初级"), rows().stream().map(MelodyTest::name).sorted().toList());

        main.get().findViewById(R.id.tv_favorite).performClick();
        TestBackend.settle(300);
        // The favourites tab has its own filters, so its level spinner starts at 0.
        assertEquals(0, ((Spinner) main.get().findViewById(R.id.spinner_level)).getSelectedItemPosition());
        // Practice-status position 1 is set on the favourites tab only.
        select(R.id.spinner_practiceStatus, 1);

        startApp(); // the favourites tab comes back with its own filter
        // The app reopens on the favourites tab.
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.favoriteList).getVisibility());
        assertEquals(1, ((Spinner) main.get().findViewById(R.id.spinner_practiceStatus)).getSelectedItemPosition());
        main.get().findViewById(R.id.tv_musicLib).performClick();
        // Back on the library tab, its own level filter of 1 returns with status 0.
        TestBackend.settle(() -> rows().size() == 2);
        assertEquals(1, ((Spinner) main.get().findViewById(R.id.spinner_level)).getSelectedItemPosition());
        assertEquals(0, ((Spinner) main.get().findViewById(R.id.spinner_practiceStatus)).getSelectedItemPosition());
    }

    @Test
    public void heartTogglesAMelodyInAndOutOfFavourites() {
        startApp();
        row(SONGS[1]).findViewById(R.id.btn_isFavorite).performClick();
        // Waits until the heart has been stored before checking the icon.
        TestBackend.settle(() -> stored(SONGS[1]).isFavorite());
        assertTrue(hearted(row(SONGS[1])));

        main.get().findViewById(R.id.tv_favorite).performClick();
        // Only the hearted melody is in favourites.
        TestBackend.settle(() -> rows().size() == 1);
        assertTrue(hearted(row(SONGS[1])));
        row(SONGS[1]).findViewById(R.id.btn_isFavorite).performClick();
        // Clearing the heart on the favourites tab updates the database.
        TestBackend.settle(() -> !stored(SONGS[1]).isFavorite());
        main.get().findViewById(R.id.tv_musicLib).performClick();
        // Switching tabs away and back reloads the favourites list, which must then be empty.
        TestBackend.settle(300);
        main.get().findViewById(R.id.tv_favorite).performClick();
        TestBackend.settle(() -> rows().isEmpty());
    }

    @Test
    public void rowTapMeetsTheLicenceGateThenTheMembershipGate() {
        startApp();
        TestBackend.settle(1000); // requestPrac answered
        row(SONG).performClick();
        assertEquals("使用已到期！", ShadowToast.getTextOfLatestToast());
        // Neither gate may open the session.
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        // past the licence gate (as a granting licence server would set it), membership is still needed
        new ViewModelProvider(main.get()).get(SharedViewModel.class).updateValue(utils.practiceCode(PHONE));
        TestBackend.settle(100);
        row(SONG).performClick();
        // Past the licence gate, the membership gate still blocks the tap.
        assertEquals("会员练习服务，需开通会员", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    private static double crossingsPerSecond(short[] pcm, int from, int frames) {
        int n = 0;
        // Counts sign changes between neighbouring samples in the window that starts at from and
        // spans frames samples.
        for (int i = from + 1; i < from + frames; i++) if ((pcm[i - 1] < 0) != (pcm[i] < 0)) n++;
        // Scales the count to one second at 44100 Hz: 200 changes in 20000 frames gives 441 per
        // second, about twice the frequency of a pure tone.
        return n * 44100.0 / frames;
    }

    private static short[] tone(int index) throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getResources().openRawResource(Constant.MUSIC_NOTES[index])) {
            byte[] b = in.readAllBytes();
            // Treats the resource as a WAV with a 44-byte header followed by 16-bit samples.
            short[] pcm = new short[(b.length - 44) / 2];
            // Little-endian: the low byte is masked to unsigned and the high byte keeps its sign,
            // so 0x34 then 0x12 gives 0x1234.
            for (int i = 0; i < pcm.length; i++) pcm[i] = (short) ((b[44 + 2 * i] & 0xff) | (b[45 + 2 * i] << 8));
            return pcm;
        }
    }

    private static void keys(MusicNotePracticeActivity s, int... positions) {
        RecyclerView keyboard = s.findViewById(R.id.recycle_keys);
        // Key ids in order within one row of twelve: p / 12 picks the adapter row and p % 12 the
        // key. 24 is row 2, musicKey_00; 19 is row 1, musicKey_04.
        int[] ids = {R.id.musicKey_00, R.id.musicKey_10, R.id.musicKey_01, R.id.musicKey_20, R.id.musicKey_02, R.id.musicKey_03,
                R.id.musicKey_40, R.id.musicKey_04, R.id.musicKey_50, R.id.musicKey_05, R.id.musicKey_60, R.id.musicKey_06};
        for (int p : positions) {
            // A row that is not bound has no holder, so the keyboard scrolls to it and waits
            // first.
            if (keyboard.findViewHolderForAdapterPosition(p / 12) == null) {
                keyboard.scrollToPosition(p / 12);
                TestBackend.settle(50);
            }
            keyboard.findViewHolderForAdapterPosition(p / 12).itemView.findViewById(ids[p % 12]).performClick();
        }
    }

    @Test
    public void sessionPlaysInTheMelodysKeyAndStoresItsResult() throws Exception {
        MainActivity app = startApp();
        musicFragment music = (musicFragment) app.getSupportFragmentManager().findFragmentByTag("music");
        Intent intent = new Intent(app, MusicNotePracticeActivity.class);
        // Fills the intent with the score's path and name, as the music tab does before a session.
        music.info_trans(intent, new File(new File(app.getFilesDir(), "musicList"), SONG).getAbsolutePath(), SONG);
        // The session covers the main screen, so the main activity is paused.
        main.pause();
        // a device has shared storage; Robolectric has none until one is added (onCreate asks isExternalStorageManager())
        ShadowEnvironment.addExternalDir(new File(app.getCacheDir(), "sdcard").getAbsolutePath());
        MusicNotePracticeActivity s = Robolectric.buildActivity(MusicNotePracticeActivity.class, intent).setup().get();
        TestBackend.settle(100);

        // header ##两只老虎-初级##1##100bpm##1=0D..
        assertEquals(100, ((SeekBar) s.findViewById(R.id.speedBpm)).getProgress());
        assertEquals("100", ((TextView) s.findViewById(R.id.speedBpmText)).getText().toString());
        // The key from the header is shown as 1=D.
        assertEquals("1=D", ((TextView) s.findViewById(R.id.standard_note)).getText().toString());
        // One quiz per line of the score.
        assertEquals(4, s.quizNum);
        // line 1: 1 2 3 1 1 2 3 1, a beat each; the first 600 ms hold only the first note, played as D4 (tone 14), not C4
        assertEquals(crossingsPerSecond(tone(14), 2000, 20000), crossingsPerSecond(s.sPCM, 2000, 20000), 5);
        // Eight beats of 600 ms at 100 bpm plus 900 ms is 5700 ms, at 44.1 samples per ms 251370
        // samples.
        assertEquals((8 * 600 + 900) * 441 / 10, s.sPCM.length);

        View play = s.findViewById(R.id.btn_play_top);
        play.performClick();
        // The play button shows pause while playing.
        assertEquals(R.drawable.baseline_pause_24, shadowOf(play.getBackground()).getCreatedFromResId());
        // playback ends on AudioTrackTool's progress thread, and the icon may only change on the main thread
        Thread.sleep(s.sPCM.length * 1000L / 44100 + 300);
        // The end of playback is only posted to the main thread, so before the looper runs the
        // icon is still pause.
        assertEquals(R.drawable.baseline_pause_24, shadowOf(play.getBackground()).getCreatedFromResId());
        TestBackend.settle(100);
        // Once the posted update runs, the play icon is back.
        assertEquals(R.drawable.baseline_play_arrow_24, shadowOf(play.getBackground()).getCreatedFromResId());

        SeekBar tempo = s.findViewById(R.id.speedBpm);
        tempo.setProgress(50);
        // Calls the listener directly with fromUser true, as a drag would.
        shadowOf(tempo).getOnSeekBarChangeListener().onProgressChanged(tempo, 50, true);
        // At 50 bpm, 8 × 1200 + 300 = 9900 ms, or 436590 samples.
        assertEquals((8 * 1200 + 300) * 441 / 10, s.sPCM.length);
        // Slower tempo leaves the pitch of the first note unchanged.
        assertEquals(crossingsPerSecond(tone(14), 2000, 20000), crossingsPerSecond(s.sPCM, 2000, 20000), 5);

        // keyboard positions (note + 12): 1=24 2=26 3=28 4=29 5=31 6=33, low 5=19
        keys(s, 24, 26, 28, 24, 24, 26, 28, 24);
        s.findViewById(R.id.btn_confirm).performClick();
        assertEquals("回答正确！", ShadowToast.getTextOfLatestToast());
        keys(s, 28, 29, 31, 28, 29, 29); // 3 4 5 3 4 5: the last one wrong, so this line does not count
        s.findViewById(R.id.btn_confirm).performClick();
        assertEquals("不正确哦，请确认背景色标识的音符！", ShadowToast.getTextOfLatestToast());
        // Only the wrong sixth box is marked as an error; the correct fifth keeps the normal
        // background.
        assertEquals(R.drawable.note_display_error, shadowOf(s.tViews[5].getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.note_display_normal, shadowOf(s.tViews[4].getBackground()).getCreatedFromResId());
        // Tapping the marked box selects it, so the next key replaces only that note.
        s.tViews[5].performClick();
        keys(s, 31);
        s.findViewById(R.id.btn_confirm).performClick();
        assertEquals("回答正确！", ShadowToast.getTextOfLatestToast());
        // The third line.
        keys(s, 31, 33, 31, 29, 28, 24, 31, 33, 31, 29, 28, 24);
        s.findViewById(R.id.btn_confirm).performClick();
        // The fourth line, with low 5 at 19.
        keys(s, 24, 19, 24, 24, 19, 24);
        s.findViewById(R.id.btn_confirm).performClick();

        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result.isShowing());
        // Three of four lines counted gives 75.
        assertTrue(((TextView) result.findViewById(R.id.quiz_percent_result)).getText().toString().contains("75"));
        // Practiced becomes 2 and the pass rate 75 once the session's database update lands.
        TestBackend.settle(() -> stored(SONG).getPracticed() == 2);
        assertEquals(75, stored(SONG).getPassRate());
        TestBackend.settle(1000); // the reports reach the server
        List<String> replies = new ArrayList<>();
        OkHttpUtils_withCA.HttpCallback reply = new OkHttpUtils_withCA.HttpCallback() {
            public void onSuccess(String body) { replies.add(body); }
            public void onFailure(String error) { replies.add(error); }
        };
        // Asks the server what it recorded for today.
        OkHttpUtils_withCA.getInstance().postJson("https://app-backend.example/prod/query/info2", "{\"phone\":\"" + PHONE + "\"}", reply);
        TestBackend.settle(() -> replies.size() == 1);
        OkHttpUtils_withCA.getInstance().getRecentPractices(PHONE, reply);
        TestBackend.settle(() -> replies.size() == 2);
        // The server has 4 practices with 3 passed for today.
        assertTrue(replies.get(0), replies.get(0).contains("\"todayPracticeNum\":4,\"todayPassNum\":3"));
        // The daily total reported for the chart is 4 as well.
        assertTrue(replies.get(1), replies.get(1).contains("\"dailyTotalPractices\":4"));

        result.findViewById(R.id.btn_result_confirm).performClick();
        // Confirming the result closes the session.
        assertTrue(s.isFinishing());
        main.resume();
        // After resuming, the library row shows the stored pass rate.
        TestBackend.settle(() -> ((TextView) row(SONG).findViewById(R.id.tv_passRate)).getText().toString().equals("75"));
        // Practice-status position 2 keeps only practised melodies.
        select(R.id.spinner_practiceStatus, 2);
        TestBackend.settle(() -> rows().size() == 1);
        assertEquals("两只老虎-初级", name(rows().get(0)));
    }

    @Test
    public void onlyPlayableLinesAreQuizzesAndAScoreWithoutOneClosesTheSession() throws Exception {
        // No login: the phone is stored directly and shared storage is added for onCreate.
        mmkv.encode("phone", PHONE);
        ShadowEnvironment.addExternalDir(new File(RuntimeEnvironment.getApplication().getCacheDir(), "sdcard").getAbsolutePath());
        File score = new File(RuntimeEnvironment.getApplication().getCacheDir(), "score.txt");
        // 7 characters, 15 notes (one more than the boxes), 21 notes, an empty line, then a playable line: 1 2
        Files.writeString(score.toPath(), "##t##1##100bpm\n1001001\n" + "100100".repeat(15) + "\n" + "100100".repeat(21) + "\n\n100100200100\n");
        // Of all the lines, only the last two-note one counts as a quiz.
        MusicNotePracticeActivity s = session(score);
        assertEquals(1, s.quizNum);
        SeekBar tempo = s.findViewById(R.id.speedBpm);
        shadowOf(tempo).getOnSeekBarChangeListener().onProgressChanged(tempo, 50, true); // rereads the line shown
        // At 50 bpm, 1200 + 1500 ms gives 119070 samples.
        assertEquals((1200 + 1500) * 441 / 10, s.sPCM.length);
        // The line's two notes, 1 and 2.
        keys(s, 24, 26);
        s.findViewById(R.id.btn_confirm).performClick();
        assertEquals("回答正确！", ShadowToast.getTextOfLatestToast());
        // After the single quiz the result dialog is shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A header with no lines leaves no quiz.
        Files.writeString(score.toPath(), "##t##1##100bpm\n");
        assertTrue(session(score).isFinishing());
        // With nothing to practise, the session shows an error toast and finishes.
        assertEquals("曲谱文件不存在或出错!", ShadowToast.getTextOfLatestToast());
    }

    private static MusicNotePracticeActivity session(File score) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MusicNotePracticeActivity.class)
                .putExtra("filePath", score.getAbsolutePath()).putExtra("fileName", score.getName());
        return Robolectric.buildActivity(MusicNotePracticeActivity.class, intent).setup().get();
    }

    @Test
    public void aMelodyMixedWhileTheNotesStillLoadHoldsThem() throws Exception {
        AudioTrackTool player = AudioTrackTool.getInstance(RuntimeEnvironment.getApplication());
        // Preloading starts and mixing follows at once, before the notes may have finished
        // loading.
        player.preloadAllNotes(Constant.MUSIC_NOTES); // as at the app's start, with a session mixing at once
        // One note, index 35, lasting 600 ms.
        short[] pcm = player.mixMelody(new int[]{35}, new long[]{600});
        // The mix must carry tone 35's pitch, so it used the note's samples and not silence.
        assertEquals(crossingsPerSecond(tone(35), 2000, 20000), crossingsPerSecond(pcm, 2000, 20000), 5);
    }

    @Test
    public void passRateIsStoredFirstThenOnlyWhenHigher() {
        // One unpractised row with pass rate 0.
        db(() -> { repo().insertList(List.of(new UserListEntity(PHONE, SONG, 1, 1, false, 0, 0))); return null; });
        // The first result is stored and 1 is returned.
        assertEquals(1, (int) db(() -> repo().updatePractice_in_DB(PHONE, SONG, 40)));
        // A lower result returns -1 and leaves 40 in place.
        assertEquals(-1, (int) db(() -> repo().updatePractice_in_DB(PHONE, SONG, 30)));
        assertEquals(40, stored(SONG).getPassRate());
        // A higher result replaces the stored value.
        assertEquals(1, (int) db(() -> repo().updatePractice_in_DB(PHONE, SONG, 70)));
        assertEquals(70, stored(SONG).getPassRate());
        // Storing a result also marks the melody practised.
        assertEquals(2, stored(SONG).getPracticed());
        // An unknown file returns -1.
        assertEquals(-1, (int) db(() -> repo().updatePractice_in_DB(PHONE, "未知.txt", 90)));
    }
}
