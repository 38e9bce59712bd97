package c.a;

import c.a.y.b_2;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Stand-in for RxJava's Observer under its shortened name: an io.reactivex.Observer whose
 * onSubscribe receives the shortened Disposable type {@link b_2}.
 */
public abstract class s<T> implements Observer<T> {

    public abstract void onSubscribe(b_2 disposable);

    @Override
    public final void onSubscribe(final Disposable d) {
        if (d instanceof b_2) {
            onSubscribe((b_2) d);
            return;
        }
        onSubscribe(new b_2() {
            @Override
            public void dispose() {
                d.dispose();
            }

            @Override
            public boolean isDisposed() {
                return d.isDisposed();
            }
        });
    }
}
