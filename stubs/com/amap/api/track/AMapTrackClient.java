package com.amap.api.track;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.track.query.entity.HistoryTrack;
import com.amap.api.track.query.entity.Point;
import com.amap.api.track.query.model.AddTerminalRequest;
import com.amap.api.track.query.model.AddTerminalResponse;
import com.amap.api.track.query.model.BaseResponse;
import com.amap.api.track.query.model.DistanceRequest;
import com.amap.api.track.query.model.DistanceResponse;
import com.amap.api.track.query.model.HistoryTrackRequest;
import com.amap.api.track.query.model.HistoryTrackResponse;
import com.amap.api.track.query.model.OnTrackListener;
import com.amap.api.track.query.model.QueryTerminalRequest;
import com.amap.api.track.query.model.QueryTerminalResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the AMap track service client (AMapTrackClient). The cloud service
 * becomes a store kept for the life of the process: terminals by name within a service
 * id, and the device's fixes recorded per terminal while gathering runs (fixes come from
 * {@link AMapLocationClient}, i.e. Android's LocationManager). It answers terminal lookups and
 * additions, track point queries and the driven distance between two times (great-circle
 * distances summed over the recorded points), with the service's status and error codes. Every
 * answer arrives on the main thread.
 */
public class AMapTrackClient {

    private static final int PARAM_ERROR = 3001;
    private static final int TERMINAL_ALREADY_EXIST = 20009;
    private static final int SERVICE_NON_EXIST = 20050;
    private static final int TERMINAL_NON_EXIST = 20051;

    /** Terminal ids by service id and terminal name. */
    private static final Map<Long, Map<String, Long>> TERMINALS = new HashMap<>();
    /** Recorded fixes by terminal id, each {time, latitude, longitude}, in arrival order. */
    private static final Map<Long, List<double[]>> FIXES = new HashMap<>();
    private static long lastTerminalId;
    /** The running track (one per device), or null. */
    private static TrackParam running;
    private static AMapLocationClient gatherer;
    private static long gatherInterval = 5000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AMapTrackClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    /** Gathering and packing intervals, in milliseconds as the app passes them. */
    public void setInterval(int gatherIntervalMillis, int packIntervalMillis) {
        // The packing interval is ignored in this stub; the SDK packs gathered points and uploads
        // them in batches at that interval, while here each fix is stored as soon as it arrives.
        synchronized (AMapTrackClient.class) {
            gatherInterval = Math.max(1000, gatherIntervalMillis);
        }
    }

    /** Looks a terminal up by name. */
    public void queryTerminal(QueryTerminalRequest request, OnTrackListener listener) {
        QueryTerminalResponse response;
        synchronized (AMapTrackClient.class) {
            if (request.serviceId <= 0) {
                response = new QueryTerminalResponse(SERVICE_NON_EXIST, "service does not exist", false, 0);
            } else if (request.terminalName == null || request.terminalName.isEmpty()) {
                response = new QueryTerminalResponse(PARAM_ERROR, "terminal name is empty", false, 0);
            } else {
                Long id = terminals(request.serviceId).get(request.terminalName);
                response = new QueryTerminalResponse(BaseResponse.SUCCESS, "success", id != null, id != null ? id : 0);
            }
        }
        handler.post(() -> listener.onQueryTerminalCallback(response));
    }

    /** Adds a terminal and answers its new id. */
    public void addTerminal(AddTerminalRequest request, OnTrackListener listener) {
        AddTerminalResponse response;
        synchronized (AMapTrackClient.class) {
            if (request.serviceId <= 0) {
                response = new AddTerminalResponse(SERVICE_NON_EXIST, "service does not exist", 0);
            } else if (request.terminalName == null || request.terminalName.isEmpty()) {
                response = new AddTerminalResponse(PARAM_ERROR, "terminal name is empty", 0);
            } else if (terminals(request.serviceId).containsKey(request.terminalName)) {
                response = new AddTerminalResponse(TERMINAL_ALREADY_EXIST, "terminal already exists", 0);
            } else {
                long id = ++lastTerminalId;
                terminals(request.serviceId).put(request.terminalName, id);
                FIXES.put(id, new ArrayList<>());
                response = new AddTerminalResponse(BaseResponse.SUCCESS, "success", id);
            }
        }
        handler.post(() -> listener.onCreateTerminalCallback(response));
    }

    /** Starts the track service for a terminal (binding first). */
    public void startTrack(TrackParam param, OnTrackLifecycleListener listener) {
        int status;
        String message;
        synchronized (AMapTrackClient.class) {
            if (param.getSid() <= 0) {
                status = 2019;
                message = "service id is invalid";
            } else if (!terminals(param.getSid()).containsValue(param.getTid())) {
                status = 2020;
                message = "terminal is invalid";
            } else if (running != null) {
                status = 2007;
                message = "track already started";
            } else {
                running = param;
                status = isConnected() ? 2005 : 2006;
                message = status == 2005 ? "track started" : "track started, network not connected";
            }
        }
        handler.post(() -> {
            if (status == 2005 || status == 2006) {
                listener.onBindServiceCallback(2001, "track service bound");
            }
            listener.onStartTrackCallback(status, message);
        });
    }

    /** Stops the track service, and gathering with it. */
    public void stopTrack(TrackParam param, OnTrackLifecycleListener listener) {
        // The param is not read here, so whichever track is running stops, even one started for
        // another terminal, whereas the SDK takes the param to name the track to stop.
        boolean wasRunning;
        synchronized (AMapTrackClient.class) {
            wasRunning = running != null;
            stopGathering();
            running = null;
        }
        handler.post(() -> listener.onStopTrackCallback(wasRunning ? 2014 : 2003,
                wasRunning ? "track stopped" : "track service not started"));
    }

    /** Starts recording the device's fixes for the running track's terminal. */
    public void startGather(OnTrackLifecycleListener listener) {
        int status;
        synchronized (AMapTrackClient.class) {
            if (running == null) {
                status = 2008;
            } else if (gatherer != null) {
                status = 2009;
            } else {
                status = 2010;
                final long terminalId = running.getTid();
                gatherer = new AMapLocationClient(context);
                gatherer.setLocationOption(new AMapLocationClientOption().setInterval(gatherInterval));
                gatherer.setLocationListener(fix -> {
                    if (fix.getErrorCode() == 0) {
                        long time = fix.getTime() > 0 ? fix.getTime() : System.currentTimeMillis();
                        synchronized (AMapTrackClient.class) {
                            FIXES.get(terminalId).add(new double[]{time, fix.getLatitude(), fix.getLongitude()});
                        }
                    }
                });
                gatherer.startLocation();
            }
        }
        String message = status == 2010 ? "gathering started"
                : status == 2009 ? "gathering already started" : "track not started";
        handler.post(() -> listener.onStartGatherCallback(status, message));
    }

    public void stopGather(OnTrackLifecycleListener listener) {
        int status;
        synchronized (AMapTrackClient.class) {
            status = running == null ? 2011 : gatherer == null ? 2012 : 2013;
            stopGathering();
        }
        String message = status == 2013 ? "gathering stopped"
                : status == 2012 ? "gathering not started" : "track not started";
        handler.post(() -> listener.onStopGatherCallback(status, message));
    }

    /** Driven distance in metres between two times. */
    public void queryDistance(DistanceRequest request, OnTrackListener listener) {
        DistanceResponse response;
        synchronized (AMapTrackClient.class) {
            int error = check(request.serviceId, request.terminalId);
            if (error != 0) {
                response = new DistanceResponse(error, errorText(error), 0);
            } else {
                double distance = 0;
                LatLng last = null;
                for (double[] fix : FIXES.get(request.terminalId)) {
                    if (fix[0] >= request.startTime && fix[0] <= request.endTime) {
                        LatLng point = new LatLng(fix[1], fix[2]);
                        if (last != null) {
                            distance += AMapUtils.calculateLineDistance(last, point);
                        }
                        last = point;
                    }
                }
                response = new DistanceResponse(BaseResponse.SUCCESS, "success", distance);
            }
        }
        handler.post(() -> listener.onDistanceCallback(response));
    }

    /** The points recorded between two times. */
    public void queryHistoryTrack(HistoryTrackRequest request, OnTrackListener listener) {
        HistoryTrackResponse response;
        synchronized (AMapTrackClient.class) {
            int error = check(request.serviceId, request.terminalId);
            if (error != 0) {
                response = new HistoryTrackResponse(error, errorText(error), null);
            } else {
                List<Point> points = new ArrayList<>();
                for (double[] fix : FIXES.get(request.terminalId)) {
                    if (fix[0] >= request.startTime && fix[0] <= request.endTime) {
                        points.add(new Point(fix[1], fix[2]));
                    }
                }
                response = new HistoryTrackResponse(BaseResponse.SUCCESS, "success", new HistoryTrack(points));
            }
        }
        handler.post(() -> listener.onHistoryTrackCallback(response));
    }

    /**
     * Any positive service id gets an empty terminal map on first use, so every such id counts as
     * an existing service in this stub, unlike the track service, which answers SERVICE_NON_EXIST
     * for a service that was never created.
     */
    private static Map<String, Long> terminals(long serviceId) {
        Map<String, Long> terminals = TERMINALS.get(serviceId);
        if (terminals == null) {
            terminals = new HashMap<>();
            TERMINALS.put(serviceId, terminals);
        }
        return terminals;
    }

    private static int check(long serviceId, long terminalId) {
        if (serviceId <= 0) {
            return SERVICE_NON_EXIST;
        }
        return terminals(serviceId).containsValue(terminalId) ? 0 : TERMINAL_NON_EXIST;
    }

    private static String errorText(int error) {
        return error == SERVICE_NON_EXIST ? "service does not exist" : "terminal does not exist";
    }

    /** Forgets every terminal, fix and running track, as a new device and service would (for tests). */
    public static synchronized void reset() {
        stopGathering();
        running = null;
        TERMINALS.clear();
        FIXES.clear();
    }

    private static void stopGathering() {
        if (gatherer != null) {
            gatherer.onDestroy();
            gatherer = null;
        }
    }

    private boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
