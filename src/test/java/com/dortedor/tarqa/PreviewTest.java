/*
 * Tests the live camera preview. TarqaHost.started grants permissions, hands camera_prev a surface
 * and waits for the capture session. The tests then check the back camera's session and preview
 * size, closing and reopening the camera on pause and resume, switching camera ids "0" and "1",
 * releasing a camera after an error, and stopping when the surface is destroyed. The render thread
 * writes A3CameraFilter's static fields, which the test thread reads after polling. RunningAppTest
 * stops that thread after each test through the activity field.
 */
package com.dortedor.tarqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest extends RunningAppTest {
    @Test
    public void previewRendersFramesFromTheBackCamera() throws InterruptedException {
        activity = TarqaHost.started();
        assertEquals("0", activity.CAMERA_CURRENT_ID);
        assertNotNull(activity.cameraCaptureSessions);
        // The repeating request keeps autofocus in continuous picture mode.
        assertEquals(CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE,
                (int) activity.captureRequestBuilder.get(CaptureRequest.CONTROL_AF_MODE));
        // The 1920x1080 sensor in portrait covers the 320x470 screen: 320x568.
        assertEquals(320, activity.previewWidth);
        // 1920 × 320 / 1080 = 568.9, which is cut down to 568.
        assertEquals(568, activity.previewHeight);
        // Polls until the render thread has set frameHeight, for at most about 5 s.
        TarqaHost.awaitFrame();
        assertTrue(activity.a3RenderThread.isAlive());
        assertNotEquals(0, A3CameraFilter.cameraProgram);
        // The filter draws frames at the preview's size, not the sensor's size.
        assertEquals(activity.previewWidth, A3CameraFilter.frameWidth);
        assertEquals(activity.previewHeight, A3CameraFilter.frameHeight);
    }

    @Test
    public void pauseClosesTheCameraAndResumeOpensItAgain() throws InterruptedException {
        activity = TarqaHost.started();
        CameraDevice first = activity.cameraDevice;
        activity.onPause();
        assertNull(activity.cameraDevice);
        activity.onResume();
        // Running the main looper for 10 ms lets the camera's open callback deliver a new device.
        TarqaHost.idle(10);
        assertNotNull(activity.cameraDevice);
        assertNotEquals(first, activity.cameraDevice);
    }

    @Test
    public void switchTogglesBetweenBackAndFrontCamera() throws InterruptedException {
        activity = TarqaHost.started();
        activity.camera_switch.performClick();
        TarqaHost.idle(10);
        assertEquals("1", activity.CAMERA_CURRENT_ID);
        assertEquals("1", activity.cameraDevice.getId());
        // Camera "1" was added without a flash unit, so cameraFlashAv follows that camera's
        // characteristics.
        assertTrue(activity.isScaled);
        assertFalse(activity.cameraFlashAv);
        activity.camera_switch.performClick();
        TarqaHost.idle(10);
        assertEquals("0", activity.cameraDevice.getId());
        assertFalse(activity.isScaled);
        assertTrue(activity.cameraFlashAv);

        // A device with one camera stays on it.
        shadowOf(activity.cameraManager).removeCamera("1");
        activity.camera_switch.performClick();
        TarqaHost.idle(10);
        assertEquals("0", activity.cameraDevice.getId());
    }

    @Test
    public void aCameraThatFailsToOpenIsLetGo() throws CameraAccessException {
        // This test stops before the surface exists, so only the device opened below takes part.
        activity = TarqaHost.pastSplash();
        // A one-element array lets the anonymous callback store the device that opened.
        CameraDevice[] failed = new CameraDevice[1];
        activity.getSystemService(CameraManager.class).openCamera("0", new CameraDevice.StateCallback() {
            public void onOpened(CameraDevice camera) {
                failed[0] = camera;
            }

            public void onDisconnected(CameraDevice camera) {
            }

            public void onError(CameraDevice camera, int error) {
            }
        }, new Handler(Looper.getMainLooper()));
        TarqaHost.idle(10);
        // The activity's own error callback receives a device the activity did not open, and must
        // still leave cameraDevice null.
        activity.stateCallback.onError(failed[0], CameraDevice.StateCallback.ERROR_CAMERA_IN_USE);
        assertNull(activity.cameraDevice);
    }

    @Test
    public void surfaceGoneStopsRenderingAndTheCamera() throws InterruptedException {
        activity = TarqaHost.started();
        TarqaHost.awaitFrame();
        assertNotEquals(0, A3CameraFilter.frameBuffer);
        // Calls the listener directly, as the view system would when the view loses its surface.
        activity.camera_prev.getSurfaceTextureListener().onSurfaceTextureDestroyed(activity.a3SurfaceTexture);
        activity.a3RenderThread.join(2000);
        assertFalse(activity.a3RenderThread.isAlive());
        assertNull(activity.cameraDevice);
        // The render thread sets frameBuffer back to 0 while it shuts down.
        assertEquals(0, A3CameraFilter.frameBuffer);
    }
}
