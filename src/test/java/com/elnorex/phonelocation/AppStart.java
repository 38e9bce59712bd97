/*
 * A single test that only prints: it asserts nothing, and fails only if a step throws or if the
 * welcome screen starts nothing within waitFor's limit.
 */
package com.elnorex.phonelocation;

import android.app.Activity;

import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: runs the app from its launcher screen under Robolectric against the
 * server stand-in and prints what each screen shows, through the agreement to the login screen.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        System.out.println("[WelcomeActivity] " + texts(welcome.getWindow().getDecorView()));
        System.out.println("[agreement dialog] " + dialogTexts(dialog()));
        // The agreement dialog is already showing because setup ran the activity through resume;
        // tvPrimary is the button the printout records as tapped.
        dialog().findViewById(R.id.tvPrimary).performClick();
        System.out.println("(tapped 同意)");
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        // follow consumes the intent that waitFor only peeked at.
        Activity next = follow(welcome);
        System.out.println("[" + next.getClass().getSimpleName() + "] " + texts(next.getWindow().getDecorView()));
    }
}
