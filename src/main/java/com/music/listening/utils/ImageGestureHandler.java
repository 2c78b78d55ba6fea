/*
 * Lets the user pan and pinch-zoom an image in an ImageView against a crop frame view, with all
 * transforms held in one Matrix. setImageSize must run once the view has its size: it fits the
 * bitmap into the view and sets the scale limits. onTouchEvent then runs a NONE/DRAG/ZOOM state
 * machine. Each move rebuilds the matrix from the copy saved at gesture start, clamps scale and
 * translation so the image keeps covering the crop frame, and pushes the result to the view.
 */
package com.music.listening.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ImageGestureHandler {
    // 矩阵和变换相关
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot of the matrix taken when a drag or pinch starts; every move applies its delta to
     * this copy, so movement does not compound from event to event.
     */
    private final Matrix savedMatrix = new Matrix();
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int ZOOM = 2;
    /**
     * DRAG after one finger goes down, ZOOM after a second finger lands far enough away, NONE once
     * any finger lifts.
     */
    private int mode = NONE;
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float oldDist = 1f;
    /**
     * Both limits are replaced by fitImageToView, and minScale is replaced again on every zoom
     * step by the crop-covering scale.
     */
    private float minScale = 0.5f;
    private float maxScale = 4f;
    private final RectF drawableRect = new RectF();
    private final RectF viewRect = new RectF();
    private final ImageView imageView;
    private final ScaleGestureDetector scaleDetector;
    private final View crop_frame;


    public ImageGestureHandler(ImageView imageView, View crop_frame) {
        this.imageView = imageView;
        this.crop_frame = crop_frame;
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleListener());
    }

    private static class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            return true;
        }
    }
    public void setImageSize(int bitmapWidth, int bitmapHeight) {
        drawableRect.set(0, 0, bitmapWidth, bitmapHeight);
        // Reads the view's current size, so before layout both values are 0 and the fit scale
        // becomes 0.
        viewRect.set(0, 0, imageView.getWidth(), imageView.getHeight());
        fitImageToView();
    }

    private void fitImageToView() {
        matrix.reset();
        // Fit-inside scale, e.g. a 1080x1920 view and a 2160x1440 bitmap give min(0.5, 1.33) =
        // 0.5, so the image shows at 1080x720.
        float scale = Math.min(viewRect.width() / drawableRect.width(),
                viewRect.height() / drawableRect.height());
        matrix.postScale(scale, scale);
        // Centers the scaled image, which for the example above is (0, (1920 - 720) / 2 = 600);
        // zoom may later reach three times the fit scale.
        matrix.postTranslate((viewRect.width() - drawableRect.width() * scale) / 2,
                (viewRect.height() - drawableRect.height() * scale) / 2);
        imageView.setImageMatrix(matrix);
        minScale = scale;
        maxScale = scale * 3;
    }

    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        PointF curr = new PointF(event.getX(), event.getY());

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                savedMatrix.set(matrix);
                start.set(curr);
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                oldDist = spacing(event);
                // A pinch only starts with fingers more than 10 px apart, which keeps the divisor
                // in newDist / oldDist away from zero.
                if (oldDist > 10f) {
                    savedMatrix.set(matrix);
                    midPoint(mid, event);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture; a finger left on the screen does not drag
                // until a fresh ACTION_DOWN.
                mode = NONE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(curr.x - start.x, curr.y - start.y);
                    checkBounds();
                    imageView.setImageMatrix(matrix);
                } else if (mode == ZOOM) {
                    float newDist = spacing(event);
                    if (newDist > 10f) {
                        matrix.set(savedMatrix);
                        // The factor is relative to the pinch start, e.g. a spacing of 200 px
                        // growing to 300 px scales the saved matrix by 1.5 about the start
                        // midpoint, and scale is clamped before translation because the allowed
                        // translation depends on the scaled size.
                        float scale = newDist / oldDist;
                        matrix.postScale(scale, scale, mid.x, mid.y);
                        checkScaleBounds();
                        checkBounds();
                        imageView.setImageMatrix(matrix);
                    }
                }
                break;
        }
        return true;
    }

    private void checkScaleBounds() {
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];

        // 先计算minScale确保覆盖裁剪框
        minScale = Math.max(crop_frame.getWidth() /drawableRect.width(),
                crop_frame.getHeight() / drawableRect.height());
        Log.v("MediaStore", "minScale is " + minScale);

        // minScale now holds the scale at which the bitmap covers the crop frame in both axes,
        // e.g. an 800x800 crop and a 2000x1000 bitmap give max(0.4, 0.8) = 0.8; a smaller scale is
        // multiplied up to it about the pinch midpoint.
        if (scaleX < minScale) {
            matrix.postScale(minScale / scaleX, minScale / scaleY, mid.x, mid.y);
        }

        if (scaleX > maxScale) {
            matrix.postScale(maxScale / scaleX, maxScale / scaleY, mid.x, mid.y);
        }
    }

    private void checkBounds() {
        float[] values = new float[9];
        matrix.getValues(values);
        float transX = values[Matrix.MTRANS_X];
        float transY = values[Matrix.MTRANS_Y];
        float scaleX = values[Matrix.MSCALE_X];
        float scaleY = values[Matrix.MSCALE_Y];
        Log.d("MediaStore", "transX:Y,scaleX:Y="+transX+":"+transY+","+scaleX+":"+scaleY);

        float bitmapWidth = drawableRect.width() * scaleX;
        float bitmapHeight = drawableRect.height() * scaleY;

        // 获取裁剪框在屏幕中的位置
        int[] crop_location = new int[2];
        crop_frame.getLocationOnScreen(crop_location);
        int cropLeft = crop_location[0];
        int cropTop = crop_location[1];
        int cropW = crop_frame.getWidth();
        int cropH = crop_frame.getHeight();
        // 获取ImageView在屏幕中的位置
        int[] imgLocation = new int[2];
        imageView.getLocationOnScreen(imgLocation);
        int imgLeft = imgLocation[0];
        int imgTop = imgLocation[1];
        int imgW = imageView.getWidth();
        int imgH = imageView.getHeight();

        // 计算裁剪框与ImageView左上角及右下角的偏移量
        float cropOffsetX = cropLeft - imgLeft;
        // These express the crop frame's edges in ImageView coordinates, the space the matrix
        // translation uses; RX and RY are the gaps from the crop's right and bottom edges to the
        // view's.
        float cropOffsetY = cropTop - imgTop;
        float cropOffsetRX = imgW - cropOffsetX - cropW;
        float cropOffsetRY = imgH - cropOffsetY - cropH;

        // 图像左边缘不能越过裁剪框左边缘，图像右边缘不能小于裁剪框右边缘
        if (transX >= cropOffsetX) {
            // transX is kept between the crop's right edge minus the image width and the crop's
            // left edge, e.g. view 1080, crop at 140 and 800 wide, image 1200 wide allows -260 to
            // 140; only the translation entries are then written back.
            transX = cropOffsetX;
        } else if (transX < viewRect.width() - cropOffsetRX - bitmapWidth) {
            transX = viewRect.width() - cropOffsetRX - bitmapWidth;
        }
        if (transY >= cropOffsetY) {
            transY = cropOffsetY;
        } else if (transY < viewRect.height() - cropOffsetRY - bitmapHeight) {
            transY = viewRect.height() - cropOffsetRY - bitmapHeight;
        }

        values[Matrix.MTRANS_X] = transX;
        values[Matrix.MTRANS_Y] = transY;
        matrix.setValues(values);
    }

    /**
     * Uses pointers 0 and 1, so it is only called while at least two fingers are down.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    /**
     * Returns the live matrix itself, so a caller changing it also changes the starting point of
     * the next gesture.
     */
    public Matrix getImageMatrix() {
        return matrix;
    }
}
