/*
 * Draws an animated dial gauge: a black disc, a thick arc split in two around a needle, a centre
 * dot and the value text near the bottom. setData clamps the value to 0..maxValue for the needle
 * and arcs, but shows the unclamped input as text. The first draw starts a two second animation
 * whose progress scales the needle angle and the arc split from 0 to full; after it ends, each new
 * value shows at once.
 */
package com.elnorex.phonelocation.wiget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elnorex.phonelocation.util.AppConfig;

public class ProgressView extends View {
    /**
     * Angles follow drawArc, where 0 points right and angles grow clockwise, so the scale starts
     * at 135 (lower left) and ends at 400, the same as 40 (lower right).
     */
    private int startAngle = 135;
    private int sweepAngle = 265;

    private float value = 0;
    private int maxValue = 120;

    private String text = "0";
    private String unit = "";

    /**
     * Only stores; the next setData and the next draw use the new values. maxValue is a divisor in
     * onDraw, so it must be above zero.
     */
    public void setScale(int maxValue, String unit) {
        this.maxValue = maxValue;
        this.unit = unit;
    }

    /**
     * -1000 marks that the intro animation has not started; onDraw checks it.
     */
    private float animProgress = -1000f;


    private Paint trackPaint, arcPaint, highlightPaint, backgroundPaint, needlePaint, textPaint, centerCirclePaint;

    private void initPaints() {
        trackPaint = new Paint();
        trackPaint.setColor(Color.parseColor("#454545"));
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setAntiAlias(true);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.parseColor("#000000"));

        // Arc
        arcPaint = new Paint();
        arcPaint.setColor(Color.parseColor("#8C6A54"));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setAntiAlias(true);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);

        centerCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        centerCirclePaint.setColor(Color.parseColor("#8C6A54"));

        highlightPaint = new Paint();
        highlightPaint.setColor(Color.WHITE);
        highlightPaint.setStyle(Paint.Style.STROKE);
        int highlightColor = Color.parseColor("#8C6A54");
        highlightPaint.setStrokeWidth(highlightColor);
        highlightPaint.setAntiAlias(true);

        // Line
        needlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        needlePaint.setColor(Color.parseColor("#8C6A54"));
        needlePaint.setAntiAlias(true);
        needlePaint.setStyle(Paint.Style.STROKE);
        needlePaint.setStrokeCap(Paint.Cap.ROUND);

        // Text
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#999999"));
        textPaint.setTextSize(50);
    }

    public ProgressView(Context context) {
        super(context);
        initPaints();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        int   cx = this.getWidth() / 2;
        int   cy = this.getHeight() / 2;
        float r = Math.min(cx, cy);

        // Runs only on the first draw, because animProgress is changed before the animator starts;
        // each frame stores the new fraction and redraws.
        if (animProgress == -1000f) {
            animProgress = 0f;
            ValueAnimator anim = ValueAnimator.ofFloat(animProgress, 1f);
            anim.setDuration(2000);
            anim.addUpdateListener(animation -> {
                animProgress = (float) animation.getAnimatedValue();
                invalidate();
            });
            anim.start();
        }

        // Background circle
        canvas.drawCircle(cx, cy, r - 2, backgroundPaint);

        // Stroke 19 is inset by 21 px from the circle's edge so the round caps stay inside, and
        // centred like the circle. Example: r 300 in a 600 px square gives a rect from 21 to 579.
        float arc = r * 2 - 19 - 2;

        // The inset of the rect below depends on this 19 px width, so the two must change
        // together.
        arcPaint.setStrokeWidth(19);
        RectF bgRectF = new RectF(cx - r + 21, cy - r + 21, cx - r + arc, cy - r + arc);

        // Draw the arcs on both sides of the current value
        float realSweepAngle = value / maxValue * sweepAngle * animProgress;
        {//左边
            // The part before the needle runs from the scale start to 8 degrees short of it, 124.5
            // degrees in the example, and is clamped to 0 near the start.
            float left = startAngle, right = realSweepAngle - 8;
            if (right < 0) right = 0;
            canvas.drawArc(bgRectF, left, right, false, arcPaint);
        }
        {//右边

            // The right part ends at the end of the scale, clamped to 0 near it.
            float left = startAngle + realSweepAngle + 8, right = sweepAngle - realSweepAngle - 8;
            if (right < 0) right = 0;
            // Continuing the example: start 275.5 and sweep 124.5, so an 8 degree gap is left on
            // each side of the needle.
            canvas.drawArc(bgRectF, left, right, false, arcPaint);
        }

        //中心圆
        canvas.drawCircle(cx, cy, 28, centerCirclePaint);

        // Draw line
        needlePaint.setStrokeWidth(21);
        // Uses the same angle as the arc split, so the needle points into the gap; in the example
        // 135 + 132.5 = 267.5, nearly straight up.
        float realPos = startAngle + (value / maxValue * sweepAngle * animProgress);
        // The needle is r - 30 long; cos and sin in canvas coordinates, where y grows downward,
        // match drawArc's clockwise angles.
        canvas.drawLine(cx, cy, (float) (cx + (r - 30) * 1 * Math.cos((Math.PI * realPos) / 180)),
                (float) (cy + (r - 30) * Math.sin((Math.PI * realPos) / 180)), needlePaint);

        // Draw the value text at the bottom
        float textWidth = measureTextWidth(textPaint, text); // Width of the text
        float textLeft = cx - textWidth / 2; // Left position for the text
        // The baseline is 38 px above the bottom edge, in the open lower part of the dial between
        // the arc ends.
        float textTop = getHeight() - 19 - 19;
        canvas.drawText(text, textLeft, textTop, textPaint);

    }

    /**
     * Example: maxValue 120 and input 150 give value 120, so the needle sits at the scale end,
     * while the text shows 150 formatted through AppConfig.formatNumber with the unit appended.
     */
    public void setData(float input) {
        if (input < 0) {
            value = 0;
        } else if (input > maxValue) {
            value = maxValue;
        } else {
            value = input;
        }

       this.text = AppConfig.formatNumber(Double.valueOf(input), 1)+unit;
        this.invalidate();

    }

    private float measureTextWidth(Paint paint, String text) {
        return paint.measureText(text, 0, text.length());
    }


}
