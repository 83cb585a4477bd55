/*
 * Adds a results button to the start screen built by BaseStartFragment. Clicking it logs an event
 * and opens ResultsGridFragment after START_NEXT_DELAY, and changes in the progress state toggle
 * the button's animation.
 */
package com.telredex.photoscanner.fragment;

import android.os.Bundle;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.telredex.photoscanner.R;
import com.telredex.photoscanner.fragment.base.BaseStartFragment;
import com.telredex.photoscanner.view.InteractiveImageView;

public class StartFragment extends BaseStartFragment {

    private InteractiveImageView resultsButton;

    public StartFragment() {
        super();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        resultsButton = view.findViewById(R.id.results_button);
        resultsButton.setOnInteractiveClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The base class handles its own buttons first; only the results id is handled here.
        super.onClick(view);

        switch (view.getId()) {
            case R.id.results_button:
                explosionField.explode(resultsButton);
                switchResultFragment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void setProgress(boolean isShow) {
        // Repeated calls with the same state are skipped. setAnimation for the results button
        // receives the opposite of the progress flag.
        if (isShow != isProgress) {
            super.setProgress(isShow);
            setAnimation(resultsButton, !isShow);
        }
    }

    @Override
    protected void switchResultFragment() {
        FlurryAgent.logEvent("use_results");
        getParent().switchFragment(new ResultsGridFragment(), 1, true, START_NEXT_DELAY);
    }
}
