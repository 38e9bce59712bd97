package c.a.x.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for RxAndroid's AndroidSchedulers under its shortened name: a scheduler whose work
 * runs on the Android main Looper.
 */
public final class a_2 {

    private static final Scheduler MAIN = Schedulers.from(
            command -> new Handler(Looper.getMainLooper()).post(command));

    private a_2() {
    }

    /** The main-thread scheduler. */
    public static Scheduler a() {
        return MAIN;
    }
}
