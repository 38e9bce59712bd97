/*
 * Wraps the friend endpoints of CommonApiService, with each blocking call handed to the network
 * executor. Most methods copy the raw response into a typed subclass with copyTo, so EventBus
 * delivers it only to subscribers of that class. processRequestFriend and requestFriends post only
 * on success and turn failures into a main-thread toast through showFailure. The service is
 * fetched from HttpUtils on every call.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.bean.eventbus.ProcessRequestFriendEvent;
import com.elnorex.phonelocation.net.net.ApiAddFriendResponse;
import com.elnorex.phonelocation.net.net.ApiFriendDeleteResponse;
import com.elnorex.phonelocation.net.net.ApiQueryIsFriendResponse;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.ApiUpdateFriendRemarkResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.util.ToastUtils2;

import de.greenrobot.event.EventBus;

/**
 * Friend calls. Each runs off the main thread and posts its answer on the EventBus as the class
 * the screens subscribe to; answers no screen waits for show their failure as a toast.
 */
public class FriendManager {

    /** Looks otherUserName up: answered as an ApiQueryIsFriendResponse. */
    public static void requestFriend(RequestFriendDto dto) {
        // The answer is posted whether the call succeeded or not, and the subscriber checks
        // success itself.
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                service().queryIsFriend(dto).copyTo(new ApiQueryIsFriendResponse())));
    }

    /** Sends otherUserName a friend request: answered as an ApiAddFriendResponse. */
    public static void addFriend(RequestFriendDto dto) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                service().addFriend(dto).copyTo(new ApiAddFriendResponse())));
    }

    /** Accepts or refuses a friend request; on success a ProcessRequestFriendEvent follows. */
    public static void processRequestFriend(ProcessRequestFriendDto dto) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = service().processRequestFriend(dto);
            if (response.success()) {
                EventBus.getDefault().post(new ProcessRequestFriendEvent());
            } else {
                showFailure(response);
            }
        });
    }

    /** One page of friends, posted as a PagedList of UserVO. */
    public static void requestFriends(FriendListDto dto) {
        AppExecutors.runNetworkIO(() -> {
            // Success alone is not enough: a null page is treated as a failure, so PagedList
            // subscribers always receive a non-null page.
            DataResponse<PagedList<UserVO>> response = service().friendList(dto);
            if (response.success() && response.getData() != null) {
                EventBus.getDefault().post(response.getData());
            } else {
                showFailure(response);
            }
        });
    }

    public static void updateFriendRemark(UpdateFriendRemarkDto dto) {
        // setRemark puts the requested remark from the dto onto the answer, whether the update
        // succeeded or not.
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                service().updateFriendRemark(dto).copyTo(new ApiUpdateFriendRemarkResponse())
                        .setRemark(dto.getFriendRemark())));
    }

    public static void deleteFriend(DeleteFriendDto dto) {
        // Success and failure are both posted as an ApiFriendDeleteResponse.
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                service().deleteFriend(dto).copyTo(new ApiFriendDeleteResponse())));
    }

    private static void showFailure(ApiResponse response) {
        // Toasts are shown from the main thread, hence the hop from the network thread.
        AppExecutors.runOnMain(() -> ToastUtils2.show(response.getMessage()));
    }

    private static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }
}
