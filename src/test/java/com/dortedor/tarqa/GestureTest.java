/*
 * Tests touch gestures on view_base_filter, with events dispatched straight to that view. Holding
 * for 750 ms shows the unfiltered camera until the finger lifts. A horizontal swipe steps the
 * selection in the open panel and scrolls the chosen button to the centre. A vertical swipe hides
 * or shows main_control_cont. In a right-to-left locale, the swipe direction and the scroll are
 * mirrored.
 */
package com.dortedor.tarqa;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class GestureTest {
    MainActivity activity;

    @Before
    public void start() {
        activity = TarqaHost.pastSplash();
    }

    /**
     * Builds an event whose down time and event time are both now, and hands it to the view
     * directly, without window hit-testing.
     */
    void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        activity.view_base_filter.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * A swipe is a down at (150, 200), a single move by (dx, dy), and an up at the end point.
     */
    void swipe(float dx, float dy) {
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        touch(MotionEvent.ACTION_MOVE, 150 + dx, 200 + dy);
        touch(MotionEvent.ACTION_UP, 150 + dx, 200 + dy);
    }

    @Test
    public void holdShowsThePlainCameraUntilReleaseAndAMoveCancelsIt() {
        activity.filtersButtons.get(3).performClick();
        activity.texturesButtons.get(2).performClick();
        activity.flagsButtons.get(1).performClick();
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        TarqaHost.idle(749);
        assertEquals(3, activity.usedFilterId);
        TarqaHost.idle(1);
        assertEquals(0, activity.usedFilterId);
        assertEquals(0, activity.usedTextureId);
        assertEquals(0, activity.usedFlageId);
        touch(MotionEvent.ACTION_UP, 150, 200);
        assertEquals(3, activity.usedFilterId);
        assertEquals(2, activity.usedTextureId);
        assertEquals(1, activity.usedFlageId);

        // A 1-pixel move before the 750 ms mark cancels the hold, so filter 3 stays in use.
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        touch(MotionEvent.ACTION_MOVE, 151, 201);
        TarqaHost.idle(750);
        assertEquals(3, activity.usedFilterId);
    }

    @Test
    public void swipesStepThroughTheOpenPanelAndToggleTheControls() {
        activity.show_filters_cont.performClick();
        activity.filtersButtons.get(4).performClick();
        TarqaHost.idle(10);
        swipe(60, 5);
        assertEquals(5, activity.a3SelectedFilterId);
        assertEquals(View.VISIBLE, activity.filtersborders.get(5).getVisibility());
        // Buttons are 70 px apart, so button 5 centres at 5 * 70 + 35 = 385. The scroll puts that
        // point in the middle of the view: 385 minus half its width.
        assertEquals(5 * 70 + 35 - activity.filter_scroll_view.getWidth() / 2, activity.filter_scroll_view.getScrollX());

        // Only the first move of a touch swipes; a panel that is closed is left alone.
        touch(MotionEvent.ACTION_DOWN, 150, 200);
        touch(MotionEvent.ACTION_MOVE, 90, 200);
        touch(MotionEvent.ACTION_MOVE, 30, 200);
        touch(MotionEvent.ACTION_UP, 30, 200);
        // Two moves of -60 step back only once, from 5 to 4, and the closed texture panel keeps 0.
        assertEquals(4, activity.a3SelectedFilterId);
        assertEquals(0, activity.a3SelectedTextureId);

        // The selection stops at both ends: a backward swipe leaves 0 at 0, and a forward swipe
        // leaves 60 at 60.
        activity.filtersButtons.get(0).performClick();
        swipe(-60, 5);
        assertEquals(0, activity.a3SelectedFilterId);
        activity.filtersButtons.get(60).performClick();
        swipe(60, 5);
        assertEquals(60, activity.a3SelectedFilterId);

        // A mostly vertical swipe down hides the controls, and one up shows them again.
        swipe(5, 60);
        assertEquals(View.GONE, activity.main_control_cont.getVisibility());
        swipe(5, -60);
        assertEquals(View.VISIBLE, activity.main_control_cont.getVisibility());
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftMirrorsTheSwipeAndTheScroll() {
        activity.show_texture_cont.performClick();
        activity.texturesButtons.get(4).performClick();
        TarqaHost.idle(10);
        swipe(-60, 5);
        assertEquals(5, activity.a3SelectedTextureId);
        int width = activity.texture_scroll_view.getWidth();
        int content = activity.texture_btns_cont.getWidth();
        assertEquals(content - (5 * 70 + 35) - width / 2, activity.texture_scroll_view.getScrollX());
        swipe(60, 5);
        assertEquals(4, activity.a3SelectedTextureId);
    }
}
