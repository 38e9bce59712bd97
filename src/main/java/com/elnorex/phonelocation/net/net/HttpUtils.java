/*
 * Turns a service interface into a dynamic proxy whose handler routes every call to call. Each
 * request uses a fresh connection: the body is written, the status checked and the reply parsed by
 * one shared Gson. Any miss goes through failure, which builds an answer of the expected class,
 * and read drains the reply. Login state is read from CacheUtils on each call, so the header
 * always follows the current user.
 */
package com.elnorex.phonelocation.net.net;

import android.text.TextUtils;
import android.util.Log;

import com.elnorex.phonelocation.util.AppConfig;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;

/**
 * Makes the app server's service interfaces callable. Each method of such an interface POSTs its
 * one argument (or an empty BaseDto) as JSON to API_BASE_URL + "api/" + method name, with the
 * logged-in user's name in the USER_HEADER header, and reads the answer with Gson into the
 * method's return type. The call blocks; a method returning an Observable makes it on subscribe.
 * When no answer arrives the call returns an answer of the same class with code
 * ApiResponse.NETWORK_ERROR and a message, so callers always get something to check.
 */
public class HttpUtils {
    public static final String USER_HEADER = "X-User-Name";
    private static final String TAG = "HttpUtils";
    private static final HttpUtils INSTANCE = new HttpUtils();

    private final Gson gson = new Gson();

    public static HttpUtils getInstance() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> service) {
        InvocationHandler handler = (proxy, method, args) -> {
            // Object methods such as toString or hashCode run on this HttpUtils and never reach
            // the network.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            // historyRx and history therefore post to the same api/history.
            String api = method.getName().endsWith("Rx")
                    ? method.getName().substring(0, method.getName().length() - 2) : method.getName();
            // A method without arguments posts an empty BaseDto; only the first argument is ever
            // sent.
            Object body = args == null || args.length == 0 ? new BaseDto() : args[0];
            if (method.getReturnType() == Observable.class) {
                // Gson builds the Observable's type argument, e.g.
                // DataResponse<PagedList<LocationHistory>>. fromCallable defers the blocking call
                // until subscription and runs it on the subscribing thread unless a scheduler says
                // otherwise.
                Type inner = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                return Observable.fromCallable(() -> call(api, body, inner));
            }
            return call(api, body, method.getGenericReturnType());
        };
        return (T) Proxy.newProxyInstance(service.getClassLoader(), new Class<?>[]{service}, handler);
    }

    private static String baseUrl() {
        String url = AppConfig.getConfigValue("API_BASE_URL");
        // Guarantees exactly one slash between the configured base and api/.
        return url.endsWith("/") ? url : url + "/";
    }

    private Object call(String api, Object body, Type type) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(baseUrl() + "api/" + api).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            // The logged-in name comes first. Without it the name saved for automatic login is
            // used, and with neither the header is omitted.
            String user = CacheUtils.getLoginData().getUserName();
            if (TextUtils.isEmpty(user)) {
                user = CacheUtils.getUserPassword().getUserName();
            }
            if (!TextUtils.isEmpty(user)) {
                connection.setRequestProperty(USER_HEADER, user);
            }
            // The body is written and its stream closed before getResponseCode waits for the
            // reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(gson.toJson(body).getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            // Every status except 200, other 2xx codes included, becomes a failure whose message
            // carries the number.
            if (status != HttpURLConnection.HTTP_OK) {
                return failure(type, "服务器错误(" + status + ")");
            }
            Object answer = gson.fromJson(read(connection.getInputStream()), type);
            // Gson gives null for an empty reply, which also becomes a failure.
            return answer != null ? answer : failure(type, "服务器无应答");
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, api + " failed", e);
            return failure(type, "网络请求失败，请检查网络后重试");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static Object failure(Type type, String message) {
        // Uses the raw class, e.g. DataResponse for DataResponse<LoginVO>, which needs a public
        // no-argument constructor to be built.
        Class<?> raw = type instanceof ParameterizedType
                ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        try {
            ApiResponse response = (ApiResponse) raw.newInstance();
            return response.setCode(ApiResponse.NETWORK_ERROR).setMessage(message);
        } catch (ReflectiveOperationException | ClassCastException e) {
            // A return type that is not an ApiResponse gets null instead of an error answer.
            return null;
        }
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Bytes are decoded only once at the end, so a UTF-8 character split across two
            // buffers survives.
            for (int n; (n = input.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
