/*
 * Robolectric tests of route tracking. They cover VIP gating, recording a route from two GPS fixes
 * and checking its saved distance, name and duration, the history list with its detail map and
 * playback toggle, the 24-hour cap on an open track, and renaming and deleting entries. Tracks are
 * TrackLite rows in LitePal, where endTime 0 marks one still recording. seed() writes such rows
 * directly so a test can start from a known history. The detail screen's map keeps added polylines
 * in a private field that the test reads by reflection to count their points.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.location.Location;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.sqlite.TrackLite;
import com.elnorex.phonelocation.util.DateUtil;
import com.pdf.shoujihaomadingwei.R;

import org.junit.Test;
import org.litepal.LitePal;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TrackTest extends AppTestBase {

    private static final long HOUR = 3600_000L;

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Opens the tracking screen by tapping trace on the main screen's GPS tab and returns the
     * activity that tap started.
     */
    private Activity trackScreen(Activity main) {
        gpsTab(main).findViewById(R.id.trace).performClick();
        return follow(main);
    }

    /**
     * Confirms whatever dialog is showing, then idles so the work triggered by the confirm runs
     * before the next assertion.
     */
    private void confirm() {
        dialog().findViewById(R.id.tvConfirm).performClick();
        idle(0);
    }

    /**
     * Saves a track row straight into LitePal. An end of 0 leaves it open (still recording), and a
     * null name leaves naming to the app.
     */
    private static TrackLite seed(long start, long end, double km, String name) {
        TrackLite t = new TrackLite();
        t.setStartTime(start);
        t.setEndTime(end);
        t.setDistance(km);
        t.setName(name);
        t.save();
        return t;
    }

    /**
     * RecyclerView creates its rows only during a layout pass, so the list is measured with
     * unspecified specs and laid out at a fixed 1000x2000 before its first child is read; without
     * this getChildAt(0) would be null.
     */
    private static View row(Activity history) {
        RecyclerView list = history.findViewById(R.id.mRecyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list.getChildAt(0);
    }

    /**
     * A non-VIP tap on start must show the restriction dialog, and confirming it opens
     * PayActivity. No TrackLite row is written and the button keeps its start label.
     */
    @Test
    public void nonVipGetsVipDialogAndCannotStart() {
        Activity track = trackScreen(loginAsUser());
        assertEquals("开始追踪", text(track, R.id.tvTrack));
        track.findViewById(R.id.tvTrack).performClick();
        assertTrue(dialogTexts(dialog()).contains("非VIP用户使用线路追踪功能受限！"));
        confirm();
        assertEquals(PayActivity.class.getName(), shadowOf(track).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, LitePal.count(TrackLite.class));
        assertEquals("开始追踪", text(track, R.id.tvTrack));
    }

    @Test
    public void vipRecordsARouteThenHistoryAndPlayback() {
        gps(true);
        Activity track = trackScreen(loginAsVip());
        track.findViewById(R.id.tvTrack).performClick();
        assertTrue(dialogTexts(dialog()).contains("是否开启路线追踪"));
        confirm();
        assertEquals("已开启路线追踪", toast());
        assertEquals("结束追踪", text(track, R.id.tvTrack));
        // The row just created by starting a track is the one whose endTime is still 0; its start
        // time is the reference for the checks below.
        TrackLite open = LitePal.where("endTime = ?", "0").findFirst(TrackLite.class);
        long start = open.getStartTime();

        // Two fixes 0.01 degree of latitude apart, with idle time between them, give a straight
        // segment of about 1.11 km, which the saved distance must match.
        fix(39.90, 116.40, 40, 5, 5);
        idle(30_000);
        fix(39.91, 116.40, 40, 5, 5);
        idle(90_000);

        track.findViewById(R.id.tvTrack).performClick();
        assertTrue(dialogTexts(dialog()).contains("是否结束路线追踪"));
        confirm();
        waitForToast("已完成路线追踪");
        assertEquals("开始追踪", text(track, R.id.tvTrack));
        assertEquals("时间长：0分钟", text(track, R.id.tvDuration));
        TrackLite done = LitePal.where("endTime != ?", "0").findFirst(TrackLite.class);
        assertTrue(done.getEndTime() >= start);
        // The generated name starts with 线路_ and contains a line break.
        assertTrue(done.getName(), done.getName().startsWith("线路_") && done.getName().contains("\n"));
        float[] metres = new float[1];
        Location.distanceBetween(39.90, 116.40, 39.91, 116.40, metres);
        // The tolerance 0.005 is in km, so the saved distance must be within 5 m of
        // Location.distanceBetween for the same two points.
        assertEquals(metres[0] / 1000, done.getDistance(), 0.005);

        track.findViewById(R.id.tvRecord).performClick();
        Activity history = follow(track);
        View row = row(history);
        String rowText = texts(row);
        // The history row shows the duration through DateUtil.formatDuration and the distance as
        // Java's double text followed by KM.
        assertTrue(rowText, rowText.contains("时长：" + DateUtil.formatDuration(done.getEndTime() - start)) && rowText.contains("长度：" + done.getDistance() + "KM"));
        row.findViewById(R.id.itemRoot).performClick();
        Activity details = follow(history);
        // The polyline is added after the screen opens, so the test waits for it. It must hold
        // exactly two points, one for each fix fed above.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(((MapView) details.findViewById(R.id.mMapView)).getMap(), "polylines")).isEmpty());
        Object line = ((List<?>) ReflectionHelpers.getField(((MapView) details.findViewById(R.id.mMapView)).getMap(), "polylines")).get(0);
        assertEquals(2, ((List<?>) ReflectionHelpers.getField(line, "points")).size());
        assertEquals(done.getName(), text(details, R.id.toolbar_title));
        // The detail screen shows distance in metres as the stored km value times 1000.0, printed
        // with Java's double formatting.
        assertEquals("线路长：" + done.getDistance() * 1000.0 + "m", text(details, R.id.tvDistance));
        assertEquals("时间长：" + DateUtil.formatDuration(done.getEndTime() - start), text(details, R.id.tvDuration));
        // tvControl toggles between playing and stopped, and its label flips on each tap.
        details.findViewById(R.id.tvControl).performClick();
        assertEquals("停止轨迹", text(details, R.id.tvControl));
        details.findViewById(R.id.tvControl).performClick();
        assertEquals("播放轨迹", text(details, R.id.tvControl));

        // The rename dialog opened from the row's popup menu must be prefilled with the current
        // name.
        row(history).findViewById(R.id.ivMenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rename).performClick();
        assertEquals(done.getName(), ((TextView) dialog().findViewById(R.id.etName)).getText().toString());
    }

    @Test
    public void openTrackShowsItsMinutesAndOverADayIsClosedAtTheCap() {
        gps(true);
        Activity main = loginAsVip();
        // An open track seeded 150,000 ms ago is 2.5 minutes old, and the screen must show 2
        // minutes, so partial minutes are dropped.
        seed(System.currentTimeMillis() - 150_000, 0, 0, null);
        Activity running = trackScreen(main);
        assertEquals("时间长：2分钟", text(running, R.id.tvDuration));
        assertEquals("结束追踪", text(running, R.id.tvTrack));
        waitFor(() -> text(running, R.id.tvDistance).equals("线路长：0.0m"));
        idle(24 * HOUR); // the screen's own 24 h countdown ends the track
        waitForToast("已完成路线追踪");
        assertEquals("开始追踪", text(running, R.id.tvTrack));
        // Once the countdown has fired, no open row is left.
        assertEquals(0, LitePal.where("endTime = ?", "0").count(TrackLite.class));

        // A track opened 25 h ago is past the cap. The app warns about the 24-hour maximum and
        // closes it at start + 24 h − 1000 ms, i.e. start + 86,399,000 ms, one second short of the
        // cap rather than at the current time.
        long start = System.currentTimeMillis() - 25 * HOUR;
        seed(start, 0, 0, null);
        Activity track = trackScreen(main);
        assertTrue(dialogTexts(dialog()).contains("您已达到路线追踪最大时间24小时"));
        waitForToast("已完成路线追踪");
        assertEquals(start + 24 * HOUR - 1000, LitePal.where("startTime = ?", "" + start).findFirst(TrackLite.class).getEndTime());
        assertEquals("开始追踪", text(track, R.id.tvTrack));
    }

    @Test
    public void historyListsRenamesDeletesAndSaysWhenNoPoints() {
        Activity main = loginAsUser();
        long now = System.currentTimeMillis();
        // One finished track (one hour, 5 km) and one still open; the adapter count of 1 shows
        // that open tracks are left out of history.
        seed(now - 2 * HOUR, now - HOUR, 5.0, "线路_a");
        seed(now - 60_000, 0, 0, null); // still recording: not listed
        Activity track = trackScreen(main);
        track.findViewById(R.id.tvRecord).performClick();
        Activity history = follow(track);
        RecyclerView list = history.findViewById(R.id.mRecyclerView);
        View row = row(history);
        assertEquals(1, list.getAdapter().getItemCount());
        String rowText = texts(row);
        // The seeded hour prints as 01:00:00, and 5.0 km over one hour gives the 5.0 KM/H average.
        assertTrue(rowText, rowText.contains("时长：01:00:00|长度：5.0KM|均速：5.0KM/H"));

        row.findViewById(R.id.itemRoot).performClick();
        Activity details = follow(history);
        // The seeded track has no recorded points, so both opening the details and pressing play
        // must report that there is no route record.
        waitForToast("无线路记录");
        details.findViewById(R.id.tvControl).performClick();
        assertEquals("无线路记录", toast());
        com.amap.api.track.AMapTrackClient.reset(); // the track service no longer knows this phone: the query fails
        row.findViewById(R.id.itemRoot).performClick();
        follow(history);
        // After the failed query the loading dialog must also be closed, not left spinning.
        waitFor(() -> toast().startsWith("查询线路记录失败，请重试"));
        assertTrue("loading closed", !dialog().isShowing());

        row.findViewById(R.id.ivMenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rename).performClick();
        TextView name = dialog().findViewById(R.id.etName);
        // A name of a single space is rejected as empty, so whitespace-only names count as blank.
        // The existing name 线路_a is rejected as a duplicate, and only a new name is accepted.
        name.setText(" ");
        dialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals("名称不能为空", toast());
        name.setText("线路_a");
        dialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals("名称不能相同", toast());
        name.setText("晨跑");
        dialog().findViewById(R.id.tvConfirm).performClick();
        assertEquals("重命名成功", toast());
        assertTrue(texts(row(history)).contains("晨跑"));
        // A successful rename also sets the row's rename flag in the database.
        assertTrue(LitePal.where("endTime != ?", "0").findFirst(TrackLite.class).isRename());

        row(history).findViewById(R.id.ivMenu).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.delete).performClick();
        confirm();
        assertEquals("删除成功", toast());
        assertEquals(View.VISIBLE, history.findViewById(R.id.tvNotData).getVisibility());
        // After the delete the empty-list view shows, yet one row remains: the open track seeded
        // earlier, which history never lists.
        assertEquals(1, LitePal.count(TrackLite.class));
    }
}
