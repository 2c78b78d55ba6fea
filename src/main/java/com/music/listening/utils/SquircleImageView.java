/*
 * Image view that clips its drawing to a rounded outline built from four cubic Bézier curves, one
 * per corner. onSizeChanged rebuilds the outline and bounds whenever the view gets a new size, and
 * onDraw clips the canvas to that outline before the image is drawn. In the layout editor it skips
 * the clip and paints a white rounded rectangle instead.
 */
package com.music.listening.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquircleImageView extends AppCompatImageView {
    private final Path mSquirclePath = new Path();
    private final RectF mRectF = new RectF();
    private final Paint mPreviewPaint = new Paint();

    // 高度可调的苹果风格参数
    private static final float CORNER_PERCENT = 0.1f;
    private static final float SMOOTH_FACTOR = 0.06f;

    public SquircleImageView(Context context) {
        super(context);
        init();
    }

    public SquircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SquircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // 编辑模式专用画笔
        mPreviewPaint.setAntiAlias(true);
        mPreviewPaint.setColor(android.graphics.Color.WHITE);
        mPreviewPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRectF.set(0, 0, w, h);
        buildSquirclePath(w, h);
    }

    private void buildSquirclePath(float w, float h) {
        // Clearing first stops curves from an earlier size piling up in the same path.
        mSquirclePath.reset();

        float minDim = Math.min(w, h);
        float corner = minDim * CORNER_PERCENT; // 圆角半径

        // 关键参数：控制点偏移（幅度可调）
        float bezierOffset = corner * SMOOTH_FACTOR * 5f;
        // 左右两侧控制点距上下边的纵向偏移
        float edgeOffset = h * 0.05f + bezierOffset;

        // 简洁清晰的点位
        float left = 0;
        float top = 0;
        float right = w;
        float bottom = h;

        // 顺时针：左中 → 左上 → 上中 → 右上 → 右中 → 右下 → 下中 → 左下
        mSquirclePath.moveTo(left, h / 2);                                       // 1 左中
        // Each curve runs from one edge midpoint to the next and bends toward its corner through
        // two control points, so the outline has no straight segments. For a 200×100 view: minDim
        // 100, corner 10, bezierOffset 10×0.06×5 = 3, edgeOffset 100×0.05+3 = 8, so this curve
        // goes from (0,50) via (0,8) and (3,0) to (100,0).
        mSquirclePath.cubicTo(left, edgeOffset, bezierOffset, top, w/2, top); // 左上圆角 → 2 上中
        mSquirclePath.cubicTo(w - bezierOffset, top, right, edgeOffset, right, h/2); // 上中 → 右上圆角 → 3 右中
        mSquirclePath.cubicTo(right, h - edgeOffset, w - bezierOffset, bottom, w/2, bottom); //  5 右下圆角 → 4下中
        mSquirclePath.cubicTo(bezierOffset, bottom, left, h - edgeOffset, left, h/2); // 左下圆角 → 左中

        mSquirclePath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 正常模式：真实裁切图片
        if (!isInEditMode()) {
            canvas.clipPath(mSquirclePath);
        }

        super.onDraw(canvas);

        // ✅ 编辑模式：必须画！否则预览空白
        if (isInEditMode()) {
            // Radius here comes from the width alone, not the smaller side, and the white fill
            // covers whatever the image drew.
            float radius = getWidth() * CORNER_PERCENT;
            canvas.drawRoundRect(mRectF, radius, radius, mPreviewPaint);
        }
    }
}
