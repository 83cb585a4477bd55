package com.telredex.photoscanner.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;

import com.telredex.photoscanner.ScannerApp;

import java.io.File;

/**
 * Opens the cameras and keeps the last photo in one file. The screens are held in portrait, so a
 * camera's picture is turned by its own sensor orientation.
 */
public class CameraUtils {

    private static final String PHOTO_FILE_NAME = "photo.jpg";

    /**
     * The caller owns the opened camera and must release it.
     */
    public static Camera getInstance(int cameraId) {
        Camera camera = Camera.open(cameraId);
        camera.setDisplayOrientation(getDisplayOrientation(cameraId));
        return camera;
    }

    /**
     * Degrees the preview turns to stand upright; a front camera's preview is mirrored, so it
     * turns the other way.
     */
    public static int getDisplayOrientation(int cameraId) {
        Camera.CameraInfo info = getCameraInfo(cameraId);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // A front sensor at 270 gives (360 - 270) % 360 = 90; one at 0 gives 0, not 360.
            return (360 - info.orientation) % 360;
        }
        return info.orientation;
    }

    public static File getPhotoFile() {
        // There is one fixed file in app storage, so each new photo overwrites the last.
        return new File(ScannerApp.getAppContext().getFilesDir(), PHOTO_FILE_NAME);
    }

    /**
     * Returns the saved photo upright, and mirrored for a front camera as its preview was, or null
     * when there is none or it can't be decoded.
     */
    public static Bitmap loadPhoto(int cameraId) {
        Bitmap photo = BitmapFactory.decodeFile(getPhotoFile().getPath());
        if (photo == null) {
            return null;
        }
        Camera.CameraInfo info = getCameraInfo(cameraId);
        Matrix matrix = new Matrix();
        // Turning comes before mirroring, so the flip is left-right in the upright picture. A
        // 40x30 photo turned by 90 becomes 30x40.
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        // Filtering smooths the picture when it is turned by angles other than right angles.
        return Bitmap.createBitmap(photo, 0, 0, photo.getWidth(), photo.getHeight(), matrix, true);
    }

    public static Camera.CameraInfo getCameraInfo(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info;
    }
}
