/*
 * Robolectric tests cover the route measuring screen opened from the GPS tab. Map taps add points,
 * and a label window on the newest point plus a total text show the summed length. Tapping the
 * label's parent undoes the newest point, and the delete icon clears all points. tap sends a touch
 * at an offset from the map centre. metres gives the expected distance for that offset, assuming
 * the camera starts at 0,0 zoom 10. shown parses the total text back to metres so the two can be
 * compared.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.location.Location;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.RouteSurveyActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RouteSurveyTest extends AppTestBase {

    /** A tap dx pixels east of the map's centre (the camera starts at 0,0 zoom 10). */
    private static void tap(View map, float dx) {
        // Keeping y at the centre puts every point on the equator, east of the start.
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart at one spot read as a tap, not a drag.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Metres between the centre and a point dx pixels east at zoom 10. */
    private static double metres(float dx) {
        float[] out = new float[1];
        // At zoom 10 the world is 256·1024 = 262144 px wide, so dx px spans dx/262144·360 degrees
        // of longitude. For 3 px that is about 0.00412°, roughly 458.6 m at the equator.
        Location.distanceBetween(0, 0, 0, dx / 1024.0 / 256 * 360, out);
        return out[0];
    }

    /** The metres a total text such as "距离长：458.6m" or "1.5km" stands for. */
    private static double shown(String text) {
        String v = text.replace("距离长：", "");
        // A km value is scaled to metres; otherwise the m suffix is stripped.
        return v.endsWith("km") ? Double.parseDouble(v.replace("km", "")) * 1000 : Double.parseDouble(v.replace("m", ""));
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void tapsAddPointsUndoRemovesTheNewestAndTheBinClears() {
        Activity main = loginAsUser();
        View tab = gpsTab(main);
        tab.findViewById(R.id.measurement).performClick();
        Activity survey = follow(main);
        assertTrue(survey instanceof RouteSurveyActivity);
        Dialog hint = dialog();
        assertTrue(dialogTexts(hint).contains("点击地图上任意多点进行测距"));
        hint.findViewById(R.id.tvConfirm).performClick();
        View map = survey.findViewById(R.id.mMapView);
        View total = survey.findViewById(R.id.tvDistance);

        tap(map, 0);
        assertEquals("起点", text(map, R.id.tvDistance));
        assertEquals("距离长：0.0m", ((TextView) total).getText().toString());
        tap(map, 3);
        String two = ((TextView) total).getText().toString();
        assertTrue(two, two.matches("距离长：\\d+\\.\\dm"));
        // The 1 m tolerance covers the one decimal shown.
        assertEquals(metres(3), shown(two), 1);
        assertEquals(two, "距离长：" + text(map, R.id.tvDistance));
        tap(map, 10);
        String three = ((TextView) total).getText().toString();
        // 10 px is about 1528.7 m, shown as "1.5km", so 50 m of tolerance covers rounding to one
        // decimal km. Points on one line make the total equal the distance from start to newest
        // point.
        assertTrue(three, three.matches("距离长：\\d+\\.\\dkm"));
        assertEquals(metres(10), shown(three), 50);

        ((View) map.findViewById(R.id.tvDistance).getParent()).performClick();
        assertEquals(two, ((TextView) total).getText().toString());
        assertEquals("window moves to the new newest point", two, "距离长：" + text(map, R.id.tvDistance));
        ((View) map.findViewById(R.id.tvDistance).getParent()).performClick();
        assertEquals("距离长：0.0m", ((TextView) total).getText().toString());
        assertEquals("起点", text(map, R.id.tvDistance));

        tap(map, 3);
        tap(map, 6);
        // With two points placed, delete clears them all and no label remains.
        survey.findViewById(R.id.ivDelete).performClick();
        assertEquals("距离长：0.0m", ((TextView) total).getText().toString());
        assertNull(map.findViewById(R.id.tvDistance));
        // The first tap after clearing becomes the start point again.
        tap(map, 1);
        assertEquals("起点", text(map, R.id.tvDistance));

        // The hint shows on first use only.
        tab.findViewById(R.id.measurement).performClick();
        follow(main);
        // The latest dialog is still the first hint, so no new hint was shown.
        assertEquals(hint, dialog());
    }
}
