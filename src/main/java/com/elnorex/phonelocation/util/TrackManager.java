/*
 * Keeps one shared tracking client. Once init runs, the client finds or creates a track terminal
 * named after the logged-in user, then starts the track service and location gathering. init reads
 * serviceId from AppConfig, and the terminal lookup and creation finish later in SDK callbacks,
 * which set terminalId before startTrack runs, so init returns before tracking has begun.
 * queryTrack and stopTrack reuse the shared client with the stored serviceId and terminalId.
 * queryDistance builds its own client and looks the terminal up again by user name. Start, stop
 * and gather results all arrive in one lifecycle listener, which only logs them.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;

import com.amap.api.track.AMapTrackClient;
import com.amap.api.track.OnTrackLifecycleListener;
import com.amap.api.track.TrackParam;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.ParamErrorResponse;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;
import com.elnorex.phonelocation.listener.DistanceCallback;
import com.elnorex.phonelocation.listener.TrackPointListener;
import com.elnorex.phonelocation.net.net.CacheUtils;

public class TrackManager {

    /**
     * The single shared instance, created lazily by getInstance.
     */
    private static TrackManager instance;
    /**
     * Stays null until init. queryTrack dereferences it without a check, so it must run after
     * init; stopTrack checks for null first.
     */
    private AMapTrackClient trackClient = null;
    //服务 ID, 轨迹服务的唯一标识
    private long serviceId = 0;
    /**
     * Stays 0 until the terminal query or creation started by init succeeds; queryTrack and
     * stopTrack send whatever value it holds at that moment.
     */
    private long terminalId;
    /**
     * Holds the application context, so the singleton does not keep an activity alive.
     */
    private Context context;


    /**
     * The same listener goes to startTrack, startGather, stopGather and stopTrack, so it receives
     * the results of all four.
     */
    private OnTrackLifecycleListener callback = new OnTrackLifecycleListener() {
        @Override
        public void onStartTrackCallback(int errorCode, String errorMessage) {

            // For codes 2005, 2006 or 2007 the start is treated as usable and gathering starts
            // with the same listener; any other code is only logged, and gathering never starts.
            if (errorCode == 2005
                    || errorCode == 2006
                    || errorCode == 2007) {
                trackClient.startGather(callback);
                LogUtil.logError("onStartTrackCallback", "猎鹰服务启动成功，继续开启收" +
                        "集上报, status: " + errorCode + ", msg: " + errorMessage);
            } else {
                LogUtil.logError("onStartTrackCallback", "猎鹰轨迹上报服务服务启动" +
                        "异常，" + errorMessage);
            }

        }

        @Override
        public void onStopGatherCallback(int errorCode, String errorMessage) {
            LogUtil.logError("onStartGatherCallback", "猎鹰停止定位采集, " +
                    "status: " + errorCode + ", msg: " + errorMessage);
        }


        @Override
        public void onStopTrackCallback(int errorCode, String errorMessage) {
            // Only code 2014 is logged as a successful stop; every other code goes to the failure
            // message.
            if (errorCode == 2014) {
                LogUtil.logError("onStopTrackCallback", "猎鹰停止服务成功, " +
                        "status: " + errorCode + ", msg: " + errorMessage);
            } else {
                LogUtil.logError("onStopTrackCallback", "猎鹰停止服务异常, " +
                        "status: " + errorCode + ", msg: " + errorMessage);
            }
        }

        @Override
        public void onBindServiceCallback(int errorCode, String errorMessage) {
            LogUtil.logError("AMapTrackUtil", "猎鹰绑定服务回调接口, "
                    + "status: " + errorCode + ", msg: " + errorMessage);
        }

        @Override
        public void onStartGatherCallback(int errorCode, String errorMessage) {
            LogUtil.logError("onStartGatherCallback", "猎鹰启动定位采集, " +
                    "status: " + errorCode + ", msg: " + errorMessage);
        }
    };


    /**
     * Relies on serviceId and terminalId already being set; init calls it only from the terminal
     * callbacks, after terminalId is assigned.
     */
    private void startTrack() {
        TrackParam trackParam = new TrackParam(serviceId, terminalId);
        trackClient.startTrack(trackParam, callback);
    }

    /**
     * Checks for null both outside and inside the class lock, so concurrent first calls create
     * only one instance and later calls skip the lock.
     */
    public static TrackManager getInstance() {
        if (null == instance) {
            synchronized (TrackManager.class) {
                if (null == instance) {
                    instance = new TrackManager();
                }
            }
        }
        return instance;

    }

    /**
     * The login user name is the terminal name for both lookup and creation, so init and
     * queryDistance reach the same terminal for the same user.
     */
    private String getLoginUserName() {
        return CacheUtils.getLoginData().getUserName();
    }

    /**
     * A second call replaces the client and repeats the lookup; serviceId is read before any
     * request is built.
     */
    public void init(Context ctx) {

        serviceId = AppConfig.getLong("AMAP_TRACK");
        context = ctx.getApplicationContext();
        trackClient = new AMapTrackClient(context);

        //设置采集周期和上传周期

        trackClient.setInterval(30 * 1000, 5 * 60 * 1000);
        final String userName = getLoginUserName();
        // The result arrives later in onQueryTerminalCallback; only that method is overridden, so
        // other responses on this listener are ignored.
        trackClient.queryTerminal(new QueryTerminalRequest(serviceId,
                userName), new EmptyTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    //查询终端是否存在
                    boolean terminalExist = queryTerminalResponse.isTerminalExist();
                    // A missing terminal is created first, and tracking starts only if creation
                    // succeeds; a failed creation is only logged, and tracking stays off.
                    if (!terminalExist) {
                        //不存在，创建
                        trackClient.addTerminal(new AddTerminalRequest(userName, serviceId), new EmptyTrackListener() {
                            @Override
                            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {
                                if (addTerminalResponse.isSuccess()) {
                                    // The new terminal's id must be stored before startTrack,
                                    // which reads the field.
                                    terminalId = addTerminalResponse.getTid();
                                    startTrack();
                                } else {
                                    //创建失败
                                    LogUtil.logError("猎鹰添加终端失败", "猎鹰添加终端失败code:"
                                            + addTerminalResponse.getErrorCode() + "msg:" + addTerminalResponse.getErrorMsg());
                                }
                            }
                        });
                    } else {
                        //已经创建过
                        terminalId = queryTerminalResponse.getTid();
                        // An existing terminal is reused, with the id taken from the query.
                        startTrack();
                    }
                } else {
                    // A failed query is only logged; nothing retries it, so tracking stays off.
                    LogUtil.logError("猎鹰查询终端失败", "猎鹰查询终端失败code:"
                            + queryTerminalResponse.getErrorCode() + "msg:" + queryTerminalResponse.getErrorMsg());
                }
            }
        });
    }

    /**
     * Does nothing before init. Gathering is stopped first, then stopTrack is called with the same
     * serviceId and terminalId pair that startTrack used.
     */
    public void stopTrack() {
        if (trackClient != null) {
            trackClient.stopGather(callback);
            trackClient.stopTrack(new TrackParam(serviceId, terminalId), callback);
        }
    }

    /**
     * Uses a new client of its own and looks the terminal up by user name again, so it needs
     * neither the shared client nor the stored terminalId, but it does use the serviceId set by
     * init. Each branch below ends in either onDistance or onError.
     */
    public void queryDistance(Context context, final long startTime, final long endTime, final DistanceCallback callback) {
        final AMapTrackClient client = new AMapTrackClient(context.getApplicationContext());

        final String userName = getLoginUserName();
        client.queryTerminal(new QueryTerminalRequest(serviceId,
                userName), new EmptyTrackListener() {
            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {
                if (queryTerminalResponse.isSuccess()) {
                    //查询终端是否存在
                    boolean terminalExist = queryTerminalResponse.isTerminalExist();
                    if (terminalExist) {
                        long terminalId = queryTerminalResponse.getTid();

                        // The request covers startTime to endTime for the terminal id just found,
                        // not the stored one.
                        DistanceRequest distanceRequest = buildDistanceRequest(terminalId, startTime, endTime);
                        client.queryDistance(distanceRequest, new EmptyTrackListener() {
                            @Override
                            public void onDistanceCallback(DistanceResponse distanceResponse) {
                                super.onDistanceCallback(distanceResponse);
                                if (distanceResponse.isSuccess()) {
                                    double distance = distanceResponse.getDistance();
                                    // The distance is passed on exactly as the response gives it.
                                    callback.onDistance(distance);
                                } else {
                                    callback.onError(distanceResponse.getErrorCode(), distanceResponse.getErrorMsg());
                                    LogUtil.logError("猎鹰行驶里程查询失败", "猎鹰行驶里程查询失败code:"
                                            + distanceResponse.getErrorCode() + "msg:" + distanceResponse.getErrorMsg());
                                }

                            }
                        });
                    } else {

                        // When the query succeeds but no terminal exists, the caller still gets
                        // onError, with the query response's code and message.
                        callback.onError(queryTerminalResponse.getErrorCode(), queryTerminalResponse.getErrorMsg());

                        LogUtil.logError("里程猎鹰终端不存在", "里程猎鹰终端不存在code:"
                                + queryTerminalResponse.getErrorCode() + "msg:" + queryTerminalResponse.getErrorMsg());
                    }
                } else {
                    callback.onError(queryTerminalResponse.getErrorCode(), queryTerminalResponse.getErrorMsg());
                    LogUtil.logError("里程猎鹰查询终端失败", "猎鹰查询终端失败code:"
                            + queryTerminalResponse.getErrorCode() + "msg:" + queryTerminalResponse.getErrorMsg());
                }
            }
        });

    }

    /**
     * Uses the shared client and the terminalId stored by init, so it must run after init has
     * finished finding or creating the terminal; before that, terminalId is still 0.
     */
    public void queryTrack(long startTime, long endTime, final TrackPointListener listener) {

        HistoryTrackRequest historyTrackRequest = new HistoryTrackRequest(serviceId, terminalId,
                startTime, endTime);
        // Only the track response is acted on; the other callbacks are left empty.
        trackClient.queryHistoryTrack(historyTrackRequest, new OnTrackListener() {
            @Override
            public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {

            }

            @Override
            public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {
                // On success the whole HistoryTrack goes to onTrackLoaded; on failure onError gets
                // the code and the error detail. A parameter error reaches the empty
                // onParamErrorCallback, so the listener is not told.
                if (historyTrackResponse.isSuccess()) {
                    //请求成功
                    HistoryTrack trackData = historyTrackResponse.getHistoryTrack();
                    listener.onTrackLoaded(trackData);

                } else {
                    //请求失败
                    listener.onError(historyTrackResponse.getErrorCode(), historyTrackResponse.getErrorDetail());
                }
            }

            @Override
            public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {

            }

            @Override
            public void onDistanceCallback(DistanceResponse distanceResponse) {

            }

            @Override
            public void onParamErrorCallback(ParamErrorResponse paramErrorResponse) {

            }
        });

    }

    /**
     * 创建查询行驶里程的请求
     */

    private DistanceRequest buildDistanceRequest(long terminalId, long startTime, long endTime) {
        // Combines the stored serviceId with the given terminal and time range; the remaining
        // arguments are fixed values.
        return new DistanceRequest(serviceId, terminalId,
                startTime, endTime, -1, 0, 0,
                100);
    }


    /**
     * 如果只关心部分接口的回调，通过创建这个类来简化注册的步骤
     */
    public class EmptyTrackListener implements OnTrackListener {

        /**
         * Every callback is a no-op. Because this is an inner class, each instance also holds a
         * reference to this TrackManager.
         */
        @Override
        public void onHistoryTrackCallback(HistoryTrackResponse historyTrackResponse) {

        }

        @Override
        public void onCreateTerminalCallback(AddTerminalResponse addTerminalResponse) {

        }

        @Override
        public void onParamErrorCallback(ParamErrorResponse paramErrorResponse) {

        }

        @Override
        public void onQueryTerminalCallback(QueryTerminalResponse queryTerminalResponse) {

        }

        @Override
        public void onDistanceCallback(DistanceResponse distanceResponse) {

        }

    }

}
