/*
 * Drives the GPS tab and the speed, radar and GPS-off screens it opens by feeding simulated fixes,
 * orientation and pressure readings, and GNSS status through the shared test base, then reading
 * text views and drawn views back. Each test sets sensors, GPS state and permissions before
 * logging in, because the screens read them from the moment they start. Coordinates and headings
 * are checked as the exact Chinese labels the screens format, so every asserted string is literal
 * output.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Sensor;
import android.location.GnssStatus;
import android.location.GpsSatellite;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.RadarActivity;
import com.elnorex.phonelocation.activity.RouteSurveyActivity;
import com.elnorex.phonelocation.activity.SpeedMeasurementActivity;
import com.elnorex.phonelocation.activity.TrackActivity;
import com.elnorex.phonelocation.wiget.CompassSatelliteView;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GpsToolsTest extends AppTestBase {

    /**
     * Reads the shown text of the TextView with this id under v; a missing id or a view of another
     * type throws and fails the test.
     */
    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Clicks a tool entry on the tab and returns the activity that click started, as followed from
     * main.
     */
    private Activity open(Activity main, View tab, int entry) {
        tab.findViewById(entry).performClick();
        return follow(main);
    }

    @Test
    public void gpsTabShowsCoordinatesHeadingPressureAndOpensTools() {
        // Sensors and GPS state are set before login, since the later readings are asserted on the
        // tab that login builds.
        addSensors(Sensor.TYPE_ORIENTATION, Sensor.TYPE_PRESSURE);
        gps(true);
        Activity main = loginAsUser();
        View tab = gpsTab(main);
        // Trace: 39.9042 gives 39°, 0.9042 × 60 = 54.252' → 54', 0.252 × 60 = 15.12" → 15.1"; the
        // negative longitude gives 西经 with 0.4074 × 60 = 24.444' and 0.444 × 60 = 26.64" → 26.6";
        // altitude 45.6 rounds to 46.
        fix(39.9042, -116.4074, 45.6, 0, 5);
        assertEquals("北纬 39°54'15.1\"", text(tab, R.id.tvLatitude));
        assertEquals("西经 116°24'26.6\"", text(tab, R.id.tvLongitude));
        assertEquals("海拔 46米", text(tab, R.id.tvAltitude));
        idle(30_000);
        // Southern and eastern fix: 33.8688 gives 52.128' and 7.68" → 7.7"; 151.2093 gives 12.558'
        // and 33.48" → 33.5"; altitude -3.4 rounds to -3, keeping its sign.
        fix(-33.8688, 151.2093, -3.4, 0, 5);
        assertEquals("南纬 33°52'7.7\"", text(tab, R.id.tvLatitude));
        assertEquals("东经 151°12'33.5\"", text(tab, R.id.tvLongitude));
        assertEquals("海拔 -3米", text(tab, R.id.tvAltitude));

        // Headings show a Chinese compass name before the degrees: 200° falls in 南, and 292.6°
        // rounds to 293° and falls in 西北.
        sense(Sensor.TYPE_ORIENTATION, 200f, 0f, 0f);
        assertEquals("南200°", text(tab, R.id.tvDirection));
        sense(Sensor.TYPE_ORIENTATION, 292.6f, 0f, 0f);
        assertEquals("西北293°", text(tab, R.id.tvDirection));
        // Pressure shows at most two decimals with trailing zeros dropped: 1013.254 and 1013.251
        // both read 1013.25, while 1001.5 stays 1001.5 rather than 1001.50.
        sense(Sensor.TYPE_PRESSURE, 1013.254f);
        assertEquals("气压 1013.25hPa", text(tab, R.id.tvAirPressure));
        sense(Sensor.TYPE_PRESSURE, 1013.251f);
        assertEquals("气压 1013.25hPa", text(tab, R.id.tvAirPressure));
        sense(Sensor.TYPE_PRESSURE, 1001.5f);
        assertEquals("气压 1001.5hPa", text(tab, R.id.tvAirPressure));
        View compass = tab.findViewById(R.id.mCompassView);
        // The ACTION_DOWN lands on the compass's top-right corner, x = width − 1, y = 0.
        compass.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, compass.getWidth() - 1, 0, 0));
        sense(Sensor.TYPE_ORIENTATION, 100f, 0f, 0f);
        assertEquals("the lock is hidden here: a touch on its corner locks nothing", "东100°", text(tab, R.id.tvDirection));

        // The two arrays pair by index; getNextStartedActivity takes each started intent off the
        // queue, so every click is checked against its own start only.
        int[] entries = {R.id.speedDetection, R.id.radar, R.id.trace, R.id.measurement};
        Class<?>[] screens = {SpeedMeasurementActivity.class, RadarActivity.class, TrackActivity.class, RouteSurveyActivity.class};
        for (int i = 0; i < 4; i++) {
            tab.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void speedMeterAsksForGpsThenShowsSpeedsAndDistanceSinceOpen() {
        // GPS starts off, so both the tab and the speed screen raise the GPS prompt; the tab's is
        // dismissed first so the next dialog() read is the speed screen's.
        LocationManager lm = gps(false);
        Activity main = loginAsUser();
        View tab = gpsTab(main);
        assertTrue(dialogTexts(dialog()).contains("您的GPS未打开"));
        dialog().dismiss();
        Activity speed = open(main, tab, R.id.speedDetection);
        android.app.Dialog first = dialog();
        assertTrue(dialogTexts(first).contains("您的GPS未打开，不能进行定位，请打开GPS"));
        dialog().findViewById(R.id.tvConfirm).performClick();
        // Confirming the prompt starts the location-source settings for a result; the provider is
        // enabled before that result comes back, and idle(0) lets the screen act on it.
        Intent settings = shadowOf(speed).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(speed).receiveResult(settings, Activity.RESULT_OK, null);
        idle(0);

        // 10 m/s shows as 10.0米/秒 and on the dial as 10 × 3.6 = 36.0 km/h, read from the dial's
        // field named text; latitude and longitude show six decimals and altitude rounds to 46m.
        fix(39.90, 116.40, 45.6, 10f, 5);
        assertEquals("39.900000", text(speed.getWindow().getDecorView(), R.id.tvLatitude));
        assertEquals("116.400000", text(speed.getWindow().getDecorView(), R.id.tvLongitude));
        assertEquals("46m", text(speed.getWindow().getDecorView(), R.id.tvElevation));
        assertEquals("当前速度：10.0米/秒", text(speed.getWindow().getDecorView(), R.id.tvSpeedCurrent));
        assertEquals("最高速度：10.0米/秒", text(speed.getWindow().getDecorView(), R.id.tvSpeedMax));
        View dial = speed.findViewById(R.id.mProgressView);
        assertEquals("36.0km/h", ReflectionHelpers.getField(dial, "text"));
        // Drawing onto a bitmap-backed canvas lets the Robolectric canvas shadow record the first
        // arc so its oval can be checked.
        Canvas canvas = new Canvas(Bitmap.createBitmap(dial.getWidth(), dial.getHeight(), Bitmap.Config.ARGB_8888));
        dial.draw(canvas);
        RectF arc = ((ShadowCanvas) Shadow.extract(canvas)).getDrawnArc(0).oval;
        assertEquals("arc centred on the dial", dial.getWidth() / 2f + "," + dial.getHeight() / 2f, arc.centerX() + "," + arc.centerY());
        idle(30_000);
        // 4.44 shows as 4.4米/秒 while the maximum stays 10.0; the dial's 15.8 is 4.4 × 3.6 = 15.84
        // to one decimal, whereas 4.44 × 3.6 would give 15.98.
        fix(39.91, 116.40, 45.6, 4.44f, 5);
        assertEquals("当前速度：4.4米/秒", text(speed.getWindow().getDecorView(), R.id.tvSpeedCurrent));
        assertEquals("最高速度：10.0米/秒", text(speed.getWindow().getDecorView(), R.id.tvSpeedMax));
        assertEquals("15.8km/h", ReflectionHelpers.getField(dial, "text"));

        // Opened again: the track service has the distance driven since the app opened.
        Activity again = open(main, tab, R.id.speedDetection);
        // The distance arrives asynchronously, so the test waits until the field is non-empty
        // before reading it.
        waitFor(() -> !text(again.getWindow().getDecorView(), R.id.tvDistance).isEmpty());
        String shown = text(again.getWindow().getDecorView(), R.id.tvDistance);
        float[] expected = new float[1];
        // The expected value is the platform's distance for 0.01° of latitude, about 1.1 km; the
        // shown value with its m suffix stripped must lie within 5 m of it, and the shown text is
        // the failure message.
        Location.distanceBetween(39.90, 116.40, 39.91, 116.40, expected);
        assertEquals(shown, expected[0], Double.parseDouble(shown.replace("m", "")), 5);
        // The reopened screen starts from the last fix, 39.91, at six decimals.
        assertEquals("39.910000", text(again.getWindow().getDecorView(), R.id.tvLatitude));
    }

    @Test
    public void radarShowsSatellitesPositionAccuracyAndHeading() {
        addSensors(Sensor.TYPE_ORIENTATION);
        LocationManager lm = gps(true);
        Activity main = loginAsUser();
        Activity radar = open(main, gpsTab(main), R.id.radar);
        assertEquals("GPS雷达", text(radar.getWindow().getDecorView(), R.id.toolbar_title));
        GnssStatus.Builder status = new GnssStatus.Builder();
        // Three GPS satellites (constellation 1) with elevation svid × 5 and azimuth svid × 20,
        // giving 15/60, 35/140 and 60/240; only svids 3 and 7 are used in the fix, which the
        // bottom text gives as 2/3, used over total.
        for (int svid : new int[]{3, 7, 12}) status.addSatellite(1, svid, 30f, svid * 5f, svid * 20f, true, true, svid < 10, false, 0f, false, 0f);
        shadowOf(lm).simulateGnssStatus(status.build());
        idle(0);
        assertEquals("2/3", text(radar.getWindow().getDecorView(), R.id.tvBottomRadar));
        // The fifth argument, 12.6, shows as a precision of 13米.
        fix(39.9042, 116.4074, 50, 0, 12.6f);
        assertEquals("39.904200", text(radar.getWindow().getDecorView(), R.id.tvLatitude));
        assertEquals("116.407400", text(radar.getWindow().getDecorView(), R.id.tvLongitude));
        assertEquals("13米", text(radar.getWindow().getDecorView(), R.id.tvPrecision));
        sense(Sensor.TYPE_ORIENTATION, 100f, 0f, 0f);
        // The radar formats headings degrees first, 100°E and later 315°NW, unlike the tab's
        // name-first 东100°.
        assertEquals("100°E", text(radar.getWindow().getDecorView(), R.id.tvDirection));
        StringBuilder drawn = new StringBuilder();
        // Only the two satellites used in the fix are kept for drawing; svid 12 at 60/240 is
        // absent.
        for (GpsSatellite s : ((CompassSatelliteView) radar.findViewById(R.id.mCompassSatelliteView)).getSatellites())
            drawn.append(s.getElevation()).append('/').append(s.getAzimuth()).append(' ');
        assertEquals("15.0/60.0 35.0/140.0 ", drawn.toString());
        // On an 800 px dial (radius 290) a satellite overhead is at the centre, one on the horizon at the rim.
        View sky = radar.findViewById(R.id.mCompassSatelliteView);
        sky.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        sky.layout(0, 0, 800, 800);
        List<String> fromCentre = new ArrayList<>();
        // The canvas subclass records, for every bitmap drawn, how far the icon's centre lies from
        // the dial centre at (400, 400), in draw order.
        sky.draw(new Canvas(Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawBitmap(Bitmap icon, float left, float top, Paint paint) {
                fromCentre.add("" + Math.round(Math.hypot(left + icon.getWidth() / 2f - 400, top + icon.getHeight() / 2f - 400)));
            }
        });
        assertEquals("[0, 241, 176]", fromCentre.toString()); // the centre icon, then 15° and 35° up (290 * 75 / 90, 290 * 55 / 90, in whole px)
        sense(Sensor.TYPE_ORIENTATION, 315f, 0f, 0f);
        assertEquals("315°NW", text(radar.getWindow().getDecorView(), R.id.tvDirection));
    }

    @Test
    public void gpsOffPromptsLeadToSettingsAndRadarNeedsPermission() {
        // With GPS off, the prompt here is raised by the tab itself at login.
        LocationManager lm = gps(false);
        Activity main = loginAsUser();
        View tab = gpsTab(main);
        android.app.Dialog first = dialog();
        assertTrue(dialogTexts(first).contains("您的GPS未打开，不能进行定位，请打开GPS"));
        dialog().findViewById(R.id.tvConfirm).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        // The settings screen returns with GPS still off, so a new prompt must appear.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        idle(0);
        assertTrue("still off: asked again", dialog() != first && dialogTexts(dialog()).contains("请打开GPS"));
        dialog().findViewById(R.id.tvConfirm).performClick();
        settings = shadowOf(main).getNextStartedActivityForResult().intent;
        // This time the provider is enabled before the result is delivered.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        idle(0);
        // −1.5 gives 南纬 1°30'0.0"; a longitude of exactly 0 carries no hemisphere word.
        fix(-1.5, 0, 0, 0, 5);
        assertEquals("南纬 1°30'0.0\"", text(tab, R.id.tvLatitude));
        assertEquals("0°0'0.0\"", text(tab, R.id.tvLongitude));

        // With GPS off again, opening the radar brings up the GPS prompt.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Activity radar = open(main, tab, R.id.radar);
        assertTrue(dialogTexts(dialog()).contains("您的GPS未打开"));
        // With fine location denied, the radar entry only shows a toast asking for the permission.
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
        open(main, tab, R.id.radar);
        assertEquals("请打开定位使用权限，否则无法使用功能", toast());
    }
}
