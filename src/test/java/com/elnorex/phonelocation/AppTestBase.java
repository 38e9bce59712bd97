package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnorex.phonelocation.service.LocationService;
import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.AppServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server stand-in for each test and drives the app as a user would: launch a screen,
 * wait for the server's answers on the main looper, read what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static final String USER = "13800000001";
    protected static final String FRIEND = "13900000002";
    protected static final String PASSWORD = "abc123";
    protected AppServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = AppServer.start();
        app = RuntimeEnvironment.getApplication();
        // HomeFragment binds LocationService; Robolectric needs the binder handed to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.buildService(LocationService.class).create().get().onBind(new Intent()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, 10 ms of its clock a step, until the condition holds or 10 s pass. */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("condition not met in time");
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idle(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Every text shown in a view tree, joined by '|'. */
    protected static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join("|", out);
    }

    private static void collect(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static String dialogTexts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity the app started last from the given one, created and shown. */
    protected Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started from " + from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Logs in through the real login screen and returns MainActivity. */
    protected Activity loginAsUser() {
        server.registerUser(USER, PASSWORD);
        SharePreferenceUtils.put("is_read_protocol", true);
        MyApplication.init(app);
        ActivityController<com.elnorex.phonelocation.activity.LoginActivity> controller =
                Robolectric.buildActivity(com.elnorex.phonelocation.activity.LoginActivity.class).setup();
        Activity login = controller.get();
        ((TextView) login.findViewById(com.pdf.shoujihaomadingwei.R.id.account_edt)).setText(USER);
        ((TextView) login.findViewById(com.pdf.shoujihaomadingwei.R.id.pwd_edt)).setText(PASSWORD);
        login.findViewById(com.pdf.shoujihaomadingwei.R.id.ivLogin).performClick();
        waitFor(login::isFinishing);
        Activity main = follow(login);
        controller.pause().stop().destroy(); // as the system does with a finished screen
        return main;
    }

    /** Answers the runtime-permission request the activity made last, as the user would. */
    protected static void answerPermissionRequest(Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        Intent asked = shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        if (asked == null || !asked.getAction().endsWith("REQUEST_PERMISSIONS")) throw new AssertionError("not asked: " + asked);
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screens' shared progress dialog is static; one left by this test's screens must not reach the next test. */
    @After
    public void dropSharedProgressDialog() throws ReflectiveOperationException {
        java.lang.reflect.Field dialog = com.elnorex.phonelocation.activity.BaseActivity.class.getDeclaredField("progressDialog");
        dialog.setAccessible(true);
        dialog.set(null, null);
    }

    /** From the app's start (agreeing to the dialog when it asks) to the screen WelcomeActivity opens. */
    protected Activity startApp() {
        Activity welcome = launch(com.elnorex.phonelocation.activity.WelcomeActivity.class, null);
        Dialog shown = dialog();
        if (shown instanceof com.elnorex.phonelocation.dialog.FirstProtocolDialog && shown.isShowing()) shown.findViewById(com.pdf.shoujihaomadingwei.R.id.tvPrimary).performClick();
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return follow(welcome);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
