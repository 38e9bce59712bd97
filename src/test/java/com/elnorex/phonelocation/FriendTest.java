/*
 * Exercises the friends tab and the friend screens with accounts set up directly on the test
 * server. It covers adding, paged listing, asking for a location, the last position and the track
 * by day, changing a remark, deleting, and a stopped server. Most tests go through openFriends,
 * which logs USER in and waits for the tab's first load. Friend screens are reached through
 * openFriendScreen's ask-and-agree sequence. The other user's server-side steps are made with
 * server.call, and their pushes are handed to the app with deliverPushes.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.FriendUpdateRemarkActivity;
import com.elnorex.phonelocation.activity.HistoryActivity;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.activity.PanoramaActivity;
import com.elnorex.phonelocation.util.DateUtil;
import com.google.gson.JsonParser;
import com.elnorex.phonelocation.activity.LocationAndHistoryActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import server.AppServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class FriendTest extends AppTestBase {
    /**
     * MainActivity after login, set by openFriends; every helper below reads from it.
     */
    private Activity main;

    private void openFriends(boolean paid) {
        server.registerUser(USER, PASSWORD);
        server.registerUser(FRIEND, PASSWORD);
        // Only paid runs call server.buy; unpaid, the add button opens PayActivity instead, as
        // noFriendsShowTheTipAndTheDemoUnpaidAddGoesToPay checks.
        if (paid) server.buy(USER, 1);
        main = loginAsUser();
        main.findViewById(R.id.tabFriend).performClick();
        // The first load counts as done when the list exists, the tip text is set, and a dialog
        // has been created and the latest one is no longer showing.
        waitFor(() -> main.findViewById(R.id.recycler) != null && !text(R.id.tvAdd).isEmpty() && dialog() != null && !dialog().isShowing());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private RecyclerView list() {
        return main.findViewById(R.id.recycler);
    }

    private String started() {
        // Consumes the next started intent, so each call sees a different start.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** A pull on the list: down (dy > 0) refreshes, up (dy < 0) loads more. */
    private void pull(float dy) {
        View layout = main.findViewById(R.id.swipeToLoadLayout);
        long t = SystemClock.uptimeMillis();
        // Starts at y 400 and moves dy in five equal 10 ms steps; for dy -300 the finger goes to
        // 340, 280, 220, 160 and 100, and lifts at 100.
        float y = 400;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
        for (int i = 1; i <= 5; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / 5, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }

    @Test
    public void addFriendIsAgreedAndTheListShowsThem() {
        openFriends(true);
        assertEquals("还未添加任何朋友", text(R.id.tvAdd));
        main.findViewById(R.id.addFriend).performClick();
        waitForDialog("申请添加对方为好友").findViewById(R.id.tvConfirm).performClick();
        Activity add = follow(main);
        assertTrue(add instanceof AddFriendActivity);
        ((TextView) add.findViewById(R.id.etPhone)).setText(FRIEND);
        ((TextView) add.findViewById(R.id.etRemark)).setText(" Mum ");
        // The spaces around the remark are expected to be trimmed, since the list later shows Mum.
        add.findViewById(R.id.tvSend).performClick();
        waitForDialog("请求已发送，等待对方同意").findViewById(R.id.tvConfirm).performClick();
        assertTrue(add.isFinishing());

        // FRIEND's push is the friend request, and its id is what processRequestFriend accepts.
        String request = server.takePushes(FRIEND).get(0);
        long id = JsonParser.parseString(request).getAsJsonObject().get("id").getAsLong();
        // Code 0 in the reply is the server's success; the acceptance queues a push for USER.
        assertTrue(server.call(FRIEND, "processRequestFriend", "{\"requestId\":" + id + ",\"accept\":true}").contains("\"code\":0"));
        deliverPushes(USER);
        waitForDialog("你的关注请求已被（" + FRIEND + "）同意");
        waitFor(() -> texts(list()).equals("Mum|" + FRIEND));
        assertEquals("继续添加关注的人", text(R.id.tvAdd));
        // Once a friend is listed, the experience entry is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.experience).getVisibility());
    }

    @Test
    public void addFriendScreenChecksTheNumberAndShowsServerRefusals() {
        openFriends(true);
        // FRIEND is made a friend up front, so the last case meets a real existing friend.
        server.addFriend(USER, FRIEND, "");
        main.findViewById(R.id.addContainer).performClick();
        waitForDialog("申请添加对方为好友").findViewById(R.id.tvConfirm).performClick();
        Activity add = follow(main);
        // Each case pairs a number with the toast it should bring: empty, a ten-digit number,
        // USER's own number, an unregistered number, and an existing friend.
        String[][] cases = {{"", "请输入手机号码"}, {"2380000000", "请输入正确的手机号码"}, {USER, "不能添加自己为好友"},
                {"13600000009", "对方未注册"}, {FRIEND, "对方已经是您的好友"}};
        for (String[] c : cases) {
            ((TextView) add.findViewById(R.id.etPhone)).setText(c[0]);
            add.findViewById(R.id.tvSend).performClick();
            waitForToast(c[1]);
        }
        // None of the cases reached FRIEND, and the screen stays open for another try.
        assertTrue(server.takePushes(FRIEND).isEmpty());
        assertTrue(!add.isFinishing());
    }

    /** From the first page's end, a pull up loads the second page, which is then shown. */
    private void loadSecondPage() {
        // Ten rows make the first page, so position 9 is its end; the second page brings the five
        // that are left, 15 in all.
        list().scrollToPosition(9);
        idle(100);
        pull(-300);
        waitFor(() -> list().getAdapter().getItemCount() == 15);
        list().scrollToPosition(14);
        idle(100);
    }

    @Test
    public void listPagesRefreshesLoadsMoreAndTapAsksForLocation() throws Exception {
        server.registerUser(USER, PASSWORD);
        // i from 10 to 23 adds 14 friends, F10 to F23, with numbers ending in i; Mum then makes 15
        // and comes last in order.
        for (int i = 10; i < 24; i++) server.addFriend(USER, "135000000" + i, "F" + i);
        server.addFriend(USER, FRIEND, "Mum");
        openFriends(true);
        assertEquals(10, list().getAdapter().getItemCount());
        assertTrue(texts(list()), texts(list()).startsWith("F10|13500000010|F11|"));
        loadSecondPage();
        assertTrue(texts(list()), texts(list()).endsWith("Mum|" + FRIEND));
        pull(-300); // the last page is in: nothing more to load
        idle(500);
        assertEquals(15, list().getAdapter().getItemCount());
        list().scrollToPosition(0);
        idle(100);
        pull(300);
        // A refresh starts over from the first page of ten.
        waitFor(() -> list().getAdapter().getItemCount() == 10);

        loadSecondPage();
        // Position 14 is the last row, Mum, so the asks go to FRIEND.
        View row = list().getLayoutManager().findViewByPosition(14);
        row.findViewById(R.id.clItemRoot).performClick();
        waitForDialog("是否发送请求信息").findViewById(R.id.tvConfirm).performClick();
        waitForToast("已发送请求");
        // The ask reached FRIEND as an ask_location push, the type MessageCenter maps to
        // onAskForLocation.
        assertTrue(server.takePushes(FRIEND).get(0).contains("ask_location"));
        // With sharing off, the same tap ends in a dialog instead of sending an ask.
        server.setLocationShared(FRIEND, false);
        row.findViewById(R.id.clItemRoot).performClick();
        waitForDialog("对方已关闭定位和运动轨迹分享");
        // The screen closed before the sharing check answers: the answer is dropped.
        assertEquals("[]", leaveBeforeTheAnswer(main, () -> row.findViewById(R.id.clItemRoot).performClick()).toString());
    }

    @Test
    public void noFriendsShowTheTipAndTheDemoUnpaidAddGoesToPay() {
        openFriends(false);
        assertEquals("还未添加任何朋友", text(R.id.tvAdd));
        assertEquals(View.VISIBLE, main.findViewById(R.id.experience).getVisibility());
        main.findViewById(R.id.addFriend).performClick();
        assertEquals(PayActivity.class.getName(), started());
        main.findViewById(R.id.experience).performClick();
        Activity demo = follow(main);
        assertTrue(demo instanceof LocationAndHistoryActivity);
        waitFor(() -> texts(demo.getWindow().getDecorView()).contains("位置：北京市西城区（示例位置）"));
        assertTrue(texts(demo.getWindow().getDecorView()).contains("定位体验  -  158****0000"));
    }

    private static String screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** What the map shows: P and the point count of each line, M and the latitude of each marker. */
    private static String drawn(View root) {
        // Overlays are read in the map's own order from private fields: a Polyline gives P and its
        // point count, and anything else is read as a marker with a position.
        StringBuilder out = new StringBuilder();
        for (Object o : ReflectionHelpers.<List<Object>>getField(((MapView) root.findViewById(R.id.bmapView)).getMap(), "overlays")) {
            out.append(o instanceof Polyline ? "P" + ReflectionHelpers.<List<?>>getField(o, "points").size()
                    : "M" + ReflectionHelpers.<LatLng>getField(o, "position").latitude).append(' ');
        }
        return out.toString().trim();
    }

    private void friendWithTrack(String remark) {
        server.registerUser(USER, PASSWORD);
        server.registerUser(FRIEND, PASSWORD);
        server.addFriend(USER, FRIEND, remark);
        long now = System.currentTimeMillis();
        // Two positions are 2 s and 1 s old, both today, and one is 86400000 ms, a day, older; the
        // latest, at 39.91, is the friend's last position.
        server.addPosition(FRIEND, 39.90, 116.30, "甲路", now - 2000);
        server.addPosition(FRIEND, 39.91, 116.31, "乙路1号", now - 1000);
        server.addPosition(FRIEND, 31.2, 121.4, "丙路", now - 86_400_000L);
    }

    @Test
    public void friendScreenShowsLastPositionStreetViewAndTrackByDay() {
        friendWithTrack("Mum");
        openFriends(true);
        Activity friend = openFriendScreen(main);
        waitFor(() -> screen(friend).contains("位置：乙路1号"));
        // The title joins the remark and the phone with spaces around a dash.
        assertTrue(screen(friend), screen(friend).contains("Mum  -  " + FRIEND));
        friend.findViewById(R.id.tvPanorama).performClick();
        Intent pano = shadowOf(friend).getNextStartedActivity();
        assertEquals(PanoramaActivity.class.getName(), pano.getComponent().getClassName());
        // Street view opens at the last position's latitude.
        assertEquals(39.91, ((LatLng) pano.getParcelableExtra("latLng")).latitude, 1e-9);

        friend.findViewById(R.id.tvHistory).performClick();
        idle(100);
        View history = ((LocationAndHistoryActivity) friend).getSupportFragmentManager().getFragments().get(1).getView();
        // For all days there is one line through the three points, with markers at 39.9 and 31.2,
        // the first and last positions added.
        waitFor(() -> drawn(history).equals("P3 M39.9 M31.2"));
        history.findViewById(R.id.tvDay1).performClick();
        // Today alone gives a two-point line with markers at both of today's points.
        assertEquals("P2 M39.9 M39.91", drawn(history));
        history.findViewById(R.id.tvDay2).performClick();
        // Yesterday holds one point, so there is no line, only two markers at the same place.
        assertEquals("M31.2 M31.2", drawn(history));
        history.findViewById(R.id.tvDay3).performClick();
        // The third day has no points: nothing is drawn, and a toast names that day.
        assertEquals("", drawn(history));
        assertEquals("没有找到" + DateUtil.getDateLabel(-1) + "历史轨迹记录", toast());
        history.findViewById(R.id.tvAll).performClick();
        assertEquals("P3 M39.9 M31.2", drawn(history));

        // Rebuilt as after a rotation: the restored fragments are reused, the position in front.
        List<android.support.v4.app.Fragment> rebuilt = ((LocationAndHistoryActivity) recreate(friend)).getSupportFragmentManager().getFragments();
        assertEquals(2, rebuilt.size());
        // Exactly two fragments means none was added twice; the history one was shown before the
        // rebuild, yet the position one is in front afterwards.
        assertTrue(!rebuilt.get(0).isHidden() && rebuilt.get(1).isHidden());
    }

    @Test
    public void manageChangesTheRemarkThenDeletesTheFriend() {
        friendWithTrack("Mum");
        openFriends(true);
        Activity friend = openFriendScreen(main);
        friend.findViewById(R.id.rightText).performClick();
        // rightText opens a dialog with a remark entry and a delete entry.
        dialog().findViewById(R.id.tvRemark).performClick();
        Activity remark = follow(friend);
        assertTrue(remark instanceof FriendUpdateRemarkActivity);
        ((TextView) remark.findViewById(R.id.etName)).setText("  ");
        remark.findViewById(R.id.rightText).performClick();
        // The toast is there right after the click, so the blank name is refused before anything
        // asynchronous happens.
        assertEquals("请输入姓名备注", toast());
        ((TextView) remark.findViewById(R.id.etName)).setText("Mother");
        remark.findViewById(R.id.rightText).performClick();
        waitForToast("修改成功");
        assertTrue(remark.isFinishing());
        // The friend screen shows the new remark by the time the remark screen closes, while the
        // list in MainActivity updates later, hence the wait.
        assertTrue(screen(friend), screen(friend).contains("Mother  -  " + FRIEND));
        waitFor(() -> texts(list()).equals("Mother|" + FRIEND));

        friend.findViewById(R.id.rightText).performClick();
        dialog().findViewById(R.id.tvDelete).performClick();
        waitForDialog("是否删除该朋友").findViewById(R.id.tvConfirm).performClick();
        waitForToast("删除成功");
        // Deleting closes the friend screen and empties the list behind it.
        assertTrue(friend.isFinishing());
        waitFor(() -> list().getAdapter().getItemCount() == 0);
        assertEquals("还未添加任何朋友", text(R.id.tvAdd));
    }

    @Test
    public void locationAndHistoryScreensAloneShowTheGivenPhone() {
        friendWithTrack("");
        server.registerUser(USER, PASSWORD);
        loginAsUser();
        // These screens take the phone in the extras extra_bean and phoneNumber, with no friend
        // screen in between.
        Activity location = launch(LocationActivity.class, new Intent(app, LocationActivity.class)
                .putExtra("extra_bean", FRIEND).putExtra("extra_type", 0));
        waitFor(() -> screen(location).contains("位置：乙路1号"));
        Activity history = launch(HistoryActivity.class, new Intent(app, HistoryActivity.class).putExtra("phoneNumber", FRIEND));
        waitFor(() -> drawn(history.getWindow().getDecorView()).equals("P3 M39.9 M31.2"));
        Activity stranger = launch(LocationActivity.class, new Intent(app, LocationActivity.class).putExtra("extra_bean", "13600000009"));
        // A number the server does not know ends in a message on the screen instead of a position.
        waitFor(() -> screen(stranger).contains("对方未注册"));
    }

    @Test
    public void withoutTheServerRefreshAndTapTellTheNetworkFailed() {
        server.registerUser(USER, PASSWORD);
        server.addFriend(USER, FRIEND, "Dad");
        openFriends(true);
        // The server stops after the first load, so the list still holds the earlier friend.
        server.stop();
        pull(300);
        waitForToast("网络请求失败，请检查网络后重试");
        assertEquals("Dad|" + FRIEND, texts(list()));
        // Cleared so the second wait cannot pass on the first failure toast, which has the same
        // text.
        ShadowToast.reset();
        list().getLayoutManager().findViewByPosition(0).performClick();
        waitForToast("网络请求失败，请检查网络后重试");
        // A new server is started so stopServer has one to stop after the test.
        server = AppServer.start();
    }
}
