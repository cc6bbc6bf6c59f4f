/*
 * Checks how MainActivity handles the camera and storage permissions. Each test starts with both
 * permissions ungranted and with two cameras added, and launches the app and runs it past the
 * splash. It then calls onRequestPermissionsResult directly with grant results. Robolectric's
 * shouldShowRequestPermissionRationale flags decide which note text appears: asking again, or
 * sending the user to the app's settings page. The controller and activity fields are set in the
 * @Before method and shared by every test.
 */
package com.dortedor.tarqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {
    static final String[] BOTH = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    static final int DENIED = PackageManager.PERMISSION_DENIED;
    static final int GRANTED = PackageManager.PERMISSION_GRANTED;
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void launchWithoutPermissions() {
        TarqaHost.addCameras();
        controller = TarqaHost.launch();
        activity = controller.get();
        TarqaHost.idle(activity.splashTime);
    }

    /**
     * Sets the rationale flag for each permission, in the order of BOTH: camera first, then
     * storage.
     */
    void askable(boolean camera, boolean storage) {
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(BOTH[0], camera);
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(BOTH[1], storage);
    }

    @Test
    public void deniedButAskableShowsTheNoteAndAsksAgain() {
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        assertNotNull(first);
        askable(true, true);
        activity.onRequestPermissionsResult(0, BOTH, new int[]{DENIED, DENIED});
        assertEquals(View.VISIBLE, activity.perm_cont.getVisibility());
        assertEquals(activity.getString(R.string.you_should_allow_camera_and_storage_access), activity.perm_txt.getText().toString());
        activity.perm_btn.performClick();
        // A different request object shows that the button click made a new permission request.
        assertNotSame(first, shadow.getLastRequestedPermission());
        // While a permission is still denied, no preview view is created.
        assertNull(activity.camera_prev);
    }

    @Test
    public void deniedForGoodOpensSettingsAndChecksAgainOnReturn() {
        // Neither permission may be asked for again, so the note switches to the settings text.
        askable(false, false);
        activity.onRequestPermissionsResult(0, BOTH, new int[]{DENIED, DENIED});
        assertEquals(activity.getString(R.string.you_should_allow_camera_and_storage_access_settings), activity.perm_txt.getText().toString());
        activity.perm_btn.performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The intent's data URI holds this app's package, so the settings screen opens on this
        // app.
        assertEquals("package:com.dortedor.tarqa", settings.getDataString());

        // Permissions are granted before pause and resume, because the check on resume is the only
        // thing that can hide the note here.
        TarqaHost.grantPermissions();
        controller.pause().resume();
        assertEquals(View.GONE, activity.perm_cont.getVisibility());
        assertNotNull(activity.camera_prev);
    }

    @Test
    public void onlyBothGrantedStartsAndAnAskableOneAsksAgain() {
        askable(false, true);
        // Camera granted and storage denied but askable: one denial is enough to keep the
        // ask-again note.
        activity.onRequestPermissionsResult(0, BOTH, new int[]{GRANTED, DENIED});
        assertEquals(activity.getString(R.string.you_should_allow_camera_and_storage_access), activity.perm_txt.getText().toString());
        askable(false, false);
        activity.onRequestPermissionsResult(0, BOTH, new int[]{GRANTED, DENIED});
        assertEquals(activity.getString(R.string.you_should_allow_camera_and_storage_access_settings), activity.perm_txt.getText().toString());
        assertNull(activity.camera_prev);
        // The preview starts only when both results are GRANTED.
        activity.onRequestPermissionsResult(0, BOTH, new int[]{GRANTED, GRANTED});
        assertEquals(View.GONE, activity.perm_cont.getVisibility());
        assertNotNull(activity.camera_prev);
    }
}
