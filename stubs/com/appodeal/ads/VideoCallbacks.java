/*
 * Stand-in for the Appodeal ad SDK's video listener.
 */
package com.appodeal.ads;

public interface VideoCallbacks {
    void onVideoLoaded();

    void onVideoFailedToLoad();

    void onVideoShown();

    void onVideoFinished();

    void onVideoClosed();
}
