/*
 * Draws a square compass dial of three filled rings, an outer tick scale with a north marker and a
 * centre icon, and one icon per GPS satellite placed by its elevation and azimuth. update stores a
 * heading and a satellite list and requests a redraw; setDegree and setSatellites only store, so
 * their values show on the next draw. onMeasure makes the view square. onDraw turns the canvas by
 * the negative heading, so the scale, marker, centre icon and satellites turn together while the
 * heading line at the top stays fixed. initPaints runs in every constructor and builds the paints
 * and bitmaps that onDraw reuses.
 */
package com.elnorex.phonelocation.wiget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class CompassSatelliteView extends View {
    /**
     * Heading in degrees; onDraw rotates the canvas by its negative, so a heading of 90 turns the
     * north marker a quarter turn anticlockwise.
     */
    private float degree = 0;
    private Paint degreePaint;
    private Paint northPaint;

    private Paint outerRingPaint;
    private Paint outerFillPaint;
    private Paint middleRingPaint;
    private Paint middleFillPaint;
    private Paint innerRingPaint;
    private Paint innerFillPaint;
    private Paint extraFillPaint;
    private Paint bitmapPaint;
    private Bitmap centerBitmap;
    private Bitmap satelliteBitmap;

    private Paint tickPaint;
    private Paint tagPaint;
    private Paint radarPaint;
    /**
     * Holds whatever list the caller passes; null is allowed and makes onDraw stop before the
     * satellite loop.
     */
    private List<GpsSatellite> satellites = new ArrayList<>();

    public CompassSatelliteView(Context context) {
        super(context);
        initPaints();
    }

    public void update(float degree, List<GpsSatellite> satellites) {
        this.degree = degree;
        this.satellites = satellites;
        invalidate(); // This will force a re-draw
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width  = measureSize(widthMeasureSpec);
        int height = measureSize(heightMeasureSpec);

        // Both sides take the smaller size so the round dial fits; a 1080 by 1600 space gives a
        // 1080 px square.
        int viewSize = Math.min(width, height);

        setMeasuredDimension(viewSize, viewSize);
    }

    /**
     * UNSPECIFIED, where the parent sets no limit, yields the preferred 250 px; EXACTLY and
     * AT_MOST both take the size the parent offered.
     */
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

    /**
     * Elevation 90 (overhead) lands at the centre and 0 (the horizon) at the given radius.
     * Example: radius 300 and elevation 30 give 200 px out. Azimuth 0 points up and 90 points right, before the canvas
     * turn.
     */
    private void drawSatellite(Canvas canvas, int cx, int cy, int radius, float satelliteElevation, float satelliteAzimuth) {
        // Constants
        int edgeOfCompassRadius = radius;
        int edgeOfEarthRadius = 90;  // elevation is scaled over 90 degrees to the compass radius

        // Calculate the radius at which this satellite should be drawn based on its elevation
        double radiusAtElevation = (edgeOfCompassRadius * (edgeOfEarthRadius - satelliteElevation)) / edgeOfEarthRadius;

        // Convert azimuth from degrees to radians
        double azimuthRad = Math.toRadians(satelliteAzimuth);

        // Calculate x and y positions relative to the center of the compass
        double x = radiusAtElevation * Math.sin(azimuthRad);
        // Sine goes to x and cosine to y because azimuth is measured clockwise from up. Example:
        // radius 200 and azimuth 90 give x 200 and y about 0, a point to the right.
        double y = radiusAtElevation * Math.cos(azimuthRad);

        // Canvas y grows downward, so y is subtracted to move up, and half the bitmap size is
        // taken off so the icon is centred on the point.
        canvas.drawBitmap(satelliteBitmap, cx + (int) x-satelliteBitmap.getWidth()/2, cy - (int) y-satelliteBitmap.getHeight()/2, bitmapPaint);
    }

    /**
     * Unlike update, this does not invalidate.
     */
    public void setSatellites(List<GpsSatellite> satelliteList) {
        this.satellites = satelliteList;
    }

    public List<GpsSatellite> getSatellites() {
        return satellites;
    }

    public void setDegree(float degree) {
        this.degree = degree;
    }

    public float getDegree() {
        return degree;
    }

    /**
     * Reads colors from resources, so it runs after super in each constructor.
     */
    protected void initPaints() {
        degreePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        degreePaint.setColor(getResources().getColor(R.color.compass_degree));
        degreePaint.setAntiAlias(true);
        degreePaint.setStrokeWidth(9);
        degreePaint.setStyle(Paint.Style.STROKE);

        northPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        northPaint.setColor(getResources().getColor(R.color.compass_north));

        outerRingPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerRingPaint.setColor(getResources().getColor(R.color.compass_circle_line1));
        outerRingPaint.setAntiAlias(true);
        outerRingPaint.setStrokeWidth(2);
        outerRingPaint.setStyle(Paint.Style.STROKE);

        outerFillPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        outerFillPaint.setColor(getResources().getColor(R.color.compass_circle1));

        middleRingPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        middleRingPaint.setColor(getResources().getColor(R.color.compass_circle_line2));
        middleRingPaint.setAntiAlias(true);
        middleRingPaint.setStrokeWidth(2);
        middleRingPaint.setStyle(Paint.Style.STROKE);

        middleFillPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        middleFillPaint.setColor(getResources().getColor(R.color.compass_circle2));

        innerRingPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerRingPaint.setColor(getResources().getColor(R.color.compass_circle_line3));
        innerRingPaint.setAntiAlias(true);
        innerRingPaint.setStrokeWidth(2);
        innerRingPaint.setStyle(Paint.Style.STROKE);


        innerFillPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerFillPaint.setColor(getResources().getColor(R.color.compass_circle3));

        extraFillPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        extraFillPaint.setColor(getResources().getColor(R.color.compass_circle4));

        bitmapPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);

        centerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.compass_cencer_icon);
        satelliteBitmap=BitmapFactory.decodeResource(getResources(), R.drawable.satellite_icon);
        // The decoded icon is replaced by the result of AppConfig.scaleBitmap at 40 by 40;
        // drawSatellite centres by the width and height of this result.
        satelliteBitmap=AppConfig.scaleBitmap(satelliteBitmap, 40, 40);

        tickPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        tickPaint.setStrokeWidth(2.8f);
        tickPaint.setColor(getResources().getColor(R.color.compass_line));

        tagPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        tagPaint.setStrokeWidth(3f);
        tagPaint.setColor(getResources().getColor(R.color.compass_tag_line));

        radarPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
        radarPaint.setColor(getResources().getColor(R.color.compass_radar));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The size set in onMeasure is square, so cx and cy are normally equal.
        int cx = this.getMeasuredWidth() / 2;
        int cy = this.getMeasuredHeight() / 2;
        int margin  = 100;
        int padding = 10;
        int halfP   = margin + padding;
        // halfP (110) leaves a band outside the ring for the tick scale and pointer; an 800 px
        // view gives cx 400 and radius 290.
        int radius  = Math.min(cx, cy) - halfP;


        canvas.drawCircle(cx, cy, radius, outerRingPaint);

        // The fill is 2 px smaller than the stroked ring so the 2 px outline stays visible; the
        // middle and inner rings do the same.
        canvas.drawCircle(cx, cy, radius - 2, outerFillPaint);

        // Middle and inner rings are 85% and 50% of the outer radius: 246 and 145 px for radius
        // 290.
        int middleRadius = (int) (radius * 0.85);

        canvas.drawCircle(cx, cy, middleRadius, middleRingPaint);
        canvas.drawCircle(cx, cy, middleRadius - 2, middleFillPaint);

        int innerRadius = (int) (radius * 0.50);

        canvas.drawCircle(cx, cy, innerRadius, innerRingPaint);
        canvas.drawCircle(cx, cy, innerRadius - 2, innerFillPaint);

        // centerRadius is only used to size the centre bitmap: 2 * centerRadius - 30. Example:
        // radius 290 gives centerRadius 87 and a 144 px icon.
        int centerRadius = (int) (radius * 0.30);

        canvas.save();
        // Everything up to the matching restore turns with the heading around the centre.
        canvas.rotate(-degree, cx, cy);

        Path northPointer = new Path();

        // With halfP 110 and padding 10 the reference row is y 100; the pointer is a 42 px wide
        // triangle with its base at y 58 and its tip at y 30, above the ticks.
        northPointer.moveTo(cx - 21, halfP - padding - 42);
        northPointer.lineTo(cx + 21, halfP - padding - 42);
        northPointer.lineTo(cx, halfP - padding - 70);
        northPointer.close();

        canvas.drawPath(northPointer, northPaint);
        int centerIconSize = centerRadius * 2 - 30;
        centerBitmap = AppConfig.scaleBitmap(centerBitmap, centerIconSize, centerIconSize);
        canvas.drawBitmap(centerBitmap, cx - centerBitmap.getWidth() / 2, cy - centerBitmap.getHeight() / 2, bitmapPaint);

        // 180 ticks, each followed by a 2 degree turn, cover the full circle; each tick spans y 68
        // to 100, just outside the outer ring, which in a square view starts at y 110.
        for (int i = 0; i < 180; ++i) {
            canvas.drawLine(cx, halfP - padding - 32, cx, halfP - padding, tickPaint);
            canvas.save();

            // Every 15th tick, one per 30 degrees, is drawn again with the tag paint to mark 12
            // major positions.
            if ((i % 15) == 0)
                canvas.drawLine(cx, halfP - padding - 32, cx, halfP - padding, tagPaint);

            canvas.restore();
            canvas.rotate(-2f, cx, cy);
        }

        if (satellites == null) return;
        // Drawn inside the rotated block, so each satellite keeps its bearing relative to the
        // turning north marker.
        for (GpsSatellite satellite : satellites) {
            float satelliteElevation = satellite.getElevation();
            float satelliteAzimuth = satellite.getAzimuth();

            // radius is passed so that elevation 0, the horizon, reaches the outer ring.
            drawSatellite(canvas, cx, cy, radius, satelliteElevation, satelliteAzimuth);

        }
        canvas.restore();


        canvas.save();
        // Drawn after the restore, so this 100 px line from y 100 to the top edge stays fixed and
        // marks the current heading against the turning scale.
        canvas.drawLine(cx, halfP - padding, cx, halfP - padding - 100, degreePaint);
    }

    public CompassSatelliteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

    public CompassSatelliteView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }
}
