/*
 * Tests taking a photo in the started app: a click on camera_capture, then the JPEG in
 * Pictures/Tarqa, the media-scan broadcast for it, the success toast, the watermark in the
 * bottom-right corner, the save panel used when saveType is off, and the interstitial shown on
 * every second capture from the tenth launch. saved() and capture() are the steps the tests share.
 * capture() expects exactly one matching file, so a test deletes the previous photo before it
 * captures again.
 */
package com.dortedor.tarqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends RunningAppTest {
    /**
     * Finds photos named Tarqa_, then eight digits, an underscore, six digits and .jpg. listFiles
     * gives null when the folder does not exist yet, which is turned into an empty array.
     */
    static File[] saved() {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Tarqa");
        File[] files = folder.listFiles((dir, name) -> name.matches("Tarqa_\\d{8}_\\d{6}\\.jpg"));
        return files == null ? new File[0] : files;
    }

    /**
     * The latest broadcast the application sent, or null if it has sent none.
     */
    Intent lastBroadcast() {
        List<Intent> broadcasts = shadowOf(TarqaHost.app()).getBroadcastIntents();
        return broadcasts.isEmpty() ? null : broadcasts.get(broadcasts.size() - 1);
    }

    /**
     * Clicks capture, checks that the icons hide at once, then runs the looper for 500 ms so the
     * save can happen. It then checks for one file, a scan intent for that file's Uri and the
     * success toast, and returns the decoded photo. A photo left over from an earlier capture
     * makes the count check fail.
     */
    Bitmap capture() {
        activity.camera_capture.performClick();
        assertEquals(View.GONE, activity.app_icons_cont.getVisibility());
        TarqaHost.idle(500);
        File[] files = saved();
        assertEquals(1, files.length);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, lastBroadcast().getAction());
        assertEquals(Uri.fromFile(files[0]), lastBroadcast().getData());
        assertEquals(activity.getString(R.string.image_saved_successfully), ShadowToast.getTextOfLatestToast());
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    @Test
    public void captureSavesTheScreenWithTheWatermarkInTheCorner() throws InterruptedException {
        activity = TarqaHost.started();
        Bitmap photo = capture();
        assertEquals(activity.stageWidth, photo.getWidth());
        assertEquals(activity.stageHeight, photo.getHeight());
        int corner = photo.getPixel(photo.getWidth() - 2, photo.getHeight() - 2);
        assertTrue(Color.red(corner) > 100);
        assertTrue(Color.red(photo.getPixel(photo.getWidth() - activity.stageWidth / 4 - 2, photo.getHeight() - 2)) < 50);
        assertEquals(View.VISIBLE, activity.app_icons_cont.getVisibility());

        // The switch turns the watermark off. The first photo is deleted so that capture() again
        // finds one file.
        activity.setting_show_watermark.setChecked(false);
        saved()[0].delete();
        photo = capture();
        assertTrue(Color.red(photo.getPixel(photo.getWidth() - 2, photo.getHeight() - 2)) < 50);
    }

    @Test
    public void saveDialogWritesOrDropsTheFrame() throws InterruptedException {
        activity = TarqaHost.started();
        activity.setting_save_type.setChecked(false);
        activity.camera_capture.performClick();
        TarqaHost.idle(500);
        assertEquals(View.VISIBLE, activity.app_save_cont.getVisibility());
        assertNotNull(activity.app_save_img.getDrawable());
        assertEquals(0, saved().length);
        activity.app_save_save.performClick();
        assertEquals(1, saved().length);
        assertEquals(View.GONE, activity.app_save_cont.getVisibility());
        assertEquals(View.VISIBLE, activity.app_icons_cont.getVisibility());
        assertEquals(activity.getString(R.string.image_saved_successfully), ShadowToast.getTextOfLatestToast());

        saved()[0].delete();
        activity.camera_capture.performClick();
        TarqaHost.idle(500);
        activity.app_save_cancel.performClick();
        assertEquals(View.GONE, activity.app_save_cont.getVisibility());
        assertNull(activity.capturedImage);
        assertEquals(0, saved().length);
    }

    /**
     * Seeds the launch counter before the activity starts. commit writes synchronously, so the
     * launch reads the value, and the launch then counts itself.
     */
    static void storeLaunches(int launches) {
        TarqaHost.app().getSharedPreferences("TarqaData", Context.MODE_PRIVATE).edit().putInt("viewCount", launches).commit();
    }

    /**
     * Each log entry under the InterstitialAd tag is taken as one ad shown.
     */
    static int adsShown() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void fromTheTenthLaunchEverySecondCaptureShowsAnAd() throws InterruptedException {
        storeLaunches(9);
        activity = TarqaHost.started();
        capture();
        assertEquals(0, adsShown());
        saved()[0].delete();
        capture();
        assertEquals(1, adsShown());
        assertTrue(activity.mInterstitialAd.isLoaded());
    }

    @Test
    public void noAdsBeforeTheTenthLaunch() {
        storeLaunches(8);
        activity = TarqaHost.pastSplash();
        activity.showAdAfterCapture();
        activity.showAdAfterCapture();
        assertEquals(0, adsShown());
        assertFalse(activity.mInterstitialAdShowCount > 0);
    }
}
