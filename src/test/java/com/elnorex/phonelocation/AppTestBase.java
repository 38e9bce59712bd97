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
    protected static final String USER = "13800000001";
    protected static final String FRIEND = "13900000002";
    protected static final String PASSWORD = "abc123";
    protected AppServer server;
    protected Application app;

    @Before
    public void startServer() {
        server = AppServer.start();
        // Each test is a fresh process: what the app keeps in statics (EventBus subscribers, push
        // listeners, live screens, BaseActivity's loading dialog) must not come from an earlier test.
        ReflectionHelpers.<List<?>>getField(de.greenrobot.event.EventBus.getDefault(), "subscriptions").clear();
        ReflectionHelpers.<List<?>>getField(com.elnorex.phonelocation.util.push.MessageCenter.getInstance(), "listeners").clear();
        ReflectionHelpers.<List<?>>getStaticField(MyApplication.class, "activities").clear();
        ReflectionHelpers.setStaticField(com.elnorex.phonelocation.activity.BaseActivity.class, "progressDialog", null);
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
        Activity login = launch(com.elnorex.phonelocation.activity.LoginActivity.class, null);
        ((TextView) login.findViewById(com.pdf.shoujihaomadingwei.R.id.account_edt)).setText(USER);
        ((TextView) login.findViewById(com.pdf.shoujihaomadingwei.R.id.pwd_edt)).setText(PASSWORD);
        login.findViewById(com.pdf.shoujihaomadingwei.R.id.ivLogin).performClick();
        waitFor(login::isFinishing);
        return follow(login);
    }

    /** Waits for a dialog on screen whose texts contain text, and gives the latest such. */
    protected Dialog waitForDialog(String text) {
        Dialog[] found = new Dialog[1];
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && dialogTexts(d).contains(text)) found[0] = d;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Plays the push service: delivers the messages the server keeps for user as broadcasts. */
    protected void deliverPushes(String user) {
        for (String message : server.takePushes(user)) {
            app.sendBroadcast(new Intent("com.elnorex.phonelocation.PUSH_MESSAGE").putExtra("message", message));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The way the app opens a friend's screen: the friend allows a location ask, 立即查看. */
    protected Activity openFriendScreen(Activity main) {
        server.call(USER, "requestLocation", "{\"otherUserName\":\"" + FRIEND + "\"}");
        String code = com.google.gson.JsonParser.parseString(server.takePushes(FRIEND).get(0)).getAsJsonObject().get("requestCode").getAsString();
        server.call(FRIEND, "replyAskForLocation", "{\"otherUserName\":\"" + USER + "\",\"requestCode\":\"" + code + "\",\"agreement\":true}");
        deliverPushes(USER);
        waitForDialog("同意了您的查看位置请求").findViewById(com.pdf.shoujihaomadingwei.R.id.tvConfirm).performClick();
        return follow(main);
    }
}
