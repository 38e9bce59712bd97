/*
 * Common base for the app's fragments. onAttach stores the host into three fields that subclasses
 * read, and showLoading and hideLoading share one ProgressDialog per fragment, so overlapping
 * calls reuse it instead of stacking dialogs. onDestroyView always hides it, so a spinner never
 * outlives the fragment's views.
 */
package com.elnorex.phonelocation.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Base for every fragment: keeps the hosting activity as context, mContext and activity (set when
 * attached), and shows the same cancelable loading dialog as BaseActivity.
 */
public class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * context and mContext always hold the same object; both names are kept because subclasses use
     * each.
     */
    protected Context context;
    protected Context mContext;
    protected Activity activity;

    private ProgressDialog progressDialog;

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
        mContext = ctx;
        // Read after super.onAttach, at which point getActivity returns the host.
        activity = getActivity();
    }

    /**
     * Reuses one dialog per fragment, so repeated calls don't stack dialogs. Does nothing once the
     * fragment is detached.
     */
    protected void showLoading() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
        }
        // Title and message are set again on every call, so the shared dialog always reads the
        // same whatever was shown before.
        progressDialog.setTitle("");
        progressDialog.setMessage("加载中...");
        // The user can back out of the spinner; the work behind it is not stopped by that.
        progressDialog.setCancelable(true);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideLoading() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // Hides the dialog before the views go away so it cannot stay on screen over a removed
        // page.
        hideLoading();
        super.onDestroyView();
    }

    /**
     * Empty default; subclasses that wire views to this listener override it.
     */
    @Override
    public void onClick(View v) {

    }
}
