/*
 * Drives the compass screen through orientation readings sent to the shadow sensor: the direction
 * text, the lock that freezes it, the level page's tilt texts, and the lock's state after
 * switching pages.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.hardware.Sensor;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.CompassActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class CompassTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void compassFollowsSensorLocksAndLevelShowsTilt() {
        // The sensor and GPS are set up before login so the compass screen finds them when it
        // starts.
        addSensors(Sensor.TYPE_ORIENTATION);
        gps(true);
        Activity main = loginAsUser();
        main.findViewById(R.id.compass).performClick();
        Activity compass = follow(main);
        assertTrue(compass instanceof CompassActivity);
        assertEquals("指南针", text(compass, R.id.toolbar_title));
        assertEquals("锁定", text(compass, R.id.tvRight));

        // The first value is the heading, and 90.4 shows as 东90°. Both 337.5 and 22.5 still show
        // 北, and 337.5 shows as 338, so halves round up.
        sense(Sensor.TYPE_ORIENTATION, 90.4f, 10.4f, -20.6f);
        assertEquals("东90°", text(compass, R.id.tvDirection));
        sense(Sensor.TYPE_ORIENTATION, 337.5f, 0f, 0f);
        assertEquals("北338°", text(compass, R.id.tvDirection));
        sense(Sensor.TYPE_ORIENTATION, 22.5f, 0f, 0f);
        assertEquals("北23°", text(compass, R.id.tvDirection));
        sense(Sensor.TYPE_ORIENTATION, 22.6f, 0f, 0f); // rounds to the shown value: skipped
        assertEquals("北23°", text(compass, R.id.tvDirection));
        sense(Sensor.TYPE_ORIENTATION, 247.6f, 0f, 0f);
        assertEquals("西248°", text(compass, R.id.tvDirection));

        TextView lock = compass.findViewById(R.id.tvRight);
        int white = compass.getResources().getColor(R.color.white);
        int theme = compass.getResources().getColor(R.color.colorTheme);
        assertEquals(white, lock.getCurrentTextColor());
        // rightText is the tappable area around tvRight; locking turns the label theme-coloured,
        // and later readings are ignored.
        compass.findViewById(R.id.rightText).performClick();
        assertEquals(theme, lock.getCurrentTextColor());
        sense(Sensor.TYPE_ORIENTATION, 180f, 0f, 0f);
        assertEquals("locked: text kept", "西248°", text(compass, R.id.tvDirection));

        ViewPager pager = compass.findViewById(R.id.mViewPager);
        pager.setCurrentItem(1);
        idle(0);
        assertEquals("水平仪", text(compass, R.id.toolbar_title));
        assertEquals("", text(compass, R.id.tvRight));
        // On the level page the shown tilts follow the second and third values: -20.6 gives 21°
        // horizontal and 10.4 gives 10° vertical.
        sense(Sensor.TYPE_ORIENTATION, 180f, 10.4f, -20.6f);
        assertEquals("21°", text(compass, R.id.tvHorz));
        assertEquals("10°", text(compass, R.id.tvVert));
        sense(Sensor.TYPE_ORIENTATION, 180f, -2.5f, 2.5f);
        // Both half values land on -2°: the horizontal text flips the sign of its reading, as
        // -20.6 gave 21°, and -2.5 rounds up to -2.
        assertEquals("-2°", text(compass, R.id.tvHorz));
        assertEquals("-2°", text(compass, R.id.tvVert));

        pager.setCurrentItem(0);
        idle(0);
        assertEquals("锁定", text(compass, R.id.tvRight));
        assertEquals("lock survives the page switch", theme, lock.getCurrentTextColor());
        compass.findViewById(R.id.rightText).performClick();
        // With the lock off again, the next reading updates the direction at once.
        assertEquals(white, lock.getCurrentTextColor());
        sense(Sensor.TYPE_ORIENTATION, 160f, 0f, 0f);
        assertEquals("南160°", text(compass, R.id.tvDirection));
    }
}
