package c.a.f0;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * Stand-in for RxJava's Schedulers under its shortened name.
 */
public final class b_2 {

    private b_2() {
    }

    /** The io scheduler, for blocking work such as network calls. */
    public static Scheduler b() {
        return Schedulers.io();
    }
}
