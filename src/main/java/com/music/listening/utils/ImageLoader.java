/*
 * Loads a bitmap from the app's assets or from a file path into an ImageView, decoding on the
 * calling thread. Each loader opens a stream, decodes it and sets the result on the view. If a
 * LoadCallback is given, it reports success or a failure message. Streams are closed in finally
 * through closeStream, and the Fragment overload checks attachment before delegating to the
 * Context-based file loader.
 */
package com.music.listening.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageLoader {
    /**
     * onSuccess receives the decoded bitmap; onFailure receives a message naming the path or
     * carrying the exception text.
     */
    public interface LoadCallback {
        void onSuccess(Bitmap bitmap);
        void onFailure(String errorMsg);
    }

    // 加载Assets图片（简化版：无需传入AssetManager）
    public static void loadAssetsImage(Context context, ImageView imageView, String assetsPath)
            throws IOException {
        // Delegates with no callback, so no outcome is reported.
        loadAssetsImage(context, imageView, assetsPath, null);
    }

    // 加载Assets图片（完整版：带回调）
    public static void loadAssetsImage(Context context, ImageView imageView, String assetsPath, LoadCallback callback)
            throws IOException {
        // A null context returns silently and the callback is not called.
        if (context == null) {
            return;
        }

        InputStream inputStream = null;
        try {
            inputStream = context.getAssets().open(assetsPath); // 直接通过context获取
            // decodeStream returns null for data it cannot decode; the view is then given null,
            // which clears it, before onFailure runs.
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                if (bitmap != null) callback.onSuccess(bitmap);
                else callback.onFailure("Assets图片无法解码：" + assetsPath);
            }
        } catch (IOException e) {
            // Open failures end here with a stack trace and go to the callback. No exception
            // leaves the method.
            String errorMsg = "Assets加载失败：" + e.getMessage();
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(errorMsg);
            }
        } finally {
            closeStream(inputStream);
        }
    }

    // 加载私有目录图片（需显式传入Context）
    public static void loadPrivateDirImage(Context context, ImageView imageView, String privateFilePath, LoadCallback callback) {
        // As in the assets loader, a null context returns without calling the callback.
        if (context == null) {
            return;
        }
        FileInputStream fis = null;
        try {
            File privateFile = new File(privateFilePath);
            // A missing file shows nothing and is reported to the callback.
            if (!privateFile.exists()) {
                String errorMsg = "私有目录文件不存在：" + privateFilePath;
                if (callback != null) {
                    callback.onFailure(errorMsg);
                }
                return;
            }
            fis = new FileInputStream(privateFile);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            imageView.setImageBitmap(bitmap);
            if (callback != null) {
                if (bitmap != null) callback.onSuccess(bitmap);
                else callback.onFailure("私有目录图片无法解码：" + privateFilePath);
            }
        } catch (IOException e) {
            String errorMsg = "私有目录加载失败：" + e.getMessage();
            e.printStackTrace();
            if (callback != null) {
                callback.onFailure(errorMsg);
            }
        } finally {
            closeStream(fis);
        }
    }

    /**
     * When the fragment is not attached, the failure goes to the callback, a Toast is shown if a
     * context is still available, and nothing is loaded; otherwise requireContext() is reached
     * only for an attached fragment and passed on.
     */
    public static void loadPrivateDirImage(Fragment fragment, ImageView imageView, String privateFilePath, LoadCallback callback) {
        // 检查Fragment是否已附加到Activity
        if (!fragment.isAdded()) {
            String errorMsg = "Fragment未附加到Activity";
            if (callback != null) {
                callback.onFailure(errorMsg);
            }
            // 未附加时可能没有Context，无法弹出Toast
            if (fragment.getContext() != null) {
                Toast.makeText(fragment.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // 获取Fragment所属的Context并调用核心方法
        Context context = fragment.requireContext();
        loadPrivateDirImage(context, imageView, privateFilePath, callback);
    }

    // 关闭流
    public static void closeStream(InputStream is) {
        // A null stream, as when opening failed, is skipped; a close failure is rethrown
        // unchecked.
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
