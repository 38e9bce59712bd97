/*
 * Draws a bubble level: a stroked ring and an inner circle around a computed centre, and a dot
 * moved by the tilt given to setTilt. When both tilt values round to zero, the ring and the dot
 * switch to the centre color. If any corner of the dot's square bounds would leave the ring, the
 * dot stays where it was last drawn; before any spot is accepted, no dot is drawn. Colors and
 * sizes come from the LevelView styleable attributes.
 */
package com.elnorex.phonelocation.wiget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.util.LogUtil;

public class LevelView extends View {

    private Paint strokePaint;
    private Paint ringPaint;

    private float strokeWidth;
    private float margin;
    private float ringStrokeWidth = 0;
    private float ringRadius = 0;
    private float dotRadius;

    private int strokeColor;
    private int outerColor;
    private int centerColor;
    private int dotColor;
    private PointF lastPoint;
    private PointF tilt;
    private PointF center = new PointF();
    private Paint dotPaint;
    private Paint crossPaint;

    /**
     * Called from onMeasure with the two measure specs; the smaller of the two wrapped values,
     * halved, becomes both coordinates of center, so the drawing sits in a square at the top left.
     */
    private void centerView(int widthSize, int heightSize) {
        int circleSize = Math.min(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED));
        int realWidth = circleSize / 2;
        center.set(realWidth, realWidth);
    }

    public LevelView(Context context) {
        super(context);
        initAttributes(null, 0);
    }

    /**
     * Each getColor and getDimension index must match the attribute's position in
     * R.styleable.LevelView; a missing attribute keeps the field's current value, which is 0 for
     * each of these.
     */
    private void initAttributes(AttributeSet attrs, int defStyle) {
        final TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LevelView, defStyle, 0);
        strokeColor = a.getColor(2, strokeColor);
        dotColor = a.getColor(0, dotColor);
        outerColor = a.getColor(7, outerColor);
        centerColor = a.getColor(5, centerColor);
        ringRadius = a.getDimension(8, ringRadius);
        dotRadius = a.getDimension(1, dotRadius);
        ringStrokeWidth = a.getDimension(6, ringStrokeWidth);
        strokeWidth = a.getDimension(4, strokeWidth);
        margin = a.getDimension(3, margin);
        // The TypedArray is released once its values have been read; the paints below use only the
        // fields.
        a.recycle();

        dotPaint = new Paint();
        dotPaint.setColor(dotColor);
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(outerColor);
        ringPaint.setStrokeWidth(ringStrokeWidth);
        ringPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setAntiAlias(true);

        // tilt is created here in every constructor, so setTilt can write to it at once.
        tilt = new PointF();
        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setStrokeWidth(strokeWidth);
        crossPaint.setColor(strokeColor);

    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(attrs, 0);
    }

    public LevelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        centerView(widthMeasureSpec, heightMeasureSpec);
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        int halfSize = Math.min(w / 2, h / 2);
        int ringColorNow = outerColor;
        int dotColorNow = dotColor;
        // Tilt counts as level when both values round to 0, that is, when they lie within about
        // half a unit of zero.
        boolean isAtCenter = isAtCenter(tilt);
        if (isAtCenter) {
            ringColorNow = centerColor;
            dotColorNow = centerColor;
        }
        dotPaint.setColor(dotColorNow);
        ringPaint.setColor(ringColorNow);
        canvas.drawCircle(center.x, center.y, ringRadius, ringPaint);
        // The inner circle uses margin as its radius.
        canvas.drawCircle(center.x, center.y, margin, strokePaint);
        if (tilt == null) {
            return;
        }
        PointF point = toPoint(halfSize);
        // keep the last position if any corner of the dot leaves the ring
        if (!isInCircle(new PointF(point.x + dotRadius, point.y + dotRadius), center, ringRadius)
                || !isInCircle(new PointF(point.x + dotRadius, point.y - dotRadius), center, ringRadius)
                || !isInCircle(new PointF(point.x - dotRadius, point.y - dotRadius), center, ringRadius)
                || !isInCircle(new PointF(point.x - dotRadius, point.y + dotRadius), center, ringRadius)) {
            // lastPoint is null until some point has passed this check; in that case the return
            // below skips the dot.
            point = lastPoint;
        }

        lastPoint = point;
        if (lastPoint == null) return;
        canvas.drawCircle(lastPoint.x, lastPoint.y, dotRadius, dotPaint);
    }

    /**
     * Maps tilt to a point around (size, size), where ±90 reaches size - margin from it; x is
     * negated, so the dot moves against tilt.x. Example: size 300, margin 20 and tilt (45, 0) give
     * (160, 300).
     */
    private PointF toPoint(int size) {
        float x, y;

        x = tilt.x / 90f * (size - margin);
        y = tilt.y / 90f * (size - margin);


        LogUtil.logError("坐标x", x + "");
        LogUtil.logError("坐标x", y + "");

        int tempY = (int) (size + y);
        int tempX = (int) (size - x);

        return new PointF(tempX, tempY);
    }

    private boolean isAtCenter(PointF point) {
        if (point == null) {
            return false;
        }

        return Math.round(point.x) == 0 && Math.round(point.y) == 0;
    }

    /**
     * Stores the tilt and redraws with no range check; onDraw keeps the dot inside the ring.
     */
    public void setTilt(double x, double y) {
        tilt.x = (float) x;
        tilt.y = (float) y;
        invalidate();//用于请求重绘View树
    }

    /**
     * 判断点p1是否在以p2为圆心、r为半径的圆内
     */
    private boolean isInCircle(PointF p1, PointF p2, float r) {
        // Compares squared distances, so no square root is taken; points on the circle count as
        // inside.
        return (Math.pow((p1.x - p2.x), 2) + Math.pow((p1.y - p2.y), 2)) <= Math.pow(r, 2);
    }
}
