package com.telredex.photoscanner;

import android.app.Activity;
import android.app.Fragment;

import com.telredex.photoscanner.activity.MainActivity;
import com.telredex.photoscanner.model.store.ContentStorage;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * What a user does on the screens, shared by the tests.
 */
final class Steps {

    /**
     * The store as on a first start: the app's statics outlive one test's application.
     */
    static void freshStorage() {
        ContentStorage.getContent().clear();
        // commit, not apply, so the cleared prefs are written before init runs.
        ContentStorage.getPrefs().edit().clear().commit();
        ContentStorage.init();
    }

    /**
     * Starts the app and waits until the start screen's spinner has timed out.
     */
    static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return activity;
    }

    /**
     * Clicks the view and lets the delayed steps behind the click run.
     */
    static void click(Activity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        // Only one second of main-looper time passes, so a step delayed longer stays pending.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    static Fragment screen(Activity activity) {
        // Null when no fragment sits in the container.
        return activity.getFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
