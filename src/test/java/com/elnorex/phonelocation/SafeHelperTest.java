/*
 * Tests cover the SOS screen, reached from the settings tab. Each hotline entry dials its own
 * shown number with ACTION_CALL once call permission is granted. The police entry asks for
 * confirmation first. dialed takes the next started intent, checks that it is a call, and returns
 * its tel: URI.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.SafeHelperActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SafeHelperTest extends AppTestBase {

    private static String dialed(Activity sos) {
        Intent call = shadowOf(sos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        return call.getDataString();
    }

    @Test
    public void hotlinesDialAfterCallPermissionAnd110AfterConfirm() {
        Activity main = loginAsUser();
        main.findViewById(R.id.tabSetting).performClick();
        idle(0);
        main.findViewById(R.id.tvSos).performClick();
        SafeHelperActivity sos = (SafeHelperActivity) follow(main);

        sos.findViewById(R.id.tv119).performClick();
        idle(0);
        sos.findViewById(R.id.tv120).performClick(); // asked while the first ask is open: the system cancels it
        idle(0);
        // Refusing the permission starts no call.
        answerPermissionRequest(sos, false);
        assertNull(shadowOf(sos).peekNextStartedActivity());
        sos.findViewById(R.id.tv119).performClick();
        idle(0);
        // Once granted, later entries dial without asking again.
        answerPermissionRequest(sos, true);
        assertEquals("tel:119", dialed(sos));
        for (int id : new int[]{R.id.tv112, R.id.tv120, R.id.tv114, R.id.tv95518, R.id.tv95511, R.id.tv95500,
                R.id.tv95585, R.id.tv95590, R.id.tv95510}) {
            sos.findViewById(id).performClick();
            idle(0);
            // The number dialed must equal the text shown on the entry.
            assertEquals("tel:" + ((TextView) sos.findViewById(id)).getText(), dialed(sos));
        }

        sos.findViewById(R.id.tvCallPolice).performClick();
        idle(0);
        // The police entry shows a confirm dialog instead of dialing, and cancelling it dials
        // nothing.
        assertNull(shadowOf(sos).peekNextStartedActivity());
        assertTrue(dialogTexts(dialog()).contains("是否确认拨打110？"));
        dialog().findViewById(R.id.tvCancel).performClick();
        idle(0);
        assertNull(shadowOf(sos).peekNextStartedActivity());
        sos.findViewById(R.id.tvCallPolice).performClick();
        idle(0);
        dialog().findViewById(R.id.tvConfirm).performClick();
        idle(0);
        assertEquals("tel:110", dialed(sos));
    }
}
