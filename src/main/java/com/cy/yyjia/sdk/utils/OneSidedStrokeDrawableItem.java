/*
 * A background drawable that fills its bounds as a plain rectangle, since cornerRadius 0 makes
 * addRoundRect square. It strokes 1px lines on the left and right edges only, leaving the top and
 * bottom without a border. Bounds are copied into a RectF in onBoundsChange and read by draw,
 * which reuses one Path for both passes.
 */
package com.cy.yyjia.sdk.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public class OneSidedStrokeDrawableItem extends Drawable {

    private float cornerRadius = 0f; // 圆角半径为0
    private int borderWidth = 1; // 边框宽度为1px

    private RectF bounds;
    private Path path;
    private Paint backgroundPaint;
    private Paint borderPaint;

    public OneSidedStrokeDrawableItem(int borderColor, int backgroundColor) {
        bounds = new RectF();
        path = new Path();

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setAntiAlias(true);

        borderPaint = new Paint();
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        borderPaint.setAntiAlias(true);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        this.bounds.set(bounds); // 更新bounds为当前绘制区域
    }

    @Override
    public void draw(Canvas canvas) {
        path.reset();

        // 计算圆角矩形的路径
        path.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);

        canvas.drawPath(path, backgroundPaint); // 绘制背景

        // 绘制左右边框
        path.reset();
        path.moveTo(bounds.left, bounds.top);
        path.lineTo(bounds.left, bounds.bottom);
        // moveTo starts a separate subpath, so no line joins the bottom-left corner to the
        // top-right.
        path.moveTo(bounds.right, bounds.top);
        path.lineTo(bounds.right, bounds.bottom);

        // Each line is centred on its edge, so half of the 1px stroke falls outside the bounds.
        canvas.drawPath(path, borderPaint); // 绘制边框
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as TRANSLUCENT because the colours and setAlpha may leave pixels partly
        // transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
