package com.dortedor.tarqa;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfiguration;
import android.hardware.camera2.params.StreamConfigurationDuration;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * The host's part, as a device and its view system would play it: permissions, cameras, media,
 * the launcher intent and the preview's surface. Shared by the tests and AppStart.
 */
final class TarqaHost {
    private TarqaHost() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A back camera (list index 0, sensor at 90, a flash unit) and a front one (270, no flash) in
     * the camera service, and the media player told of the shutter sound.
     */
    static void addCameras() {
        CameraManager manager = (CameraManager) app().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", camera(90, true, CameraCharacteristics.LENS_FACING_BACK));
        shadowOf(manager).addCamera("1", camera(270, false, CameraCharacteristics.LENS_FACING_FRONT));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    private static CameraCharacteristics camera(int orientation, boolean flash, int facing) {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = shadowOf(characteristics);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, orientation);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, flash);
        shadow.set(CameraCharacteristics.LENS_FACING, facing);
        int format = ImageFormat.PRIVATE; // what a SurfaceTexture gets
        StreamConfiguration[] sizes = {
                new StreamConfiguration(format, 1920, 1080, false),
                new StreamConfiguration(format, 1280, 720, false)};
        StreamConfigurationDuration[] durations = {
                new StreamConfigurationDuration(format, 1920, 1080, 33333333L),
                new StreamConfigurationDuration(format, 1280, 720, 33333333L)};
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, new StreamConfigurationMap(
                sizes, durations, durations, null, null, null, null, null, null, null, null, null,
                null, null, null, null, null, false, true));
        return characteristics;
    }

    static void grantPermissions() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Starts the manifest's launcher activity. */
    static ActivityController<MainActivity> launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup();
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Hands camera_prev its surface and calls its listener, as the view system does once the view is drawn. */
    static void handSurface(MainActivity activity) {
        SurfaceTexture surface = new SurfaceTexture(0);
        activity.camera_prev.setSurfaceTexture(surface);
        activity.camera_prev.getSurfaceTextureListener().onSurfaceTextureAvailable(
                surface, activity.stageWidth, activity.stageHeight);
    }

    /** Lets the render thread build its camera surface and the camera open onto it. */
    static void awaitSession(MainActivity activity) throws InterruptedException {
        for (int i = 0; i < 1000 && activity.cameraCaptureSessions == null; i++) {
            Thread.sleep(10);
            idle(10);
        }
    }

    /** Waits for the render thread's first frame; its frame's height is set last. */
    static void awaitFrame() throws InterruptedException {
        for (int i = 0; i < 500 && A3CameraFilter.frameHeight == 0; i++) {
            Thread.sleep(10);
        }
    }

    /** A launched app past the splash, before its preview has a surface. */
    static MainActivity pastSplash() {
        addCameras();
        grantPermissions();
        MainActivity activity = launch().get();
        idle(activity.splashTime);
        return activity;
    }

    /** A launched app, past the splash, with the camera session running. */
    static MainActivity started() throws InterruptedException {
        MainActivity activity = pastSplash();
        handSurface(activity);
        awaitSession(activity);
        return activity;
    }

    static void stopRendering(MainActivity activity) throws InterruptedException {
        if (activity != null && activity.a3RenderThread != null) {
            activity.a3RenderThread.interrupt();
            activity.a3RenderThread.join(2000);
        }
    }
}
