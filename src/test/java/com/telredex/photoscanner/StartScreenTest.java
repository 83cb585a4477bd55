/*
 * Robolectric tests of the start screen. A spinner shows until a timeout, which the tests wait out
 * on the main looper, and then the three menu buttons appear. The play and more-games buttons
 * start the camera and a store search intent, or start nothing when no activity can take the
 * search.
 */
package com.telredex.photoscanner;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telredex.photoscanner.activity.CameraActivity;
import com.telredex.photoscanner.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    @Test
    public void spinnerGivesWayToTheButtons() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.play_button).getVisibility());

        // Three seconds of main-looper time lets the delayed task that ends the spinner run, so
        // this test passes only if that delay is at most three seconds.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        for (int id : new int[]{R.id.play_button, R.id.more_games_button, R.id.results_button}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void playOpensTheCameraAndMoreGamesTheStoreSearch() {
        // Steps.startApp has already waited out the spinner, so the buttons are visible and can be
        // clicked.
        MainActivity activity = Steps.startApp();
        Steps.click(activity, R.id.play_button);
        // getNextStartedActivity takes the intent off Robolectric's list, so the next call sees
        // only what later clicks start.
        assertEquals(CameraActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Steps.click(activity, R.id.more_games_button);
        Intent search = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals(Uri.parse("market://search?q=pub:Example Studio"), search.getData());

        // A device with no store app.
        shadowOf(activity.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric makes startActivity throw ActivityNotFoundException
        // for an intent nothing resolves. The null here, with no exception reaching the test,
        // shows the click handler handles that and starts nothing.
        Steps.click(activity, R.id.more_games_button);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
