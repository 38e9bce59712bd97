/*
 * Logs in through loginNow, which blocks on the network call and updates the login cache. login
 * runs it on the network executor and posts a LoginResponseBean, and AccountManager.autoLogin
 * calls loginNow from its own background task.
 */
package com.elnorex.phonelocation.activity.api;

import com.elnorex.phonelocation.net.LoginResponseBean;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.AppExecutors;
import com.elnorex.phonelocation.net.net.CacheUtils;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
import com.elnorex.phonelocation.net.net.common.CommonApiService;
import com.elnorex.phonelocation.net.net.common.dto.AccountDto;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

import de.greenrobot.event.EventBus;

/**
 * Login. The answer is posted on the EventBus as a LoginResponseBean.
 */
public class LoginApi {

    public static void login(String userName, String password) {
        AppExecutors.runNetworkIO(() ->
                EventBus.getDefault().post(new LoginResponseBean(loginNow(userName, password))));
    }

    /**
     * Logs in and waits for the answer. On success the user (LoginVO) and the credentials are
     * cached; a refused login drops the cached password, so it is not tried again by itself.
     */
    public static DataResponse<LoginVO> loginNow(String userName, String password) {
        DataResponse<LoginVO> response = HttpUtils.getInstance().getService(CommonApiService.class)
                .login(new AccountDto().setUserName(userName).setPassword(password));
        if (response.success() && response.getData() != null) {
            // The user data and the credentials are written only on success with data present.
            CacheUtils.setLoginData(response.getData());
            CacheUtils.setUserPassword(userName, password);
        } else if (response.getCode() != ApiResponse.NETWORK_ERROR) {
            CacheUtils.setUserPassword(userName, "");
        }
        return response;
    }
}
