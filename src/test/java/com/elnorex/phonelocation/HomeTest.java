/*
 * Exercises the home screen's map, position upload, phone-number lookup and sharing against the
 * test server, with GPS fixes simulated through the shadow LocationManager. start grants location
 * permissions, enables GPS, registers the user and, when paid, buys product 1 before logging in,
 * so a test begins on a home screen able to locate; the first-start test leaves all of that unset
 * to walk the permission and GPS prompts. Uploads are checked through the server's stored
 * positions, and lookups through the toasts, dialogs, pushes and started activities they produce.
 */
package com.elnorex.phonelocation;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.util.SharePreferenceUtils;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /**
     * Location manager whose shadow the tests control; set by start or directly by a test, and
     * used by fix.
     */
    private LocationManager lm;
    /**
     * Home activity of the current test; replaced when it is recreated.
     */
    private Activity main;

    private void start(boolean paid) {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        server.registerUser(USER, PASSWORD);
        if (paid) server.buy(USER, 1);
        main = loginAsUser();
    }

    private void fix(double lat, double lng) {
        // The 5 m accuracy set here is what the share sheet later shows as 5.0米; both clocks are
        // stamped with the current time.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(l);
    }

    private BaiduMap map() {
        // The map inside the home tab, whose status target and location data show where a fix
        // went.
        return ((MapView) main.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Types the number and clicks the locate button; results come as toasts, dialogs or started
     * activities.
     */
    private void lookUp(String phone) {
        ((TextView) main.findViewById(R.id.etPhone)).setText(phone);
        main.findViewById(R.id.tvLocation).performClick();
    }

    /** The service's next ask (60 s on), and time for an upload it might make to arrive. */
    private void settle() {
        idle(60_000);
        // A fixed real-time wait is used because the checks after settle assert that no new upload
        // happened, which waiting on a condition cannot prove.
        long end = System.currentTimeMillis() + 300;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void fixCentresMapAndIsUploadedAfter60sAnd30m() {
        start(false);
        // Rebuilt as after a rotation while the first fix is awaited: one home tab takes it.
        main = recreate(main);
        // Exactly one fragment after recreate means the rebuilt activity did not add a second home
        // tab beside the restored one.
        assertEquals(1, ((android.support.v4.app.FragmentActivity) main).getSupportFragmentManager().getFragments().size());
        fix(39.9, 116.3);
        waitFor(() -> server.positions(USER).size() == 1);
        // The map target and the uploaded longitude both match the first fix.
        assertEquals(39.9, map().getMapStatus().target.latitude, 1e-9);
        assertEquals(116.3, server.positions(USER).get(0).getLogituide(), 1e-9);
        fix(39.902, 116.3); // 222 m on, but the last upload is not 60 s old at the service's next ask
        settle();
        // The map follows each fix even when nothing is uploaded.
        assertEquals(39.902, map().getLocationData().latitude, 1e-9);
        assertEquals(1, server.positions(USER).size());
        // the upload time rule reads the wall clock: let the last upload be 61 s old
        SharePreferenceUtils.put("save_time", System.currentTimeMillis() - 61_000);
        fix(39.9001, 116.3); // 11 m from the last upload: not uploaded
        settle();
        assertEquals(39.9001, map().getLocationData().latitude, 1e-9);
        assertEquals(1, server.positions(USER).size());
        // 39.902 is 0.002°, about 222 m, from the last upload at 39.9, and that upload is now over
        // 60 s old, so both rules pass and this fix is uploaded at the service's next ask.
        fix(39.902, 116.3);
        idle(60_000);
        waitFor(() -> server.positions(USER).size() == 2);
        assertEquals(39.902, server.positions(USER).get(1).getLatituide(), 1e-9);
    }

    /**
     * A start may be recorded on the activity or on the application, so the activity is read first
     * and the application second; null when neither has one.
     */
    private Intent started() {
        Intent next = shadowOf(main).getNextStartedActivity();
        return next != null ? next : shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void lookupChecksTheNumberAndSendsUnpaidUserToPay() {
        start(false);
        // Checks come in order: empty input, then format (the 10-digit number is refused), then
        // the user's own number; a registered number looked up by an unpaid user opens the payment
        // screen.
        lookUp("");
        assertEquals("请输入手机号码", toast());
        lookUp("1380000000");
        assertEquals("请输入正确的手机号码", toast());
        lookUp(USER);
        assertEquals("请勿定位本用户号码", toast());
        server.registerUser(FRIEND, PASSWORD);
        lookUp(FRIEND);
        assertEquals(PayActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void paidLookupOffersAddingInvitingOrAskingTheFriend() throws Exception {
        // other is registered but no friend; start(true) makes the user paid, so lookups reach the
        // friend checks.
        String other = "13700000003";
        server.registerUser(FRIEND, PASSWORD);
        server.registerUser(other, PASSWORD);
        start(true);
        lookUp(other);
        // A non-friend gets two confirmations, then the add-friend screen prefilled with the
        // number; sending pushes a friend_request to that number.
        waitForDialog("请先添加对方为好友才能定位").findViewById(R.id.tvConfirm).performClick();
        waitForDialog("对方同意后您才能获取对方的位置").findViewById(R.id.tvConfirm).performClick();
        Activity add = follow(main);
        assertTrue(add instanceof AddFriendActivity);
        assertEquals(other, ((TextView) add.findViewById(R.id.etPhone)).getText().toString());
        add.findViewById(R.id.tvSend).performClick();
        waitForDialog("请求已发送，等待对方同意");
        assertTrue(server.takePushes(other).get(0).contains("friend_request"));

        // An unregistered number gets the install-the-app prompt.
        lookUp("13600000009");
        waitForDialog("请先让好友下载并安装本APP软件");

        server.addFriend(USER, FRIEND, "Mum");
        lookUp(FRIEND);
        // For a friend, confirming sends exactly one ask_location push naming the asking user.
        waitForDialog("是否发送请求信息").findViewById(R.id.tvConfirm).performClick();
        waitForToast("已发送请求");
        List<String> pushes = server.takePushes(FRIEND);
        assertEquals(1, pushes.size());
        assertTrue(pushes.get(0), pushes.get(0).contains("ask_location") && pushes.get(0).contains(USER));

        // Once the friend stops sharing, the lookup ends at the sharing-off dialog.
        server.setLocationShared(FRIEND, false);
        lookUp(FRIEND);
        waitForDialog("对方已关闭位置数据查看");

        // The screen closed before the sharing check answers: the answer is dropped.
        synchronized (server) {
            lookUp(FRIEND);
            idle(0);
        }
        // Sleeps in 5 ms steps for at most 2000 rounds, about ten seconds, stopping as soon as the
        // main looper has a pending task.
        for (int i = 0; i < 2000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) Thread.sleep(5); // the is-friend answer comes
        // Expects an empty list back, with a callback that runs the pending looper work.
        assertEquals("[]", leaveBeforeTheAnswer(main, () -> idle(0)).toString());
    }

    @Test
    public void shareMyPositionNeedsAFixThenSharesItsLink() {
        start(false);
        // Sharing before any fix only shows a toast.
        main.findViewById(R.id.share).performClick();
        assertEquals("未获取到位置信息", toast());
        fix(39.9, 116.3);
        // Waiting for the upload ensures the fix has reached the app before sharing.
        waitFor(() -> server.positions(USER).size() == 1);
        main.findViewById(R.id.share).performClick();
        Dialog sheet = dialog();
        assertTrue(dialogTexts(sheet), dialogTexts(sheet).contains("GPS定位，误差范围5.0米"));
        sheet.findViewById(R.id.share).performClick();
        // The chooser is started after later work, so the test waits until an activity start is
        // queued.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the EXTRA_TEXT of the intent wrapped in the chooser and carries the
        // fix as lat and lng values.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("分享位置：") && text.contains("lat=39.9&lng=116.3"));
    }

    @Test
    public void firstStartAsksForPermissionAndGpsThenLocates() {
        lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both providers are off and no permission is granted, so login meets the permission
        // explanation first.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        main = loginAsUser();
        waitForDialog("本应用大部分功能都需要定位权限").findViewById(R.id.tvConfirm).performClick();
        // Denying leads to the failure prompt, whose confirm opens this app's details settings.
        answerPermissionRequest(main, false);
        waitForDialog("授权失败，请开启定位权限").findViewById(R.id.tvConfirm).performClick();
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.getAction());
        // Granting while in settings is enough: the cancelled result still moves on to the GPS
        // check.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(main).receiveResult(settings, Activity.RESULT_CANCELED, null);

        waitForDialog("您的GPS未打开").findViewById(R.id.tvConfirm).performClick();
        Intent gps = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, gps.getAction());
        // Returning with GPS still off brings the GPS prompt back.
        shadowOf(main).receiveResult(gps, Activity.RESULT_CANCELED, null);
        waitForDialog("您的GPS未打开");
        // GPS is enabled and a fix queued before the prompt is confirmed; the cancelled result
        // then leads to locating and the first upload, so the provider state, not the result code,
        // decides.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        fix(39.9, 116.3);
        dialog().findViewById(R.id.tvConfirm).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> server.positions(USER).size() == 1);
    }
}
