/*
 * Picks item 0 once before launch, then opens the results grid from the start screen. It checks
 * that the grid holds all 14 items with counts "1" and "0" for the first two, and that the
 * interview button opens InterviewFragment.
 */
package com.telredex.photoscanner;

import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.telredex.photoscanner.activity.MainActivity;
import com.telredex.photoscanner.fragment.InterviewFragment;
import com.telredex.photoscanner.fragment.ResultsGridFragment;
import com.telredex.photoscanner.model.store.ContentStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResultsGridTest {

    @Before
    public void setUp() {
        Steps.freshStorage();
    }

    @Test
    public void showsEveryItemWithItsCountAndOpensTheInterview() {
        // The pick comes before startApp, so the grid is built with item 0 already counted once.
        ContentStorage.getNextItem();
        MainActivity activity = Steps.startApp();
        Steps.click(activity, R.id.results_button);
        assertTrue(Steps.screen(activity) instanceof ResultsGridFragment);

        GridView grid = activity.findViewById(R.id.results_grid);
        assertEquals(14, grid.getAdapter().getCount());
        assertEquals("1", countShownAt(grid, 0));
        assertEquals("0", countShownAt(grid, 1));

        Steps.click(activity, R.id.interview_button);
        assertTrue(Steps.screen(activity) instanceof InterviewFragment);
    }

    private static String countShownAt(GridView grid, int position) {
        // getView is called directly with no recycled view, so a fresh cell is inflated and bound
        // without the grid laying it out.
        View item = grid.getAdapter().getView(position, null, grid);
        return ((TextView) item.findViewById(R.id.item_times)).getText().toString();
    }
}
