/*
 * Robolectric tests cover how pushes from the fake server become dialogs on whichever screen is in
 * front, and how answers go back to the sender. start registers three users and logs in as USER.
 * Server calls made on behalf of other users queue pushes for USER, deliverPushes hands them to
 * the app, and waitForDialog waits for a dialog with the given text. Replies are checked by taking
 * the sender's queued pushes with nextPush and reading JSON members with field. push broadcasts a
 * raw message straight to the app, which covers message types and malformed input that the server
 * never sends.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.widget.TextView;

import com.elnorex.phonelocation.activity.LocationAndHistoryActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.google.gson.JsonParser;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    /**
     * A third user lets one test accept one request and refuse another, and lets a non-open friend
     * stop sharing.
     */
    private static final String OTHER = "13700000003";
    private Activity main;

    /**
     * Every test calls this first: the users must exist before the login and before any server
     * call made in their name.
     */
    private void start() {
        server.registerUser(USER, PASSWORD);
        server.registerUser(FRIEND, PASSWORD);
        server.registerUser(OTHER, PASSWORD);
        main = loginAsUser();
    }

    /**
     * A dialog's context may be a ContextWrapper around the activity, so base contexts are
     * unwrapped until an Activity appears. This tells which screen owns the dialog. A context that
     * is neither throws ClassCastException.
     */
    private static Object owner(Dialog dialog) {
        Object context = dialog.getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        return context;
    }

    /**
     * With Gson, a missing member makes get return null, so this throws instead of returning an
     * empty value.
     */
    private static String field(String json, String name) {
        return JsonParser.parseString(json).getAsJsonObject().get(name).getAsString();
    }

    /** Waits for the next push message the server keeps for user. */
    private String nextPush(String user) {
        // The list lets the lambda write a result. addAll returns true only when at least one push
        // arrived, which ends the wait. Only the first push is returned; any others taken at the
        // same time are dropped.
        List<String> box = new ArrayList<>();
        waitFor(() -> box.addAll(server.takePushes(user)));
        return box.get(0);
    }

    private String ask(String from, String to) {
        // The body is built by concatenation, which holds only while user names contain no quotes
        // or backslashes.
        return server.call(from, "requestLocation", "{\"otherUserName\":\"" + to + "\"}");
    }

    @Test
    public void friendRequestsAreAgreedOrRefusedOnTheScreenInFront() {
        start();
        main.findViewById(R.id.tabFriend).performClick();
        waitFor(() -> main.findViewById(R.id.addFriend) != null);
        main.findViewById(R.id.addFriend).performClick();
        // Opening the pay screen puts it in front, so the request dialog must appear over it
        // rather than over main, as the owner check confirms.
        Activity pay = follow(main);
        assertTrue(pay instanceof PayActivity);
        server.call(FRIEND, "addFriend", "{\"otherUserName\":\"" + USER + "\"}");
        deliverPushes(USER);
        Dialog request = waitForDialog(FRIEND + " 正在请求关注你");
        assertEquals(pay, owner(request));
        request.findViewById(R.id.tvConfirm).performClick();
        // Confirming sends ACCEPT back to the requester, and the friendship then shows in FRIEND's
        // list.
        assertEquals("ACCEPT", field(nextPush(FRIEND), "requestStatus"));
        assertTrue(server.call(FRIEND, "friendList", "{}").contains(USER));

        server.call(OTHER, "addFriend", "{\"otherUserName\":\"" + USER + "\"}");
        deliverPushes(USER);
        waitForDialog(OTHER + " 正在请求关注你").findViewById(R.id.tvCancel).performClick();
        assertEquals("DENIED", field(nextPush(OTHER), "requestStatus"));
        assertFalse(server.call(OTHER, "friendList", "{}").contains(USER));
        // Request 1 was already answered in this test, so answering it again gets a reply
        // containing 已处理.
        assertTrue(server.call(USER, "processRequestFriend", "{\"requestId\":1,\"accept\":true}").contains("已处理"));
    }

    @Test
    public void refusedRequestAndLocationAsksAllowedOrRefused() {
        start();
        server.call(USER, "addFriend", "{\"otherUserName\":\"" + FRIEND + "\"}");
        // The request id is read from FRIEND's queued push on the server, because only USER runs
        // the app.
        long id = Long.parseLong(field(server.takePushes(FRIEND).get(0), "id"));
        server.call(FRIEND, "processRequestFriend", "{\"requestId\":" + id + ",\"accept\":false}");
        deliverPushes(USER);
        waitForDialog("你的关注请求已被（" + FRIEND + "）拒绝");

        // The server-side addFriend makes the friendship directly, skipping the request flow.
        server.addFriend(FRIEND, USER, "");
        // One ask is allowed and one refused, and the reply push's agreement field must match each
        // tap.
        for (boolean allow : new boolean[]{true, false}) {
            ask(FRIEND, USER);
            deliverPushes(USER);
            waitForDialog(FRIEND + " 请求获取您的位置，是否允许").findViewById(allow ? R.id.tvConfirm : R.id.tvCancel).performClick();
            String reply = nextPush(FRIEND);
            assertEquals("ask_location_reply", field(reply, "type"));
            assertEquals(String.valueOf(allow), field(reply, "agreement"));
        }
    }

    private void push(String json) {
        app.sendBroadcast(new Intent("com.elnorex.phonelocation.PUSH_MESSAGE").putExtra("message", json));
    }

    @Test
    public void refusedAskSosAndSafeAreShown() {
        start();
        server.addFriend(USER, FRIEND, "Dad");
        ask(USER, FRIEND);
        server.call(FRIEND, "replyAskForLocation", "{\"otherUserName\":\"" + USER + "\",\"requestCode\":\""
                + field(server.takePushes(FRIEND).get(0), "requestCode") + "\",\"agreement\":false}");
        deliverPushes(USER);
        waitForDialog(FRIEND + " 拒绝了您的查看位置请求").findViewById(R.id.tvConfirm).performClick();
        // Confirming the refusal notice opens no screen.
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The position is stored first, so the location screen opened from the SOS dialog has an
        // address to show.
        server.addPosition(FRIEND, 39.91, 116.31, "乙路1号", System.currentTimeMillis());
        push("{\"type\":\"help_me\",\"userName\":\"" + FRIEND + "\"}");
        Dialog sos = waitForDialog("SOS求助");
        assertTrue(dialogTexts(sos), dialogTexts(sos).contains(FRIEND + "正在向你求助，请及时联系提供帮助"));
        assertEquals("查看位置", ((TextView) sos.findViewById(R.id.tvConfirm)).getText().toString());
        sos.findViewById(R.id.tvConfirm).performClick();
        assertFalse(sos.isShowing());
        Activity friend = follow(main);
        assertTrue(friend instanceof LocationAndHistoryActivity);
        waitFor(() -> texts(friend.getWindow().getDecorView()).contains("位置：乙路1号"));
        push("{\"type\":\"safe\",\"userName\":\"" + FRIEND + "\"}");
        waitForDialog(FRIEND + "已安全");
        // A malformed push and an unknown type must both be ignored: after idling, the latest
        // dialog still reads the safe notice.
        push("not json");
        push("{\"type\":\"unknown\"}");
        idle(100);
        assertTrue(dialogTexts(dialog()).contains(FRIEND + "已安全"));
    }

    @Test
    public void friendStoppingSharingClosesTheirScreens() {
        start();
        server.addFriend(USER, FRIEND, "Dad");
        server.addFriend(USER, OTHER, "");
        Activity friend = openFriendScreen(main);
        friend.findViewById(R.id.rightText).performClick();
        dialog().findViewById(R.id.tvRemark).performClick();
        Activity remark = follow(friend);
        // OTHER's screen is not open, so OTHER stopping sharing must show no notice.
        server.setLocationShared(OTHER, false);
        deliverPushes(USER);
        idle(100);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> dialogTexts(d).contains("关闭了共享位置")));
        server.setLocationShared(FRIEND, false);
        deliverPushes(USER);
        // The notice for FRIEND appears over the remark screen, which is in front.
        Dialog onRemark = waitForDialog(FRIEND + "关闭了共享位置，您不能再查看该好友的位置信息。");
        assertEquals(remark, owner(onRemark));
        onRemark.findViewById(R.id.tvConfirm).performClick();
        // Confirming finishes the remark screen with RESULT_OK. The friend screen below then shows
        // its own notice, with an exit button.
        assertTrue(remark.isFinishing());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(remark).getResultCode());
        // The notice owned by the friend screen is found among the dialogs still showing.
        Dialog onFriend = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && owner(d) == friend).findFirst().get();
        assertTrue(dialogTexts(onFriend), dialogTexts(onFriend).contains(FRIEND + " 关闭了共享位置，您不能再查看该好友的位置信息。|立即退出"));
        onFriend.findViewById(R.id.tvConfirm).performClick();
        assertTrue(friend.isFinishing());
    }
}
