/*
 * Shared tables for the keyboard and lists: note audio resources, note labels built at class load
 * by noteTags, white-key positions, preference key names and key width limits.
 */
package com.music.listening.utils;

import com.music.listening.R;

public class Constant {
    // 36个音符音频，index 0 = C3 … 21 = A4(标准音) … 35 = B5
    public static final int[] MUSIC_NOTES = {
            R.raw.note_00, R.raw.note_01, R.raw.note_02, R.raw.note_03, R.raw.note_04, R.raw.note_05,
            R.raw.note_06, R.raw.note_07, R.raw.note_08, R.raw.note_09, R.raw.note_10, R.raw.note_11,
            R.raw.note_12, R.raw.note_13, R.raw.note_14, R.raw.note_15, R.raw.note_16, R.raw.note_17,
            R.raw.note_18, R.raw.note_19, R.raw.note_20, R.raw.note_21, R.raw.note_22, R.raw.note_23,
            R.raw.note_24, R.raw.note_25, R.raw.note_26, R.raw.note_27, R.raw.note_28, R.raw.note_29,
            R.raw.note_30, R.raw.note_31, R.raw.note_32, R.raw.note_33, R.raw.note_34, R.raw.note_35};

    // 简谱音名，低八度加"."，高八度加"/"，与noteFragment的seekbar标签一致
    private static final String[] NOTE_NAMES = {"1", "#1", "2", "#2", "3", "4", "#4", "5", "#5", "6", "#6", "7"};

    // 键盘标签，每12个一组
    public static final String[] NOTE_TAG36 = noteTags("", ".", "", "/");
    /**
     * Five octave marks give 60 labels; for example, index 0 is "1..", 24 is "1" and 59 is "7//".
     * NOTE_NAMES must stay declared above these tables, because static fields initialise in
     * textual order and noteTags would otherwise read a null array.
     */
    public static final String[] NOTE_TAG60 = noteTags("", "..", ".", "", "/", "//");
    // 答案框及答案文本，末尾空格用于拼接答案时分隔音符
    public static final String[] ANSWER_NOTE_TAG36 = noteTags(" ", ".", "", "/");
    /**
     * The answer tables hold the same labels with a trailing space; for example,
     * ANSWER_NOTE_TAG36[0] is "1. ".
     */
    public static final String[] ANSWER_NOTE_TAG60 = noteTags(" ", "..", ".", "", "/", "//");

    // 21个白键在36键中的位置
    public static final int[] note21mapping36 = {0, 2, 4, 5, 7, 9, 11, 12, 14, 16, 17, 19, 21, 23, 24, 26, 28, 29, 31, 33, 35};

    /**
     * Twelve names in four groups of three, each group ending in Num, Start and End with a shared
     * suffix, so the group for mode k starts at index 3k.
     */
    public static final String[] KEY_SEEKBAR = {
            "seekbar_singleNum00", "seekbar_singleStart00", "seekbar_singleEnd00",
            "seekbar_singleNum01", "seekbar_singleStart01", "seekbar_singleEnd01",
            "seekbar_multiNum10", "seekbar_multiStart10", "seekbar_multiEnd10",
            "seekbar_multiNum11", "seekbar_multiStart11", "seekbar_multiEnd11"};

    // 收藏页0-2，曲库页3-5：难度、排序、练习状态
    public static final String[] KEY_MUSICLIST_INDEX = {
            "favorite_level", "favorite_sort", "favorite_practiceStatus",
            "library_level", "library_sort", "library_practiceStatus"};

    // 琴键宽度范围(毫米)
    public static final float minKeyWidth = 8f;
    public static final float maxKeyWidth = 15f;

    /**
     * Builds octaveMarks.length × 12 labels. Index i takes note name i % 12, then octave mark i /
     * 12, then end. For example, with the marks ".", "", "/", index 13 gives "#1" and index 21
     * gives "6".
     */
    private static String[] noteTags(String end, String... octaveMarks) {
        String[] tags = new String[octaveMarks.length * 12];
        for (int i = 0; i < tags.length; i++) {
            tags[i] = NOTE_NAMES[i % 12] + octaveMarks[i / 12] + end;
        }
        return tags;
    }
}
