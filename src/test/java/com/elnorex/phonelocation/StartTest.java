/*
 * Robolectric tests of the app's start-up flow. They cover the welcome screen's agreement dialog
 * and the pause before it moves on, the stop when config cannot be fetched or no network is
 * active, automatic login from cached credentials, and the server config that picks which register
 * screen opens. Each test drives real activities through helpers inherited from AppTestBase and
 * the AppServer held in server. Outcomes are judged by the next started activity, toasts and
 * shared preferences. Several tests call startApp() more than once to see what an earlier start
 * left stored.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.LoginActivity;
import com.elnorex.phonelocation.activity.RegisterActivity;
import com.elnorex.phonelocation.activity.RegisterSmsActivity;
import com.elnorex.phonelocation.activity.WelcomeActivity;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {

    /**
     * A first start must show the version label, the app name and the application's own icon, then
     * an agreement dialog whose text contains 同意 (agree).
     */
    @Test
    public void firstStartAgreesThenShowsLogin() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals("版本：V1.0.0", ((TextView) welcome.findViewById(R.id.tvVersionName)).getText().toString());
        assertEquals("手机定位", ((TextView) welcome.findViewById(R.id.tvName)).getText().toString());
        assertEquals(app.getApplicationInfo().icon,
                shadowOf(((ImageView) welcome.findViewById(R.id.ivIcon)).getDrawable()).getCreatedFromResId());
        String agreement = dialogTexts(dialog());
        assertTrue(agreement, agreement.contains("同意"));
        dialog().findViewById(R.id.tvPrimary).performClick();
        // Uptime is taken right after the tap, so the check below bounds the welcome delay from
        // below: the next activity may not start until at least 1500 ms of uptime have passed.
        long agreed = SystemClock.uptimeMillis();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        assertTrue(SystemClock.uptimeMillis() - agreed >= 1500);
        Activity next = follow(welcome);
        assertTrue(next instanceof LoginActivity);
    }

    /**
     * Declining finishes the welcome screen, starts nothing even after idle(3000), and leaves
     * is_read_protocol false, so the next start has to ask again.
     */
    @Test
    public void disagreeClosesAndAgreementIsAskedOnce() {
        Activity first = launch(WelcomeActivity.class, null);
        Dialog asked = dialog();
        asked.findViewById(R.id.tvSecondary).performClick();
        assertTrue(first.isFinishing());
        idle(3000);
        assertNull(shadowOf(first).getNextStartedActivity());
        assertFalse((boolean) SharePreferenceUtils.get("is_read_protocol", false));
        assertTrue(startApp() instanceof LoginActivity);
        Dialog agreedTo = dialog();
        // The second start must raise a fresh dialog, a different object from the declined one,
        // and only after it is the flag stored as true.
        assertNotSame(asked, agreedTo);
        assertTrue((boolean) SharePreferenceUtils.get("is_read_protocol", false));
        assertTrue(startApp() instanceof LoginActivity);
        // dialog() still giving the same object after a third start shows that no new agreement
        // dialog was raised once the flag is stored.
        assertSame(agreedTo, dialog());
    }

    @Test
    public void failedConfigOrNoNetworkStopsTheStart() {
        server.stop();
        Activity welcome = launch(WelcomeActivity.class, null);
        dialog().findViewById(R.id.tvPrimary).performClick();
        // With the server stopped the config request fails, and the flow must end on this toast
        // instead of moving on.
        waitForToast("请求配置失败，请重新打开App");
        idle(3000);
        assertNull(shadowOf(welcome).getNextStartedActivity());
        server = AppServer.start();
        // With a null active network the launch itself must toast straight away, with no dialog
        // tap, and again no activity starts.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        welcome = launch(WelcomeActivity.class, null);
        assertEquals("网络未打开，请打开网络重试", toast());
        idle(3000);
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /**
     * A registered account whose password is cached must reach MainActivity without passing
     * through the login screen.
     */
    @Test
    public void cachedCredentialsLogInByThemselves() {
        server.registerUser(USER, PASSWORD);
        SharePreferenceUtils.put("is_read_protocol", true);
        CacheUtils.setUserPassword(USER, PASSWORD);
        assertTrue(startApp() instanceof MainActivity);
        CacheUtils.setUserPassword(USER, "wrong1");
        Activity login = startApp();
        assertTrue(login instanceof LoginActivity);
        // A rejected cached password lands on LoginActivity, wipes the cached password to an empty
        // string and keeps the account name prefilled.
        assertEquals("", CacheUtils.getUserPassword().getPassword());
        assertEquals(USER, ((TextView) login.findViewById(R.id.account_edt)).getText().toString());
    }

    /**
     * The need_sms_verification_code config decides whether rightText on the login screen opens
     * RegisterSmsActivity or RegisterActivity. Each setConfig is followed by a fresh startApp
     * before the tap.
     */
    @Test
    public void configPicksTheRegisterScreen() {
        server.setConfig("need_sms_verification_code", "true");
        Activity login = startApp();
        login.findViewById(R.id.rightText).performClick();
        assertTrue(follow(login) instanceof RegisterSmsActivity);
        server.setConfig("need_sms_verification_code", "false");
        login = startApp();
        login.findViewById(R.id.rightText).performClick();
        assertTrue(follow(login) instanceof RegisterActivity);
    }
}
