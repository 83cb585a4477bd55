/*
 * Supplies BaseAnalyzeFragment with the list of AdContent entries it asks for through
 * getAdContent. The screen itself comes from the base class, since no view code is shown here.
 */
package com.telredex.photoscanner.fragment;

import com.telredex.photoscanner.R;
import com.telredex.photoscanner.fragment.base.BaseAnalyzeFragment;
import com.telredex.photoscanner.view.InteractiveImageView;

import java.util.ArrayList;
import java.util.List;

public class AnalyzeFragment extends BaseAnalyzeFragment implements InteractiveImageView.OnClickListener {

    public static final String PACKAGE_ID_LIFE_STAT = "com.crazylight.lifestat";
    public static final String PACKAGE_ID_SALARY = "com.crazylight.photoscanner.salary";
    public static final String PACKAGE_ID_BEAUTY = "com.crazylight.photoscanner.beauty";

    @Override
    protected List<AdContent> getAdContent() {
        // A new list is built on each call, in fixed order with ids 0 to 2, and each entry pairs a
        // text key, an icon drawable and a package id.
        List<AdContent> list = new ArrayList<>();
        list.add(new AdContent(0, "analyze_link_to_life_stat", R.drawable.icon_lifestat, PACKAGE_ID_LIFE_STAT));
        list.add(new AdContent(1, "analyze_link_to_salary", R.drawable.icon_salary, PACKAGE_ID_SALARY));
        list.add(new AdContent(2, "analyze_link_to_beauty", R.drawable.icon_beauty, PACKAGE_ID_BEAUTY));
        return list;
    }

}
