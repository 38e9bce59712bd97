/*
 * A shared generation counter lets the start screen ignore stale answers. Each request captures
 * the counter when it starts, and post drops the event if release has bumped it since.
 * requestConfig answers without a network call when the device is offline. autoLogin reuses
 * LoginApi.loginNow, so its cache updates happen even when the event is dropped.
 */
package com.elnorex.phonelocation.activity.manager;

import com.elnorex.phonelocation.MyApplication;
import com.elnorex.phonelocation.activity.api.LoginApi;
import com.elnorex.phonelocation.bean.eventbus.AutoLoginEvent;
import com.elnorex.phonelocation.bean.eventbus.ConfigEvent;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start's server calls: the settings request (answered as a ConfigEvent) and the automatic
 * login with cached credentials (an AutoLoginEvent). release() drops the answers of calls still
 * running, once the start screen has moved on.
 */
public class AccountManager {
    /**
     * The counter is only incremented, never reset, and comparisons use equality alone.
     */
    private static final AtomicInteger generation = new AtomicInteger();

    public static void requestConfig() {
        int current = generation.get();
        if (!NetworkUtils.isNetworkConnected(MyApplication.getInstance())) {
            // This outcome is posted synchronously on the calling thread, unlike the other two,
            // which come from the network thread.
            post(current, new ConfigEvent(ConfigEvent.TYPE_NO_NETWORK, null));
            return;
        }
        AppExecutors.runNetworkIO(() -> {
            DataResponse<Map<String, String>> response =
                    HttpUtils.getInstance().getService(CommonApiService.class).config(new BaseDto());
            post(current, response.success()
                    ? new ConfigEvent(ConfigEvent.TYPE_OK, response.getData())
                    : new ConfigEvent(ConfigEvent.TYPE_FAILED, null));
        });
    }

    public static void autoLogin(String userName, String password) {
        int current = generation.get();
        AppExecutors.runNetworkIO(() ->
                post(current, new AutoLoginEvent(LoginApi.loginNow(userName, password).success())));
    }

    public static void release() {
        generation.incrementAndGet();
    }

    private static void post(int callGeneration, Object event) {
        // Example: a call started at generation 3 finishes after one release. The counter now
        // reads 4, so its event is discarded.
        if (generation.get() == callGeneration) {
            EventBus.getDefault().post(event);
        }
    }
}
