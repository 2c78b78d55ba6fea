/*
 * Downloads files one after another, each from baseDownloadUrl plus its name into saveDir, and
 * starts the next only from the previous download's success or failure callback. Each name is
 * recorded in successList or failedList, and both lists go to the completion callback when the
 * names run out or a cancel is seen. cancel only sets a flag that is checked between files, so a
 * download in progress still runs to its end.
 */
package com.music.listening.utils;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BatchSerialDownloader {
    private final String TAG = "musicFragment-";
    private final String baseDownloadUrl;
    private final File saveDir;
    /**
     * Cleared on each start and handed to the callback by reference, so a later start empties
     * lists that a previous callback may still hold.
     */
    private final List<String> successList = new ArrayList<>();
    private final List<String> failedList = new ArrayList<>();

    private List<String> fileNameList;
    private int currentIndex;
    /**
     * Volatile so a cancel() made from any thread is seen by next().
     */
    private volatile boolean isCancel = false; // 中断标记

    // 回调接口：全部文件下载完成
    public interface BatchCompleteCallback {
        void onAllComplete(List<String> successList, List<String> failedList);
    }

    private BatchCompleteCallback completeCallback;

    public BatchSerialDownloader(String baseDownloadUrl, File saveDir) {
        this.baseDownloadUrl = baseDownloadUrl;
        this.saveDir = saveDir;
    }

    /**
     * 开始批量串行下载
     */
    public void start(List<String> originFileNameList, BatchCompleteCallback completeCallback) {
        if (originFileNameList == null || originFileNameList.isEmpty()) {
            // A null or empty list completes at once with fresh empty lists.
            completeCallback.onAllComplete(new ArrayList<>(), new ArrayList<>());
            return;
        }
        // Held by reference, not copied.
        this.fileNameList = originFileNameList;
        this.currentIndex = 0;
        this.successList.clear();
        this.failedList.clear();
        this.isCancel = false;
        this.completeCallback = completeCallback;

        // 开始第一个文件下载
        startSingleTask(fileNameList.get(currentIndex));
    }

    /**
     * 开启单个文件下载任务
     */
    private void startSingleTask(String fileName) {
        // 拼接完整下载地址
        String downloadUrl = baseDownloadUrl + fileName;
        // The URL is plain concatenation, so baseDownloadUrl must already end with the path
        // separator.
        Log.v(TAG, "download URL=" + downloadUrl);
        OkHttpUtils_withCA.DownloadCallback singleCallback = new OkHttpUtils_withCA.DownloadCallback() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onSuccess(String path) {
                Log.d(TAG, fileName + "-文件下载成功");
                successList.add(fileName);
                // 下载完成 → 执行下一个文件
                next();
            }

            @Override
            public void onFailure(String error) {
                Log.v(TAG, "文件下载失败：" + error);
                failedList.add(fileName);
                // 失败 → 继续下载下一个
                next();
            }
        };

        // String.valueOf turns the directory into its path string.
        OkHttpUtils_withCA.getInstance().downloadFile(
                downloadUrl,
                String.valueOf(saveDir),
                singleCallback
        );
    }

    /**
     * 处理下一个文件
     */
    private void next() {
        // 如果已中断，直接结束
        if (isCancel) {
            // Completes early; names not yet attempted appear in neither list.
            notifyComplete();
            return;
        }

        currentIndex++;
        // 还有文件没下完 → 继续
        if (currentIndex < fileNameList.size()) {
            // Each following download starts from inside the previous one's callback.
            startSingleTask(fileNameList.get(currentIndex));
        } else {
            // 全部下载完成
            notifyComplete();
        }
    }

    /**
     * 回调全部完成
     */
    private void notifyComplete() {
        if (completeCallback != null) {
            completeCallback.onAllComplete(successList, failedList);
        }
    }

    /**
     * 立即中断，不再下载后续文件
     */
    public void cancel() {
        // Does not abort the transfer in progress; it only stops the chain at the next callback.
        isCancel = true;
    }
}
