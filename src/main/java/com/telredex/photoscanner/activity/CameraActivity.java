/*
 * Hosts the camera screen: it inflates activity_main, puts CameraFragment into its fragment
 * container on a first start, and reports that container's id through getFragmentContainer.
 */
package com.telredex.photoscanner.activity;

import android.os.Bundle;

import com.telredex.photoscanner.R;
import com.telredex.photoscanner.activity.base.BaseAdFragmentActivity;
import com.telredex.photoscanner.fragment.CameraFragment;

/**
 * The camera screen, which then switches to the analyze screen.
 */
public class CameraActivity extends BaseAdFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A null bundle means a first start; after a re-creation the shown screens come back from
        // the saved state, so the camera screen is added only here.
        if (savedInstanceState == null) {
            switchFragment(new CameraFragment(), 1);
        }
    }

    @Override
    protected int getFragmentContainer() {
        return R.id.fragment_container;
    }
}
