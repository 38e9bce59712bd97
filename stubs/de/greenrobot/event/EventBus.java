package de.greenrobot.event;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the EventBus library (de.greenrobot.event): a process-wide bus that hands a posted
 * event to every registered method annotated with {@link Subscribe} whose one parameter's raw
 * class accepts it. MainThread subscribers run on the main Looper; others on the posting thread.
 * b(), b(Object), c(Object) and a(Object) are the library's short names for getDefault(),
 * register, unregister and post.
 */
public class EventBus {

    private static final EventBus DEFAULT = new EventBus();

    private final List<Subscription> subscriptions = new ArrayList<>();

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public static EventBus b() {
        return DEFAULT;
    }

    /**
     * Adds the public @Subscribe methods of the object's class and its superclasses. Registering
     * an object that is already registered changes nothing.
     */
    public void register(Object subscriber) {
        List<Subscription> found = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (Class<?> type = subscriber.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                if (subscribe == null || method.getParameterTypes().length != 1
                        || !java.lang.reflect.Modifier.isPublic(method.getModifiers())) {
                    continue;
                }
                // An overriding method hides the one it overrides in a superclass.
                String key = method.getName() + "(" + method.getParameterTypes()[0].getName() + ")";
                if (seen.contains(key)) {
                    continue;
                }
                seen.add(key);
                method.setAccessible(true);
                found.add(new Subscription(subscriber, method, subscribe.threadMode()));
            }
        }
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.subscriber == subscriber) {
                    return;
                }
            }
            subscriptions.addAll(found);
        }
    }

    public void b(Object subscriber) {
        register(subscriber);
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                Subscription s = subscriptions.get(i);
                if (s.subscriber == subscriber) {
                    s.active = false;
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void c(Object subscriber) {
        unregister(subscriber);
    }

    /**
     * Delivers the event to every matching subscriber. A subscriber unregistered before a
     * main-thread delivery runs no longer receives it.
     */
    public void post(Object event) {
        if (event == null) {
            return;
        }
        List<Subscription> targets = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription s : subscriptions) {
                if (s.method.getParameterTypes()[0].isAssignableFrom(event.getClass())) {
                    targets.add(s);
                }
            }
        }
        Looper main = Looper.getMainLooper();
        boolean onMain = Looper.myLooper() == main;
        Handler mainHandler = onMain ? null : new Handler(main);
        for (final Subscription s : targets) {
            if (s.threadMode == ThreadMode.MainThread && !onMain) {
                mainHandler.post(() -> s.invoke(event));
            } else {
                s.invoke(event);
            }
        }
    }

    public void a(Object event) {
        post(event);
    }

    private static final class Subscription {
        final Object subscriber;
        final Method method;
        final ThreadMode threadMode;
        volatile boolean active = true;

        Subscription(Object subscriber, Method method, ThreadMode threadMode) {
            this.subscriber = subscriber;
            this.method = method;
            this.threadMode = threadMode;
        }

        void invoke(Object event) {
            if (!active) {
                return;
            }
            try {
                method.invoke(subscriber, event);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            }
        }
    }
}
