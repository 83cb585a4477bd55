/*
 * Shows a live camera preview with a face overlay and, when the analyze button is pressed, takes a
 * picture and hands its file path and rect to a new AnalyzeFragment. The preview view and a
 * repeating timer are built in onViewCreated and torn down in onDestroyView. The camera itself is
 * opened in onStart and released in onStop, so initCamera relies on mPreview already existing.
 * Face detection callbacks store the latest face in lastFace, and the timer task posts to the
 * main-thread handler, which draws that face and clears it. isStartNext survives recreation, so a
 * pending move to the analyze screen resumes in onResume.
 */
package com.telredex.photoscanner.fragment;

import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.telredex.photoscanner.R;
import com.telredex.photoscanner.fragment.base.BaseAnalyzeFragment;
import com.telredex.photoscanner.fragment.base.BaseFragment;
import com.telredex.photoscanner.utils.CameraUtils;
import com.telredex.photoscanner.view.CameraPreview;
import com.telredex.photoscanner.view.InteractiveImageView;

import java.util.Timer;
import java.util.TimerTask;

import tyrantgit.explosionfield.ExplosionField;

public class CameraFragment extends BaseFragment implements InteractiveImageView.OnClickListener {

    /**
     * Timer period in ms: the overlay task first runs after 1000 ms and then every 500 ms.
     */
    private static final long INTERVAL_CAMERA = 1000;
    /**
     * Preferred camera index; index 0 is used instead when the device reports only one camera.
     */
    private static final int START_CAMERA_ID = 1;
    private static final String KEY_START_NEXT_SCREEN = "KEY_START_NEXT_SCREEN";

    private FrameLayout root;
    private InteractiveImageView takePhoto;
    private InteractiveImageView changeCamera;
    private InteractiveImageView backButton;
    private CameraPreview mPreview;
    private Camera mCamera;
    private int mCurrentCamera;
    private View topPanel;
    private ExplosionField explosionField;
    private RectF rectF;
    private String path;
    private View progressBar;
    /**
     * Most recent detected face. It is drawn and reset to null on each timer tick, so a face not
     * reported again before the next tick is drawn as null.
     */
    private Camera.Face lastFace = null;
    private Handler handler;
    private Timer timer;
    /**
     * Set once a picture is taken, and stored across recreation so that onResume can continue to
     * the analyze screen.
     */
    private boolean isStartNext = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            isStartNext = savedInstanceState.getBoolean(KEY_START_NEXT_SCREEN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        handler = new Handler();
        explosionField = ExplosionField.attach2Window(getActivity());

        // Defaults to index 0 and moves to 1 only if more than one camera exists; with 2 cameras,
        // mCurrentCamera becomes 1.
        mCurrentCamera = START_CAMERA_ID - 1;
        if (Camera.getNumberOfCameras() > START_CAMERA_ID) {
            mCurrentCamera = START_CAMERA_ID;
        }

        root = view.findViewById(R.id.camera_place);
        topPanel =  view.findViewById(R.id.top_panel);
        takePhoto = view.findViewById(R.id.analyze);
        progressBar = view.findViewById(R.id.progress_bar);
        changeCamera = view.findViewById(R.id.change_camera);
        backButton = view.findViewById(R.id.back);

        takePhoto.setOnInteractiveClickListener(this);
        backButton.setOnInteractiveClickListener(this);
        // With fewer than two cameras there is nothing to switch to, so the button is hidden and
        // gets no listener.
        if (Camera.getNumberOfCameras() < 2) {
            changeCamera.setVisibility(View.GONE);
        } else {
            changeCamera.setOnInteractiveClickListener(this);
        }
        initCameraView();
    }

    @Override
    public void onStart() {
        super.onStart();
        initCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isStartNext) {
            nextStep();
        }
    }

    @Override
    public void onStop() {
        // The camera is released whenever the fragment stops, and onStart reopens it through
        // initCamera.
        releaseCamera();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        releaseCameraView();
        if (explosionField != null) {
            explosionField.clear();
            explosionField = null;
        }
        if (handler != null) {
            // Drops pending runnables, such as the delayed button hide and any queued face draw,
            // and nulls handler so MyTimerTask stops posting.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_START_NEXT_SCREEN, isStartNext);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                getActivity().onBackPressed();
                break;
            case R.id.change_camera:
                changeCamera();
                break;
            case R.id.analyze:
                if (mPreview != null) {
                    // Controls are hidden and progress is shown until the picture callback
                    // arrives. The button explodes and is only hidden 500 ms later, after the
                    // explosion has started from it.
                    topPanel.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                    explosionField.explode(takePhoto);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            takePhoto.setVisibility(View.GONE);
                        }
                    }, 500);
                    mPreview.takePicture(new CameraPreview.OnTakePicture() {
                        @Override
                        public void picture(RectF rectFSave, String pathSave) {
                            progressBar.setVisibility(View.GONE);
                            rectF = rectFSave;
                            path = pathSave;
                            isStartNext = true;
                            // If neither a video nor an interstitial is shown, the move happens at
                            // once. Otherwise isStartNext is already true, so onResume calls
                            // nextStep when the fragment resumes.
                            if (!getParent().showVideo() && !getParent().showInterstitial()) {
                                nextStep();
                            }
                        }
                    });
                }
                break;
            default:
                break;
        }
    }

    private void nextStep() {
        Log.i(TAG, "switch to analyze");
        // The new fragment's arguments carry the camera index from addArguments, plus the picture
        // path and rect recorded by the picture callback.
        AnalyzeFragment analyzeFragment = (AnalyzeFragment) BaseAnalyzeFragment.addArguments(new AnalyzeFragment(),
                mCurrentCamera);
        analyzeFragment.getArguments().putString(BaseAnalyzeFragment.PICTURE_PATH_KEY, path);
        analyzeFragment.getArguments().putParcelable(BaseAnalyzeFragment.PICTURE_RECT_KEY, rectF);
        getParent().switchFragment(analyzeFragment, 1, false);
    }

    private void changeCamera() {
        if (Camera.getNumberOfCameras() >= 2) {
            releaseCamera();
            // Toggles between indices 0 and 1. The open camera was released just above, so only
            // one camera is held at a time.
            if (mCurrentCamera == START_CAMERA_ID - 1) {
                mCurrentCamera = START_CAMERA_ID;
            } else {
                mCurrentCamera = START_CAMERA_ID - 1;
            }
            initCamera();
        }
    }

    private void initCamera() {
        mCamera = CameraUtils.getInstance(mCurrentCamera);
        // A face listener is installed only when the camera can detect at least one face.
        if (mCamera.getParameters().getMaxNumDetectedFaces() > 0) {
            mCamera.setFaceDetectionListener(new MyFaceDetectionListener());
        }
        mPreview.setCamera(mCamera);
        Log.d(TAG, "initCamera");
    }

    private void releaseCamera() {
        // Null-safe, so it can run from both onStop and changeCamera without double-releasing.
        if (mCamera != null) {
            mCamera.release();
            mCamera = null;
        }
        Log.d(TAG, "releaseCamera");
    }

    private void initCameraView() {
        mPreview = new CameraPreview(getActivity());
        root.addView(mPreview);
        mPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPreview.startAutoFocus();
            }
        });
        timer = new Timer();
        // Timer tasks run on the timer's own thread, so MyTimerTask hands the drawing over to
        // handler.
        timer.schedule(new MyTimerTask(), INTERVAL_CAMERA, INTERVAL_CAMERA / 2);
        Log.d(TAG, "initCameraView");
    }

    private void releaseCameraView() {
        lastFace = null;
        mPreview.release();
        mPreview.setOnClickListener(null);
        root.removeView(mPreview);
        // Cancelling stops further ticks; a new timer is created only by initCameraView.
        timer.cancel();
        timer = null;
        Log.d(TAG, "releaseCameraView");
    }

    class MyFaceDetectionListener implements Camera.FaceDetectionListener {

        @Override
        public void onFaceDetection(Camera.Face[] faces, Camera camera) {
            // Only the first face is kept. An empty array leaves lastFace unchanged until the next
            // tick clears it.
            if (faces.length > 0) {
                lastFace = faces[0];
            }
        }
    }

    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            // The view can be destroyed while this runs on the timer thread, which nulls handler.
            Handler handler = CameraFragment.this.handler;
            if (handler != null) handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs on the handler's thread: it draws the current face, possibly null, for
                    // the current camera index, then clears it for the next tick.
                    if (mPreview != null) {
                        mPreview.drawFace(lastFace, mCurrentCamera);
                    }
                    lastFace = null;
                }
            });
        }
    }

}
