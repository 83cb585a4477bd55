/*
 * Robolectric tests for CameraActivity, and for the analyze screen its shutter opens, on a 320×160
 * dp screen. Each test starts with fresh storage, camera 0 registered as a default camera, and
 * AsyncTask work run inline, while openCamera(2) adds a front camera 1 at 270°. The tests that
 * need a photo that decodes install ShadowJpegCamera. The two lifecycle tests use a paused
 * executor, so background work runs only when they ask, which lets them stop or destroy the screen
 * partway through a scan.
 */
package com.telredex.photoscanner;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telredex.photoscanner.activity.CameraActivity;
import com.telredex.photoscanner.fragment.AnalyzeFragment;
import com.telredex.photoscanner.fragment.base.BaseAnalyzeFragment;
import com.telredex.photoscanner.model.store.ContentStorage;
import com.telredex.photoscanner.utils.CameraUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.android.util.concurrent.PausedExecutorService;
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
import static org.junit.Assert.assertNull;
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
        /**
         * The shadowed camera, handed to the JPEG callback as a real camera would hand itself.
         */
        @RealObject
        private Camera camera;

        /**
         * The shutter and raw callbacks are ignored, and the JPEG callback runs at once on the
         * calling thread, so the photo is written before takePicture returns.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                                   Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank 40×30 bitmap compressed at quality 90 gives bytes that BitmapFactory can
            // decode.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    @Before
    public void setUp() {
        Steps.freshStorage();
        // A new CameraInfo has facing 0, the back camera, and orientation 0, so camera 0 is a back
        // camera with no turn.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // Inline execution runs each AsyncTask's background work at once, on the thread that
        // starts it.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    private static Activity openCamera(int cameras) {
        // Only 2 adds a camera, so any other value leaves just camera 0.
        if (cameras == 2) {
            Camera.CameraInfo front = new Camera.CameraInfo();
            front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
            // A front camera at 270° gives a preview turn of (360 - 270) % 360 = 90 in
            // CameraUtils.getDisplayOrientation.
            front.orientation = 270;
            ShadowCamera.addCameraInfo(1, front);
        }
        return Robolectric.buildActivity(CameraActivity.class).setup().get();
    }

    /**
     * Shoots with the single back camera, then runs two seconds of main-looper time so the scan's
     * posted steps can finish.
     */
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
        // With two cameras the screen opens camera 1, the front one, and each switch then
        // alternates between 0 and 1.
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
        // The analyze screen gets the id of the camera that shot, the photo file's path, and the
        // face key, which is present even though no face was marked.
        assertEquals(1, analyze.getArguments().getInt(BaseAnalyzeFragment.CAMERA_ID_KEY));
        assertEquals(CameraUtils.getPhotoFile().getPath(),
                analyze.getArguments().getString(BaseAnalyzeFragment.PICTURE_PATH_KEY));
        assertTrue(analyze.getArguments().containsKey(BaseAnalyzeFragment.PICTURE_RECT_KEY));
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
        // After two seconds the scan has ended with 100%, the congratulation line and the first
        // item's picture h_01, and that item's count has gone from 0 to 1.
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
        // The shared text is the sharing_message string formatted with 0.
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

        // A device with no store app.
        shadowOf(activity.getApplication()).checkActivities(true);
        Steps.click(activity, 1);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @Config(shadows = ShadowJpegCamera.class)
    public void scanThatEndsWhileTheScreenIsStoppedShowsItsResult() {
        // The paused executor holds AsyncTask work until runAll, which lets the test place
        // lifecycle steps between the background work and its results.
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<CameraActivity> camera = Robolectric.buildActivity(CameraActivity.class).setup();
        camera.get().findViewById(R.id.analyze).performClick();
        runBackground(background);

        // The work finishing while the screen is stopped posts its results then, and the screen
        // must show them once it is started and resumed.
        camera.pause().stop();
        runBackground(background);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        camera.start().resume();
        assertEquals(View.VISIBLE, camera.get().findViewById(R.id.bottom_panel).getVisibility());
    }

    @Test
    @Config(shadows = ShadowJpegCamera.class)
    public void leavingTheAnalyzeScreenBeforeItsPhotoOrResultIsShownIsSafe() {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<CameraActivity> loading = Robolectric.buildActivity(CameraActivity.class).setup();
        loading.get().findViewById(R.id.analyze).performClick();
        ShadowLooper.idleMainLooper();
        // The activity is destroyed while its first background work is still queued, and that work
        // then runs, so its results arrive after the screen is gone.
        loading.pause().stop().destroy();
        runBackground(background);

        ActivityController<CameraActivity> scanned = Robolectric.buildActivity(CameraActivity.class).setup();
        scanned.get().findViewById(R.id.analyze).performClick();
        runBackground(background);
        // The second runAll runs work that was queued while runBackground's last idle ran the main
        // looper.
        background.runAll();
        // Runs the scan's progress one step at a time, up to its end; the first status line is
        // still sliding in then.
        TextView progress = scanned.get().findViewById(R.id.progress_percent);
        String done = "100% " + scanned.get().getString(R.string.completed);
        while (!done.equals(progress.getText().toString())) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // The destroy comes while the status line is still animating, and the two-second idle then
        // runs the delayed tasks posted for the gone screen.
        scanned.pause().stop().destroy();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /**
     * Runs the queued background work, then what it hands back to the main thread.
     */
    private static void runBackground(PausedExecutorService background) {
        // The first idle lets main-thread code queue its work, runAll runs that work, and the last
        // idle delivers what it posts back.
        ShadowLooper.idleMainLooper();
        background.runAll();
        ShadowLooper.idleMainLooper();
    }
}
