/*
 * Each method builds an AccountDto on the caller's thread and runs the blocking service call on
 * the network executor. The wrapped result is posted to EventBus from that thread, so subscribers
 * choose their own thread mode.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.bean.eventbus.SendSmsCodeEvent;
import com.elnorex.phonelocation.net.RegisterResponseBean;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AccountDto;

import de.greenrobot.event.EventBus;

/**
 * Registration, with or without an SMS code. Answers are posted on the EventBus: a
 * RegisterResponseBean for a registration, a SendSmsCodeEvent for a code request.
 */
public class AccountApi {

    public static void register(String userName, String password) {
        // A plain registration is the SMS variant with a null code, so both go through the same
        // service call.
        registerWithSmsCode(userName, password, null);
    }

    public static void registerWithSmsCode(String userName, String password, String smsCode) {
        AccountDto dto = new AccountDto().setUserName(userName).setPassword(password).setSmsCode(smsCode);
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                new RegisterResponseBean(service().register(dto))));
    }

    public static void sendSmsCode(String phoneNumber) {
        // Only the user name is set; the phone number is sent as the account name.
        AccountDto dto = new AccountDto().setUserName(phoneNumber);
        AppExecutors.runNetworkIO(() -> EventBus.getDefault().post(
                new SendSmsCodeEvent(service().sendSmsCode(dto))));
    }

    private static CommonApiService service() {
        return HttpUtils.getInstance().getService(CommonApiService.class);
    }
}
