/*
 * Start screen with play and more-games buttons. While the parent's interstitial is not loaded, a
 * progress indicator replaces the buttons until onAdInterVideoLoaded or a 3 s timeout posted in
 * onStart. A press explodes the button and, after START_NEXT_DELAY, starts CameraActivity or opens
 * a store search. The handler that holds these delayed actions is created in onViewCreated and
 * cleared in onDestroyView.
 */
package com.telredex.photoscanner.fragment.base;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;
import com.telredex.photoscanner.R;
import com.telredex.photoscanner.activity.CameraActivity;
import com.telredex.photoscanner.fragment.ResultsGridFragment;
import com.telredex.photoscanner.view.InteractiveImageView;

import tyrantgit.explosionfield.ExplosionField;

public abstract class BaseStartFragment extends BaseFragment implements InteractiveImageView.OnClickListener {
    /**
     * Delay in ms between a press and its action, also passed when switching to the results grid.
     */
    protected static final int START_NEXT_DELAY = 600;
    /**
     * Longest time in ms that the indicator stays up waiting for the interstitial.
     */
    private static final int LOADING_TIMEOUT = 3000;
    protected ExplosionField explosionField;
    private InteractiveImageView playButton;
    private InteractiveImageView moreGamesButton;
    /**
     * setProgress acts only on a change. Because this starts false, a first call with false does
     * nothing.
     */
    protected boolean isProgress = false;
    private Handler handler;
    private View progressBar;
    private View root;

    protected boolean isShowResultMenu() {
        return true;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        explosionField = ExplosionField.attach2Window(getActivity());
        root = view.findViewById(R.id.root);
        progressBar = view.findViewById(R.id.progress_bar);
        playButton = view.findViewById(R.id.play_button);
        moreGamesButton = view.findViewById(R.id.more_games_button);
        playButton.setOnInteractiveClickListener(this);
        moreGamesButton.setOnInteractiveClickListener(this);

        handler = new Handler();
    }

    @Override
    public void onStart() {
        super.onStart();
        // This local shadows the field, which only setProgress updates.
        boolean isProgress = !getParent().isInterstitialLoaded();
        setProgress(isProgress);
        if (isProgress)
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    setProgress(false);
                }
            }, LOADING_TIMEOUT);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Restores scale and alpha on every view under root, undoing changes left by animations
        // such as the explosion.
        resetAnimation(root);
    }

    @Override
    public void onDestroyView() {
        if (explosionField != null) {
            explosionField.clear();
            explosionField = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        View button = null;
        switch (v.getId()) {
            case R.id.play_button:
                button = playButton;
                // The explosion below starts at once; the camera activity opens after the delay.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FlurryAgent.logEvent("use_default_case");
                        startActivity(new Intent(getActivity(), CameraActivity.class));
                    }
                }, START_NEXT_DELAY);
                break;
            case R.id.more_games_button:
                button = moreGamesButton;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FlurryAgent.logEvent("more_games");
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("market://search?q=pub:Example Studio"));
                        try {
                            startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            // No app-store app on the device.
                            e.printStackTrace();
                        }
                    }
                }, START_NEXT_DELAY);
                break;
        }
        if (button != null)
            explosionField.explode(button);
    }

    protected void switchResultFragment() {
        // Hands the results grid and START_NEXT_DELAY to the parent's switchFragment.
        getParent().switchFragment(new ResultsGridFragment(), 1, START_NEXT_DELAY);
    }

    @Override
    public void onAdInterVideoLoaded() {
        super.onAdInterVideoLoaded();
        setProgress(false);
    }

    protected void setProgress(boolean isProgress) {
        // Turning progress on scales the indicator up and hides the buttons at once. Turning it
        // off sets the indicator GONE in the same call as its shrink, and the buttons scale in
        // from zero.
        if (isProgress != this.isProgress) {
            this.isProgress = isProgress;
            if (isProgress) {
                progressBar.animate().scaleY(1).scaleX(1).start();
            } else {
                progressBar.animate().scaleY(0).scaleX(0).start();
            }
            mainImageAnimate(!isProgress);
            progressBar.setVisibility(isProgress ? View.VISIBLE : View.GONE);
            setAnimation(playButton, !isProgress);
            setAnimation(moreGamesButton, !isProgress);
        }
    }

    /**
     * Hook for subclasses; it gets true when the buttons come back and false when progress starts.
     */
    protected void mainImageAnimate(boolean animate) {}
}
