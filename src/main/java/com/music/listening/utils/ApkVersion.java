/*
 * Picks the most recently modified non-empty .apk file from a directory and reads an APK archive's
 * version code through PackageManager. The file returned by getLocalApkFile can go straight into
 * parseApkVersionCodeByOfficial, which maps a null file to -1. Both methods report failure with
 * null or -1 rather than throwing.
 */
package com.music.listening.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ApkVersion {
    public static File getLocalApkFile(Context context, String apkDirPath) {

        if (context == null || TextUtils.isEmpty(apkDirPath)) {
            return null;
        }

        File apkDir = new File(apkDirPath);
        if (!apkDir.exists() || !apkDir.isDirectory()) {
            return null;
        }

        File[] apkFiles = apkDir.listFiles();
        if (apkFiles == null || apkFiles.length == 0) {
            return null;
        }

        List<File> validApkList = new ArrayList<>();

        for (File file : apkFiles) {
            // Only regular files with a case-insensitive .apk suffix and a nonzero length count,
            // so subdirectories and empty files are skipped.
            if (file.isFile() && file.getName().toLowerCase().endsWith(".apk") && file.length() > 0) {
                validApkList.add(file);
            }
        }

        // No candidates gives null; otherwise the list is sorted newest first by lastModified and
        // the first entry wins.
        if (validApkList.isEmpty()) {
            return null;
        }

        // 按照文件最后修改时间排序，优先返回最新文件
        validApkList.sort((f1, f2) -> Long.compare(f2.lastModified(), f1.lastModified()));

        // 返回对应文件
        return  validApkList.get(0);
    }


    public static int parseApkVersionCodeByOfficial(Context context, File apkFile) {

        if (apkFile == null) {
            return -1;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageArchiveInfo(
                            apkFile.getAbsolutePath(),
                            PackageManager.GET_META_DATA
                    );

            if (packageInfo != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // getLongVersionCode packs versionCodeMajor into the high 32 bits; the int
                    // cast keeps the low 32, which is the plain versionCode.
                    return (int) packageInfo.getLongVersionCode();
                } else {
                    return packageInfo.versionCode;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Also reached when the archive can't be parsed and getPackageArchiveInfo returns null.
        return -1;
    }


}
