/*
 * Answers the app's JSON API calls from in-memory state on a loopback HTTP server, and holds no
 * data beyond the process. `start` binds the `/api/` context to a daemon thread pool; `serve`
 * takes the call name from the path after `/api/`, the user from the header and the body, and
 * passes them to the synchronized `call`. Only `config`, `sendSmsCode`, `register` and `login` run
 * without a registered user; any other known call gives code 401 and an unknown one gives null,
 * which `serve` turns into a 404. All users, friend requests, location asks and orders share the
 * one instance lock, so test hooks and HTTP calls never interleave. Push messages queue as JSON
 * strings per user, an unpaid order closes only when `orderStatus` reads it, and `markOrderPaid`
 * grants the product's features through `grant`.
 */
package server;

import com.elnorex.phonelocation.bean.FriendRequestStatusEnum;
import com.elnorex.phonelocation.net.net.ApiResponse;
import com.elnorex.phonelocation.net.net.DataResponse;
import com.elnorex.phonelocation.net.net.HttpUtils;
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
import com.elnorex.phonelocation.net.net.common.vo.ProductFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.ProductVO;
import com.elnorex.phonelocation.net.net.common.vo.UserFeatureVO;
import com.elnorex.phonelocation.net.net.common.vo.UserVO;
import com.elnorex.phonelocation.net.net.constants.ExpireUnitEnum;
import com.elnorex.phonelocation.net.net.constants.FeatureEnum;
import com.elnorex.phonelocation.net.net.constants.PayStatusEnum;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;
import com.elnorex.phonelocation.util.push.MessageCenter;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (not part of the app; its service and the SMS gateway are not
 * available): an in-memory HTTP server on 127.0.0.1 that does the work of every call the app
 * makes. The app POSTs JSON to /api/&lt;call&gt; with the user name in the HttpUtils.USER_HEADER
 * header, which is trusted. Push messages it would send go into a per-user box (takePushes),
 * in the JSON PushReceiver takes. Orders stay unpaid until a test's own call marks them paid;
 * unpaid orders close after the order timeout. Test hooks are the public methods.
 */
public class AppServer {
    public static final int DEFAULT_PORT = 18765;
    private static final Gson GSON = new Gson();
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final HttpServer http;
    private final ExecutorService executor;
    private final SecureRandom random = new SecureRandom();

    private final Map<String, String> config = new LinkedHashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Long, FriendRequest> friendRequests = new HashMap<>();
    private final Map<String, String[]> locationAsks = new HashMap<>();
    private final Set<String> freeCities = new HashSet<>();
    private final List<ProductVO> products = new ArrayList<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private long orderTimeout = 30 * 60 * 1000L;
    private long nextId = 1;

    private static class User {
        String password;
        boolean sharing = true;
        /** The users this one follows (may locate), with the remark given them, in adding order. */
        final Map<String, String> friends = new LinkedHashMap<>();
        final List<LocationHistory> positions = new ArrayList<>();
        final List<UserFeatureVO> features = new ArrayList<>();
        final List<String> pushes = new ArrayList<>();
    }

    private static class FriendRequest {
        long id;
        String from;
        String to;
        String remark;
        FriendRequestStatusEnum status = FriendRequestStatusEnum.PENDING;
    }

    private static class Order {
        String userName;
        String phone;
        OrderVO vo;
    }

    private AppServer(HttpServer http) {
        this.http = http;
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "app-server");
            thread.setDaemon(true);
            return thread;
        });
        config.put("need_sms_verification_code", "false");
        config.put("wxappId", "");
        config.put("disableAlipay", "false");
        config.put("app_download_url", "");
        config.put("dw_show_addfriend_tip", "false");
        products.add(product(1, "1个月会员", "19.9", new ProductFeatureVO().setFeature(FeatureEnum.LOCATION).setExpire(1, ExpireUnitEnum.MONTH)));
        products.add(product(2, "1年会员", "68", new ProductFeatureVO().setFeature(FeatureEnum.LOCATION).setExpire(1, ExpireUnitEnum.YEAR)));
        products.add(product(3, "永久会员", "98", new ProductFeatureVO().setFeature(FeatureEnum.LOCATION)));
    }

    /** Starts on 127.0.0.1:DEFAULT_PORT, the address the app's manifest names. */
    public static AppServer start() {
        return start(DEFAULT_PORT);
    }

    public static AppServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            AppServer server = new AppServer(http);
            http.createContext("/api/", server::serve);
            http.setExecutor(server.executor);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String api = exchange.getRequestURI().getPath().substring("/api/".length());
            String user = exchange.getRequestHeaders().getFirst(HttpUtils.USER_HEADER);
            String answer = call(user, api, read(exchange.getRequestBody()));
            byte[] bytes = (answer == null ? "unknown call " + api : answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } finally {
            exchange.close();
        }
    }

    /**
     * Runs the call api as the user userName (null before login) with the JSON body, and gives the
     * JSON answer, or null for an unknown call. The HTTP handler goes through here; a test may too,
     * to act as another phone.
     */
    public synchronized String call(String userName, String api, String json) {
        try {
            ApiResponse answer = dispatch(userName, api, json == null || json.trim().isEmpty() ? "{}" : json);
            return answer == null ? null : GSON.toJson(answer);
        } catch (JsonParseException e) {
            return GSON.toJson(fail(1, "请求格式错误"));
        }
    }

    private ApiResponse dispatch(String userName, String api, String json) {
        switch (api) {
            case "config":
                return ok(new LinkedHashMap<>(config));
            case "sendSmsCode":
                return sendSmsCode(GSON.fromJson(json, AccountDto.class));
            case "register":
                return register(GSON.fromJson(json, AccountDto.class));
            case "login":
                return login(GSON.fromJson(json, AccountDto.class));
            default:
                break;
        }
        User me = userName == null ? null : users.get(userName);
        if (me == null) {
            return isKnownCall(api) ? fail(401, "请先登录") : null;
        }
        switch (api) {
            case "userFeatures":
                return ok(new ArrayList<>(me.features));
            case "queryIsFriend":
                return checkNewFriend(userName, me, GSON.fromJson(json, RequestFriendDto.class).getOtherUserName());
            case "addFriend":
                return addFriend(userName, me, GSON.fromJson(json, RequestFriendDto.class));
            case "processRequestFriend":
                return processRequestFriend(userName, GSON.fromJson(json, ProcessRequestFriendDto.class));
            case "friendList":
                return friendList(me, GSON.fromJson(json, FriendListDto.class));
            case "updateFriendRemark":
                return updateFriendRemark(me, GSON.fromJson(json, UpdateFriendRemarkDto.class));
            case "deleteFriend":
                return deleteFriend(me, GSON.fromJson(json, DeleteFriendDto.class));
            case "isUserLocationShared":
                User other = users.get(GSON.fromJson(json, IsUserLocationSharedDto.class).getOtherUserName());
                return other == null ? fail(101, "对方未注册") : ok(other.sharing);
            case "requestLocation":
                return requestLocation(userName, me, GSON.fromJson(json, LocationAskDto.class));
            case "replyAskForLocation":
                return replyAskForLocation(userName, GSON.fromJson(json, LocationAskDto.class));
            case "addLocation":
                return addLocation(me, GSON.fromJson(json, AddLocationDto.class));
            case "lastLocation":
                return lastLocation(userName, GSON.fromJson(json, LastLocationDto.class));
            case "history":
                return history(userName, GSON.fromJson(json, QueryLocationHistoryDto.class));
            case "isCityFree":
                return ok(freeCities.contains(GSON.fromJson(json, CityFreeDto.class).getCity()));
            case "products":
                return ok(new ArrayList<>(products));
            case "createOrder":
                return createOrder(userName, GSON.fromJson(json, CreateOrderDto.class));
            case "orderStatus":
                return orderStatus(userName, GSON.fromJson(json, OrderStatusDto.class));
            default:
                return null;
        }
    }

    private static boolean isKnownCall(String api) {
        return Arrays.asList("userFeatures", "queryIsFriend", "addFriend", "processRequestFriend", "friendList",
                "updateFriendRemark", "deleteFriend", "isUserLocationShared", "requestLocation",
                "replyAskForLocation", "addLocation", "lastLocation", "history", "isCityFree", "products",
                "createOrder", "orderStatus").contains(api);
    }

    // ---- accounts ----

    private ApiResponse sendSmsCode(AccountDto dto) {
        String phone = dto.getUserName();
        if (!isPhone(phone)) {
            return fail(1, "手机号码格式不正确");
        }
        if (users.containsKey(phone)) {
            return fail(1, "该手机号已注册");
        }
        smsCodes.put(phone, String.format(Locale.ROOT, "%06d", random.nextInt(1000000)));
        return new ApiResponse().setMessage("验证码已发送");
    }

    private ApiResponse register(AccountDto dto) {
        String phone = dto.getUserName();
        String password = dto.getPassword();
        if (!isPhone(phone)) {
            return fail(1, "手机号码格式不正确");
        }
        if (password == null || !password.matches("^[A-Za-z0-9]{6,16}$")) {
            return fail(1, "密码须为6-16位字母或数字");
        }
        if (users.containsKey(phone)) {
            return fail(1, "该手机号已注册");
        }
        boolean needSms = Boolean.parseBoolean(config.get("need_sms_verification_code"));
        if (needSms || dto.getSmsCode() != null) {
            if (dto.getSmsCode() == null || dto.getSmsCode().isEmpty()) {
                return fail(1, "请输入短信验证码");
            }
            if (!dto.getSmsCode().equals(smsCodes.get(phone))) {
                return fail(1, "验证码错误");
            }
            smsCodes.remove(phone);
        }
        registerUser(phone, password);
        return new ApiResponse().setMessage("注册成功");
    }

    private ApiResponse login(AccountDto dto) {
        User user = dto.getUserName() == null ? null : users.get(dto.getUserName());
        if (user == null || !user.password.equals(dto.getPassword())) {
            return fail(1, "用户名或密码错误");
        }
        return ok(new LoginVO().setUserName(dto.getUserName()).setConfig(new HashMap<>(config))
                .setUserFeatures(new ArrayList<>(user.features)));
    }

    // ---- friends ----

    /** Success when other is registered, not the user and not yet followed; else 101 or 102. */
    private ApiResponse checkNewFriend(String userName, User me, String other) {
        if (userName.equals(other)) {
            return fail(1, "不能添加自己为好友");
        }
        if (other == null || !users.containsKey(other)) {
            return fail(101, "对方未注册");
        }
        if (me.friends.containsKey(other)) {
            return fail(102, "对方已经是您的好友");
        }
        return new ApiResponse();
    }

    /** A new request, or the pending one again; the other user gets it as a push message. */
    private ApiResponse addFriend(String userName, User me, RequestFriendDto dto) {
        ApiResponse check = checkNewFriend(userName, me, dto.getOtherUserName());
        if (!check.success()) {
            return check;
        }
        FriendRequest request = null;
        for (FriendRequest r : friendRequests.values()) {
            if (r.from.equals(userName) && r.to.equals(dto.getOtherUserName()) && r.status == FriendRequestStatusEnum.PENDING) {
                request = r;
            }
        }
        if (request == null) {
            request = new FriendRequest();
            request.id = nextId++;
            request.from = userName;
            request.to = dto.getOtherUserName();
            friendRequests.put(request.id, request);
        }
        request.remark = dto.getFriendRemark();
        push(request.to, MessageCenter.TYPE_FRIEND_REQUEST, "id", request.id, "userName", request.from,
                "otherUserName", request.to, "requestStatus", request.status);
        return new ApiResponse().setMessage("请求已发送，等待对方同意");
    }

    /** The asked user answers; on accept the asker follows them. The asker gets the result pushed. */
    private ApiResponse processRequestFriend(String userName, ProcessRequestFriendDto dto) {
        FriendRequest request = friendRequests.get(dto.getRequestId());
        if (request == null || !request.to.equals(userName)) {
            return fail(1, "好友请求不存在");
        }
        if (request.status != FriendRequestStatusEnum.PENDING) {
            return fail(1, "该请求已处理");
        }
        request.status = dto.isAccept() ? FriendRequestStatusEnum.ACCEPT : FriendRequestStatusEnum.DENIED;
        if (dto.isAccept()) {
            users.get(request.from).friends.put(userName, request.remark == null ? "" : request.remark);
        }
        push(request.from, MessageCenter.TYPE_FRIEND_REQUEST_RESULT, "id", request.id, "userName", request.from,
                "otherUserName", userName, "requestStatus", request.status);
        return new ApiResponse();
    }

    private ApiResponse friendList(User me, FriendListDto dto) {
        List<UserVO> friends = new ArrayList<>();
        for (Map.Entry<String, String> friend : me.friends.entrySet()) {
            friends.add(new UserVO().setUserName(friend.getKey()).setFriendRemark(friend.getValue()));
        }
        return ok(PagedList.of(friends, dto.getPageIndex(), dto.getPageSize()));
    }

    private ApiResponse updateFriendRemark(User me, UpdateFriendRemarkDto dto) {
        if (!me.friends.containsKey(dto.getOtherUserName())) {
            return fail(1, "对方不是您的好友");
        }
        if (dto.getFriendRemark() == null || dto.getFriendRemark().trim().isEmpty()) {
            return fail(1, "备注不能为空");
        }
        me.friends.put(dto.getOtherUserName(), dto.getFriendRemark().trim());
        return new ApiResponse().setMessage("修改成功");
    }

    private ApiResponse deleteFriend(User me, DeleteFriendDto dto) {
        return me.friends.remove(dto.getOtherUserName()) == null
                ? fail(1, "对方不是您的好友") : new ApiResponse().setMessage("删除成功");
    }

    // ---- positions ----

    /** The user may see other's positions: other is followed and shares. Null when allowed. */
    private ApiResponse checkAccess(String userName, String other) {
        if (!users.containsKey(other)) {
            return fail(101, "对方未注册");
        }
        if (!users.get(userName).friends.containsKey(other)) {
            return fail(1, "请先添加对方为好友");
        }
        if (!users.get(other).sharing) {
            return fail(1, "对方已关闭位置共享");
        }
        return null;
    }

    private ApiResponse requestLocation(String userName, User me, LocationAskDto dto) {
        ApiResponse denied = checkAccess(userName, dto.getOtherUserName());
        if (denied != null) {
            return denied;
        }
        String code = Long.toHexString(random.nextLong());
        locationAsks.put(code, new String[]{userName, dto.getOtherUserName()});
        push(dto.getOtherUserName(), MessageCenter.TYPE_ASK_LOCATION, "friendUserName", userName, "requestCode", code);
        return new ApiResponse().setMessage("请求已发送");
    }

    /** The asked user answers ask requestCode of otherUserName; the asker gets it pushed. */
    private ApiResponse replyAskForLocation(String userName, LocationAskDto dto) {
        String[] ask = locationAsks.get(dto.getRequestCode());
        if (ask == null || !ask[1].equals(userName) || !ask[0].equals(dto.getOtherUserName())) {
            return fail(1, "该请求不存在或已处理");
        }
        locationAsks.remove(dto.getRequestCode());
        push(ask[0], MessageCenter.TYPE_ASK_LOCATION_REPLY, "friendUserName", userName,
                "friendRemark", users.get(ask[0]).friends.get(userName), "agreement", dto.isAgreement());
        return new ApiResponse();
    }

    private ApiResponse addLocation(User me, AddLocationDto dto) {
        if (Math.abs(dto.getLatituide()) > 90 || Math.abs(dto.getLogituide()) > 180) {
            return fail(1, "位置数据错误");
        }
        me.positions.add(new LocationHistory().setLatituide(dto.getLatituide()).setLogituide(dto.getLogituide())
                .setAddress(dto.getAddress()).setNetName(dto.getNetName()).setCreateTime(System.currentTimeMillis()));
        return new ApiResponse();
    }

    private ApiResponse lastLocation(String userName, LastLocationDto dto) {
        String target = isEmpty(dto.getOtherUserName()) ? userName : dto.getOtherUserName();
        ApiResponse denied = target.equals(userName) ? null : checkAccess(userName, target);
        if (denied != null) {
            return denied;
        }
        LocationHistory last = null;
        for (LocationHistory position : users.get(target).positions) {
            if (last == null || position.getCreateTime() >= last.getCreateTime()) {
                last = position;
            }
        }
        return last == null ? fail(1, "暂无位置信息") : ok(last);
    }

    /** All positions of one day (server's time zone) in time order, as a single page. */
    private ApiResponse history(String userName, QueryLocationHistoryDto dto) {
        String target = isEmpty(dto.getOtherUserName()) ? userName : dto.getOtherUserName();
        ApiResponse denied = target.equals(userName) ? null : checkAccess(userName, target);
        if (denied != null) {
            return denied;
        }
        long start;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            format.setLenient(false);
            start = format.parse(String.valueOf(dto.getDay())).getTime();
        } catch (ParseException e) {
            return fail(1, "日期格式错误");
        }
        List<LocationHistory> day = new ArrayList<>();
        for (LocationHistory position : users.get(target).positions) {
            if (position.getCreateTime() >= start && position.getCreateTime() < start + DAY) {
                day.add(position);
            }
        }
        day.sort((a, b) -> Long.compare(a.getCreateTime(), b.getCreateTime()));
        return ok(PagedList.of(day, 0, 0));
    }

    // ---- products and orders ----

    private ApiResponse createOrder(String userName, CreateOrderDto dto) {
        ProductVO product = findProduct(dto.getProductId());
        if (product == null) {
            return fail(1, "商品不存在");
        }
        if (dto.getPayType() == null) {
            return fail(1, "请选择支付方式");
        }
        if (dto.getPayType() == PayTypeEnum.WXPAY_APP && isEmpty(config.get("wxappId"))) {
            return fail(1, "暂不支持微信支付");
        }
        if (dto.getPayType() == PayTypeEnum.ALIPAY_APP && Boolean.parseBoolean(config.get("disableAlipay"))) {
            return fail(1, "暂不支持支付宝支付");
        }
        return ok(newOrder(userName, product, dto.getPayType(), dto.getPhone()));
    }

    private OrderVO newOrder(String userName, ProductVO product, PayTypeEnum payType, String phone) {
        long now = System.currentTimeMillis();
        Order order = new Order();
        order.userName = userName;
        order.phone = phone;
        order.vo = new OrderVO().setOrderNo(new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(now) + (nextId++))
                .setProductId(product.getId()).setAmount(product.getPrice()).setPayType(payType)
                .setPayStatus(PayStatusEnum.PENDING).setCreateTime(now);
        Map<String, String> payInfo = new LinkedHashMap<>();
        if (payType == PayTypeEnum.ALIPAY_APP) {
            payInfo.put("orderString", "out_trade_no=" + order.vo.getOrderNo() + "&total_amount="
                    + product.getPrice().toPlainString() + "&subject=" + product.getName());
        } else {
            payInfo.put("appId", config.get("wxappId"));
            payInfo.put("partnerId", "1900000109");
            payInfo.put("prepayId", "wx" + order.vo.getOrderNo());
            payInfo.put("nonceStr", Long.toHexString(random.nextLong()));
            payInfo.put("timeStamp", String.valueOf(now / 1000));
            payInfo.put("packageValue", "Sign=WXPay");
            payInfo.put("sign", sha256(payInfo.toString()));
        }
        order.vo.setPayInfo(payInfo);
        orders.put(order.vo.getOrderNo(), order);
        return order.vo;
    }

    /** An unpaid order older than the order timeout is closed when asked for. */
    private ApiResponse orderStatus(String userName, OrderStatusDto dto) {
        Order order = orders.get(dto.getOrderNo());
        if (order == null || !order.userName.equals(userName)) {
            return fail(1, "订单不存在");
        }
        if (order.vo.getPayStatus() == PayStatusEnum.PENDING
                && System.currentTimeMillis() - order.vo.getCreateTime() > orderTimeout) {
            order.vo.setPayStatus(PayStatusEnum.CLOSED);
        }
        return ok(order.vo);
    }

    /** Adds a product's features to the user: time limits extend, uses add up, no limit is for good. */
    private void grant(User user, ProductVO product) {
        long now = System.currentTimeMillis();
        for (ProductFeatureVO granted : product.getProductFeatures()) {
            UserFeatureVO feature = null;
            for (UserFeatureVO f : user.features) {
                if (f.getFeature() == granted.getFeature()) {
                    feature = f;
                }
            }
            if (feature == null || !feature.isUsable(now)) {
                user.features.remove(feature);
                feature = new UserFeatureVO().setFeature(granted.getFeature()).setExpireTime(now)
                        .setLimitExpireTime(granted.isLimitExpireTime()).setLimitAmount(granted.isLimitAmount());
                user.features.add(feature);
            } else {
                feature.setLimitExpireTime(feature.isLimitExpireTime() && granted.isLimitExpireTime());
                feature.setLimitAmount(feature.isLimitAmount() && granted.isLimitAmount());
            }
            if (feature.isLimitExpireTime()) {
                feature.setExpireTime(granted.getExpireUnit().addTo(Math.max(feature.getExpireTime(), now), granted.getExpireLength()));
            }
            if (feature.isLimitAmount()) {
                feature.setAmount(feature.getAmount() + granted.getAmount());
            }
        }
    }

    // ---- test hooks ----

    public synchronized void setConfig(String key, String value) {
        config.put(key, value);
    }

    /** The last register code the SMS gateway sent to phone, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Registers a user directly (no checks, no SMS code); a registered one keeps their data and gets the password. */
    public synchronized void registerUser(String userName, String password) {
        users.computeIfAbsent(userName, name -> new User()).password = password;
    }

    /** Makes userName follow friend with the remark, as an accepted request would. */
    public synchronized void addFriend(String userName, String friend, String remark) {
        users.get(userName).friends.put(friend, remark == null ? "" : remark);
    }

    /** The push messages kept for userName since the last take, oldest first; the box is emptied. */
    public synchronized List<String> takePushes(String userName) {
        User user = users.get(userName);
        if (user == null) {
            return new ArrayList<>();
        }
        List<String> pushes = new ArrayList<>(user.pushes);
        user.pushes.clear();
        return pushes;
    }

    /** Turns userName's location sharing on or off; turning it off tells everyone following them. */
    public synchronized void setLocationShared(String userName, boolean shared) {
        User user = users.get(userName);
        boolean stopped = user.sharing && !shared;
        user.sharing = shared;
        if (stopped) {
            for (Map.Entry<String, User> follower : users.entrySet()) {
                if (follower.getValue().friends.containsKey(userName)) {
                    push(follower.getKey(), MessageCenter.TYPE_SET_SHARING_LOCATION, "userName", userName);
                }
            }
        }
    }

    /** Stores a position of userName uploaded at time (ms), e.g. on an earlier day. */
    public synchronized void addPosition(String userName, double latitude, double longitude, String address, long time) {
        users.get(userName).positions.add(new LocationHistory().setLatituide(latitude).setLogituide(longitude)
                .setAddress(address).setCreateTime(time));
    }

    /** The positions userName has uploaded, oldest first. */
    public synchronized List<LocationHistory> positions(String userName) {
        return new ArrayList<>(users.get(userName).positions);
    }

    public synchronized void setCityFree(String provinceAndCity, boolean free) {
        if (free) {
            freeCities.add(provinceAndCity);
        } else {
            freeCities.remove(provinceAndCity);
        }
    }

    public synchronized void setOrderTimeout(long millis) {
        orderTimeout = millis;
    }

    /** The number of userName's newest order, or null. */
    public synchronized String lastOrderNo(String userName) {
        String last = null;
        for (Order order : orders.values()) {
            if (order.userName.equals(userName)) {
                last = order.vo.getOrderNo();
            }
        }
        return last;
    }

    /** Marks a pending order paid, as the pay channel's notice would, and grants its product. */
    public synchronized boolean markOrderPaid(String orderNo) {
        Order order = orders.get(orderNo);
        if (order == null || order.vo.getPayStatus() != PayStatusEnum.PENDING) {
            return false;
        }
        order.vo.setPayStatus(PayStatusEnum.PAID);
        grant(users.get(order.userName), findProduct(order.vo.getProductId()));
        return true;
    }

    /** Marks every pending order of userName paid; gives how many. */
    public synchronized int markUserOrdersPaid(String userName) {
        int count = 0;
        for (Order order : new ArrayList<>(orders.values())) {
            if (order.userName.equals(userName) && markOrderPaid(order.vo.getOrderNo())) {
                count++;
            }
        }
        return count;
    }

    /** Orders product productId for userName and marks it paid, making a paid user; gives the order number. */
    public synchronized String buy(String userName, long productId) {
        String orderNo = newOrder(userName, findProduct(productId), PayTypeEnum.ALIPAY_APP, "").getOrderNo();
        markOrderPaid(orderNo);
        return orderNo;
    }

    // ---- helpers ----

    private void push(String userName, String type, Object... fields) {
        User user = users.get(userName);
        if (user == null) {
            return;
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("type", type);
        for (int i = 0; i + 1 < fields.length; i += 2) {
            message.put((String) fields[i], fields[i + 1]);
        }
        user.pushes.add(GSON.toJson(message));
    }

    private ProductVO findProduct(long id) {
        for (ProductVO product : products) {
            if (product.getId() == id) {
                return product;
            }
        }
        return null;
    }

    private static ProductVO product(long id, String name, String price, ProductFeatureVO... features) {
        return new ProductVO().setId(id).setName(name).setPrice(new BigDecimal(price))
                .setProductFeatures(new ArrayList<>(Arrays.asList(features)));
    }

    private static <T> DataResponse<T> ok(T data) {
        return new DataResponse<T>().setData(data);
    }

    private static ApiResponse fail(int code, String message) {
        return new ApiResponse().setCode(code).setMessage(message);
    }

    private static boolean isPhone(String text) {
        return text != null && text.matches("^1[3-9]\\d{9}$");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
