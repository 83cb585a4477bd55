/*
 * Launcher activity that inflates activity_main, puts StartFragment into its fragment container on
 * a first start, and reports that container's id through getFragmentContainer.
 */
package com.telredex.photoscanner.activity;

import android.os.Bundle;

import com.telredex.photoscanner.R;
import com.telredex.photoscanner.activity.base.BaseAdFragmentActivity;
import com.telredex.photoscanner.fragment.StartFragment;

/**
 * Launcher screen: the start screen, and the results, interview and statistic screens after it.
 */
public class MainActivity extends BaseAdFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Only a first start adds StartFragment; on a re-creation the saved fragments are restored
        // instead, so adding it here again would put a second start screen on top.
        if (savedInstanceState == null) {
            switchFragment(new StartFragment(), 1);
        }
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.fragment_container;
    }
}
