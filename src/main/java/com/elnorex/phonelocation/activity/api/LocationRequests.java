/*
 * Static wrappers around the location endpoints of CommonApiService, all run on the network
 * executor. The two location asks share ask() and differ only in the event class the response is
 * copied into. replyAskForLocation and addLocation post nothing and only report failures, as a
 * toast or a log line. queryLastLocation fetches on the network thread, then switches to the main
 * thread to fill LocationHelper's stored position; queryCityFree wraps the raw response for its
 * subscriber.
 */
package com.elnorex.phonelocation.activity.api;

import android.text.TextUtils;
import android.util.Log;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.bean.eventbus.IsCityFreeEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationEvent;
import com.elnorex.phonelocation.bean.eventbus.RequestLocationHomeEvent;
import com.elnorex.phonelocation.helper.LocationHelper;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.CityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LocationAskDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.util.ToastUtils2;

import de.greenrobot.event.EventBus;

/**
 * Position calls: location asks and their answers, uploads, the last position, the city check.
 * Each runs off the main thread. A location ask is answered to the screen that sent it: the home
 * screen (requestLocation) as a RequestLocationHomeEvent, the friend list (requestFriendLocation)
 * as a RequestLocationEvent, so only that screen reacts.
 */
public class LocationRequests {
    private static final String TAG = "LocationRequests";

    /** Asks the friend phone for their position, from the home screen. */
    public static void requestLocation(String phone, int type) {
        // Failures are posted too, not toasted here.
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                ask(phone, type).copyTo(new RequestLocationHomeEvent())));
    }

    /** Asks the friend phone for their position, from the friend list. */
    public static void requestFriendLocation(String phone, int type) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                ask(phone, type).copyTo(new RequestLocationEvent())));
    }

    /** Answers the friend's ask requestCode: allow (agreement) or refuse. */
    public static void replyAskForLocation(String friendUserName, String requestCode, boolean agreement) {
        LocationAskDto dto = new LocationAskDto().setOtherUserName(friendUserName)
                .setRequestCode(requestCode).setAgreement(agreement);
        // The dto is built before the hop, so the background task only sends it. A successful
        // reply produces no event.
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = service().replyAskForLocation(dto);
            if (!response.success()) {
                AppExecutors.runOnMain(() -> ToastUtils2.show(response.getMessage()));
            }
        });
    }

    /** Uploads a position of the logged-in user. */
    public static void addLocation(AddLocationDto dto) {
        AppExecutors.runNetworkIO(() -> {
            ApiResponse response = service().addLocation(dto);
            if (!response.success()) {
                // An upload failure only logs; it is not retried here and the user sees nothing.
                Log.w(TAG, "upload failed: " + response.getMessage());
            }
        });
    }

    /**
     * Fetches the user's own last uploaded position (dto without otherUserName) and keeps it as
     * the device's last known position when the device has none yet, e.g. after a reinstall.
     */
    public static void queryLastLocation(LastLocationDto dto) {
        // Only the user's own position is fetched. A dto naming another user returns at once,
        // without a call.
        if (!TextUtils.isEmpty(dto.getOtherUserName())) {
            return;
        }
        AppExecutors.runNetworkIO(() -> {
            DataResponse<LocationHistory> response = service().lastLocation(dto);
            if (!response.success() || response.getData() == null) {
                return;
            }
            LocationHistory last = response.getData();
            // The stored position is read and written on the main thread, not the network thread.
            AppExecutors.runOnMain(() -> {
                LocationHelper helper = new LocationHelper(MyApplication.getInstance());
                // A zero latitude or longitude counts as no position, and then both are
                // overwritten. Example: a stored 0 latitude with 116.4 longitude is replaced by
                // the server's pair, while a stored 39.9/116.4 is kept.
                if (helper.getLatitude() == 0 || helper.getLongitude() == 0) {
                    helper.setLatitude(last.getLatituide());
                    helper.setLongitude(last.getLogituide());
                    // An empty address keeps the stored one, so the new position may be paired
                    // with an older address.
                    if (!TextUtils.isEmpty(last.getAddress())) {
                        helper.setAddress(last.getAddress());
                    }
                }
            });
        });
    }

    /** Whether the service is free in the city (province and city name): an IsCityFreeEvent. */
    public static void queryCityFree(String provinceAndCity) {
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                new IsCityFreeEvent(service().isCityFree(new CityFreeDto(provinceAndCity)))));
    }

    private static ApiResponse ask(String phone, int type) {
        // type is passed through unchanged; its meaning is set by the callers.
        return service().requestLocation(new LocationAskDto().setOtherUserName(phone).setType(type));
    }

    private static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }
}
