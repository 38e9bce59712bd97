package de.greenrobot.event;

/**
 * Stand-in for the EventBus library's ThreadMode: where a subscriber method runs.
 */
public enum ThreadMode {
    /** On the thread that posted the event. */
    PostThread,
    /** On the Android main thread. */
    MainThread
}
