/*
 * Records the application instance and the launch time when the process starts, and keeps a static
 * registry of live activities. The LitePal database setup is left to init, which callers invoke
 * separately.
 */
package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elnorex.phonelocation.util.SharePreferenceUtils;

import org.litepal.LitePal;

import java.util.ArrayList;
import java.util.List;

/**
 * The manifest's Application. Keeps itself for the utilities that have no context of their own
 * (preferences, ToastUtils2, AppConfig) and the list of live activities. init runs once the user
 * has agreed to the protocol.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    /**
     * The list is static, so it lives as long as the process. Each addActivity needs a matching
     * removeActivity, or the activity stays referenced after it is destroyed.
     */
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // The speed meter shows the distance travelled since this time.
        SharePreferenceUtils.put("OPEN_APP_TIME", System.currentTimeMillis());
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void init(Context context) {
        LitePal.initialize(context.getApplicationContext());
    }

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }
}
