/*
 * Lists the user's friends in a paged, pull-to-refresh list and starts the add-friend,
 * sample-location and location-request flows. Each page is requested through
 * FriendManager.requestFriends and arrives later on the EventBus as a PagedList. friendEventBus
 * then either replaces the list or appends to it, depending on the mode field set by reloadFriends
 * or onLoadMore. Delete, remark and friend-request events from the bus reload the list, and a
 * successful pay event refreshes the top-right icon. Tapping a friend first asks the server
 * whether that user shares location, and only then offers to send a request.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pdf.shoujihaomadingwei.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.elnorex.phonelocation.activity.AddFriendActivity;
import com.elnorex.phonelocation.activity.LocationAndHistoryActivity;
import com.elnorex.phonelocation.activity.PayActivity;
import com.elnorex.phonelocation.activity.api.FriendManager;
import com.elnorex.phonelocation.activity.api.LocationRequests;
import com.elnorex.phonelocation.adapter.FriendAdapter;
import com.elnorex.phonelocation.bean.eventbus.PayResultEvent;
import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestFriendEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationEvent;
import com.elnorex.phonelocation.help.FeatureHelper;
import com.elnorex.phonelocation.dialog.MessageDialog;
import com.elnorex.phonelocation.net.net.ApiFriendDeleteResponse;
import com.elnorex.phonelocation.net.net.ApiUpdateFriendRemarkResponse;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.util.InputValidator;
import com.elnorex.phonelocation.util.ToastUtils;
import com.elnorex.phonelocation.util.ToastUtils2;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;


/**
 * Acts as its own click, refresh and load-more listener; initViews wires these so that onClick,
 * onRefresh and onLoadMore receive the events.
 */
public class FriendFragment extends BaseFragment
        implements View.OnClickListener, OnRefreshListener, OnLoadMoreListener {

    /**
     * Decides how friendEventBus uses the next page: equal to refreshMode it replaces the list,
     * equal to loadMoreMode it appends. It is set before each request, and friendEventBus reads
     * whatever value it holds when the page arrives.
     */
    private int mode;
    /**
     * Zero-based page number sent in FriendListDto; reset to 0 on reload and advanced by one on
     * load-more.
     */
    private int pageIndex;
    /**
     * Fixed codes 1 and 0 that mode is compared against; both are set once in the constructor.
     */
    private int loadMoreMode;
    private int refreshMode;
    private RecyclerView recyclerView;
    private LinearLayout addContainer;
    private TextView addTipText;
    private FriendAdapter friendAdapter;
    private View rightIconView;
    private View experienceView;
    private SmartRefreshLayout refreshLayout;

    public FriendFragment() {
        pageIndex = 0;
        refreshMode = 0;
        loadMoreMode = 1;
        // Starting in refresh mode makes the first page after creation replace the list rather
        // than append to it.
        mode = refreshMode;
    }

    /**
     * Confirming calls LocationRequests.requestFriendLocation with the phone and 0; no listener is
     * set for cancel.
     */
    private void showRequestDialog(final String phone, final String friendName) {
        MessageDialog.Builder dialog = new MessageDialog.Builder(mContext, "\u6e29\u99a8\u63d0\u793a", "\u67e5\u770b\u597d\u53cb\u4f4d\u7f6e\u9700\u5f81\u6c42\u5bf9\u65b9\u540c\u610f\u624d\u80fd\u67e5\u770b\uff0c\u662f\u5426\u53d1\u9001\u8bf7\u6c42\u4fe1\u606f", "\u53d1\u9001");
        dialog.setCancelText("\u53d6\u6d88");
        dialog.hideClose();
        dialog.setListener(new MessageDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                LocationRequests.requestFriendLocation(phone, 0);
            }
        });
        dialog.show(false);
    }

    /**
     * Runs on the main thread for each ApiFriendDeleteResponse posted on the bus; only a
     * successful one reloads from page 0, so a failed delete leaves the list as it was.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void deleteFriend(ApiFriendDeleteResponse response) {
        if (response.success()) {
            reloadFriends();
        }
    }

    /**
     * Routes by InputValidator.isValid: false leads to PayActivity, true to AddFriendActivity.
     */
    private void openAddFriend() {
        if (!InputValidator.isValid()) {
            startActivity(new Intent(mContext, PayActivity.class));
        } else {
            startActivity(new Intent(mContext, AddFriendActivity.class));
        }
    }

    /**
     * The network call runs on a new thread, and every UI change is posted back with
     * runOnUiThread while the fragment is still attached. The loading indicator is hidden on
     * every outcome. A null response shows a retry toast. An unsuccessful response shows its own
     * message. callback runs only when the data is true.
     */
    private void checkLocationShared(String phone, SharedCallback callback) {
        showLoading();
        new Thread(() -> {
            // Blocking call on the worker thread; its result is read later inside the UI runnable.
            DataResponse<Boolean> result = HttpUtils.getInstance().getService(CommonApiService.class).isUserLocationShared(new IsUserLocationSharedDto(phone));
            Activity host = FriendFragment.this.getActivity();
            // An answer for a fragment that has left its activity is dropped.
            if (host != null) host
                    .runOnUiThread(() -> {
                        hideLoading();
                        if (result == null) {
                            ToastUtils2.show("\u8bf7\u6c42\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5");
                        } else {
                            if (result.success()) {
                                // Sharing on: the callback runs and the method returns at once.
                                // Sharing off: a dialog is shown and the callback is skipped.
                                if (result.getData()) {
                                    callback.onShared();
                                    return;
                                } else {
                                    MessageDialog.Builder dialog = new MessageDialog.Builder(mContext, "\u65e0\u6cd5\u67e5\u8be2\u6570\u636e", "\u5bf9\u65b9\u5df2\u5173\u95ed\u5b9a\u4f4d\u548c\u8fd0\u52a8\u8f68\u8ff9\u5206\u4eab", "\u77e5\u9053\u4e86");
                                    dialog.show(false);
                                }
                            } else {
                                ToastUtils2.show(result.getMessage());
                            }
                        }
                    });
        }).start();
    }

    /**
     * Receives on the main thread each page that loadFriends requested. Load-more stays enabled
     * only while a later page exists: with totalPages 3, pageIndex 0 and 1 keep it on, and
     * pageIndex 2 gives 2 < 2, false. With totalPages 0 the test is 0 < -1, also off. A null page
     * only hides the loading indicator.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void friendEventBus(PagedList<UserVO> result) {
        hideLoading();
        if (result != null) {
            refreshLayout.setEnableLoadMore(pageIndex < result.getTotalPages() - 1);
            if (mode == refreshMode) {
                friendAdapter.setFriends(result.getContent());
                refreshLayout.finishRefresh();
            } else {
                // Append path: the sizes before and after addAll give the inserted range. For
                // example, 10 rows followed by 15 more gives notifyItemRangeInserted(10, 15), so
                // only the new rows are bound.
                int oldLength = friendAdapter.getFriends().size();
                friendAdapter.getFriends().addAll(result.getContent());
                int newLength = friendAdapter.getFriends().size();
                friendAdapter.notifyItemRangeInserted(oldLength, newLength - oldLength);
                refreshLayout.finishLoadMore();
            }
            // The tip text and the sample-location entry depend on whether the list is empty after
            // this page; the entry is visible only for an empty list.
            addTipText.setText(friendAdapter.getItemCount() == 0 ? "\u8fd8\u672a\u6dfb\u52a0\u4efb\u4f55\u670b\u53cb" : "\u7ee7\u7eed\u6dfb\u52a0\u5173\u6ce8\u7684\u4eba");
            experienceView.setVisibility(friendAdapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Calls BaseFragment.onClick first, then handles the ids wired in initViews; two ids share
     * each branch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvExperience:
            case R.id.experience:
                // Opens LocationAndHistoryActivity with fixed arguments rather than a friend's
                // data.
                LocationAndHistoryActivity.start(mContext, "158****0000", "\u5b9a\u4f4d\u4f53\u9a8c", 1);
                break;
            case R.id.addContainer:
            case R.id.addFriend:
                // A confirm dialog comes first when the cached login config flag
                // dw_show_addfriend_tip is true (default false) or InputValidator.isValid is true;
                // otherwise openAddFriend runs directly. With the flag off and isValid false, the
                // user goes straight to PayActivity. With the flag on, the dialog precedes either
                // destination.
                if (CacheUtils.getLoginData().getConfigBoolean("dw_show_addfriend_tip", false)
                        || InputValidator.isValid()) {
                    MessageDialog.Builder confirmDialog = new MessageDialog.Builder(mContext, "\u6e29\u99a8\u63d0\u793a", "\u7533\u8bf7\u6dfb\u52a0\u5bf9\u65b9\u4e3a\u597d\u53cb\uff0c\u5bf9\u65b9\u540c\u610f\u540e\u60a8\u5c06\u83b7\u53d6\u5bf9\u65b9\u7684\u5730\u7406\u4f4d\u7f6e\u3001\u8f68\u8ff9\u7b49\u4fe1\u606f\uff0c\u7528\u6237\u5b88\u62a4\u548c\u5171\u4eab\u4f4d\u7f6e\u3002", "\u786e\u8ba4");
                    confirmDialog.setCancelText("\u53d6\u6d88");
                    confirmDialog.setListener(new MessageDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            openAddFriend();
                        }
                    });
                    confirmDialog.show(false);
                } else {
                    openAddFriend();
                }
                break;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_friend, container, false);
        // Subscribe before the first request because the friend page is consumed by
        // friendEventBus. initViews must also run before updateRightIconVisibility and
        // loadFriends, since both use the views it finds.
        EventBus.getDefault().register(this);
        initViews(rootView);
        updateRightIconVisibility();
        loadFriends();
        return rootView;
    }

    /**
     * Sends the current pageIndex; the page is not returned here but delivered later to
     * friendEventBus, so callers must set mode and pageIndex first.
     */
    private void loadFriends() {
        showLoading();
        FriendManager.requestFriends(new FriendListDto().setPageIndex(pageIndex));
    }

    /**
     * The icon is visible only when FeatureHelper.isEnabled and CacheUtils.canUse(LOCATION) are
     * both true; payResultEvent repeats this check after a successful payment.
     */
    private void updateRightIconVisibility() {
        boolean show = FeatureHelper.isEnabled() && CacheUtils.canUse(FeatureEnum.LOCATION);
        rightIconView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreateView, so the subscriber methods stop receiving
        // events once the fragment is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void payResultEvent(PayResultEvent result) {
        if (result != null
                && result.isSucces()) {
            updateRightIconVisibility();
        }
    }

    /**
     * ProcessRequestFriendEvent and RequestFriendEvent both trigger a full reload from page 0;
     * their contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void processRequestFriendEvent(ProcessRequestFriendEvent event) {
        reloadFriends();
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void refreshFriend(RequestFriendEvent event) {
        reloadFriends();
    }

    /**
     * Public entry for a full reload. Setting mode back to refresh and pageIndex to 0 before the
     * request makes friendEventBus replace the whole list and re-evaluate load-more.
     */
    public void reloadFriends() {
        mode = refreshMode;
        pageIndex = 0;
        loadFriends();
    }

    /**
     * A successful event shows a fixed toast; a failed one shows the event's own message.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void requestLocationEvent(RequestLocationEvent event) {
        if (event.success()) {
            ToastUtils.show(mContext, "\u5df2\u53d1\u9001\u8bf7\u6c42");
        } else {
            ToastUtils.show(mContext, event.getMessage());
        }
    }

    /**
     * Only a successful remark update fetches the list again from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MainThread)
    public void updateRemark(ApiUpdateFriendRemarkResponse response) {
        if (response.success()) {
            reloadFriends();
        }
    }

    /**
     * Moves to the next page and marks the request as an append. For example, after page 0 this
     * asks for page 1, and friendEventBus adds its rows after the existing ones.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout layout) {
        mode = loadMoreMode;
        pageIndex++;
        loadFriends();
    }

    /**
     * Assigns the views that updateRightIconVisibility and friendEventBus use, so it runs in
     * onCreateView before the first request. A friend tap goes through checkLocationShared, whose
     * callback opens showRequestDialog with that friend's phone and name.
     */
    public void initViews(View view) {
        rightIconView = view.findViewById(R.id.rightIcon);
        experienceView = view.findViewById(R.id.experience);
        addTipText = view.findViewById(R.id.tvAdd);
        recyclerView = view.findViewById(R.id.recycler);
        addContainer = view.findViewById(R.id.addContainer);
        refreshLayout = view.findViewById(R.id.swipeToLoadLayout);
        friendAdapter = new FriendAdapter(mContext);
        recyclerView.setAdapter(friendAdapter);
        friendAdapter.setOnFriendClickListener((phone, name) -> checkLocationShared(phone,
                () -> showRequestDialog(phone, name)));
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        experienceView.setOnClickListener(this);
        view.findViewById(R.id.tvExperience)
                .setOnClickListener(this);
        view.findViewById(R.id.addFriend)
                .setOnClickListener(this);
        addContainer.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    /**
     * Pull-to-refresh delegates to reloadFriends; friendEventBus later calls finishRefresh on the
     * layout.
     */
    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        reloadFriends();
    }

    /**
     * Run by checkLocationShared on the UI thread, only when the server reports that the user
     * shares location.
     */
    interface SharedCallback {
        void onShared();
    }
}
