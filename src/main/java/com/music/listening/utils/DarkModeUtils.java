/*
 * Decides whether dark mode applies from the app-wide AppCompat night mode, falling back to the
 * system UI mode, and maps that setting to a 0/1/2 code. Nothing here changes the mode.
 */
package com.music.listening.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

import androidx.appcompat.app.AppCompatDelegate;

public class DarkModeUtils {

    public static boolean isDarkMode(Context context) {
        int mode = AppCompatDelegate.getDefaultNightMode();
        switch (mode) {
            case AppCompatDelegate.MODE_NIGHT_YES:
                return true;
            case AppCompatDelegate.MODE_NIGHT_NO:
                return false;
            case AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM:
            // Any other mode, such as auto-battery or unspecified, is treated like follow-system.
            default:
                return isSystemDarkMode(context);
        }
    }

    public static boolean isSystemDarkMode(Context context) {
        // Before Android 10 this always reports light.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Configuration config = context.getResources().getConfiguration();
            // Masks out the night bits of uiMode and compares them with the night value.
            return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK)
                    == Configuration.UI_MODE_NIGHT_YES;
        }
        return false;
    }

    /**
     * 获取深色模式设置状态
     * @param context
     * @return 0: 默认，跟随系统 1：白天 2：黑夜
     */
    public static int getDarkModeStatus(Context context) {
        // 获取当前的夜间模式
        int darkModeFlag = AppCompatDelegate.getDefaultNightMode();

        int status = 0;
        // 判断是否是亮色模式
        if (darkModeFlag == AppCompatDelegate.MODE_NIGHT_NO) {
            status = 1;
        } else if (darkModeFlag == AppCompatDelegate.MODE_NIGHT_YES) {
            status = 2;
        } else {
            // Follow-system and every mode other than YES and NO map to 0.
            status = 0;
        }

        return status;
    }
}
