/*
 * Fills in the two hooks BaseStatisticFragment asks of subclasses: a value for each position and
 * an adapter for the StatModel list.
 */
package com.telredex.photoscanner.fragment;

import android.widget.ArrayAdapter;

import com.telredex.photoscanner.fragment.base.BaseStatisticFragment;
import com.telredex.photoscanner.model.StatModel;

import java.util.List;

public class StatisticFragment extends BaseStatisticFragment {

    @Override
    protected int getValueFor(int position) {
        return 0;
    }

    @Override
    protected ArrayAdapter<StatModel> getAdapter(List<StatModel> list) {
        return null;
    }

}
