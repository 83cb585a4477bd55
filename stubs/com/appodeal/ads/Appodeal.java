/*
 * Stand-in for the Appodeal ad SDK, which no registry here serves. It keeps what it is given; no ad
 * ever loads (isLoaded is always false) and show shows nothing.
 */
package com.appodeal.ads;

import android.app.Activity;
import android.content.Context;

public class Appodeal {
    private static final UserSettings userSettings = new UserSettings();

    /**
     * The callbacks are only stored and are never called, unlike the SDK, which reports loads,
     * shows and closes through them.
     */
    private static InterstitialCallbacks interstitialCallbacks;
    private static VideoCallbacks videoCallbacks;
    private static RewardedVideoCallbacks rewardedVideoCallbacks;
    private static int bannerViewId;
    private static int autoCacheTypes;
    private static boolean isAutoCache;
    private static boolean isLocationPermissionCheck = true;
    private static String appKey;
    private static int adTypes;

    public static void disableLocationPermissionCheck() {
        isLocationPermissionCheck = false;
    }

    public static void setAutoCache(int adTypes, boolean autoCache) {
        autoCacheTypes = adTypes;
        isAutoCache = autoCache;
    }

    public static void setInterstitialCallbacks(InterstitialCallbacks callbacks) {
        interstitialCallbacks = callbacks;
    }

    public static void setVideoCallbacks(VideoCallbacks callbacks) {
        videoCallbacks = callbacks;
    }

    public static void setRewardedVideoCallbacks(RewardedVideoCallbacks callbacks) {
        rewardedVideoCallbacks = callbacks;
    }

    public static void setBannerViewId(int viewId) {
        bannerViewId = viewId;
    }

    public static void initialize(Activity activity, String key, int types) {
        appKey = key;
        adTypes = types;
    }

    public static boolean isLoaded(int adTypes) {
        return false;
    }

    public static boolean show(Activity activity, int adTypes) {
        return false;
    }

    public static UserSettings getUserSettings(Context context) {
        return userSettings;
    }
}
