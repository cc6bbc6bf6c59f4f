package com.dortedor.tarqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    MainActivity activity;

    @After
    public void stop() throws InterruptedException {
        TarqaHost.stopRendering(activity);
    }

    @Test
    public void splashThenCameraScreen() throws InterruptedException {
        activity = TarqaHost.started();
        assertEquals(View.GONE, activity.splash_cont.getVisibility());
        assertNotNull(activity.cameraCaptureSessions);
    }
}
