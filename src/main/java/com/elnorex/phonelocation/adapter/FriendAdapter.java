/*
 * Binds a list of UserVO records to rows built from item_friend, showing each record's friend
 * remark (or a fixed placeholder when the remark is empty) above its user name. The list arrives
 * through setFriends, which redraws every row; until then the adapter reports zero rows. Tapping a
 * row's root view reads the displayed phone and name text back out of the row and hands them to
 * the OnFriendClickListener, which onClick calls directly, so the listener must be set before rows
 * can be tapped.
 */
package com.elnorex.phonelocation.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;

public class FriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<UserVO> friends;
    private OnFriendClickListener listener;
    
    public FriendAdapter(Context context) {
        this.context = context;
    }
    
    @Override
    public int getItemCount() {
        // A null list, before setFriends is called, counts as zero rows, so onBindViewHolder is
        // never asked to read from a null list.
        return friends == null ? 0 : friends.size();
    }
    
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        UserVO userVO = friends.get(position);
        // TextUtils.isEmpty treats both null and "" as empty, so either case shows the
        // placeholder.
        viewHolder.nameView.setText(TextUtils.isEmpty(userVO.getFriendRemark()) ? "未命名" : userVO.getFriendRemark());
        viewHolder.phoneView.setText(userVO.getUserName());
        viewHolder.position = position;
    }
    
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }
    
    public void setOnFriendClickListener(OnFriendClickListener listener) {
        this.listener = listener;
    }
    
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView nameView;
        private TextView phoneView;
        private View rootView;
        
        public int position;
        
        public ViewHolder(View itemView) {
            super(itemView);
            this.nameView = itemView.findViewById(R.id.tvName);
            this.phoneView = itemView.findViewById(R.id.tvPhone);
            this.rootView = itemView.findViewById(R.id.clItemRoot);
            rootView.setOnClickListener(this);
        }
        
        @Override
        public void onClick(View v) {
            // The values come from the TextViews, not from the list, so an unnamed friend reports
            // the placeholder text as its name; the phone text is trimmed before it is passed on.
            listener.onFriendClick(phoneView.getText().toString().trim(), nameView.getText().toString());
        }
    }
    
    public interface OnFriendClickListener {
        void onFriendClick(String phone, String name);
    }
    
    /**
     * Stores the given list reference and calls notifyDataSetChanged so every row rebinds;
     * returning this lets the call be chained after the constructor.
     */
    public FriendAdapter setFriends(List<UserVO> friends) {
        this.friends = friends;
        notifyDataSetChanged();
        return this;
    }
    
    public List<UserVO> getFriends() {
        return friends;
    }
}
