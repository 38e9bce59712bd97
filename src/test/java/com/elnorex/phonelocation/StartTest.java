package com.elnorex.phonelocation;

import android.app.Activity;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    @Test
    public void firstStartAgreesThenShowsLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("版本：V1.0.0", ((TextView) welcome.findViewById(R.id.tvVersionName)).getText().toString());
        String agreement = dialogTexts(dialog());
        assertTrue(agreement, agreement.contains("同意"));
        dialog().findViewById(R.id.tvPrimary).performClick();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        Activity next = follow(welcome);
        assertTrue(next instanceof LoginActivity);
    }
}
