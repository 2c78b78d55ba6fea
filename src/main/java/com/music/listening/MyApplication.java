/*
 * Performs process-wide setup at startup: MMKV storage, the sound pool, preloaded note audio, the
 * application context and a registered messaging SDK client. It also keeps a static stack of
 * activities that callers register and unregister themselves. This stack lets finishAllActivities
 * and exitApp close every tracked screen, with exitApp also ending the process.
 */
package com.music.listening;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.music.listening.utils.AudioTrackTool;
import com.music.listening.utils.Constant;
import com.music.listening.utils.SoundPoolManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.mmkv.MMKV;

import java.util.Stack;

public class MyApplication extends Application {
    private static Context mAppContext;
    /**
     * Created in onCreate, and lazily by addActivity, so every static helper tolerates it being
     * null.
     */
    private static Stack<Activity> activityStack;
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static IWXAPI sWxApi;

    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        SoundPoolManager.getInstance(this);
        AudioTrackTool.getInstance(this).preloadAllNotes(Constant.MUSIC_NOTES);

        Log.v("appReg", "appReg here");
        // 初始化 Activity 堆栈
        activityStack = new Stack<>();
        // 保存应用上下文
        mAppContext = getApplicationContext();

        boolean isDebug = false; // 调试模式标记
        Log.d("buildType", "BuildConfig.DEBUG = " + isDebug);

        // 联网 SDK 初始化开始
        sWxApi = WXAPIFactory.createWXAPI(getApplicationContext(), WX_APP_ID);
        // sWxApi stays null until this runs, so callers must not use it before
        // Application.onCreate.
        sWxApi.registerApp(WX_APP_ID);
        // 联网 SDK 初始化结束
    }

    /**
     * 添加 Activity 到堆栈内
     */
    public static void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
    }

    /**
     * 从堆栈中移除 Activity
     */
    public static void removeActivity(Activity activity) {
        if (activityStack != null) {
            activityStack.remove(activity);
        }
    }

    /**
     * 关闭所有 Activity
     */
    public static void finishAllActivities() {
        if (activityStack != null) {
            for (Activity activity : activityStack) {
                // Activities that are already finishing are skipped, and clear() afterwards drops
                // every reference.
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            activityStack.clear();
        }
    }

    /**
     * 获取应用上下文
     */
    public static Context getAppContext() {
        // Returns null if called before onCreate has run.
        return mAppContext;
    }

    public static void exitApp() {
        finishAllActivities();
        // 终止当前应用进程
        final int myPid = android.os.Process.myPid();
        // Kills the process immediately after the finish calls, so later lifecycle callbacks are
        // not guaranteed to run.
        android.os.Process.killProcess(myPid);
    }
}
