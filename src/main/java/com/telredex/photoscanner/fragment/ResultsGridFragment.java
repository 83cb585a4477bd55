/*
 * Shows every stored item in a grid, each cell holding the item's picture and its times count, and
 * handles the back and interview buttons. The adapter is built over ContentStorage.getContent(),
 * and each cell is bound in getView from the item at its position. One listener serves both
 * buttons and tells them apart by view id: back hands over to the activity's back handling, while
 * interview asks the parent to switch to InterviewFragment.
 */
package com.telredex.photoscanner.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.photoscanner.R;
import com.telredex.photoscanner.fragment.base.BaseFragment;
import com.telredex.photoscanner.model.Item;
import com.telredex.photoscanner.model.store.ContentStorage;
import com.telredex.photoscanner.view.InteractiveImageView;

/**
 * Grid of all result pictures with how many times each came up; the interview starts here.
 */
public class ResultsGridFragment extends BaseFragment implements InteractiveImageView.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_results, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InteractiveImageView back = view.findViewById(R.id.back);
        InteractiveImageView interview = view.findViewById(R.id.interview_button);
        back.setOnInteractiveClickListener(this);
        interview.setOnInteractiveClickListener(this);

        GridView grid = view.findViewById(R.id.results_grid);
        // The layout id 0 is never used, because getView is overridden and inflates item_result
        // itself.
        grid.setAdapter(new ArrayAdapter<Item>(getActivity(), 0, ContentStorage.getContent()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled convertView already holds the item_result layout, so only its image
                // and count are bound again below.
                View itemView = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.item_result, parent, false);
                Item item = getItem(position);
                ImageView image = itemView.findViewById(R.id.item_image);
                TextView times = itemView.findViewById(R.id.item_times);
                image.setImageResource(item.getImageResId(getContext()));
                // String.valueOf is needed because an int passed to setText is read as a string
                // resource id, not as the number.
                times.setText(String.valueOf(item.getTimes()));
                return itemView;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this listener, so the clicked view's id picks the action, and any
        // other id does nothing.
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.interview_button:
                getParent().switchFragment(new InterviewFragment(), 1);
                break;
            default:
                break;
        }
    }
}
