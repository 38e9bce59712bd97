/*
 * Tests check that each entry on the main screen's settings tab, and the same entry on the
 * standalone setting screen, starts the right activity. open clicks an entry and returns the next
 * started intent. The intent is compared only by component class name, so extras are not checked.
 * The agreement and privacy entries are followed into the protocol screen to check its title text.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.content.Intent;

import com.elnorex.phonelocation.activity.FeedbackActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.ProtocolActivity;
import com.elnorex.phonelocation.activity.SafeHelperActivity;
import com.elnorex.phonelocation.activity.SettingActivity;
import com.elnorex.phonelocation.activity.ShareActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {

    private static Intent open(Activity host, int entry) {
        host.findViewById(entry).performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void eachEntryOpensItsScreen() {
        Activity main = loginAsUser();
        main.findViewById(R.id.tabSetting).performClick();
        // Idling lets the tab switch finish so the entry views exist.
        idle(0);
        assertEquals(PayActivity.class.getName(), open(main, R.id.tvVip).getComponent().getClassName());
        assertEquals(ShareActivity.class.getName(), open(main, R.id.tvShare).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), open(main, R.id.tvFeedback).getComponent().getClassName());
        assertEquals(SafeHelperActivity.class.getName(), open(main, R.id.tvSos).getComponent().getClassName());
        main.findViewById(R.id.tvAgreement).performClick();
        Activity agreement = follow(main);
        assertTrue(agreement instanceof ProtocolActivity);
        assertTrue(texts(agreement.getWindow().getDecorView()).contains("用户协议"));
        main.findViewById(R.id.tvPrivacy).performClick();
        assertTrue(texts(follow(main).getWindow().getDecorView()).contains("隐私协议"));
    }

    @Test
    public void settingScreenHostsTheSameEntries() {
        loginAsUser();
        // The setting screen is launched directly, not from the main screen, to show it carries
        // the same entries.
        SettingActivity setting = launch(SettingActivity.class, null);
        assertEquals(PayActivity.class.getName(), open(setting, R.id.tvVip).getComponent().getClassName());
    }
}
