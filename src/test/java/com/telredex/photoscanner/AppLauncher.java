/*
 * Launches MainActivity through create, start and resume, then runs four seconds of the main
 * looper's queued work. It then draws the window's decor view into an ARGB bitmap of its size and
 * writes it as a PNG. Nothing is asserted, so the test passes unless a step throws.
 */
package com.telredex.photoscanner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.telredex.photoscanner.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as Android does and writes its start screen to target/screens/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs main-thread tasks posted with delays of up to four seconds of fake time, so they
        // are done before the capture.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new android.graphics.Canvas(bitmap));
        File file = new File("target/screens/start.png");
        // mkdirs creates target/screens when it is absent, since FileOutputStream won't create
        // folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
