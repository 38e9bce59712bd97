/*
 * Lists saved tracks that have a nonzero end time and lets the user open, rename or delete one.
 * initContent queries LitePal, builds the list and switches between the list and an empty-state
 * view. Tapping an item's menu stores that track in selectedTrack and shows a popup, whose rename
 * and delete callbacks act on the stored track. After each save or delete, initContent runs again
 * so the list is rebuilt from the database.
 */
package com.elnorex.phonelocation.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.adapter.TrackRecordAdapter;
import com.elnorex.phonelocation.dialog.ConfirmDialog;
import com.elnorex.phonelocation.dialog.RenameDialog;
import com.elnorex.phonelocation.dialog.TrackRecordPopup;
import com.elnorex.phonelocation.sqlite.TrackLite;
import com.elnorex.phonelocation.util.ToastUtils;

import java.util.List;

import org.litepal.LitePal;

public class TrackRecordActivity extends BaseActivity implements TrackRecordPopup.TrackRecordListener {

    private RecyclerView recyclerView;
    private TextView noDataView;
    /**
     * Track whose menu was tapped last; it is set before the popup is shown, so the popup's
     * callbacks act on it.
     */
    private TrackLite selectedTrack;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_track_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onRename() {

        RenameDialog dialog = new RenameDialog(activity, selectedTrack.getName());
        dialog.setListener((name, renameDialog) -> {
            // The rename flag is stored with the new name, and save writes both to the database
            // before the list is reloaded.
            selectedTrack.setName(name);
            selectedTrack.setRename(true);
            selectedTrack.save();
            ToastUtils.show(activity, "重命名成功");
            renameDialog.dismiss();
            initContent();
        });
        dialog.show();
    }

    @Override
    public void onDelete() {

        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setOnConfirmListener((confirmDialog) -> {
            // The row is removed from the database; initContent then queries again, so the list
            // and the empty view reflect the deletion.
            selectedTrack.delete();
            ToastUtils.show(activity, "删除成功");
            confirmDialog.dismiss();
            initContent();
        });
        dialog.show();
    }

    @Override
    protected void initContent() {

        setTitle("线路历史");
        recyclerView = findViewById(R.id.mRecyclerView);
        noDataView = findViewById(R.id.tvNotData);
        // Only finished tracks are listed: rows whose endTime is still 0 are left out.
        List<TrackLite> trackLites = LitePal.where("endTime != ?", "0").find(TrackLite.class);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(new TrackRecordAdapter(activity, trackLites, new TrackRecordAdapter.OnTrackItemListener() {
            @Override
            public void onItemClick(int position, TrackLite trackLite) {
                Intent intent = new Intent(activity, TrackRecordDetailsActivity.class);
                // The whole TrackLite goes in as the extra, and TrackRecordDetailsActivity reads
                // it back as a Parcelable under the same key.
                intent.putExtra("EXTRA_DATA", trackLite);
                startActivity(intent);
            }

            @Override
            public void onMenuClick(int position, TrackLite trackLite, View v) {
                selectedTrack = trackLite;
                TrackRecordPopup popup = new TrackRecordPopup(activity);
                popup.setAnchorView(v);
                popup.setListener(TrackRecordActivity.this);
                popup.showAnchored();
            }
        }));
        // With no tracks the list is hidden and the empty-state text is shown; otherwise it is the
        // other way round.
        recyclerView.setVisibility(trackLites == null || trackLites.size() == 0 ? View.GONE : View.VISIBLE);
        noDataView.setVisibility(trackLites == null || trackLites.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
