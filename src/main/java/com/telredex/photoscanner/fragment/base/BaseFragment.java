/*
 * Base for the app's fragments. It requires a BaseAdFragmentActivity host, keeps it as parent from
 * attach to detach, and tracks whether the fragment is between onStart and onStop. The ad
 * callbacks are empty hooks for subclasses. Two helpers scale a view in from zero and reset scale
 * and alpha across a view tree.
 */
package com.telredex.photoscanner.fragment.base;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.telredex.photoscanner.activity.base.BaseAdFragmentActivity;

public abstract class BaseFragment extends Fragment {
    /**
     * The log tag is built from the runtime subclass name.
     */
    protected final String TAG = "TAG_" + getClass().getSimpleName();
    private BaseAdFragmentActivity parent;
    private boolean isStarted;

    public void onAdInterVideoClosed() {}

    public void onAdInterVideoOpened() {}

    public void onAdInterVideoLoaded() {}

    public void onAdRewardedVideoLoaded() {}

    public void onAdRewardedVideoShown() {}

    public void onAdRewardedVideoFinished() {}

    public void onAdRewardedVideoClosed() {}

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.i(TAG, "onAttach");
        // Any other host throws at attach, so getParent() is non-null from onAttach until
        // onDetach.
        if (activity instanceof BaseAdFragmentActivity) {
            parent = (BaseAdFragmentActivity) activity;
        } else {
            throw new RuntimeException("Activity should implement BaseAdFragmentActivity!");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // A clickable root consumes touches, so they do not fall through to views beneath it.
        if (getView() != null)
            getView().setClickable(true);
        isStarted = true;
        parent.fullScreenCall();
        Log.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        isStarted = false;
        Log.i(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onDetach() {
        parent = null;
        Log.i(TAG, "onDetach");
        super.onDetach();
    }

    /**
     * Default returns true, which lets the back press through; subclasses return false when they
     * handle it themselves.
     */
    public boolean onBackPressed() {
        return true;
    }

    protected boolean isShowBack() {
        return true;
    }

    protected boolean isStarted() {
        return isStarted;
    }

    protected BaseAdFragmentActivity getParent() {
        return parent;
    }

    protected void setAnimation(View view, boolean isShow) {
        if (isShow) {
            view.setScaleX(0);
            view.setScaleY(0);
            view.setVisibility(View.VISIBLE);
            view.animate().scaleX(1).scaleY(1).start();
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Recurses into groups and resets only leaf views; groups keep their own scale and alpha.
     */
    protected void resetAnimation(View root) {
        if (root instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) root;
            for (int i = 0; i < parent.getChildCount(); i++)
                resetAnimation(parent.getChildAt(i));
        } else {
            root.setScaleX(1);
            root.setScaleY(1);
            root.setAlpha(1);
        }
    }
}
