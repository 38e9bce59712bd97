/*
 * Runs blocking server calls on a shared pool and posts their results back through the main
 * Looper.
 */
package com.elnorex.phonelocation.net.net;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads for server calls, kept off the main thread, and a way back to it.
 */
public class AppExecutors {
    /**
     * Idle threads are reused and new ones made on demand; as daemons they never keep the process
     * alive.
     */
    private static final ExecutorService NETWORK_IO = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "network-io");
        thread.setDaemon(true);
        return thread;
    });

    public static void runNetworkIO(Runnable runnable) {
        NETWORK_IO.execute(runnable);
    }

    public static void runOnMain(Runnable runnable) {
        // The runnable is queued, not run inline, even when already on the main thread.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
