package com.telredex.photoscanner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.photoscanner.activity.CameraActivity;
import com.telredex.photoscanner.fragment.AnalyzeFragment;
import com.telredex.photoscanner.fragment.base.BaseAnalyzeFragment;
import com.telredex.photoscanner.model.store.ContentStorage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera screen and the analyze screen it leads to; a short screen keeps the fake scan short.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w320dp-h160dp")
public class CameraScreenTest {

    /**
     * A camera whose shutter hands over a real JPEG.
     */
    @Implements(Camera.class)
    public static class ShadowJpegCamera extends ShadowCamera {
        @RealObject
        private Camera camera;

        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Before
    public void setUp() {
        Steps.freshStorage();
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private static Activity openCamera(int cameras) {
        if (cameras == 2) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            front.orientation = 270;
            ShadowCamera.addCameraInfo(1, front);
        }
        return Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    private static Activity scan() {
        Activity activity = openCamera(1);
        Steps.click(activity, R.id.analyze);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void switchShowsOnlyWithTwoCamerasAndSwapsThem() {
        assertEquals(View.GONE, openCamera(1).findViewById(R.id.change_camera).getVisibility());

        Activity activity = openCamera(2);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.change_camera).getVisibility());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        Steps.click(activity, R.id.change_camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        Steps.click(activity, R.id.change_camera);
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());

        Steps.click(activity, R.id.back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void shutterOpensAnalyzeForThatCameraWhichClosesWithoutAPhoto() {
        Activity activity = openCamera(2);
        Steps.click(activity, R.id.analyze);

        Fragment analyze = Steps.screen(activity);
        assertTrue(analyze instanceof AnalyzeFragment);
        assertEquals(1, analyze.getArguments().getInt(BaseAnalyzeFragment.CAMERA_ID_KEY));
        // Robolectric's camera hands over no bytes, so there is no photo to show.
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowJpegCamera.class)
    public void scanShowsTheNextResultAndCountsIt() {
        Activity activity = scan();
        TextView progress = activity.findViewById(R.id.progress_percent);
        TextView status = activity.findViewById(R.id.status_line);
        ImageView result = activity.findViewById(R.id.result);
        assertEquals("100% " + activity.getString(R.string.completed), progress.getText().toString());
        assertEquals(activity.getString(R.string.result_congratulations) + "!!!", status.getText().toString());
        assertEquals(R.drawable.h_01, shadowOf(result.getDrawable()).getCreatedFromResId());
        assertEquals(1, ContentStorage.getContent().get(0).getTimes());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_panel).getVisibility());

        Steps.click(activity, R.id.menu);
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = ShadowJpegCamera.class)
    public void shareStartsAChooserWithTheMessage() {
        Activity activity = scan();
        Steps.click(activity, R.id.button_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.sharing_message, 0), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(shadows = ShadowJpegCamera.class)
    public void storeButtonOpensItsPackagesStorePage() {
        Activity activity = scan();
        // The salary entry's button has the id 1.
        Steps.click(activity, 1);
        assertEquals(Uri.parse("market://details?id=" + AnalyzeFragment.PACKAGE_ID_SALARY),
                shadowOf(activity).getNextStartedActivity().getData());
    }
}
