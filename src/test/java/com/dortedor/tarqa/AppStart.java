package com.dortedor.tarqa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import javax.microedition.khronos.egl.EGLContext;

/**
 * Starts Tarqa in Robolectric as its launcher activity (README: "Start"). Not part of the test
 * run. It does the host's part only, then prints what it saw and writes target/tarqa.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        MainActivity activity = TarqaHost.started();
        Object egl = EGLContext.getEGL();
        int before = (Integer) egl.getClass().getMethod("swapCount").invoke(egl);
        Thread.sleep(1000);
        int frames = (Integer) egl.getClass().getMethod("swapCount").invoke(egl) - before;
        TarqaHost.idle(100);

        System.out.println("Tarqa: camera " + activity.CAMERA_CURRENT_ID
                + (activity.cameraDevice != null ? " opened" : " not opened")
                + ", session " + (activity.cameraCaptureSessions != null ? "configured and running" : "not configured")
                + ", " + frames + " frames drawn in 1 s at " + activity.previewWidth + "x" + activity.previewHeight);

        View window = activity.getWindow().getDecorView();
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // The preview's area comes out transparent here; a device shows the camera there.
        screen.eraseColor(Color.BLACK);
        Bitmap views = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(views));
        new Canvas(screen).drawBitmap(views, 0, 0, null);
        File file = new File("target/tarqa.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Tarqa: screenshot " + file.getAbsolutePath());
        TarqaHost.stopRendering(activity);
    }
}
