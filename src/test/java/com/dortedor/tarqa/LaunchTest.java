/*
 * Tests launching the app. The splash stays up for splashTime ms, then the icons appear, and a
 * capture session is configured once a surface is handed over. Each launch adds one to viewCount
 * in TarqaData, and leaving during the splash finishes the activity.
 */
package com.dortedor.tarqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest extends RunningAppTest {
    @Test
    public void splashThenCameraScreenAndLaunchCounted() throws InterruptedException {
        TarqaHost.addCameras();
        TarqaHost.grantPermissions();
        activity = TarqaHost.launch().get();
        // 100 ms before the end, the splash is still showing and camera_prev is still null.
        TarqaHost.idle(activity.splashTime - 100);
        assertEquals(View.VISIBLE, activity.splash_cont.getVisibility());
        assertNull(activity.camera_prev);
        TarqaHost.idle(100);
        assertEquals(View.GONE, activity.splash_cont.getVisibility());
        assertEquals(View.VISIBLE, activity.app_icons_cont.getVisibility());
        TarqaHost.handSurface(activity);
        TarqaHost.awaitSession(activity);
        assertNotNull(activity.cameraCaptureSessions);

        // A second launch brings the count to 2, so each launch adds exactly one, starting from
        // nothing stored.
        TarqaHost.launch();
        assertEquals(2, activity.getSharedPreferences("TarqaData", Context.MODE_PRIVATE).getInt("viewCount", -1));
    }

    @Test
    public void leavingDuringSplashEndsTheApp() {
        ActivityController<MainActivity> controller = TarqaHost.launch();
        // Pausing the activity while the splash is up finishes it.
        controller.pause();
        assertTrue(controller.get().isFinishing());
    }
}
