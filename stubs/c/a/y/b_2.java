package c.a.y;

import io.reactivex.disposables.Disposable;

/**
 * Stand-in for RxJava's Disposable under its shortened name: the handle an observer receives in
 * onSubscribe to cancel the subscription.
 */
public interface b_2 extends Disposable {
}
