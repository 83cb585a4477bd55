/*
 * Shows the photo loaded for a camera id, plays a simulated scan over it, then reveals a result
 * and the action buttons. onViewCreated binds the views, adds extra bottom-panel buttons from
 * getAdContent and loads the photo on a background task. Once the photo is set, startAnalyze runs
 * a second background task that advances progressDy in random steps, while the main thread moves
 * the scan line, updates the percent text and rotates status strings from a shuffled list. When
 * the scan ends, endAnalyze shows the panels and stores the value returned by analyzeResult for
 * the share message.
 */
package com.telredex.photoscanner.fragment.base;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.telredex.photoscanner.R;
import com.telredex.photoscanner.model.Item;
import com.telredex.photoscanner.model.store.ContentStorage;
import com.telredex.photoscanner.utils.CameraUtils;
import com.telredex.photoscanner.utils.CommonTools;
import com.telredex.photoscanner.view.InteractiveImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import tyrantgit.explosionfield.ExplosionField;

public abstract class BaseAnalyzeFragment extends BaseFragment implements InteractiveImageView.OnClickListener {
    /**
     * Argument key for the camera id read in onViewCreated, where -1 is the fallback when it is
     * absent.
     */
    public static final String CAMERA_ID_KEY = "CAMERA_ID_KEY";
    public static final String PICTURE_PATH_KEY = "PICTURE_PATH_KEY";
    public static final String PICTURE_RECT_KEY = "PICTURE_RECT_KEY";
    private ExplosionField explosionField;
    private ImageView resultImage;
    private ImageView loadLine;
    protected TextView statusLine;
    private TextView progressLine;
    private View topPanel;
    private LinearLayout bottomPanel;
    private View progressBar;
    private InteractiveImageView menu;
    private InteractiveImageView replay;
    private InteractiveImageView share;
    private boolean isShowed = false;

    private Handler handler;
    /**
     * Scan-line offset in pixels; the background loop writes it and onProgressUpdate reads it on
     * the main thread.
     */
    private float progressDy;
    /**
     * Distance the scan line travels, set in startAnalyze before the loop starts.
     */
    private float fullDy;
    /**
     * Value from analyzeResult, inserted into the share message.
     */
    private int currentValue;

    /**
     * Entries from getAdContent; onClick's default branch matches their ids.
     */
    private List<AdContent> adContents;
    /**
     * Buttons built from adContents, kept so onDestroyView can clear their listeners.
     */
    private final List<InteractiveImageView> adButtons = new ArrayList<>();

    /**
     * Status texts cycled by changeStatus; statusCounter is the index of the next one and wraps to
     * 0.
     */
    private List<String> statuses;
    private int statusCounter = 0;

    /**
     * Replaces any existing arguments with a bundle holding only the camera id, and returns the
     * same fragment for chaining.
     */
    public static BaseAnalyzeFragment addArguments(BaseAnalyzeFragment fragment, int cameraId) {
        Bundle args = new Bundle();
        args.putInt(CAMERA_ID_KEY, cameraId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        // Each fragment instance gets its own shuffled order and starts at the first entry.
        statuses = ContentStorage.getShuffledStatuses();
        statusCounter = 0;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_analyze, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.i(TAG, "isShowed " + isShowed);
        isShowed = true;
        // The explosion overlay is attached to the activity window and cleared in onDestroyView.
        explosionField = ExplosionField.attach2Window(getActivity());
        resultImage = view.findViewById(R.id.result);
        loadLine = view.findViewById(R.id.load_line);
        statusLine = view.findViewById(R.id.status_line);
        progressLine = view.findViewById(R.id.progress_percent);
        topPanel = view.findViewById(R.id.top_panel);
        bottomPanel = view.findViewById(R.id.bottom_panel);
        progressBar = view.findViewById(R.id.progress_bar);
        progressLine.setText("0% " + getString(R.string.completed));

        menu = view.findViewById(R.id.menu);
        replay = view.findViewById(R.id.button_replay);
        share = view.findViewById(R.id.button_share);

        menu.setOnInteractiveClickListener(this);
        replay.setOnInteractiveClickListener(this);
        share.setOnInteractiveClickListener(this);

        // Must run after bottomPanel is bound, because the extra buttons are added to it.
        initAdContent();

        int cameraID = getArguments().getInt(CAMERA_ID_KEY, -1);
        new AsyncTask<Integer, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Integer... params) {
                return CameraUtils.loadPhoto(params[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                // A null photo finishes the whole activity. Otherwise the bitmap is shown only if
                // the view still exists, since the task can outlive it.
                if (bitmap == null) {
                    if (getActivity() != null)
                        getActivity().finish();
                } else if (getView() != null) {
                    resultImage.setImageBitmap(bitmap);
                    progressBar.setVisibility(View.GONE);
                    // Posted rather than called directly, so startAnalyze runs later on the main
                    // thread, after the new bitmap has been set, and reads the heights from then.
                    resultImage.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.e(TAG, "Start analyze");
                            startAnalyze();
                        }
                    });
                }
            }
        }.execute(cameraID);
    }

    /**
     * Clears listeners and view references. Tasks and animations still running check getView() or
     * isStarted() before touching views.
     */
    @Override
    public void onDestroyView() {
        if (explosionField != null) {
            explosionField.clear();
            explosionField = null;
        }
        menu.setOnInteractiveClickListener(null);
        replay.setOnInteractiveClickListener(null);
        share.setOnInteractiveClickListener(null);
        for (InteractiveImageView button : adButtons)
            button.setOnInteractiveClickListener(null);
        adButtons.clear();

        menu = null;
        replay = null;
        share = null;
        loadLine = null;
        resultImage = null;
        statusLine = null;
        progressLine = null;
        topPanel = null;
        bottomPanel = null;
        progressBar = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Removes every pending delayed launch queued by startActivity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Menu and replay both go back through the parent activity; replay only adds an analytics
        // event. Any other id is looked up in adContents and opens that entry's store link.
        switch (v.getId()) {
            case R.id.menu:
                getParent().onBackPressed();
                break;
            case R.id.button_replay:
                FlurryAgent.logEvent("analyze_replay");
                getParent().onBackPressed();
                break;
            case R.id.button_share:
                FlurryAgent.logEvent("analyze_share");
                CommonTools.share(getString(R.string.sharing_title),
                        getString(R.string.sharing_message, currentValue), getActivity());
                break;
            default:
                // The loop does not stop at the first match, so every entry with this id is
                // handled.
                for (AdContent adContent : adContents)
                    if (adContent.id == v.getId()) {
                        FlurryAgent.logEvent(adContent.tag);
                        CommonTools.goToMarket(adContent.url, getActivity());
                    }
                break;
        }
    }

    /**
     * Every launch made through this method is handed to the superclass after 800 ms on the
     * handler.
     */
    @Override
    public void startActivity(final Intent intent) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseAnalyzeFragment.super.startActivity(intent);
            }
        }, 800);
    }

    private void startAnalyze() {
        // Integer division runs first. For example, a 1000 px image and a 60 px line give 1000 -
        // 60/3*2 = 960.
        fullDy = resultImage.getHeight() - loadLine.getHeight() / 3 * 2;
        progressDy = 0;

        new AsyncTask<Void, Float, Void>() {
            int counter = 0;

            @Override
            protected Void doInBackground(Void... params) {
                Random random = new Random(System.currentTimeMillis());
                float diff;
                while (true) {
                    // Each step adds 5 to 19 px and sleeps 200 to 249 ms. At an average of 12 px
                    // per step, 960 px takes about 80 steps, roughly 18 s.
                    diff = random.nextInt(15) + 5;
                    progressDy += diff;
                    try {
                        Thread.sleep(random.nextInt(50) + 200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // The step that passes fullDy ends the loop without being published.
                    // onPostExecute sets 100% instead.
                    if (progressDy > fullDy)
                        break;

                    publishProgress(diff);
                }
                return null;
            }

            @Override
            protected void onProgressUpdate(Float... values) {
                // Progress can arrive after the fragment has stopped or lost its views; updates are
                // dropped then so the views are not touched.
                if (isStarted()) {
                    loadLine.setTranslationY(progressDy);
                    // The percent is truncated; for example, 500 of 960 px gives 52.
                    int percent = (int) (progressDy / fullDy * 100);
                    // The status changes only when a new tens digit is reached. A jump from 38% to
                    // 52% raises counter from 3 to 5 but changes the status once.
                    if (percent / 10 > counter) {
                        counter = percent / 10;
                        changeStatus();
                    }
                    progressLine.setText(percent + "% " + getString(R.string.completed));
                }
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Dropped only without views, so a scan that ends while stopped still shows its
                // result.
                if (getView() != null) {
                    progressLine.setText("100% " + getString(R.string.completed));
                    // The result is revealed one second after 100% is shown, and only if the view
                    // still exists then.
                    progressLine.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getView() != null)
                                endAnalyze();
                        }
                    }, 1000);
                }
            }
        }.execute();
    }

    /**
     * Slides the text 200 px left, swaps it, jumps it 400 px right and slides it back 200 px, so
     * the new text enters from the right and ends at its starting offset. The status is captured
     * before the index advances.
     */
    private void changeStatus() {
        final String status = statuses.get(statusCounter);
        statusLine.animate().translationXBy(-200)
                .setDuration(150).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The slide can end after the view is gone.
                if (getView() == null)
                    return;
                statusLine.setText(status);
                statusLine.setTranslationX(statusLine.getTranslationX() + 400);
                // The listener is cleared so the return slide does not run this handler again.
                statusLine.animate().setListener(null).translationXBy(-200)
                        .setDuration(150).start();
            }
        }).start();
        // statuses must be non-empty, because get runs before this wrap check.
        statusCounter++;
        if (statusCounter >= statuses.size())
            statusCounter = 0;
    }

    private void endAnalyze() {
        loadLine.setVisibility(View.GONE);
        topPanel.setVisibility(View.VISIBLE);
        bottomPanel.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the percent text keeps its space in the layout.
        progressLine.setVisibility(View.INVISIBLE);

        currentValue = analyzeResult();
    }

    /**
     * Default result: takes the next stored item and shows its title after the congratulation
     * text, adding no space when the title is empty. Its image replaces the photo.
     */
    protected int analyzeResult() {
        Item item = ContentStorage.getNextItem();
        Log.d(TAG, "analyzeResult");
        String title = item.getTitle(getActivity());
        statusLine.setText(getString(R.string.result_congratulations) +
                (title.equals("") ? "" : " " + title) + "!!!");
        resultImage.setImageDrawable(item.getImage(getActivity()));
        return 0;
    }


    /**
     * Builds one button per entry using the AnalyzeBottomButtons theme, gives each 6 dp padding
     * and appends it to bottomPanel with shared layout params. The default empty list adds no
     * buttons.
     */
    private void initAdContent() {
        adContents = getAdContent();
        ContextThemeWrapper contextWrapper = new ContextThemeWrapper(getActivity(), R.style.AnalyzeBottomButtons);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(contextWrapper, null);
        // For example, 6 dp is 18 px at a display density of 3.
        final int paddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6,
                getResources().getDisplayMetrics());
        for (AdContent adContent : adContents) {
            InteractiveImageView adButton = new InteractiveImageView(contextWrapper);
            adButton.setId(adContent.id);
            adButton.setImageResource(adContent.imageResId);
            adButton.setOnInteractiveClickListener(this);
            adButtons.add(adButton);
            adButton.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            bottomPanel.addView(adButton, layoutParams);
        }
    }

    /**
     * Subclasses override this to add buttons. Ids must differ from menu, replay and share, or
     * onClick's switch takes those cases first.
     */
    protected List<AdContent> getAdContent() {
        return new ArrayList<>();
    }

    /**
     * Immutable description of an extra button: view id, analytics event tag, icon resource and
     * the target passed to CommonTools.goToMarket.
     */
    public static class AdContent {
        public final int id;
        public final String tag;
        public final int imageResId;
        public final String url;

        public AdContent(int id, String tag, int imageResId, String url) {
            this.id = id;
            this.tag = tag;
            this.imageResId = imageResId;
            this.url = url;
        }
    }
}
