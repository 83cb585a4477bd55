/*
 * Tests of how MainActivity switches fragments and how it reacts to its ad listener. The nested
 * shadow replaces Robolectric's Back with a pop of the fragment back stack, finishing only when
 * nothing is left to pop, so the tests can walk the stack back screen by screen. Each switch is
 * followed by idling the main looper, so any queued fragment transaction has run before the
 * asserts.
 */
package com.telredex.photoscanner.activity.base;

import android.app.Activity;
import android.app.FragmentManager;
import android.view.View;

import com.telredex.photoscanner.R;
import com.telredex.photoscanner.activity.MainActivity;
import com.telredex.photoscanner.fragment.InterviewFragment;
import com.telredex.photoscanner.fragment.ResultsGridFragment;
import com.telredex.photoscanner.fragment.StartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseAdFragmentActivityTest {
    /**
     * JUnit makes a new test instance for each test method, so every test gets its own
     * MainActivity, already taken through setup.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /**
     * Back as the platform does it: Robolectric's own Back only finishes the activity.
     */
    @Implements(Activity.class)
    public static class ShadowBackActivity extends ShadowActivity {
        /**
         * Robolectric injects the activity that this shadow stands in for.
         */
        @RealObject
        private Activity realActivity;

        @Implementation
        protected void onBackPressed() {
            // popBackStackImmediate gives false only when the back stack is empty, and only then
            // does Back finish the activity.
            if (!realActivity.getFragmentManager().popBackStackImmediate()) {
                realActivity.finish();
            }
        }
    }

    @Test
    @Config(shadows = ShadowBackActivity.class)
    public void switchingKeepsABackStackOfDistinctScreens() {
        FragmentManager fragments = activity.getFragmentManager();
        assertEquals(0, fragments.getBackStackEntryCount());

        ResultsGridFragment results = new ResultsGridFragment();
        // Two switches to ResultsGridFragment give one entry. The Back steps below show that the
        // start screen is stacked under it and that the second instance, results, took the first
        // one's place.
        switchTo(new ResultsGridFragment());
        switchTo(results);
        assertEquals(1, fragments.getBackStackEntryCount());
        switchTo(new InterviewFragment());
        assertEquals(2, fragments.getBackStackEntryCount());

        // Back returns to results, the second instance. getCurrentFragment follows the pop too, so
        // the activity's own record of the current screen stays in step with the fragment manager.
        activity.onBackPressed();
        assertSame(results, fragments.findFragmentById(R.id.fragment_container));
        assertSame(results, activity.getCurrentFragment());
        activity.onBackPressed();
        assertTrue(fragments.findFragmentById(R.id.fragment_container) instanceof StartFragment);
        assertTrue(activity.getCurrentFragment() instanceof StartFragment);
        // The third Back finds an empty stack and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowBackActivity.class)
    public void aRecreatedActivityStillStacksTheNextScreen() {
        // recreate destroys and rebuilds the activity. A switch after that must still stack on top
        // of the restored start screen, so Back pops to it rather than finishing.
        MainActivity recreated = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        recreated.switchFragment(new ResultsGridFragment(), 1);
        ShadowLooper.idleMainLooper();
        recreated.onBackPressed();
        assertTrue(recreated.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof StartFragment);
        assertFalse(recreated.isFinishing());
    }

    @Test
    public void interstitialLoadedHidesTheStartSpinnerBeforeItsTimeout() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress_bar).getVisibility());
        // The listener is called directly, without idling the looper, so the spinner is hidden
        // inside this callback itself and not by its timeout.
        activity.getAdListener().onInterstitialLoaded(true);
        assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.play_button).getVisibility());
    }

    /**
     * Switches, then idles the main looper so the fragment manager shows the switch before the
     * caller asserts.
     */
    private void switchTo(com.telredex.photoscanner.fragment.base.BaseFragment fragment) {
        activity.switchFragment(fragment, 1);
        ShadowLooper.idleMainLooper();
    }
}
