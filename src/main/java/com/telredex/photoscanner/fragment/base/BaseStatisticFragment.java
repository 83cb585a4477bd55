/*
 * Shows a list of statistics computed from the stored birthday, where locked entries are opened by
 * watching an ad. On view creation it loads the saved StatModel list and fills each value through
 * the subclass's getValueFor. It then hands the list to the subclass's adapter. Clicking a locked
 * row asks for consent, may wait five seconds for a video to load, then tries the video and falls
 * back to an interstitial. The clicked index stays in the position field until an ad callback
 * calls rewardUser, which unlocks, saves and refreshes that row.
 */
package com.telredex.photoscanner.fragment.base;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telredex.photoscanner.R;
import com.telredex.photoscanner.model.StatModel;
import com.telredex.photoscanner.model.store.ContentStorage;
import com.telredex.photoscanner.view.InteractiveImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class BaseStatisticFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    public static final String SELF_AD_APP_PACKAGE_NAME = "com.crazylight.lifestat";

    private static final String KEY_SAVE_POSITION = "KEY_SAVE_POSITION";
    /**
     * Milliseconds the progress dialog waits for a rewarded video before trying to show whatever
     * ad is loaded.
     */
    private static final int TIMEOUT_AD_LOADING = 5000;

    private ListView listStatistics;
    private TextView textBirthday;
    private ArrayAdapter<StatModel> adapter;
    private ProgressDialog progressDialog;
    private Handler handler;

    /**
     * Index of the row waiting for its ad reward, or -1 when none; set only after an ad was shown
     * and cleared once the reward is given.
     */
    private int position = -1;

    private ArrayList<StatModel> statModels;

    /**
     * Filled from the stored timestamp in onViewCreated before initStat runs, so subclasses can
     * read it from getValueFor.
     */
    protected Calendar birthday;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending row so a reward that arrives after the fragment was recreated
            // still unlocks the right entry.
            position = savedInstanceState.getInt(KEY_SAVE_POSITION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_SAVE_POSITION, position);
        super.onSaveInstanceState(outState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_statistic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.stat_calculating));
        progressDialog.setCancelable(false);
        handler = new Handler();
        InteractiveImageView back = view.findViewById(R.id.back);
        back.setOnInteractiveClickListener(new InteractiveImageView.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        textBirthday = view.findViewById(R.id.text_birthday);
        listStatistics = view.findViewById(R.id.list_statistics);
        // Copied into a fresh list because rewardUser changes and saves this list.
        statModels = new ArrayList<>(ContentStorage.loadStatList());
        birthday = Calendar.getInstance();
        // If no birthday was saved, loadBirthday returns -1 and the calendar lands one millisecond
        // before the epoch.
        birthday.setTimeInMillis(ContentStorage.loadBirthday());
        // Values must be filled before the adapter is built from the same list.
        initStat(statModels);
        // Calendar months start at zero, so March is read as 2 and shown as 3.
        textBirthday.setText(getString(R.string.stat_screen_title,
                birthday.get(Calendar.DAY_OF_MONTH),
                birthday.get(Calendar.MONTH) + 1,
                birthday.get(Calendar.YEAR)));
        adapter = getAdapter(statModels);
        listStatistics.setAdapter(adapter);
        listStatistics.setOnItemClickListener(this);
    }

    @Override
    public void onDestroyView() {
        // Removing pending callbacks keeps the delayed ad attempt from running after the view and
        // its dialog are gone.
        progressDialog.dismiss();
        progressDialog = null;
        handler.removeCallbacksAndMessages(null);
        handler = null;
        super.onDestroyView();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        StatModel model = (StatModel) parent.getAdapter().getItem(position);
        // Unlocked rows do nothing on click; only locked ones offer the ad.
        if (!model.isUnlocked) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.stat_check_user_ad_title)
                    .setMessage(R.string.stat_check_user_ad_message)
                    .setCancelable(true)
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // When no video is ready yet, the spinner blocks the screen for
                            // TIMEOUT_AD_LOADING, then the attempt goes ahead with whatever has
                            // loaded by then.
                            if (!getParent().isVideoLoaded()) {
                                progressDialog.show();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.dismiss();
                                        tryShowRewardedAd(position);
                                    }
                                }, TIMEOUT_AD_LOADING);
                            } else {
                                tryShowRewardedAd(position);
                            }
                        }
                    })
                    .create()
                    .show();
        }
    }

    @Override
    public void onAdRewardedVideoFinished() {
        // Both a finished rewarded video and an opened interstitial unlock the pending row.
        super.onAdRewardedVideoFinished();
        rewardUser();
    }

    @Override
    public void onAdInterVideoOpened() {
        super.onAdInterVideoOpened();
        rewardUser();
    }

    private void tryShowRewardedAd(int position) {
        // With neither ad type loaded an error dialog is shown and no row is marked pending.
        if (!getParent().isInterstitialLoaded() && !getParent().isVideoLoaded()) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.error_loading_ads_title)
                    .setMessage(R.string.error_loading_ads)
                    .setCancelable(true)
                    .setPositiveButton(android.R.string.ok, null)
                    .create().show();
        } else {
            boolean isShowSuccess = getParent().showVideo();
            // Falls back to an interstitial only when the video could not be shown.
            if (!isShowSuccess) isShowSuccess = getParent().showInterstitial();
            // Storing the index only on success means rewardUser ignores callbacks from ads not
            // started here.
            if (isShowSuccess) this.position = position;
        }
    }

    private void rewardUser() {
        // The -1 check makes a repeated callback harmless: the first one unlocks the row and
        // resets the position.
        if (position >= 0) {
            Log.i(TAG, "rewardUser");
            statModels.get(position).isUnlocked = true;
            ContentStorage.saveStatList(statModels);
            adapter.notifyDataSetChanged();
            position = -1;
        }
    }

    private void initStat(ArrayList<StatModel> list) {
        for (StatModel statModel : list) {
            statModel.value = getValueFor(statModel.typeCode);
        }
    }

    protected abstract ArrayAdapter<StatModel> getAdapter(List<StatModel> statModels);

    protected abstract int getValueFor(int type);

    /**
     * Normal density with mean pic and standard deviation m, scaled by 20*maxy; at x equal to pic
     * with maxy 1 and m 1 it returns 20/sqrt(2π), about 7.98, and it falls off symmetrically
     * around pic.
     */
    protected static double gausian(double pic, double maxy, double m, double x) {
        return 20 * maxy * 1 / (m * Math.sqrt(2 * Math.PI)) * Math.exp(-
                (x - pic) * (x - pic) / (2 * m * m));
    }

}
