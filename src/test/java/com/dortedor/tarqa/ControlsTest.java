/*
 * Tests the control bar on a MainActivity brought up by TarqaHost. The tests cover the settings
 * panel sliding in and away and its switches being kept in TarqaData, the flash toggle and how it
 * lights a capture before and after camera_switch, taps landing on an icon's label, the timer
 * cycle and a timed capture, volume keys as a shutter, and back closing panels one at a time.
 * Icons are identified by the drawable resource each ImageButton was created from, and messages by
 * the text of the latest toast.
 */
package com.dortedor.tarqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.camera2.CaptureRequest;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ControlsTest extends RunningAppTest {
    /**
     * Returns the resource id the button's current drawable was created from, read through its
     * Robolectric shadow, so a test can tell which state icon is showing.
     */
    static int icon(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    void assertToast(int text) {
        assertEquals(activity.getString(text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsSlideInAndAwayAndAreKept() {
        activity = TarqaHost.pastSplash();
        activity.app_settings.performClick();
        assertEquals(View.VISIBLE, activity.settings_cont.getVisibility());
        assertEquals(View.GONE, activity.app_icons_cont.getVisibility());
        TarqaHost.idle(400);
        // After 400 ms of looper time the slide-in has finished with the panel at y 0.
        assertEquals(0f, activity.settings_cont.getY(), 0f);

        activity.setting_save_type.setChecked(false);
        activity.setting_show_watermark.setChecked(false);
        activity.settings_close.performClick();
        TarqaHost.idle(400);
        assertEquals(View.GONE, activity.settings_cont.getVisibility());
        assertEquals(View.VISIBLE, activity.app_icons_cont.getVisibility());

        // A fresh launch, run past its splash, shows both switches off, so they are read back from
        // storage. The stored saveType is read with a default of true, so a missing key would fail
        // the check.
        MainActivity next = TarqaHost.launch().get();
        TarqaHost.idle(next.splashTime);
        assertFalse(next.setting_save_type.isChecked());
        assertFalse(next.setting_show_watermark.isChecked());
        assertFalse(activity.getSharedPreferences("TarqaData", Context.MODE_PRIVATE).getBoolean("saveType", true));
    }

    @Test
    public void flashTogglesAndLightsTheCapture() throws InterruptedException {
        activity = TarqaHost.started();
        activity.app_flash.performClick();
        assertEquals(R.drawable.ic_camera_flash_on, icon(activity.app_flash));
        assertToast(R.string.flash_on);

        activity.camera_capture.performClick();
        assertEquals(CaptureRequest.FLASH_MODE_TORCH, (int) activity.captureRequestBuilder.get(CaptureRequest.FLASH_MODE));
        TarqaHost.idle(1000);
        assertEquals(CaptureRequest.FLASH_MODE_OFF, (int) activity.captureRequestBuilder.get(CaptureRequest.FLASH_MODE));

        // Ten milliseconds of looper time let the switch's posted work run before the next
        // capture.
        activity.camera_switch.performClick();
        TarqaHost.idle(10);
        activity.camera_capture.performClick();
        assertEquals(View.VISIBLE, activity.app_front_flash.getVisibility());
        TarqaHost.idle(1000);
        assertEquals(View.GONE, activity.app_front_flash.getVisibility());

        activity.app_flash.performClick();
        assertEquals(R.drawable.ic_camera_flash_off, icon(activity.app_flash));
        assertToast(R.string.flash_off);
        activity.camera_capture.performClick();
        assertEquals(View.GONE, activity.app_front_flash.getVisibility());
        // Lets the last capture's delayed steps finish inside the test.
        TarqaHost.idle(1000);
    }

    @Test
    public void aTapOnAnIconsWordReachesTheIcon() {
        activity = TarqaHost.pastSplash();
        View word = ((ViewGroup) activity.app_flash.getParent()).getChildAt(1);
        int[] at = new int[2];
        word.getLocationInWindow(at);
        float x = at[0] + word.getWidth() / 2f, y = at[1] + word.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        TarqaHost.idle(100);
        assertEquals(R.drawable.ic_camera_flash_on, icon(activity.app_flash));
    }

    @Test
    public void timerCyclesAndATimedCaptureSavesAtOnce() throws InterruptedException {
        activity = TarqaHost.started();
        int[] icons = {R.drawable.ic_camera_timer_3, R.drawable.ic_camera_timer_6, R.drawable.ic_camera_timer_9, R.drawable.ic_camera_timer};
        int[] toasts = {R.string.timer_3, R.string.timer_6, R.string.timer_9, R.string.timer_off};
        for (int i = 0; i < icons.length; i++) {
            activity.app_timer.performClick();
            assertEquals(icons[i], icon(activity.app_timer));
            assertToast(toasts[i]);
        }
        assertEquals(0, activity.cameraTimer);

        activity.setting_save_type.setChecked(false);
        activity.app_timer.performClick();
        activity.camera_capture.performClick();
        assertEquals(View.VISIBLE, activity.app_timer_screen.getVisibility());
        TarqaHost.idle(2000);
        assertEquals("2", activity.app_timer_txt.getText().toString());
        TarqaHost.idle(3000);
        assertEquals(View.GONE, activity.app_timer_screen.getVisibility());
        assertEquals(View.GONE, activity.app_save_cont.getVisibility());
        assertToast(R.string.image_saved_successfully);
        TarqaHost.idle(1500);
        assertFalse(activity.saveType);
    }

    @Test
    public void volumeKeysCapture() throws InterruptedException {
        TarqaHost.addCameras();
        TarqaHost.grantPermissions();
        activity = TarqaHost.launch().get();
        // During the splash the keys keep their usual action.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        TarqaHost.idle(activity.splashTime);
        TarqaHost.handSurface(activity);
        TarqaHost.awaitSession(activity);
        // Other keys are not consumed and start no capture.
        assertFalse(activity.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
        assertEquals(View.VISIBLE, activity.app_icons_cont.getVisibility());
        // Each volume key is consumed, hides the icons, and within 1 s brings exactly one new
        // toast, the saved message.
        for (int key : new int[]{KeyEvent.KEYCODE_VOLUME_UP, KeyEvent.KEYCODE_VOLUME_DOWN}) {
            int toasts = ShadowToast.shownToastCount();
            assertTrue(activity.onKeyDown(key, new KeyEvent(KeyEvent.ACTION_DOWN, key)));
            assertEquals(View.GONE, activity.app_icons_cont.getVisibility());
            TarqaHost.idle(1000);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertToast(R.string.image_saved_successfully);
        }
    }

    @Test
    public void backClosesTheTopmostFirst() throws InterruptedException {
        activity = TarqaHost.started();
        activity.showFlags();
        activity.showTextures();
        activity.showFilters();
        activity.showSave();
        activity.showSettings();
        activity.onBackPressed();
        assertFalse(activity.isSettings);
        assertTrue(activity.isSave);
        activity.onBackPressed();
        assertFalse(activity.isSave);
        assertTrue(activity.isFilters);
        activity.onBackPressed();
        assertFalse(activity.isFilters);
        assertTrue(activity.isTextures);
        activity.onBackPressed();
        assertFalse(activity.isTextures);
        assertTrue(activity.isFlags);
        activity.onBackPressed();
        assertFalse(activity.isFlags);
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
