/*
 * Combines Appodeal ads and Flurry sessions with the fragment-switching base activity. onCreate
 * makes the window full screen, then registers ad listeners and initialises the SDK; onStart
 * requests a show of ad type 64 and opens a Flurry session that onStop closes. The show methods
 * check that an ad of their type is cached and then post the show call to the superclass's
 * handler, so they work only between onStart and onStop. The listener classes pass ad events on to
 * whichever fragment is current at that moment, and the static adCallbacksActivity field lets only
 * the last created activity remove the SDK-wide listeners.
 */
package com.telredex.photoscanner.activity.base;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;

import com.appodeal.ads.Appodeal;
import com.appodeal.ads.InterstitialCallbacks;
import com.appodeal.ads.RewardedVideoCallbacks;
import com.appodeal.ads.VideoCallbacks;
import com.flurry.android.FlurryAgent;
import com.telredex.photoscanner.R;

public abstract class BaseAdFragmentActivity extends BaseFragmentActivity {

    /**
     * Built from the runtime subclass, so a subclass named MainActivity logs as
     * "TAG_MainActivity".
     */
    protected final String TAG = "TAG_" + getClass().getSimpleName();

    /**
     * The activity whose listeners Appodeal holds: the one created last.
     */
    private static BaseAdFragmentActivity adCallbacksActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Full screen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Runs after super.onCreate, which on a restore has already rebuilt the current fragment
        // that the new listeners read.
        initAd();

        Log.e(TAG, "onCreate");
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Repeated on each start, so the request is made again every time the activity returns to
        // the foreground.
        Appodeal.show(this, 64);

        Log.e(TAG, "onStart");

        // Paired with onEndSession in onStop, so each visible period is one analytics session.
        FlurryAgent.onStartSession( this, getString(R.string.flurry_id));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "onResume");

        // Applied on each resume rather than once, so the navigation bar is hidden again after the
        // user comes back.
        fullScreenCall();
    }

    @Override
    protected void onStop() {
        Log.e(TAG, "onStop");

        FlurryAgent.onEndSession( this);

        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.e(TAG, "onDestroy");

        // Clears the SDK-wide callbacks so a destroyed activity's listeners, which read
        // getCurrentFragment(), are not called afterwards; those of an activity created since stay.
        if (adCallbacksActivity == this) {
            adCallbacksActivity = null;
            Appodeal.setInterstitialCallbacks(null);
            Appodeal.setVideoCallbacks(null);
            Appodeal.setRewardedVideoCallbacks(null);
        }

        super.onDestroy();
    }


    private void initAd() {
        Appodeal.disableLocationPermissionCheck();
        Appodeal.setAutoCache(3, true );
        String appKey = getString(R.string.appodeal_key);

        // One listener object from the overridable factory receives both interstitial and video
        // events.
        BaseInterVideoCallbacks adListener = getAdListener();
        Appodeal.setInterstitialCallbacks(adListener);
        Appodeal.setVideoCallbacks(adListener);
        Appodeal.setRewardedVideoCallbacks(new BaseRewardedVideoCallbacks());
        // Recorded only after the listeners are set, so onDestroy can tell whether this activity's
        // listeners are still the registered ones.
        adCallbacksActivity = this;
        Appodeal.setBannerViewId(R.id.banner_view);

        // Called last, after the listeners and banner view id are in place.
        Appodeal.initialize(this, appKey, 195);
    }

    public boolean isInterstitialLoaded() {
        return Appodeal.isLoaded(1);
    }

    public boolean isVideoLoaded() {
        return Appodeal.isLoaded(2);
    }

    public boolean isRewardedVideoLoaded() {
        return Appodeal.isLoaded(128);
    }

    /**
     * Returns true when a show has been posted, not when the ad appears; getHandler() is null
     * before onStart and after onStop, so this must be called while the activity is started.
     */
    public boolean showInterstitial() {
        if (!isInterstitialLoaded()) {
            return false;
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "show interstitial");
                    Appodeal.show(BaseAdFragmentActivity.this, 1);
                }
            });

            return true;
        }
    }

    /**
     * Same pattern as showInterstitial, with the type code that isVideoLoaded checks.
     */
    public boolean showVideo() {
        if (!isVideoLoaded()) {
            return false;
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "show video");
                    Appodeal.show(BaseAdFragmentActivity.this, 2);
                }
            });

            return true;
        }
    }

    /**
     * Same pattern again, with the type code that isRewardedVideoLoaded checks.
     */
    public boolean showRewardedVideo() {
        if (!isRewardedVideoLoaded()) {
            return false;
        } else {
            getHandler().post(new Runnable() {
                @Override
                public void run() {
                    Log.i(TAG, "show rewarded video");
                    Appodeal.show(BaseAdFragmentActivity.this, 128);
                }
            });

            return true;
        }
    }

    @SuppressLint("InlinedApi")
    public void fullScreenCall() {
        // Below API 19 only the navigation bar is hidden; the immersive sticky flags are used
        // from 19 upward.
        if (Build.VERSION.SDK_INT < 19) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    /**
     * Subclasses override this to supply their own listener; it is called once per onCreate from
     * initAd.
     */
    protected BaseInterVideoCallbacks getAdListener() {
        return new BaseInterVideoCallbacks();
    }

    /**
     * Video events are routed to the interstitial handlers, so a fragment gets the same load, open
     * and close notifications for both ad kinds. Each handler reads getCurrentFragment() when the
     * event arrives and does nothing while no fragment has been set.
     */
    protected class BaseInterVideoCallbacks implements InterstitialCallbacks, VideoCallbacks {

        @Override
        public void onInterstitialLoaded(boolean b) {
            if (getCurrentFragment() != null) {
                getCurrentFragment().onAdInterVideoLoaded();
            }
        }

        @Override
        public void onInterstitialFailedToLoad() {
            if (getCurrentFragment() != null) {
                getCurrentFragment().onAdInterVideoLoaded();
            }
        }

        @Override
        public void onInterstitialShown() {
            if (getCurrentFragment() != null) {
                getCurrentFragment().onAdInterVideoOpened();
            }
        }

        /**
         * Clicks are not forwarded to the fragment.
         */
        @Override
        public void onInterstitialClicked() {

        }

        @Override
        public void onInterstitialClosed() {
            if (getCurrentFragment() != null) {
                getCurrentFragment().onAdInterVideoClosed();
            }
        }

        @Override
        public void onVideoLoaded() {
            Log.i("TAG_Video", "onVideoLoaded");
            // The argument is ignored by onInterstitialLoaded.
            onInterstitialLoaded(true);
        }

        @Override
        public void onVideoFailedToLoad() {
            Log.i("TAG_Video", "onVideoFailedToLoad");
            onInterstitialFailedToLoad();

        }

        @Override
        public void onVideoShown() {
            onInterstitialShown();
        }

        /**
         * Only the later close reaches the fragment; finishing alone sends nothing.
         */
        @Override
        public void onVideoFinished() {

        }

        @Override
        public void onVideoClosed() {
            Log.i("TAG_Video", "onVideoClosed");
            onInterstitialClosed();
        }
    }

    /**
     * Rewarded events use their own fragment hooks, separate from the interstitial and video ones.
     */
    protected class BaseRewardedVideoCallbacks implements RewardedVideoCallbacks {

        @Override
        public void onRewardedVideoLoaded() {
            Log.i("TAG_Rewarded", "onRewardedVideoLoaded");
            if (getCurrentFragment() != null) {
                getCurrentFragment().onAdRewardedVideoLoaded();
            }
        }

        @Override
        public void onRewardedVideoFailedToLoad() {
            Log.i("TAG_Rewarded", "onRewardedVideoFailedToLoad");
            if (getCurrentFragment() != null) {
                getCurrentFragment().onAdRewardedVideoLoaded();
            }
        }

        @Override
        public void onRewardedVideoShown() {
            if (getCurrentFragment() != null) {
                getCurrentFragment().onAdRewardedVideoShown();
            }
        }

        @Override
        public void onRewardedVideoFinished(int amount, String name) {
            Log.i("TAG_Rewarded", "onRewardedVideoFinished");
            if (getCurrentFragment() != null) {
                getCurrentFragment().onAdRewardedVideoFinished();
            }
        }

        @Override
        public void onRewardedVideoClosed() {
            if (getCurrentFragment() != null) {
                getCurrentFragment().onAdRewardedVideoClosed();
            }
        }
    }
}
