/*
 * Draws a compass dial with a 2 degree tick scale, 12 labels every 30 degrees, a north marker,
 * cross axes over a central dark disc and a fixed heading line, plus a lock label in the top right
 * corner. setDegree changes the heading only while unlocked. onDraw turns the canvas by the
 * negative heading, so the scale, labels and axes turn together. A tap on the lock label flips the
 * lock, redraws and reports the new state to the LockListener; setLock alone does not report.
 * Every constructor fills the labels through initLabels before the first draw.
 */
package com.elnorex.phonelocation.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pdf.shoujihaomadingwei.R;

import java.util.ArrayList;
import java.util.List;

public class CompassView extends View {
    private float         degree = 0;
    private Paint         degreePaint;
    private Paint         northPaint;
    private Paint         backgroundPaint;
    private Paint         tickPaint;
    private Paint         tagPaint;
    private Paint         directionTextPaint;
    /**
     * Filled in initLabels; onDraw reads them in order by index, one per 30 degrees, starting at
     * the top.
     */
    private List<String>  directionLabels = new ArrayList<>();
    private Paint         crossPaint;
    private Paint         crossCenterPaint;
    private Paint         lockTextPaint;
    /**
     * Both the drawn label and its tap area in onTouchEvent are sized from this text with
     * lockTextPaint.
     */
    private String        lockText      = "锁定";
    private boolean       locked        = false;
    /**
     * When false the lock label is neither drawn nor tappable, though setLock still works.
     */
    private boolean lockIsShow = true;


    private LockListener  lockListener;

    /**
     * Called only after a tap on the lock label, with the state after the toggle.
     */
    public interface LockListener {
        void onLockChanged(boolean isLock);
    }

    //测量View大小
    protected int measureSize(int measureSpec) {
        int      result = 0;
        int      specMode = MeasureSpec.getMode(measureSpec);
        int      specSize = MeasureSpec.getSize(measureSpec);
        final int preferred = 250;

        if (specMode == MeasureSpec.UNSPECIFIED) {
            result = preferred;
        } else {
            result = specSize;
        }

        return result;
    }

    public boolean isLocked() {
        return locked;
    }

    public boolean getLockIsShow() {
        return lockIsShow;
    }

    public CompassView(Context context) {
        super(context);
        initPaints();
        initLabels();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width  = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);

        int viewSize = Math.min(width, height);

        setMeasuredDimension(viewSize, viewSize);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap area is a rectangle at the top right, as wide as the lock text and one text line
        // high. A down event there is consumed, every up event is consumed, and the rest go to
        // View.
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                float x = event.getX();
                float y = event.getY();
                //锁定显示位置
                if (lockIsShow && (x >= (this.getMeasuredWidth() - measureTextWidth(lockTextPaint, lockText))) &&
                        (y <= textHeight(lockTextPaint))) {
                    // setLock runs first, so the listener sees the flipped value and the view is
                    // already invalidated.
                    this.setLock(!locked);

                    if (lockListener != null) {
                        lockListener.onLockChanged(locked);
                    }

                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                return true;
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * Does not call the listener; only a tap does.
     */
    public void setLock(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public void setLockIsShow(boolean isShow) {
        this.lockIsShow = isShow;
    }

    public void setLockListener(LockListener listener) {
        this.lockListener = listener;
    }

    /**
     * While locked the new heading is dropped, so the dial stays at its last value until it is
     * unlocked and set again.
     */
    public void setDegree(float degree) {
        if (locked) return;
        this.degree = degree;
        invalidate();
    }

    public float getDegree() {
        return degree;
    }

    protected void initPaints() {
        lockTextPaint =new Paint(Paint.ANTI_ALIAS_FLAG);
        lockTextPaint.setColor(getResources().getColor(R.color.white));
        lockTextPaint.setTextSize(43);
        lockTextPaint.setAntiAlias(true);

        degreePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        degreePaint.setColor(getResources().getColor(R.color.compass_degree));
        degreePaint.setAntiAlias(true);
        degreePaint.setStrokeWidth(10);
        degreePaint.setStyle(Paint.Style.STROKE);

        northPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        northPaint.setColor(getResources().getColor(R.color.compass_north));

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#242424"));

        tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(2.8f);
        tickPaint.setColor(getResources().getColor(R.color.compass_line));

        tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        tagPaint.setStrokeWidth(3f);
        tagPaint.setColor(getResources().getColor(R.color.compass_tag_line));

        directionTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        directionTextPaint.setColor(getResources().getColor(R.color.white));
        directionTextPaint.setTextSize(50);
        directionTextPaint.setAntiAlias(true);

        crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossPaint.setStrokeWidth(1.8f);
        crossPaint.setColor(Color.parseColor("#474747"));
        crossCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        crossCenterPaint.setStrokeWidth(2.5f);
        crossCenterPaint.setColor(Color.parseColor("#888888"));
    }

    /**
     * Exactly 12 entries are needed: onDraw reads one for each of the 12 major ticks (180 / 15),
     * so fewer would throw an index error. Four direction names sit at 0, 90, 180 and 270 degrees,
     * with degree numbers between them.
     */
    private void initLabels() {
        directionLabels.add("北");
        directionLabels.add("30°");
        directionLabels.add("60°");
        directionLabels.add("东");
        directionLabels.add("120°");
        directionLabels.add("150°");
        directionLabels.add("南");
        directionLabels.add("210°");
        directionLabels.add("240°");
        directionLabels.add("西");
        directionLabels.add("300°");
        directionLabels.add("330°");
    }

    public CompassView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
        initLabels();
    }

    public CompassView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
        initLabels();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int cx = this.getMeasuredWidth() / 2;
        int cy = this.getMeasuredHeight() / 2;
        int margin = 100;
        // An 800 px view gives radius 300 and crossRadius 120.
        int radius = Math.min(cx, cy) - margin;
        double outlineRadius = 0.40;
        int crossRadius = (int) (radius * outlineRadius);

        canvas.drawCircle(cx, cy, crossRadius, backgroundPaint);
        if (lockIsShow) {
            // The color follows the lock state on every draw: red when locked, grey otherwise.
            if (locked) lockTextPaint.setColor(Color.parseColor("#FB3E30"));
            else lockTextPaint.setColor(Color.parseColor("#CBCBCB"));
            // drawText takes the baseline, so placing it at one full line height keeps the text
            // inside the top edge and inside the tap area.
            canvas.drawText(lockText, this.getMeasuredWidth() - measureTextWidth(lockTextPaint, lockText), textHeight(lockTextPaint), lockTextPaint);//用于绘制文字内容。
        }

        canvas.save();
        canvas.rotate(-degree, cx, cy);

        // Draw the north arrow marker.
        Path      northPointer = new Path();

        // With margin 100 the triangle is 42 px wide, its base at y 58 and its tip at y 30, above
        // the tick band at y 68 to 100.
        northPointer.moveTo(cx - 21, margin - 42);
        northPointer.lineTo(cx + 21, margin - 42);
        northPointer.lineTo(cx, margin - 70);
        northPointer.close();

        canvas.drawPath(northPointer, northPaint);

        // Draw the scales and degrees information.
        int labelIndex = 0;

        // Each of the 180 ticks is followed by a 2 degree clockwise turn, so tick i lands at 2i
        // degrees and label k at 30k degrees, which puts the second direction name at the right.
        for (int i = 0; i < 180; ++i) {
            canvas.drawLine(cx, margin - 32, cx, margin, tickPaint);
            canvas.save();

            if ((i % 15) == 0) {
                canvas.drawLine(cx, margin - 32, cx, margin, tagPaint);

                String degreeLabel = directionLabels.get(labelIndex);
                // The label baseline sits below the tick row at margin, offset by half a text
                // height plus 25 px, so the label lands inside the ring.
                this.drawLabel(canvas, degreeLabel, cx, margin, 25);
                ++labelIndex;
            }

            canvas.restore();
            canvas.rotate(2f, cx, cy);
        }

        // Draw the east-west and north-south axis lines.
        int axisHalfLength = radius - 25;
        // directionTextPaint still holds the size drawLabel last set, 38 for the final label, so
        // the width measured here is that label's at that size; the horizontal axis stops short by
        // that width.
        float horizontalHalfLength = axisHalfLength
                - measureTextWidth(directionTextPaint, directionLabels.get(directionLabels.size() - 1));

        canvas.drawLine(cx - horizontalHalfLength, cy, cx + horizontalHalfLength, cy, crossPaint);
        // The vertical axis spans only the central disc plus 5 px each way, while the horizontal
        // one reaches toward the labels.
        canvas.drawLine(cx, cy - crossRadius - 5, cx, cy + crossRadius + 5, crossPaint);

        // axisHalfLength is reused here for the short centre cross, 23% of the disc radius.
        axisHalfLength = (int) (crossRadius * 0.23);

        // 绘制水平中心线
        canvas.drawLine(cx - axisHalfLength, cy, cx + axisHalfLength, cy, crossCenterPaint);

        // 绘制垂直中心线
        canvas.drawLine(cx, cy-axisHalfLength, cx, cy +axisHalfLength, crossCenterPaint);
          // The axes are drawn before this restore, so they turn with the heading too.
          canvas.restore();

        canvas.save();
        // Drawn unrotated, so this line from y 100 to the top stays fixed and marks the heading.
        canvas.drawLine(cx, margin, cx, margin - 100, degreePaint);
    }

    /**
     * Changes the shared directionTextPaint's color and size on each call: white at 48 for the
     * four direction names, grey at 38 for the rest. The label is centred on cx, and its baseline
     * is cy plus half a text height plus padding.
     */
    private void drawLabel(Canvas canvas, String label, int cx, int cy, int padding) {
        if (label.equals("东") || label.equals("南") || label.equals("西") || label.equals("北")) {
            directionTextPaint.setColor(getResources().getColor(R.color.white));
            directionTextPaint.setTextSize(48);
        } else {
            directionTextPaint.setColor(Color.parseColor("#A2A2A2"));
            directionTextPaint.setTextSize(38);
        }

        canvas.drawText(label,
                cx - measureTextWidth(directionTextPaint, label) / 2,
                cy + textHeight(directionTextPaint) / 2 + padding,
                directionTextPaint);
    }

    /**
     * Width in pixels of the whole string at the paint's current text size.
     */
    private float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text, 0, text.length());
    }

    /**
     * Ascent is negative, so descent minus ascent is the full line height, rounded up.
     */
    private float textHeight(Paint paint) {
        Paint.FontMetrics fm     = paint.getFontMetrics();
        return (float) Math.ceil(fm.descent - fm.ascent);
    }
}
