/*
 * Shared base for the app's Robolectric tests. startServer and stopServer bracket every test with
 * a fresh AppServer and empty static app state, and the helpers in between act on real screens.
 * The app's main-thread work advances only when a helper runs the main looper, so waitFor, idle
 * and the dialog and toast readers are how a test sees results. Server answers come from other
 * threads and need waitFor's real-time pauses. Helpers that walk through several screens, such as
 * loginAsUser, startApp and openFriendScreen, build each next screen from the intent the previous
 * one started.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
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
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
    /**
     * Phone numbers and password that the tests register on the server; FRIEND is the other party
     * in friend and location tests.
     */
    protected static final String USER = "13800000001";
    protected static final String FRIEND = "13900000002";
    protected static final String PASSWORD = "abc123";
    protected AppServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = AppServer.start();
        // Each test is a fresh process: what the app keeps in statics (EventBus subscribers, push
        // listeners, live screens) must not come from an earlier test.
        ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
        // These fields are reached by name, so renaming MessageCenter.listeners or
        // MyApplication.activities breaks these lines at run time.
        ReflectionHelpers.<List<?>>getField(com.elnorex.phonelocation.util.push.MessageCenter.getInstance(), "listeners").clear();
        ReflectionHelpers.<List<?>>getStaticField(MyApplication.class, "activities").clear();
        app = RuntimeEnvironment.getApplication();
        // HomeFragment binds LocationService; Robolectric needs the binder handed to it.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, LocationService.class),
                Robolectric.buildService(LocationService.class).create().get().onBind(new Intent()));
    }

    @After
    public void stopServer() {
        server.stop();
        com.amap.api.track.AMapTrackClient.reset(); // the track service stand-in's store outlives a test, as it does a process
    }

    /** Runs the main looper, 10 ms of its clock a step, until the condition holds or 10 s pass. */
    protected void waitFor(BooleanSupplier condition) {
        // The 10 s limit is real time. Each step also sleeps at least 5 ms, so the limit allows at
        // most about 2000 steps, which is about 20 s of looper clock.
        long end = System.nanoTime() + 10_000_000_000L;
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("condition not met in time");
            // Advancing the looper's clock lets delayed posts fire, while the real sleep gives the
            // server's and the app's worker threads time to answer.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Runs whatever the step that met the condition left ready, so the caller sees its
        // follow-up work done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idle(long millis) {
        // idle(0) runs only what is due now, without moving the clock.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void waitForToast(String text) {
        // Only the latest toast is compared, so a toast with the same text left from an earlier
        // step passes at once; FriendTest resets ShadowToast for that reason.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    protected Dialog dialog() {
        // The dialog created last, which may already be dismissed, or null; callers check
        // isShowing.
        return ShadowDialog.getLatestDialog();
    }

    /** Every text shown in a view tree, joined by '|'. */
    protected static String texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return String.join("|", out);
    }

    private static void collect(View view, List<String> out) {
        // Only the TextView's own visibility is checked, so text inside a hidden parent is still
        // included, and EditTexts and buttons count as TextViews. Newlines become spaces so the
        // joined string stays on one line.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            // Depth first in child order: a title A above a field B gives A|B, and an empty
            // TextView adds an empty entry, as in A||B.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), out);
        }
    }

    protected static String dialogTexts(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup takes the activity through create, start and resume and makes it visible.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        return controller.get();
    }

    /** The activity rebuilt as the system does after a rotation: saved, destroyed, created again. */
    protected static Activity recreate(Activity activity) {
        // Robolectric keeps an activity's controller in the shadow's private field controller, so
        // this works only for activities built with Robolectric.buildActivity.
        ActivityController<?> controller = ReflectionHelpers.getField(shadowOf(activity), "controller");
        controller.recreate();
        return controller.get();
    }

    /**
     * Does act while the server holds its answers, and closes the activity before they come; then
     * waits for the threads that act started. Gives what those threads threw.
     */
    protected List<Throwable> leaveBeforeTheAnswer(Activity activity, Runnable act) throws InterruptedException {
        // Snapshotting the threads lets the later join wait only for threads that act started.
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        List<Throwable> thrown = new java.util.concurrent.CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Without this handler, exceptions on those threads would only be printed; collecting them
        // lets the caller assert on them.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
        try {
            // Holding the server object's monitor keeps any server code synchronized on it waiting
            // until the activity is destroyed, so the answer can only come afterwards.
            synchronized (server) {
                act.run();
                ReflectionHelpers.<ActivityController<?>>getField(shadowOf(activity), "controller").pause().stop().destroy();
            }
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Unnamed threads get names starting with Thread-; each new one is given up to 10
                // s to end.
                if (!before.contains(thread) && thread.getName().startsWith("Thread-")) thread.join(10_000);
            }
            // Runs what those threads posted to the main looper, where an answer reaching the
            // destroyed activity would be handled.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Restored even when act throws, so later tests keep the usual handler.
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        return thrown;
    }

    /** The activity the app started last from the given one, created and shown. */
    protected Activity follow(Activity from) {
        // getNextStartedActivity removes the intent it returns, unlike the peekNextStartedActivity
        // used in waitFor conditions; only an explicit intent with a component works here.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity started from " + from);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            // The new activity is built with the started intent, so its extras reach it as they
            // would in the app.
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
        // The login screen finishes after the server's answer reaches the main looper, which
        // waitFor keeps running.
        waitFor(login::isFinishing);
        Activity main = follow(login);
        controller.pause().stop().destroy(); // as the system does with a finished screen
        return main;
    }

    /** Answers the runtime-permission request the activity made last, as the user would. */
    protected static void answerPermissionRequest(Activity activity, boolean grant) {
        org.robolectric.shadows.ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Robolectric records a permission request as a started activity whose action ends in
        // REQUEST_PERMISSIONS; taking it also clears it, so a later follow does not see it.
        Intent asked = shadowOf(activity).getNextStartedActivity(); // the system's permission screen
        if (asked == null || !asked.getAction().endsWith("REQUEST_PERMISSIONS")) throw new AssertionError("not asked: " + asked);
        // Granting in the shadow application makes later permission checks pass too; a denial
        // changes nothing there.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        // Every requested permission gets the same answer.
        java.util.Arrays.fill(results, grant ? android.content.pm.PackageManager.PERMISSION_GRANTED
                : android.content.pm.PackageManager.PERMISSION_DENIED);
        // The system answers through the activity result, which also ends the activity's pending request.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
        // Runs the activity's handling of the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** From the app's start (agreeing to the dialog when it asks) to the screen WelcomeActivity opens. */
    protected Activity startApp() {
        Activity welcome = launch(com.elnorex.phonelocation.activity.WelcomeActivity.class, null);
        // The latest dialog may be left over from before, or absent; only a showing agreement
        // dialog is tapped, so a run where it was already agreed goes straight on.
        Dialog shown = dialog();
        if (shown instanceof com.elnorex.phonelocation.dialog.FirstProtocolDialog && shown.isShowing()) shown.findViewById(com.pdf.shoujihaomadingwei.R.id.tvPrimary).performClick();
        // Peeks, so that follow can still take the intent.
        waitFor(() -> shadowOf(welcome).peekNextStartedActivity() != null);
        return follow(welcome);
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Gives the device a sensor of each type; a screen registers only for sensors it finds. */
    protected static void addSensors(int... types) {
        SensorManager sm = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Must run before a screen registers its listeners, as CompassTest does by calling it
        // before logging in.
        for (int type : types) shadowOf(sm).addSensor(ShadowSensor.newInstance(type));
    }

    /** One reading of the device's sensor of that type, delivered to its listeners. */
    protected void sense(int type, float... values) {
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sm.getDefaultSensor(type);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), sensor);
        // Runs any work the listeners posted to the main looper.
        idle(0);
    }

    /** Location permission granted and the GPS provider switched on or off. */
    protected LocationManager gps(boolean on) {
        // Grants both location permissions first, so the app's permission checks pass whichever
        // one it asks for.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return lm;
    }

    /** A GPS fix taken now. */
    protected void fix(double latitude, double longitude, double altitude, float speed, float accuracy) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        location.setSpeed(speed);
        location.setAccuracy(accuracy);
        // Both the wall-clock time and the elapsed-realtime stamp are set to now, so the fix reads
        // as fresh on either time base.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle(0);
    }

    /** Logs USER in through the login screen after the test's own purchase of the lifetime membership. */
    protected Activity loginAsVip() {
        server.registerUser(USER, PASSWORD);
        server.buy(USER, 3);
        return loginAsUser();
    }

    /** Opens MainActivity's GPS tools tab; returns its view. */
    protected View gpsTab(Activity main) {
        main.findViewById(com.pdf.shoujihaomadingwei.R.id.tabGps).performClick();
        // Lets the tab's fragment transaction run so the fragment can be found.
        idle(0);
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f instanceof com.elnorex.phonelocation.fragment.GPSFragment) return f.getView();
        }
        throw new AssertionError("no GPS tab");
    }

    /** Waits for a dialog on screen whose texts contain text, and gives the latest such. */
    protected Dialog waitForDialog(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // Every dialog shown so far is scanned on each step; the last matching one in
                // creation order wins and stays found.
                if (d.isShowing() && dialogTexts(d).contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Plays the push service: delivers the messages the server keeps for user as broadcasts. */
    protected void deliverPushes(String user) {
        for (String message : server.takePushes(user)) {
            // The literals must match PushReceiver.ACTION and EXTRA_MESSAGE.
            app.sendBroadcast(new Intent("com.elnorex.phonelocation.PUSH_MESSAGE").putExtra("message", message));
        }
        // Idling runs the receivers and then the main-thread delivery that MessageCenter.onMessage
        // posts, so the resulting dialogs are up on return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The way the app opens a friend's screen: the friend allows a location ask, 立即查看. */
    protected Activity openFriendScreen(Activity main) {
        server.call(USER, "requestLocation", "{\"otherUserName\":\"" + FRIEND + "\"}");
        // Takes the ask as FRIEND's first pending push, so FRIEND's queue must be empty before the
        // call; its requestCode ties the reply to the ask.
        String code = com.google.gson.JsonParser.parseString(server.takePushes(FRIEND).get(0)).getAsJsonObject().get("requestCode").getAsString();
        server.call(FRIEND, "replyAskForLocation", "{\"otherUserName\":\"" + USER + "\",\"requestCode\":\"" + code + "\",\"agreement\":true}");
        deliverPushes(USER);
        // tvConfirm on the agreement dialog starts the friend's screen, which follow then builds.
        waitForDialog("同意了您的查看位置请求").findViewById(com.pdf.shoujihaomadingwei.R.id.tvConfirm).performClick();
        return follow(main);
    }
}
