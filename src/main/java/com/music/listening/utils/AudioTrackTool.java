/*
 * Decodes raw WAV note resources into 16-bit mono PCM at 44100 Hz, mixes the notes into one melody
 * buffer at given durations, and streams it through an AudioTrack while a second thread reports
 * percent progress. Calls go in order: preloadAllNotes decodes in the background, mixMelody joins
 * that thread before reading mNotePCMs, and playPCM plays the result, with stop and release ending
 * playback. The single instance shares one AudioTrack, the volatile mIsPlaying flag, and
 * mAudioLock, which keeps play() apart from stop and flush. release clears the singleton so the
 * next getInstance builds a new track.
 */
package com.music.listening.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AudioTrackTool {

    public static final int SAMPLE_RATE = 44100;
    private static final int CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
    private static final int FORMAT = AudioFormat.ENCODING_PCM_16BIT;

    /**
     * At 44100 Hz, 64 frames gives a ramp of about 1.45 ms at each end of every decoded note.
     */
    private static final int FADE_IN_FRAMES = 64;
    private static final int FADE_OUT_FRAMES = 64;
    /**
     * 4410 frames is 100 ms, faded over the end of the whole mixed melody.
     */
    private static final int FULL_PCM_FADE_OUT_FRAMES = 4410;

    private static AudioTrackTool sInstance;

    private final Context mAppContext;
    /**
     * Smallest buffer in bytes that AudioTrack accepts for this rate, channel and format; it
     * becomes the streaming track's buffer size.
     */
    private final int mBufferSize;
    private AudioTrack mAudioTrack;

    private short[][] mNotePCMs;
    private int[] mNoteResIds;
    private int mTotalFrames = 0;
    /**
     * Volatile because the writer thread clears it in its finally block while playPCM and stop
     * read or set it from the caller's thread.
     */
    private volatile boolean mIsPlaying = false;
    private Thread mProgressThread;
    private Thread mPreloadThread;
    private Thread mWriteThread;

    /**
     * Guards play() on the writer thread against stop() and flush() on the caller's thread.
     */
    private final Object mAudioLock = new Object();
    private OnProgressListener mListener;

    public interface OnProgressListener {
        void onProgress(int progress);
        void onPlayComplete();
    }

    public static AudioTrackTool getInstance(Context context) {
        if (sInstance == null) {
            // The application context is kept so the long-lived singleton holds no activity.
            sInstance = new AudioTrackTool(context.getApplicationContext());
        }
        return sInstance;
    }

    private AudioTrackTool(Context appContext) {
        mAppContext = appContext;
        mBufferSize = AudioTrack.getMinBufferSize(SAMPLE_RATE, CHANNEL, FORMAT);
        initAudioTrack();
    }

    private void initAudioTrack() {
        // MODE_STREAM means samples are pushed by write() after play() instead of being loaded up
        // front.
        mAudioTrack = new AudioTrack(
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build(),
                new AudioFormat.Builder()
                        .setSampleRate(SAMPLE_RATE)
                        .setChannelMask(CHANNEL)
                        .setEncoding(FORMAT)
                        .build(),
                mBufferSize,
                AudioTrack.MODE_STREAM,
                AudioManager.AUDIO_SESSION_ID_GENERATE
        );
    }

    public void setOnProgressListener(OnProgressListener listener) {
        this.mListener = listener;
    }

    /**
     * Decoding runs on a background thread, which mixMelody waits for. A note that fails to load
     * becomes 3 s of silence (132300 frames).
     */
    public void preloadAllNotes(int[] resIds) {
        mPreloadThread = new Thread(() -> {
            mNoteResIds = resIds;
            mNotePCMs = new short[resIds.length][];
            // mNotePCMs[i] holds the note for resIds[i]; mixMelody's resIndexes are positions in
            // this array, not resource ids.
            for (int i = 0; i < resIds.length; i++) {
                try {
                    short[] pcm = loadWav(resIds[i]);
                    applyFadeInFadeOut(pcm);
                    mNotePCMs[i] = pcm;
                } catch (Exception e) {
                    e.printStackTrace();
                    mNotePCMs[i] = new short[(int) (SAMPLE_RATE * 3.0f)];
                }
            }
        });
        mPreloadThread.start();
    }

    public short[] mixMelody(int[] resIndexes, long[] durationsMs) {
        if (resIndexes == null || durationsMs == null || resIndexes.length != durationsMs.length) {
            return null;
        }
        try {
            // Blocks until decoding finishes. If preloadAllNotes was never called, mNotePCMs stays
            // null and every note below becomes 3 s of silence.
            if (mPreloadThread != null) mPreloadThread.join();
        } catch (InterruptedException ignored) {
        }

        short[][] notes = new short[resIndexes.length][];
        for (int i = 0; i < resIndexes.length; i++) {
            // A negative or out-of-range index also gets a 3 s silent buffer, so the timing of
            // later notes stays intact.
            notes[i] = (resIndexes[i] >= 0 && mNotePCMs != null && resIndexes[i] < mNotePCMs.length)
                    ? mNotePCMs[resIndexes[i]]
                    : new short[(int) (SAMPLE_RATE * 3.0f)];
        }

        long totalMs = 0;
        for (long time : durationsMs) {
            totalMs += time;
        }

        // 最后一个音符至少保留1500ms
        long lastTime = durationsMs[durationsMs.length - 1];
        // Pads the tail so the last note can ring out: durations 500, 500 and 800 ms sum to 1800,
        // plus 700 gives 2500 ms, or 110250 frames.
        if (lastTime < 1500) {
            totalMs += (1500 - lastTime);
        }

        int totalFrames = msToFrames(totalMs);
        short[] mixed = new short[totalFrames];
        int offset = 0;

        for (int i = 0; i < resIndexes.length; i++) {
            short[] note = notes[i];
            int needFrames = msToFrames(durationsMs[i]);
            // Each note is copied whole from its start offset, so a note longer than its duration
            // overlaps the next and the samples add, clamped to 16 bits (30000 + 10000 becomes
            // 32767). A note shorter than its slot leaves zeros, which play as silence.
            for (int j = 0; j < note.length; j++) {
                int pos = offset + j;
                // Frames past the end of the buffer are dropped.
                if (pos >= totalFrames) break;
                int sum = mixed[pos] + note[j];
                sum = sum > 32767 ? 32767 : (sum < -32768 ? -32768 : sum);
                mixed[pos] = (short) sum;
            }
            // The offset moves by the note's duration, not its sample length; 500 ms advances
            // 22050 frames.
            offset += needFrames;
        }

        fadeout(mixed, FULL_PCM_FADE_OUT_FRAMES);

        return mixed;
    }

    public void playPCM(short[] mixedPCM) {
        if (mixedPCM == null || mixedPCM.length == 0) return;

        // Any previous playback is stopped first, and the 20 ms sleep gives its threads a moment
        // before the track is reused.
        if (mIsPlaying || (mProgressThread != null && mProgressThread.isAlive())) {
            stop();
            try {
                Thread.sleep(20);
            } catch (Exception ignored) {
            }
        }

        // Rebuilds the track when it was released or failed to initialize.
        if (mAudioTrack == null || mAudioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            initAudioTrack();
        }

        mTotalFrames = mixedPCM.length;
        // Example: 110250 frames / 44100 gives 2500 ms, the span the progress thread measures
        // against.
        final long durationMs = (long) (mTotalFrames * 1000f / SAMPLE_RATE);

        mIsPlaying = true;
        Log.v("AudioTrack", "enter play2");

        // A streaming write blocks until all samples are queued, so it runs off the caller's
        // thread; mIsPlaying clears once write returns or fails.
        mWriteThread = new Thread(() -> {
            try {
                synchronized (mAudioLock) {
                    mAudioTrack.play();
                }
                mAudioTrack.write(mixedPCM, 0, mixedPCM.length);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mIsPlaying = false;
            }
        });
        mWriteThread.start();

        // Progress comes from wall-clock time since start, not from the track's playback position,
        // checked every 25 ms; with durationMs 2500, 1250 ms elapsed gives 50.
        mProgressThread = new Thread(() -> {
            long start = System.currentTimeMillis();
            int progress = 0;

            while (!Thread.currentThread().isInterrupted() && progress < 100) {
                try {
                    Thread.sleep(25);
                    long past = System.currentTimeMillis() - start;

                    progress = (int) (past * 100f / durationMs);

                    if(progress > 100) progress = 100;
                    if (mListener != null) mListener.onProgress(progress);
                    // Fires once as progress reaches 100, after which the loop exits.
                    if (progress == 100) {
                        mListener.onPlayComplete();
                    }
                } catch (Exception e) {
                    // An interrupt from stop() during sleep lands here and ends the loop without a
                    // completion callback.
                    break;
                }
            }
        });
        mProgressThread.start();
    }

    /**
     * Interrupts the progress thread and waits up to 50 ms for it. Then it stops and flushes the
     * track under the same lock that play() uses, which cuts a blocking write short, and waits for
     * the writer thread to end.
     */
    public void stop() {
        mIsPlaying = false;

        if (mProgressThread != null) {
            try {
                mProgressThread.interrupt();
                mProgressThread.join(50);
            } catch (Exception ignored) {
            }
            mProgressThread = null;
        }

        if (mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED) {
            try {
                synchronized (mAudioLock) {
                    if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
                        mAudioTrack.stop();
                    }
                    mAudioTrack.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mWriteThread != null) {
            try {
                mWriteThread.join();
            } catch (Exception ignored) {
            }
            mWriteThread = null;
        }
    }

    /**
     * Stops playback, frees the native track and drops the singleton so getInstance creates a
     * fresh one.
     */
    public void release() {
        stop();
        if (mAudioTrack != null) {
            mAudioTrack.release();
            mAudioTrack = null;
        }
        sInstance = null;
    }

    private short[] loadWav(int resId) throws Exception {
        // Treats the first 44 bytes as the header without reading its fields, and everything after
        // them as little-endian 16-bit samples.
        InputStream is = mAppContext.getResources().openRawResource(resId);
        // 跳过44字节的WAV文件头
        readFully(is, new byte[44], 44);

        byte[] data = toByteArray(is);
        is.close();

        // Two bytes per frame, so an odd trailing byte is dropped; bytes 0x34, 0x12 become the
        // sample 0x1234.
        int frameCount = data.length / 2;
        short[] pcm = new short[frameCount];

        for (int i = 0; i < frameCount; i++) {
            // Masking with 0xff keeps Java's signed-byte sign extension out of the high bits.
            int lo = data[2 * i] & 0xff;
            int hi = data[2 * i + 1] & 0xff;
            pcm[i] = (short) ((hi << 8) | lo);
        }
        return pcm;
    }

    private byte[] toByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int len;

        while ((len = is.read(buf)) != -1) {
            bos.write(buf, 0, len);
        }
        return bos.toByteArray();
    }

    /**
     * Loops because read may return fewer bytes than asked; at end of stream it stops early
     * without error.
     */
    private void readFully(InputStream is, byte[] buf, int len) throws IOException {
        int read = 0;
        while (read < len) {
            int r = is.read(buf, read, len - read);
            if (r < 0) break;
            read += r;
        }
    }

    private void applyFadeInFadeOut(short[] pcm) {
        fadeIn(pcm, FADE_IN_FRAMES);
        fadeout(pcm, FADE_OUT_FRAMES);
    }

    /**
     * Linear ramp in which sample i is scaled by i/frames, so with 64 frames sample 0 becomes 0
     * and sample 32 is halved. Buffers shorter than frames are ramped only over their own length.
     */
    private void fadeIn(short[] pcm, int frames) {
        int len = pcm.length;
        for (int i = 0; i < frames && i < len; i++) {
            pcm[i] = (short) (pcm[i] * ((float) i / frames));
        }
    }

    /**
     * Mirror of fadeIn counted from the end: the last sample is scaled by 0 and the one i places
     * before it by i/frames.
     */
    private void fadeout(short[] pcm, int frames) {
        int len = pcm.length;
        for (int i = 0; i < frames && i < len; i++) {
            int idx = len - 1 - i;
            pcm[idx] = (short) (pcm[idx] * ((float) i / frames));
        }
    }

    /**
     * Multiplies in long before dividing, so the product doesn't overflow; 1500 ms gives 66150
     * frames, and 1 ms truncates to 44.
     */
    private int msToFrames(long ms) {
        return (int) (ms * SAMPLE_RATE / 1000);
    }
}
