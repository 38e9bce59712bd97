/*
 * Calls requestLocation every INTERVAL ms on the callback a client last registered through the
 * binder, from a task that reposts itself on the main looper. The task lives from onCreate to
 * onDestroy. Unbinding or a failed remote call only drops the callback, and the task keeps running
 * idle until a new callback arrives.
 */
package com.elnorex.phonelocation.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.elnorex.phonelocation.ILocationService;
import com.elnorex.phonelocation.ILocationServiceCallback;
import com.elnorex.phonelocation.util.LogUtil;

/**
 * Bound service of the home screen. It keeps the callback registered through its binder and asks
 * it for a fresh fix every INTERVAL ms, so the own position keeps being uploaded while the home
 * screen is bound.
 */
public class LocationService extends Service {

    /** Time between two location asks. */
    public static final long INTERVAL = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ILocationServiceCallback callback;

    private final Runnable askTask = new Runnable() {
        @Override
        public void run() {
            // Read once into a local so the null check and the call see the same callback, even if
            // a binder thread replaces or clears the field between them.
            ILocationServiceCallback current = callback;
            if (current != null) {
                try {
                    current.requestLocation();
                } catch (RemoteException e) {
                    // The caller is gone; stop asking it.
                    LogUtil.logError("LocationService", "callback failed: " + e.getMessage());
                    callback = null;
                }
            }
            handler.postDelayed(this, INTERVAL);
        }
    };

    private final ILocationService.Stub binder = new ILocationService.Stub() {
        @Override
        public void registerCallback(ILocationServiceCallback cb) {
            // May run on a binder thread; a later registration replaces the earlier callback
            // rather than adding a second one.
            callback = cb;
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The first ask comes one INTERVAL after creation, not at once.
        handler.postDelayed(askTask, INTERVAL);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The last client has unbound: its callback must not be called any more.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        callback = null;
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(askTask);
        callback = null;
        super.onDestroy();
    }
}
