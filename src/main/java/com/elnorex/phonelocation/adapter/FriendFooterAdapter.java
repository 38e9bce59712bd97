/*
 * Shows a list of UserVO friends followed by one trailing footer row, so there is always at least
 * one item even when the list is null or empty. Two view types are used: 0 for friend rows
 * inflated from item_friend and 1 for the footer inflated from item_friend_footer.
 * onCreateViewHolder stores the footer view in footerView before building the holder, and the
 * holder's constructor compares its view against that field to decide which children to look up,
 * so that order must be kept. A tap on a friend row opens LocationActivity for that friend, while
 * a tap on the footer goes to the OnFooterActionListener.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.activity.LocationActivity;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class FriendFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserVO> friends;
    private OnFooterActionListener listener;
    private View footerView;
    
    /**
     * The list and listener are fixed at construction with no setter; the listener may be null
     * because onFooterClick checks it.
     */
    public FriendFooterAdapter(Context context, List<UserVO> friends, OnFooterActionListener listener) {
        this.context = context;
        this.friends = friends;
        this.listener = listener;
    }
    
    @Override
    public int getItemCount() {
        if (friends != null) {
            // One extra slot for the footer: 3 friends give 4 items, where positions 0–2 are
            // friends and 3 is the footer.
            return friends.size() + 1;
        } else {
            return 1;
        }
    }
    
    // The last position is always the footer (view type 1)
    @Override
    public int getItemViewType(int position) {
        return position == getItemCount() - 1 ? 1 : 0;
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Footer holders are skipped because their layout has no per-item data to bind.
        if (getItemViewType(position) == 0) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Only positions below getItemCount() - 1 reach here, so the index is always inside
            // the non-null list.
            UserVO userVO = friends.get(position);
            viewHolder.nameView.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "还未命名" : userVO.getFriendRemark());
            // An empty remark is drawn in dark_gray and a real remark in black; the color is set
            // on every bind so a recycled row does not keep the previous color.
            int color=TextUtils.isEmpty(userVO.getFriendRemark()) ? context.getResources().getColor(R.color.dark_gray):context.getResources().getColor(R.color.black);
            viewHolder.nameView.setTextColor(color);
            viewHolder.phoneView.setText(userVO.getUserName());
            viewHolder.position = position;
        }
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == 1) {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend_footer, parent, false);
            // Must be assigned before new ViewHolder(view) below, since the constructor identifies
            // the footer by comparing against this field.
            footerView = view;
        } else {
            view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        }
        return new ViewHolder(view);
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView phoneView;
        private ConstraintLayout rootView;
        private View footerItem;
        
        public int position;
        
        public ViewHolder(View itemView) {
            super(itemView);
            // Identity comparison against the most recently inflated footer view; a match wires
            // only footer_item, and any other view wires the friend-row children.
            if (footerView == itemView) {
                footerItem = itemView.findViewById(R.id.footer_item);
                footerItem.setOnClickListener(this);
            } else {
                this.nameView = itemView.findViewById(R.id.tvName);
                this.phoneView = itemView.findViewById(R.id.tvPhone);
                this.rootView = itemView.findViewById(R.id.clItemRoot);
                rootView.setOnClickListener(this);
            }
            
        }
        
        @Override
        public void onClick(View v) {
            // Dispatches on the clicked view's id, which is clItemRoot for friend rows or
            // footer_item for the footer, the two views registered in the constructor.
            switch (v.getId()) {
                case R.id.clItemRoot:
                    // Passes the displayed phone (trimmed) and name text, so an unnamed friend
                    // sends the placeholder text, with a fixed final argument of 0.
                    LocationActivity.start(context, phoneView.getText().toString().trim(), nameView.getText().toString(), 0);
                    break;
                case R.id.footer_item:
                    onFooterClick();
                    break;
            }
        }
    }
    
    private void onFooterClick() {
        if (listener != null)
            listener.onAction();
    }
    
    public interface OnFooterActionListener {
        void onAction();
    }
}
