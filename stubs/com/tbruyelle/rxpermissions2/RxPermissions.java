package com.tbruyelle.rxpermissions2;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/**
 * Stand-in for RxPermissions. Asks for runtime permissions through a
 * headless support Fragment and answers with one {@link Permission} per requested permission, in the
 * order asked. Permissions already granted answer at once without asking the system.
 */
public class RxPermissions {

    private static final String TAG = "RxPermissionsStandIn";

    private final FragmentActivity activity;

    /**
     * Takes only an activity, where the library also accepts a Fragment.
     */
    public RxPermissions(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The work starts on subscription and must be subscribed on the main thread.
     */
    public Observable<Permission> requestEach(final String... permissions) {
        return Observable.create(emitter -> {
            List<String> missing = new ArrayList<>();
            for (String permission : permissions) {
                if (!isGranted(permission)) {
                    missing.add(permission);
                }
            }
            if (missing.isEmpty()) {
                emit(emitter, permissions, new String[0], new int[0]);
                return;
            }
            requestFragment().request(missing.toArray(new String[0]),
                    (asked, grantResults) -> emit(emitter, permissions, asked, grantResults));
        });
    }

    private boolean isGranted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A permission in asked takes the system's answer; any other keeps its state now, so one that
     * was asked but left unanswered (a cancelled request) is denied.
     */
    private void emit(ObservableEmitter<Permission> emitter, String[] permissions, String[] asked, int[] grantResults) {
        for (String permission : permissions) {
            boolean granted = isGranted(permission);
            for (int i = 0; i < asked.length; i++) {
                if (asked[i].equals(permission)) {
                    granted = i < grantResults.length && grantResults[i] == PackageManager.PERMISSION_GRANTED;
                }
            }
            boolean rationale = !granted && ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            emitter.onNext(new Permission(granted, rationale));
        }
        emitter.onComplete();
    }

    private RequestFragment requestFragment() {
        FragmentManager manager = activity.getSupportFragmentManager();
        RequestFragment fragment = (RequestFragment) manager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new RequestFragment();
            manager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        return fragment;
    }

    interface ResultCallback {
        void onResult(String[] permissions, int[] grantResults);
    }

    /**
     * The headless fragment that asks the system and receives its answer.
     */
    public static class RequestFragment extends Fragment {

        private final SparseArray<ResultCallback> pending = new SparseArray<>();
        private int nextCode = 1;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void request(String[] permissions, ResultCallback callback) {
            // The support library keeps only the low 16 bits of a fragment's request code.
            int code = nextCode;
            // Each request takes its own code from this cycle, where the library's fragment uses
            // one fixed code for every request.
            nextCode = nextCode % 0xfff0 + 1;
            pending.put(code, callback);
            requestPermissions(permissions, code);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            ResultCallback callback = pending.get(requestCode);
            if (callback != null) {
                pending.remove(requestCode);
                callback.onResult(permissions, grantResults);
            }
        }
    }
}
