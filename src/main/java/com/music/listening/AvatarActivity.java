/*
 * Lets the user pick an image, position it behind a fixed circular crop frame, and turn the area
 * under that frame into a 200x200 avatar that is shown and saved as a JPEG in the app's pictures
 * directory. onCreate binds the views, schedules the mask drawing for after layout, and creates
 * the gesture handler before any click can start the picker. The launcher callback loads the
 * chosen bitmap into cropIv and starts forwarding touches to the handler. On confirm,
 * cropAndSaveAvatar inverts the handler's matrix to map the frame's rectangle back into
 * source-bitmap pixels, then crops, scales and saves.
 */
package com.music.listening;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.music.listening.utils.ImageGestureHandler;
import com.music.listening.utils.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AvatarActivity extends AppCompatActivity {
    private ImageView avatarIv, cropIv;
    private View crop_frame;
    private static final String TAG = "avatarActivity";
    private View maskView;
    private ImageGestureHandler gestureHandler;

    /**
     * Registered as a field initializer, because registerForActivityResult must be called before
     * the activity reaches STARTED; calling it later from a click would throw.
     */
    private final ActivityResultLauncher<Intent> imageSelectLauncher =
            registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        if (result.getResultCode() == RESULT_OK && result.getData() != null) {
                            Uri imageUri = result.getData().getData();
                            if (imageUri != null) {
                                try {
                                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(
                                            getContentResolver(),
                                            imageUri
                                    );
                                    if (bitmap != null) {
                                        cropIv.setImageBitmap(bitmap);
                                        // Gives the handler the source pixel size; the matrix it
                                        // builds is what cropAndSaveAvatar later inverts to map
                                        // screen positions back onto these pixels.
                                        gestureHandler.setImageSize(bitmap.getWidth(), bitmap.getHeight());
                                        // Touches are forwarded only after an image has loaded, so
                                        // gestures never act on an empty view; the handler's
                                        // return value decides whether the event is consumed.
                                        cropIv.setOnTouchListener((v, event) -> {
                                            return gestureHandler.onTouchEvent(event);
                                        });
                                    } else {
                                        utils.singleToast("图片加载失败");
                                    }
                                } catch (IOException e) {
                                    utils.singleToast("加载图片失败或不存在");
                                    Log.e(TAG, String.valueOf(e));
                                }

                            }
                        }
                    }
            );

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);

        avatarIv = findViewById(R.id.avatar_iv);
        cropIv = findViewById(R.id.crop_iv);
        crop_frame = findViewById(R.id.crop_frame);
        maskView = findViewById(R.id.mask_view);
        Button selectBtn = findViewById(R.id.select_btn);
        Button confirmBtn = findViewById(R.id.confirm_btn);
        initMask();
        // 动态计算像素值
        float density = getResources().getDisplayMetrics().density;
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;

        // The launcher callback dereferences this handler, which is safe because the picker can
        // only be opened by the click listeners set below.
        gestureHandler = new ImageGestureHandler(cropIv, crop_frame);

        avatarIv.setOnClickListener(v -> openImageSelector());
        selectBtn.setOnClickListener(v -> openImageSelector());
        confirmBtn.setOnClickListener(v -> cropAndSaveAvatar());
    }

    /**
     * 初始化遮罩View，绘制圆形区域
     */
    private void initMask() {
        // 等待crop_frame绘制完成后，获取圆形区域的坐标
        crop_frame.post(() -> {
            // 获取圆形区域的宽高和位置
            int frameWidth = crop_frame.getWidth();
            int frameHeight = crop_frame.getHeight();
            // These are offsets within the parent, so the hole lines up with the frame only while
            // maskView and crop_frame share the same coordinate origin.
            int left = crop_frame.getLeft();
            int top = crop_frame.getTop();
            // The circle fits the shorter side: a 300x280 frame gives radius 140.
            float radius = Math.min(frameWidth, frameHeight) / 2f; // 圆形半径

            // 创建和遮罩View尺寸一致的Bitmap
            int maskWidth = maskView.getWidth();
            int maskHeight = maskView.getHeight();
            // createBitmap rejects a zero width or height, so maskView must have a non-zero size
            // once layout has finished.
            Bitmap maskBitmap = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(maskBitmap);

            Paint paint = new Paint();
            // 1. 绘制半透明黑色背景（遮罩）
            paint.setColor(0x88000000); // #88000000 半透明黑色
            // Alpha 0x88 is 136/255, so the overlay is about 53% opaque.
            canvas.drawRect(0, 0, maskWidth, maskHeight, paint);

            // 2. 用透明色挖空圆形区域（核心：PorterDuff.Mode.CLEAR 实现挖空）
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            // 中心坐标 = 圆形框左上角 + 半宽/高
            float centerX = left + frameWidth / 2f;
            float centerY = top + frameHeight / 2f;
            // With CLEAR, the circle's pixels become fully transparent, letting the image beneath
            // show through inside the frame only.
            canvas.drawCircle(centerX, centerY, radius, paint);

            // 将处理后的Bitmap设置给maskView
            maskView.setBackground(new BitmapDrawable(getResources(), maskBitmap));
        });
    }

    private void openImageSelector() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        intent.setType("image/*");
        imageSelectLauncher.launch(intent);
    }

    private void cropAndSaveAvatar() {
        if (cropIv.getDrawable() == null) {
            utils.singleToast("请先选择图片");
            return;
        }

        // 1. 获取原始Bitmap
        BitmapDrawable drawable = (BitmapDrawable) cropIv.getDrawable();
        // The cast holds because cropIv only ever receives images through setImageBitmap.
        Bitmap originalBitmap = drawable.getBitmap();

        // 2. 获取当前矩阵（包含缩放和位移）
        Matrix displayMatrix = gestureHandler.getImageMatrix();

        // 3. 计算裁剪框相对ImageView的坐标
        View cropFrame = findViewById(R.id.crop_frame);
        int[] frameScreenLoc = new int[2];
        // Both views are measured in screen coordinates, so their difference gives the frame's
        // offset inside cropIv however the layouts are nested.
        cropFrame.getLocationOnScreen(frameScreenLoc); // 裁剪框在屏幕的位置
        int frameScreenLeft = frameScreenLoc[0];
        int frameScreenTop = frameScreenLoc[1];
        int frameWidth = cropFrame.getWidth();  // 裁剪框宽度
        int frameHeight = cropFrame.getHeight();// 裁剪框高度

        // ImageView在屏幕的位置（用于矩阵转换）
        int[] cropImgScreenLoc = new int[2];
        cropIv.getLocationOnScreen(cropImgScreenLoc);
        int cropImgScreenLeft = cropImgScreenLoc[0];
        int cropImgScreenTop = cropImgScreenLoc[1];

        // 裁剪框在ImageView内的相对坐标
        int frameRelLeft = frameScreenLeft - cropImgScreenLeft;
        int frameRelTop = frameScreenTop - cropImgScreenTop;
        RectF cropFrameRectF = new RectF(
                frameRelLeft,
                frameRelTop,
                frameRelLeft + frameWidth,
                frameRelTop + frameHeight
        );

        // 4. 利用逆矩阵将裁剪框的左上角和右下角从ImageView映射到原始Bitmap坐标系
        Matrix inverseMatrix = new Matrix();
        // A singular matrix, for example one with zero scale, cannot be inverted; the method then
        // returns without any message.
        if (!displayMatrix.invert(inverseMatrix)) {
            return; // 矩阵不可逆
        }
        float[] framePoints = new float[]{
                cropFrameRectF.left, cropFrameRectF.top,
                cropFrameRectF.right, cropFrameRectF.bottom
        };
        // With scale 2 and translation (-100,-50), the frame corners (50,60) and (250,260) map to
        // (75,55) and (175,155). Only two corners are mapped, so the result is a true rectangle
        // only while the matrix has no rotation or skew.
        inverseMatrix.mapPoints(framePoints); // 转换为原始图片坐标

        // The casts truncate, and each edge is clamped to the bitmap's bounds.
        int cropLeft = Math.max(0, (int) framePoints[0]);
        int cropTop = Math.max(0, (int) framePoints[1]);
        int cropRight = Math.min(originalBitmap.getWidth(), (int) framePoints[2]);
        int cropBottom = Math.min(originalBitmap.getHeight(), (int) framePoints[3]);
        // The minimum of 1 keeps the size positive. If the frame lies entirely beyond the bitmap,
        // cropLeft can still exceed the width, and createBitmap then throws into the catch below.
        int cropWidth = Math.max(1, cropRight - cropLeft);
        int cropHeight = Math.max(1, cropBottom - cropTop);

        // 5. 裁剪+缩放+保存
        try {
            Bitmap croppedBitmap = Bitmap.createBitmap(originalBitmap, cropLeft, cropTop, cropWidth, cropHeight);
            // The output is always 200x200, so a crop that is not square gets stretched.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(croppedBitmap, 200, 200, true);
            avatarIv.setImageBitmap(scaledBitmap);
            // The success message depends on the save result; saveAvatar shows its own failure
            // messages.
            if (saveAvatar(scaledBitmap)) {
                utils.singleToast("头像裁剪成功");
            }
        } catch (Exception e) {
            utils.singleToast("裁剪失败，请重试");
            Log.e(TAG, String.valueOf(e));
        }
    }

    /**
     * 保存头像到应用专属外部存储的图片目录
     *
     * @param bitmap 头像Bitmap
     */
    private boolean saveAvatar(Bitmap bitmap) {
        // 1. 获取应用专属外部存储目录
        File avatarDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // getExternalFilesDir returns null when shared storage is not available.
        if (avatarDir == null) {
            utils.singleToast("存储目录不可用");
            return false;
        }

        // 2. 按时间戳生成文件名
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name has one-second resolution, so two saves within the same second share a file,
        // and the later one overwrites it.
        String avatarFileName = "AVATAR_" + timeStamp + ".jpg";

        // 3. 创建保存文件
        File avatarFile = new File(avatarDir, avatarFileName);

        // 4. 保存到文件
        try (FileOutputStream fos = new FileOutputStream(avatarFile)) {
            // A false result from compress is turned into an IOException so it shares the cleanup
            // path below.
            boolean hasSaved = bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);

            String absolutePath = avatarFile.getAbsolutePath();
            if (!hasSaved) {
                throw new IOException("compress failed: " + absolutePath);
            }
        } catch (IOException e) {
            utils.singleToast("头像保存失败");
            Log.e(TAG, String.valueOf(e));
            // Removes the partially written file; the result of delete is ignored.
            avatarFile.delete();
            return false;
        }
        return true;
    }

}
