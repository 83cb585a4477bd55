/*
 * A SurfaceView that starts a camera's preview once it has both a surface and a camera, in either
 * order, and draws a face frame over it. setCamera and surfaceCreated both call startPreview,
 * which does nothing while the camera is null, and isSurfaceReady carries the surface state
 * between those calls. drawFace maps a face from camera space into view pixels and invalidates the
 * view so that onDraw strokes it. takePicture writes the shutter's JPEG to
 * CameraUtils.getPhotoFile() and gives the path, with the frame held at the press, to a callback.
 */
package com.telredex.photoscanner.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telredex.photoscanner.utils.CameraUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Live camera preview with a frame drawn over the detected face.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "TAG_CameraPreview";

    private final Paint facePaint = new Paint();
    private Camera camera;
    private boolean isSurfaceReady = false;
    /**
     * The face frame in view coordinates, or null when no face is marked.
     */
    private RectF faceRect;

    public CameraPreview(Context context) {
        super(context);
        getHolder().addCallback(this);
        // The face frame is drawn by this view over its surface.
        setWillNotDraw(false);
        facePaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4 dp, so a screen of density 2 gets 4 × 2 = 8 pixels.
        facePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        facePaint.setColor(Color.GREEN);
    }

    public void setCamera(Camera camera) {
        this.camera = camera;
        // With no surface yet, the preview can't be attached, so surfaceCreated starts it later.
        if (isSurfaceReady) {
            startPreview();
        }
    }

    public void startAutoFocus() {
        if (camera != null) {
            // A null callback means focus runs without anyone being told the result.
            camera.autoFocus(null);
        }
    }

    /**
     * Marks the face, given in the camera's -1000..1000 space, or clears the mark for null.
     */
    public void drawFace(Camera.Face face, int cameraId) {
        if (face == null) {
            faceRect = null;
        } else {
            Matrix matrix = new Matrix();
            boolean isFront = CameraUtils.getCameraInfo(cameraId).facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
            // The camera's face space runs -1000..1000 on both axes. It is mirrored for a front
            // camera, turned as the preview is, scaled from 2000 units to the view's size, and
            // moved so the centre maps to the middle. For a 1000×2000 px view with a back camera
            // at 90°, the point (1000, 0) turns to (0, 1000), scales by 0.5 and 1 to (0, 1000),
            // and shifts to (500, 2000), the bottom centre.
            matrix.setScale(isFront ? -1 : 1, 1);
            matrix.postRotate(CameraUtils.getDisplayOrientation(cameraId));
            matrix.postScale(getWidth() / 2000f, getHeight() / 2000f);
            matrix.postTranslate(getWidth() / 2f, getHeight() / 2f);
            // A new RectF is made, so mapping leaves face.rect unchanged, and mapRect stores the
            // bounding box of the turned rect, which keeps left ≤ right and top ≤ bottom.
            faceRect = new RectF(face.rect);
            matrix.mapRect(faceRect);
        }
        invalidate();
    }

    /**
     * Saves a JPEG to the photo file, then calls back with the face marked at the shutter, if any.
     */
    public void takePicture(final OnTakePicture onTakePicture) {
        // The frame is read at the press, so a drawFace or release during capture doesn't change
        // what the callback gets.
        final RectF face = faceRect;
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                File file = CameraUtils.getPhotoFile();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                } catch (IOException e) {
                    Log.e(TAG, "photo not saved", e);
                }
                // The callback runs even when the write failed, so the path may name a missing
                // file or an earlier photo.
                onTakePicture.picture(face, file.getPath());
            }
        });
    }

    /**
     * Forgets the camera; its owner releases it, which stops the preview.
     */
    public void release() {
        // With the callback removed and camera null, a later surface event has nothing to start,
        // and clearing faceRect drops the mark.
        getHolder().removeCallback(this);
        camera = null;
        faceRect = null;
    }

    private void startPreview() {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
            // Face detection starts only when the camera reports that it can find at least one
            // face.
            if (camera.getParameters().getMaxNumDetectedFaces() > 0) {
                camera.startFaceDetection();
            }
        } catch (IOException e) {
            Log.e(TAG, "preview not started", e);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (faceRect != null) {
            canvas.drawRect(faceRect, facePaint);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isSurfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag drops and the camera is kept, so the next surfaceCreated restarts the
        // preview on it.
        isSurfaceReady = false;
    }

    /**
     * Receives the face frame in view pixels, or null when none was marked, and the path of the
     * photo file.
     */
    public interface OnTakePicture {
        void picture(RectF face, String path);
    }
}
