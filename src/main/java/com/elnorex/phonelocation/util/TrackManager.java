package com.elnorex.phonelocation.util;

import android.content.Context;

import com.amap.api.track.TrackParam;
import com.amap.api.track.a_2;
import com.elnorex.phonelocation.listener.DistanceCallback;
import com.elnorex.phonelocation.listener.TrackPointListener;
import com.elnorex.phonelocation.net.net.CacheUtils;

/**
 * Process-wide singleton. queryTrack reads trackClient and terminalId directly, so init must have
 * run first.
 */
public class TrackManager {

    private static TrackManager instance;
    private a_2 trackClient = null;
    //服务 ID, 轨迹服务的唯一标识
    private long serviceId = 0;
    private long terminalId;
    private Context context;


    /**
     * This one object is passed to the start, gather and stop calls, so its methods answer all of
     * them.
     */
    private com.amap.api.track.d_2 callback = new com.amap.api.track.d_2() {
        @Override
        public void a(int errorCode, String errorMessage) {

            // Only these three codes lead on to startGather; every other code is just logged.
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
        public void b(int errorCode, String errorMessage) {
            LogUtil.logError("onStartGatherCallback", "猎鹰停止定位采集, " +
                    "status: " + errorCode + ", msg: " + errorMessage);
        }


        @Override
        public void c(int errorCode, String errorMessage) {
            if (errorCode == 2014) {
                LogUtil.logError("onStopTrackCallback", "猎鹰停止服务成功, " +
                        "status: " + errorCode + ", msg: " + errorMessage);
            } else {
                LogUtil.logError("onStopTrackCallback", "猎鹰停止服务异常, " +
                        "status: " + errorCode + ", msg: " + errorMessage);
            }
        }

        @Override
        public void d(int errorCode, String errorMessage) {
            LogUtil.logError("AMapTrackUtil", "猎鹰绑定服务回调接口, "
                    + "status: " + errorCode + ", msg: " + errorMessage);
        }

        @Override
        public void e(int errorCode, String errorMessage) {
            LogUtil.logError("onStartGatherCallback", "猎鹰启动定位采集, " +
                    "status: " + errorCode + ", msg: " + errorMessage);
        }
    };


    /**
     * Reads the terminalId field, so it is called only after the lookup or add step has stored it.
     */
    private void startTrack() {
        TrackParam trackParam = new TrackParam(serviceId, terminalId);
        trackClient.a(trackParam, callback);
    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null.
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

    private String getUserName2() {
        return CacheUtils.getLoginData().getUserName();
    }

    public void init(Context ctx) {

        serviceId = AppConfig.getLong("AMAP_TRACK");
        // The application context is kept so this long-lived singleton holds no reference to an
        // activity.
        context = ctx.getApplicationContext();
        trackClient = new a_2(context);

        //设置采集周期和上传周期

        trackClient.a(30 * 1000, 5 * 60 * 1000);
        // The login user name identifies the terminal. It is sent with serviceId in the lookup,
        // and it is the name used if the terminal has to be added.
        final String userName = getUserName2();
        trackClient.a(new com.amap.api.track.k.b.j(serviceId,
                userName), new EmptyTrackListener() {
            @Override
            public void a(com.amap.api.track.k.b.k queryTerminalResponse) {
                // Both success paths end in startTrack with terminalId set. Failures are only
                // logged, and tracking stays unstarted.
                if (queryTerminalResponse.e()) {
                    //查询终端是否存在
                    boolean terminalExist = queryTerminalResponse.g();
                    if (!terminalExist) {
                        //不存在，创建
                        trackClient.a(new com.amap.api.track.k.b.a_2(userName, serviceId), new EmptyTrackListener() {
                            @Override
                            public void a(com.amap.api.track.k.b.b_2 addTerminalResponse) {
                                if (addTerminalResponse.e()) {
                                    terminalId = addTerminalResponse.f();
                                    startTrack();
                                } else {
                                    //创建失败
                                    LogUtil.logError("猎鹰添加终端失败", "猎鹰添加终端失败code:"
                                            + addTerminalResponse.b() + "msg:" + addTerminalResponse.d());
                                }
                            }
                        });
                    } else {
                        //已经创建过
                        terminalId = queryTerminalResponse.f();
                        startTrack();
                    }
                } else {
                    LogUtil.logError("猎鹰查询终端失败", "猎鹰查询终端失败code:"
                            + queryTerminalResponse.b() + "msg:" + queryTerminalResponse.d());
                }
            }
        });
    }

    /**
     * Does nothing before init. Gathering is stopped first, then b is called with the same
     * serviceId and terminalId pair that startTrack used.
     */
    public void stopTrack() {
        if (trackClient != null) {
            trackClient.stopGather(callback);
            trackClient.b(new TrackParam(serviceId, terminalId), callback);
        }
    }

    /**
     * Uses its own client and repeats the terminal lookup, so it does not rely on init's
     * asynchronous result, but serviceId still comes from init. Inside, callback means the
     * DistanceCallback parameter, not the field.
     */
    public void queryDistance(Context context, final long startTime, final long endTime, final DistanceCallback callback) {
        final a_2 client = new a_2(context.getApplicationContext());

        final String userName = getUserName2();
        client.a(new com.amap.api.track.k.b.j(serviceId,
                userName), new EmptyTrackListener() {
            @Override
            public void a(com.amap.api.track.k.b.k queryTerminalResponse) {
                // Every path ends in exactly one call: onDistance on success, otherwise onError
                // with the failing response's code and message.
                if (queryTerminalResponse.e()) {
                    //查询终端是否存在
                    boolean terminalExist = queryTerminalResponse.g();
                    if (terminalExist) {
                        // A local copy; the terminalId field used by queryTrack and stopTrack is
                        // left unchanged.
                        long terminalId = queryTerminalResponse.f();

                        com.amap.api.track.k.b.d_2 historyTrackRequest = buildHistoryRequest(terminalId, startTime, endTime);
                        client.a(historyTrackRequest, new EmptyTrackListener() {
                            @Override
                            public void a(com.amap.api.track.k.b.e_2 distanceResponse) {
                                super.a(distanceResponse);
                                if (distanceResponse.e()) {
                                    double distance = distanceResponse.f();
                                    callback.onDistance(distance);
                                } else {
                                    callback.onError(distanceResponse.b(), distanceResponse.d());
                                    LogUtil.logError("猎鹰行驶里程查询失败", "猎鹰行驶里程查询失败code:"
                                            + distanceResponse.b() + "msg:" + distanceResponse.d());
                                }

                            }
                        });
                    } else {

                        callback.onError(queryTerminalResponse.b(), queryTerminalResponse.d());

                        LogUtil.logError("里程猎鹰终端不存在", "里程猎鹰终端不存在code:"
                                + queryTerminalResponse.b() + "msg:" + queryTerminalResponse.d());
                    }
                } else {
                    callback.onError(queryTerminalResponse.b(), queryTerminalResponse.d());
                    LogUtil.logError("里程猎鹰查询终端失败", "猎鹰查询终端失败code:"
                            + queryTerminalResponse.b() + "msg:" + queryTerminalResponse.d());
                }
            }
        });

    }

    /**
     * Needs init's terminal lookup to have succeeded first, because trackClient and terminalId
     * both come from it.
     */
    public void queryTrack(long startTime, long endTime, final TrackPointListener listener) {

        com.amap.api.track.k.b.f_2 trackParam = new com.amap.api.track.k.b.f_2(serviceId, terminalId,
                startTime, endTime);
        // Only the track response is acted on; the other overloads are left empty.
        trackClient.a(trackParam, new com.amap.api.track.k.b.h() {
            @Override
            public void a(com.amap.api.track.k.b.b_2 addTerminalResponse) {

            }

            @Override
            public void a(com.amap.api.track.k.b.g queryTrackResponse) {
                if (queryTrackResponse.e()) {
                    //请求成功
                    com.amap.api.track.k.a.c_2 trackData = queryTrackResponse.f();
                    listener.onTrackLoaded(trackData);

                } else {
                    //请求失败
                    listener.onError(queryTrackResponse.b(), queryTrackResponse.c());
                }
            }

            @Override
            public void a(com.amap.api.track.k.b.k queryTerminalResponse) {

            }

            @Override
            public void a(com.amap.api.track.k.b.e_2 distanceResponse) {

            }

            @Override
            public void a(com.amap.api.track.k.b.i deleteTrackResponse) {

            }
        });

    }

    /**
     * 创建查询行驶里程的请求
     */

    private com.amap.api.track.k.b.d_2 buildHistoryRequest(long terminalId, long startTime, long endTime) {
        // Arguments are serviceId, terminalId, startTime and endTime, followed by fixed values.
        com.amap.api.track.k.b.d_2 historyTrackRequest = new com.amap.api.track.k.b.d_2(serviceId, terminalId,
                startTime, endTime, -1, 0, 0,
                100);
        return historyTrackRequest;
    }


    /**
     * 如果只关心部分接口的回调，通过创建这个类来简化注册的步骤
     */
    public class EmptyTrackListener implements com.amap.api.track.k.b.h {

        /**
         * Every overload is a no-op. Because this is an inner class, each instance also holds a
         * reference to this TrackManager.
         */
        @Override
        public void a(com.amap.api.track.k.b.g queryTrackResponse) {

        }

        @Override
        public void a(com.amap.api.track.k.b.b_2 addTerminalResponse) {

        }

        @Override
        public void a(com.amap.api.track.k.b.i deleteTrackResponse) {

        }

        @Override
        public void a(com.amap.api.track.k.b.k queryTerminalResponse) {

        }

        @Override
        public void a(com.amap.api.track.k.b.e_2 distanceResponse) {

        }

    }

}
