/*
 * Lists stored TrackLite records. Each row shows either the track's custom name or a label
 * generated from its start time plus its formatted end time, together with duration, distance and
 * average speed. The list and listener are fixed at construction. Taps on a row or on its menu
 * icon go to the OnTrackItemListener with the position recorded at bind time and the track at that
 * position, so the listener must be non-null.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.sqlite.TrackLite;
import com.elnorex.phonelocation.util.AppConfig;
import com.elnorex.phonelocation.util.DateUtil;

import java.util.List;

public class TrackRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<TrackLite> tracks;
    private OnTrackItemListener listener;
    
    public TrackRecordAdapter(Context context, List<TrackLite> tracks, OnTrackItemListener listener) {
        this.context = context;
        this.tracks = tracks;
        this.listener = listener;
    }
    
    
    @Override
    public int getItemCount() {
        return tracks == null ? 0 : tracks.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        TrackLite track = tracks.get(position);
        viewHolder.position = position;
        // Duration is the difference of the two timestamps and is used both for the duration text
        // and for the speed.
        long duration = track.getEndTime() - track.getStartTime();
        // A renamed track hides the start-time view and shows its name in the end-time view;
        // otherwise the start view holds a generated label and the end view holds the formatted
        // end time.
        if (track.isRename()) {
            viewHolder.startTimeView.setVisibility(View.GONE);
            viewHolder.endTimeView.setText(track.getName());
        } else {
            // Visibility is reset explicitly because a recycled holder may have been GONE from a
            // renamed track.
            viewHolder.startTimeView.setVisibility(View.VISIBLE);
            viewHolder.startTimeView.setText("线路_" + DateUtil.format(track.getStartTime(), "yyyyMMddHHmm"));
            viewHolder.endTimeView.setText(DateUtil.format(track.getEndTime(), "yyyy-MM-dd HH:mm"));
        }
        
        viewHolder.durationView.setText("时长：" + DateUtil.formatDuration(duration));
        viewHolder.distanceView.setText("长度：" + track.getDistance() + "KM");
        // distance per millisecond scaled to km/h, rounded to 3 places; 0 for a track without time
        double averageSpeed = duration > 0 ? AppConfig.round(3600 * 1000 / (double) duration * track.getDistance(), 3) : 0;
        viewHolder.averageView.setText("均速：" + averageSpeed + "KM/H");
        
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_track_record, parent, false);
        return new ViewHolder(view);
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView startTimeView;
        private TextView endTimeView;
        private TextView durationView;
        private TextView distanceView;
        private TextView averageView;
        private ImageView menuIcon;
        private View itemRoot;
        
        /**
         * Set in onBindViewHolder and read by onClick, so a click reports the position from the
         * last bind rather than one recomputed at click time.
         */
        public int position;
        
        public ViewHolder(View itemView) {
            super(itemView);
            menuIcon = itemView.findViewById(R.id.ivMenu);
            this.startTimeView = itemView.findViewById(R.id.tvStartTime);
            this.endTimeView = itemView.findViewById(R.id.tvEndTime);
            this.durationView = itemView.findViewById(R.id.tvDuration);
            this.distanceView = itemView.findViewById(R.id.tvDistance);
            this.averageView = itemView.findViewById(R.id.tvAverage);
            this.itemRoot = itemView.findViewById(R.id.itemRoot);
            itemRoot.setOnClickListener(this);
            menuIcon.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            // Both the row root and the menu icon register this holder, so the view id tells which
            // was tapped.
            switch (v.getId()) {
                case R.id.itemRoot:
                    listener.onItemClick(position, tracks.get(position));
                    break;
                case R.id.ivMenu:
                    // The tapped icon view itself is passed along with the position and track.
                    listener.onMenuClick(position, tracks.get(position), v);
                    break;
            }
            
        }
    }
    
    public interface OnTrackItemListener {
        void onItemClick(int position, TrackLite trackLite);
        
        void onMenuClick(int position, TrackLite trackLite, View view);
    }
}
