/*
 * Lazily builds one process-wide SoundPool and preloads every sample in Constant.MUSIC_NOTES, in
 * list order, so that a note's array index also serves as its play handle. getInstance uses
 * double-checked locking over the volatile instance. playSound turns an index into the loaded
 * sound ID and plays it once, at full volume and normal rate.
 */
package com.music.listening.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

public class SoundPoolManager {
    private static volatile SoundPoolManager instance;
    private final SoundPool soundPool;
    private final int[] soundIds;

    private SoundPoolManager(Context context) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_MEDIA)
                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                .build();
        // 和音最多7个音同时发声
        soundPool = new SoundPool.Builder().setMaxStreams(8).setAudioAttributes(attributes).build();
        soundIds = new int[Constant.MUSIC_NOTES.length];
        for (int i = 0; i < soundIds.length; i++) {
            // Each sound ID is stored at the same index as its note resource, which is the index
            // playSound later receives.
            soundIds[i] = soundPool.load(context, Constant.MUSIC_NOTES[i], 1);
        }
    }

    public static SoundPoolManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SoundPoolManager.class) {
                if (instance == null) {
                    // Only the application context is kept, because the singleton outlives
                    // whichever activity first asks for it.
                    instance = new SoundPoolManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // index为MUSIC_NOTES下标，越界时不发声
    public void playSound(int index) {
        if (index < 0 || index >= soundIds.length) return;
        soundPool.play(soundIds[index], 1f, 1f, 1, 0, 1f);
    }
}
