/*
 * Decides from two MMKV values whether login attempts exceed a limit of 3 within a 60-second
 * window, counted in seconds from a stored base time.
 */
package com.music.listening.utils;

import android.util.Log;

import com.tencent.mmkv.MMKV;

public class LoginLimiter {
    private static final String KEY_LOGIN_TIMES = "loginTimeCount";
    private static final String KEY_BASE_TIME = "baseTime";
    private static final long DURATION = 60; // 秒
    private static final int TIME_LIMIT = 3;
    private static final String TAG = "loginLimiter";

    public boolean isLoginLimited(MMKV mmkvLoginLimit){
        long nowTime = System.currentTimeMillis()/1000;
        // Counts the current attempt, e.g. a stored 3 within the window gives 4, which is over the
        // limit.
        long loginCountIndex = mmkvLoginLimit.getInt(KEY_LOGIN_TIMES,0) + 1;
        long baseTime = mmkvLoginLimit.getLong(KEY_BASE_TIME,nowTime);
        long period = nowTime - baseTime;
        Log.v(TAG, "登录次数：" + loginCountIndex + ";已经过时间：" + period);
        if (period <= DURATION) {
            return loginCountIndex > TIME_LIMIT;
        } else if (period > DURATION) {
            // Past the window the count and base time restart from now and the attempt is allowed.
            mmkvLoginLimit.putInt(KEY_LOGIN_TIMES,1);
            mmkvLoginLimit.putLong(KEY_BASE_TIME,nowTime);
            return false;
        } else {
            Log.e("Login","Judge loginLimit Fail!");
            return false;
        }
    }
}
