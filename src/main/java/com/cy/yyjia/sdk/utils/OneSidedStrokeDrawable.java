/*
 * A background drawable that fills its bounds as a rectangle rounded 16px at all four corners.
 * Over the fill it strokes a 1px outline along the top, right, bottom and left edges, with the
 * bottom corners arced at the same radius and the top corners square. onBoundsChange copies the
 * bounds into a RectF that draw reads, and draw resets and reuses one Path for both the fill and
 * the outline.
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

public class OneSidedStrokeDrawable extends Drawable {

    private float cornerRadius = 16f; // 圆角半径为16px
    private int borderWidth = 1; // 边框宽度为1px

    /**
     * Copy of the current bounds; all zero until onBoundsChange runs, so a draw before then works
     * on a zero-size rect.
     */
    private RectF bounds;
    private Path path;
    private Paint backgroundPaint;
    private Paint borderPaint;

    public OneSidedStrokeDrawable(int borderColor, int backgroundColor) {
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

        // 绘制边框
        path.reset();
        path.moveTo(bounds.left, bounds.top);
        path.lineTo(bounds.right, bounds.top);
        // 添加右下角的圆角路径
        path.lineTo(bounds.right, bounds.bottom - cornerRadius * 2);
        // The arc's oval is a 2*cornerRadius = 32px square in the bottom-right corner; starting at
        // 0° and sweeping 90° clockwise, it runs from (right, bottom-16) to (right-16, bottom).
        // With forceMoveTo false, a straight line first joins (right, bottom-32) to the arc's
        // start.
        path.arcTo(bounds.right - cornerRadius * 2, bounds.bottom - cornerRadius * 2, bounds.right, bounds.bottom, 0, 90, false);
        path.lineTo(bounds.right - cornerRadius * 2, bounds.bottom);

// 添加左下角的圆角路径
        path.arcTo(bounds.left, bounds.bottom - cornerRadius * 2, bounds.left + cornerRadius * 2, bounds.bottom, 90, 90, false);
        // The left arc runs from (left+16, bottom) to (left, bottom-16); this line climbs the left
        // edge back to the start point, and the path is left open rather than closed.
        path.lineTo(bounds.left, bounds.top);


        // The stroke is centred on the path, which lies on the bounds' edges, so half of its 1px
        // width falls outside the bounds.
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
        // Reported as TRANSLUCENT because the rounded corners leave pixels uncovered and the
        // colours or alpha may be partly transparent.
        return PixelFormat.TRANSLUCENT;
    }
}
