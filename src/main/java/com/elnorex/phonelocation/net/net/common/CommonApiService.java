/*
 * Declares one method per server endpoint for HttpUtils.getService to proxy. The name picks the
 * path, the dto becomes the JSON body, and the generic return type tells Gson what to build. Calls
 * that need only the logged-in user take a plain BaseDto. Every return type is an ApiResponse, so
 * a failed request still returns a code to check.
 */
package com.elnorex.phonelocation.net.net.common;

import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.PagedList;
import com.elnorex.phonelocation.net.net.common.dto.AccountDto;
import com.elnorex.phonelocation.net.net.common.dto.AddLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.CityFreeDto;
import com.elnorex.phonelocation.net.net.common.dto.CreateOrderDto;
import com.elnorex.phonelocation.net.net.common.dto.DeleteFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.FriendListDto;
import com.elnorex.phonelocation.net.net.common.dto.IsUserLocationSharedDto;
import com.elnorex.phonelocation.net.net.common.dto.LastLocationDto;
import com.elnorex.phonelocation.net.net.common.dto.LocationAskDto;
import com.elnorex.phonelocation.net.net.common.dto.OrderStatusDto;
import com.elnorex.phonelocation.net.net.common.dto.ProcessRequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.QueryLocationHistoryDto;
import com.elnorex.phonelocation.net.net.common.dto.RequestFriendDto;
import com.elnorex.phonelocation.net.net.common.dto.UpdateFriendRemarkDto;
import com.elnorex.phonelocation.net.net.common.vo.LocationHistory;
import com.elnorex.phonelocation.net.net.common.vo.LoginVO;
import com.elnorex.phonelocation.net.net.common.vo.OrderVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;

/**
 * The app server's calls, made through HttpUtils: each method posts its argument as JSON to
 * api/&lt;method name&gt; (an "Rx" suffix dropped) and blocks for the answer, so call it off the
 * main thread; historyRx gives the same call as an Observable.
 */
public interface CommonApiService {

    /** The app settings, before login. */
    DataResponse<Map<String, String>> config(BaseDto dto);

    /** Sends a register code by SMS to dto's userName. */
    ApiResponse sendSmsCode(AccountDto dto);

    /**
     * Shares AccountDto with sendSmsCode and login; its answer carries only code and message.
     */
    ApiResponse register(AccountDto dto);

    /** A wrong user name or password answers 用户名或密码错误. */
    DataResponse<LoginVO> login(AccountDto dto);

    /**
     * Answers the features of the user named in the header, the same list that LoginVO carries.
     */
    DataResponse<List<UserFeatureVO>> userFeatures(BaseDto dto);

    /** Success: registered and not a friend; 101 not registered; 102 already a friend. */
    ApiResponse queryIsFriend(RequestFriendDto dto);

    ApiResponse addFriend(RequestFriendDto dto);

    /**
     * Answers a friend request by its id; only code and message come back.
     */
    ApiResponse processRequestFriend(ProcessRequestFriendDto dto);

    /**
     * Returns one page; a screen loading more can append its content to the page it already holds.
     */
    DataResponse<PagedList<UserVO>> friendList(FriendListDto dto);

    ApiResponse updateFriendRemark(UpdateFriendRemarkDto dto);

    ApiResponse deleteFriend(DeleteFriendDto dto);

    /**
     * data holds the Boolean answer and stays null when the call failed, so check success first.
     */
    DataResponse<Boolean> isUserLocationShared(IsUserLocationSharedDto dto);

    /** Asks a friend for their position; they get a push message. */
    ApiResponse requestLocation(LocationAskDto dto);

    /** Answers a friend's ask; they get a push message. */
    ApiResponse replyAskForLocation(LocationAskDto dto);

    /**
     * Uploads one position for the user named in the header.
     */
    ApiResponse addLocation(AddLocationDto dto);

    DataResponse<LocationHistory> lastLocation(LastLocationDto dto);

    DataResponse<PagedList<LocationHistory>> history(QueryLocationHistoryDto dto);

    /**
     * Same endpoint and answer as history, but the request runs only once the Observable is
     * subscribed.
     */
    Observable<DataResponse<PagedList<LocationHistory>>> historyRx(QueryLocationHistoryDto dto);

    DataResponse<Boolean> isCityFree(CityFreeDto dto);

    /**
     * Lists what can be bought; a product's id goes into CreateOrderDto.
     */
    DataResponse<List<ProductVO>> products(BaseDto dto);

    /**
     * Answers the new order as an OrderVO; orderStatus then asks about it by order number through
     * OrderStatusDto.
     */
    DataResponse<OrderVO> createOrder(CreateOrderDto dto);

    DataResponse<OrderVO> orderStatus(OrderStatusDto dto);
}
