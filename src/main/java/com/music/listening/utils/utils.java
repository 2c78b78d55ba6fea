/*
 * Static helpers used across the app: currency and price formatting, a piano black-key test, phone
 * and code format checks, a number derived from a phone string, a replace-on-show toast, copying
 * an image into the public Pictures collection, a timed wait for fractional milliseconds,
 * rhythm-code to beat conversion and UTF-8 hex encoding. Most are independent functions. The two
 * toast helpers share one static field, and the gallery copy picks a MediaStore path or a
 * direct-file path by API level.
 */
package com.music.listening.utils;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.music.listening.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.regex.Pattern;

public class utils {
    private static final NumberFormat CNY_FORMATTER = NumberFormat.getCurrencyInstance(Locale.CHINA);
    private static Toast singleToast;

    /**
     * BigDecimal金额 → 标准人民币格式 ¥3,000.00
     */
    public static String formatCNY(BigDecimal cny) {
        if (cny == null) {
            return "¥0.00";
        }
        // 强制保留2位小数
        BigDecimal scaledCny = cny.setScale(2, RoundingMode.HALF_UP);
        return CNY_FORMATTER.format(scaledCny);
    }

    /**
     * 判断相对于C的偏移量是否是黑色琴键
     * @param semitoneOffset 距离C的偏移
     * @return true=黑键, false=白键
     */
    public static boolean isBlackKeyPos(int semitoneOffset) {
        int[] blackKeyOffsets = {1, 3, 6, 8, 10}; // C#,D#,F#,G#,A#
        for (int offset : blackKeyOffsets) {
            // Reduces the offset to a position within one octave, so 13 counts as 1 (black) and 12
            // as 0 (white); a negative offset leaves a negative remainder and matches none.
            if (offset == (semitoneOffset % 12)) return true;
        }
        return false;
    }

    /**
     * 判断是否为有效手机号
     * 支持格式：
     * - 国内手机号（可带空格/-分隔）
     * 不支持：固定电话、400/800等通用号码
     *
     * @param phoneNumber 待验证手机号字符串
     * @return true：有效合法；false：格式错误或为空
     */
    public static boolean phoneNumberChecker(String phoneNumber) {
        if(TextUtils.isEmpty(phoneNumber)) {
            Log.i("userTest","empty");
            return false;
        }
        Log.i("userTest","originalNumber: " + phoneNumber);
        // Non-digits are stripped first, so "138-0013-8000" becomes 13800138000 and passes. The
        // result must be exactly 11 digits, a 1 then 3–9, so a "+86" prefix adds digits and fails.
        String pureNumber = phoneNumber.replaceAll("[^0-9]", "");
        Log.i("userTest","pureNumber: " + pureNumber);
        String regex = "^1[3-9]\\d{9}$";
        return Pattern.matches(regex, pureNumber);
    }

    public boolean verifyCodeChecker(String code) {
        if(code == null) {
            return false;
        }
        // Only whitespace is removed; the rest must be exactly four ASCII digits, so "12 34"
        // passes and "12a4" fails.
        String pureInt = code.replaceAll("\\s","");
        String regex = "^\\d{4}$";
        return Pattern.matches(regex,pureInt);
    }

    public static int practiceCode(String phoneNumber) {
        if (phoneNumber == null || phoneNumber.length() < 6) {
            return -1;
        }

        // Reads the fifth and sixth characters: for "13835..." that is "35", giving 18 + 35×7 =
        // 263. Non-digits there make parsing fail and return -1, as does a string shorter than six
        // characters.
        String effectiveCode = phoneNumber.substring(4, 6);
        int int_effectiveCode;
        try {
            int_effectiveCode = Integer.parseInt(effectiveCode);
        }catch (NumberFormatException e){
            System.out.println("error:服务器返回有效时间验证错误");
            return -1;
        }
        return 18 + int_effectiveCode * 7;
    }

    /**
     * 全局单例吐司，可传入 Context
     * @param context 上下文（Activity / Fragment / Service）
     * @param msg 要显示的内容
     */
    public static void singleToast(Context context, String msg) {
        if (context == null || msg == null) {
            return;
        }
        // 关闭旧的吐司（立即替换显示）
        if (singleToast != null) {
            singleToast.cancel();
        }
        singleToast = Toast.makeText(
                context.getApplicationContext(), // 使用全局Application读取，避免内存泄漏
                msg,
                Toast.LENGTH_SHORT
        );
        singleToast.show();
    }

    public static void singleToast(String msg) {
        if (msg == null) {
            return;
        }
        singleToast(MyApplication.getAppContext(), msg);
    }

    /**
     * 把内置目录的图片复制到系统图库
     * @param context 上下文（Activity/Fragment等）
     * @param privateImgAbsPath 内置目录图片完整路径
     * @return 是否复制成功
     */
    public static boolean copyImageToGallery(Context context, String privateImgAbsPath) {
        // 1. 基础校验
        if (context == null || privateImgAbsPath == null || privateImgAbsPath.isEmpty()) {
            Log.e("utils.copyImage", "参数错误：context或图片路径为空");
            return false;
        }

        File privateFile = new File(privateImgAbsPath);
        if (!privateFile.exists() || !privateFile.isFile()) {
            Log.e("utils.copyImage", "私有目录图片不存在：" + privateFile.getAbsolutePath());
            return false;
        }

        // 2. 区分Android版本处理（Q+用Scoped Storage，旧版本用传统文件复制）
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android 10+（API 29+）
                return insertImageToGalleryQ(context, privateFile);
            } else { // Android 9-（API 28-）
                return insertImageToGalleryLegacy(context, privateFile);
            }
        } catch (Exception e) {
            Log.e("utils.copyImage", "复制图片到图库失败：" + e.getMessage());
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Android 10+ 适配：使用Scoped Storage（MediaStore API）
     */
    private static boolean insertImageToGalleryQ(Context context, File privateFile) throws IOException {
        // 1. 构建图片元数据（系统图库所需信息）
        ContentValues values = new ContentValues();
        // 相对路径（系统图库目录 Pictures）
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        // 文件名（沿用原文件名）
        values.put(MediaStore.Images.Media.DISPLAY_NAME, privateFile.getName());
        // MIME类型（固定为 image/jpeg）
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // 文件大小
        values.put(MediaStore.Images.Media.SIZE, privateFile.length());

        // 2. 向图库插入元数据，获取目标文件输出流
        Uri targetUri = context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
        );
        if (targetUri == null) {
            Log.e("utils.copyImage", "MediaStore 插入失败：Uri为空");
            return false;
        }

        // 3. 复制文件流（读取私有目录图片 → 写入图库目标文件）
        try (FileInputStream fis = new FileInputStream(privateFile);
             OutputStream os = context.getContentResolver().openOutputStream(targetUri)) {

            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
            os.flush();
            Log.d("utils.copyImage", "图片成功插入图库：" + targetUri);
            return true;
        } catch (IOException e) {
            // 插入失败时，删除无效图库记录
            context.getContentResolver().delete(targetUri, null, null);
            throw e;
        }
    }

    /**
     * Android 9- 适配：传统文件复制（通过 MediaStore 插入记录同步图库）
     */
    @SuppressWarnings("deprecation") // 屏蔽API弃用警告（适配旧版本Android）
    private static boolean insertImageToGalleryLegacy(Context context, File privateFile) throws IOException {
        // 1. 构建系统图库目录（Pictures）
        File galleryDir = new File(String.valueOf(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)));
        if (!galleryDir.exists() && !galleryDir.mkdirs()) {
            Log.e("utils.copyImage", "创建图库目录失败：" + galleryDir.getAbsolutePath());
            return false;
        }

        // 2. 目标图库文件（同名则先删除，再创建新文件）
        File targetFile = new File(galleryDir, privateFile.getName());
        // A same-named file in Pictures is replaced; the result of delete is ignored, and
        // FileOutputStream below would truncate the file anyway.
        if (targetFile.exists()) {
            targetFile.delete();
        }

        // 3. 复制文件流
        try (FileInputStream fis = new FileInputStream(privateFile);
             FileOutputStream fos = new FileOutputStream(targetFile)) {

            byte[] buffer = new byte[1024 * 4];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
        }

        // 4. 同步图库（让系统图库识别新图片）
        ContentValues values = new ContentValues();
        // Registers the copied file's absolute path with MediaStore so gallery apps list it; the
        // returned Uri is not checked, so true follows once the copy succeeds.
        values.put(MediaStore.Images.Media.DATA, targetFile.getAbsolutePath());
        context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
        );

        Log.d("utils.copyImage", "图片成功复制到图库：" + targetFile.getAbsolutePath());
        return true;
    }

    public static void preciseSleep(double delayMs) throws InterruptedException {
        // The delay is converted to nanoseconds, so 2.5 ms becomes 2,500,000 ns; a zero or
        // negative delay puts end at or before now, and the method returns at once.
        final long delayNs = (long) (delayMs * 1_000_000);
        final long end = System.nanoTime() + delayNs;
        Object lock = new Object();
        // The lock is local and never notified, so wait only times out and acts as an
        // interruptible timed sleep; holding the monitor is required to call wait.
        synchronized (lock){
            while (System.nanoTime() < end) {
                long remaining = end - System.nanoTime();
                if (remaining <= 0) break;

                // Whole milliseconds are waited out; once less than 1 ms remains, waitMs is 0 and
                // the loop yields until the deadline, spending CPU for precision.
                long waitMs = remaining / 1_000_000;
                if (waitMs > 0) lock.wait(waitMs);
                else Thread.yield(); // 纳秒级由 yield 替代
            }
        }
    }

    /**
     * 解析节奏码，返回对应的时值倍数（拍数）
     * @param stringBeats 3位数字字符串
     * @return 节奏对应的节拍数（按 1/16 拍取整）
     */
    public static float numOfBeats(String stringBeats) {
        if (stringBeats.length() != 3) {return 0f;}
        // Scales the three-digit value by 1/6.25, rounds, then divides by 16: "125" gives 20 and
        // then 1.25 beats, "100" gives 16 and then 1.0, and "050" gives 8 and then 0.5.
        int beats = Integer.parseInt(stringBeats);
        return Math.round((beats / 6.25)) / (float)16;
    }

    /**
     * 格式化价格：如果是整数则保留0位小数，否则保留1位（如 118.0 -> "118", 117.5 -> "117.5"）
     */
    public static String formatSkuPrice(double price) {
        // Whole values print without decimals and others with one, rounded by the formatter, so
        // 117.56 gives "117.6"; Locale.ROOT keeps '.' as the separator on any device locale.
        if (price == Math.floor(price)) {
            return String.format(Locale.ROOT, "%.0f", price);
        }
        return String.format(Locale.ROOT, "%.1f", price);
    }

    /**
     * 将字符串转 UTF-8 字节，再转大写 16 进制字符串
     */
    public static String memberHex(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }

        // 1. 转 UTF-8 字节数组
        byte[] bytes = input.getBytes(StandardCharsets.UTF_8);

        StringBuilder hexBuilder = new StringBuilder();
        for (byte b : bytes) {
            // 2. 字节转 16 进制
            String hex = Integer.toHexString(b & 0xFF);

            // 3. 补0：单个字符补0
            if (hex.length() == 1) {
                hexBuilder.append('0');
            }
            hexBuilder.append(hex);
        }

        // 4. 全部转大写
        return hexBuilder.toString().toUpperCase();
    }
}
