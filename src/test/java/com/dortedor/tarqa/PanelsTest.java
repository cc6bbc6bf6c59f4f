/*
 * Tests the filter, texture and flag panels through what the RecordingGLES20 shadow records: the
 * fragment shaders built, with their functions, blend calls and strengths; which texture went to
 * which unit; and which programs and textures a rebuild deletes. Shaders are built away from the
 * test thread. So a test notes filterShaders.size() before an action and passes that count to
 * awaitNext to get the shader built after it.
 */
package com.dortedor.tarqa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RecordingGLES20.class)
public class PanelsTest extends RunningAppTest {
    @Before
    public void clear() {
        // The recorder keeps static collections, so they are emptied before each test to count
        // only that test's work.
        RecordingGLES20.filterShaders.clear();
        RecordingGLES20.boundTextures.clear();
        RecordingGLES20.linkedPrograms.clear();
        RecordingGLES20.deletedPrograms.clear();
        RecordingGLES20.deletedTextures.clear();
    }

    /**
     * Sets the progress, then calls onStopTrackingTouch as lifting a finger would; the rebuild
     * checked after each call follows from this step.
     */
    void release(SeekBar seek, int progress) {
        seek.setProgress(progress);
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
    }

    @Test
    public void filterButtonAndStrengthRebuildTheProgram() throws InterruptedException {
        activity = TarqaHost.started();
        activity.show_filters_cont.performClick();
        assertEquals(View.VISIBLE, activity.filters_cont.getVisibility());
        assertEquals(View.GONE, activity.filters_textures_flags_cont.getVisibility());
        assertEquals(View.GONE, activity.filter_seek.getVisibility());

        int built = RecordingGLES20.filterShaders.size();
        activity.filtersButtons.get(1).performClick();
        assertEquals(View.VISIBLE, activity.filtersborders.get(1).getVisibility());
        assertEquals(View.GONE, activity.filtersborders.get(0).getVisibility());
        assertEquals(View.VISIBLE, activity.filter_seek.getVisibility());
        String shader = RecordingGLES20.awaitNext(built);
        assertTrue(shader.contains("sepia_1(") && shader.contains("mix(baseTexture,proTexture,0.5)"));

        built = RecordingGLES20.filterShaders.size();
        release(activity.filter_seek, 100);
        assertTrue(RecordingGLES20.awaitNext(built).contains("mix(baseTexture,proTexture,1.0)"));

        activity.filter_btns_back.performClick();
        assertEquals(View.GONE, activity.filters_cont.getVisibility());
        assertEquals(View.VISIBLE, activity.filters_textures_flags_cont.getVisibility());
    }

    @Test
    public void textureLayerWithItsBlendModeAndStrength() throws InterruptedException {
        activity = TarqaHost.started();
        activity.show_texture_cont.performClick();
        assertEquals(View.VISIBLE, activity.textures_cont.getVisibility());
        assertEquals(View.GONE, activity.texture_tools.getVisibility());

        int built = RecordingGLES20.filterShaders.size();
        activity.texturesButtons.get(2).performClick();
        assertEquals(View.VISIBLE, activity.texture_tools.getVisibility());
        assertEquals(View.VISIBLE, activity.texturesborders.get(2).getVisibility());
        assertEquals("Overlay", activity.texture_spinner.getSelectedItem());
        assertTrue(RecordingGLES20.awaitNext(built).contains("blend_overlay(outTextute.rgb,imageTexture.rgb,0.5)"));

        built = RecordingGLES20.filterShaders.size();
        activity.texture_spinner.setSelection(16);
        // Ten milliseconds of looper time let the spinner's selection callback run before waiting
        // for the build.
        TarqaHost.idle(10);
        assertTrue(RecordingGLES20.awaitNext(built).contains("blend_screen(outTextute.rgb,imageTexture.rgb,0.5)"));

        built = RecordingGLES20.filterShaders.size();
        release(activity.texture_seek, 20);
        assertTrue(RecordingGLES20.awaitNext(built).contains("blend_screen(outTextute.rgb,imageTexture.rgb,0.2)"));

        activity.texturesButtons.get(0).performClick();
        assertEquals(View.GONE, activity.texture_tools.getVisibility());
        activity.texture_btns_back.performClick();
        assertEquals(View.GONE, activity.textures_cont.getVisibility());
    }

    @Test
    public void flagLayerWithItsBlendModeAndStrength() throws InterruptedException {
        activity = TarqaHost.started();
        activity.show_flag_cont.performClick();
        assertEquals(View.VISIBLE, activity.flags_cont.getVisibility());

        int built = RecordingGLES20.filterShaders.size();
        activity.flagsButtons.get(27).performClick();
        assertEquals(View.VISIBLE, activity.flag_tools.getVisibility());
        assertEquals(View.VISIBLE, activity.flagsborders.get(27).getVisibility());
        String shader = RecordingGLES20.awaitNext(built);
        assertTrue(shader.contains("texture2D(iChannel1,flag_uv)"));
        assertTrue(shader.contains("blend_overlay(outTextute.rgb,flagTexture.rgb,0.5)"));

        built = RecordingGLES20.filterShaders.size();
        activity.flag_spinner.setSelection(0);
        TarqaHost.idle(10);
        release(activity.flag_seek, 80);
        assertTrue(RecordingGLES20.awaitNext(built).contains("blend_add(outTextute.rgb,flagTexture.rgb,0.8)"));

        activity.flag_btns_back.performClick();
        assertEquals(View.GONE, activity.flags_cont.getVisibility());

        // With a texture too, the frame, the texture and the flag go to units 0, 1 and 2.
        built = RecordingGLES20.filterShaders.size();
        activity.texturesButtons.get(1).performClick();
        RecordingGLES20.awaitNext(built);
        // The record is cleared after the rebuild. The loop then polls for up to 5 s (500 × 10 ms)
        // until three units have been bound by later frames.
        RecordingGLES20.boundTextures.clear();
        for (int i = 0; i < 500 && RecordingGLES20.boundTextures.size() < 3; i++) {
            Thread.sleep(10);
        }
        assertEquals(3, new HashSet<>(RecordingGLES20.boundTextures.values()).size());
        assertEquals((Integer) A3CameraFilter.frameTexture, RecordingGLES20.boundTextures.get(0));
    }

    @Test
    public void aRebuildFreesTheProgramAndTheLayersItReplaces() throws InterruptedException {
        activity = TarqaHost.started();
        TarqaHost.awaitFrame();
        // A layer added, the layer taken away, then a filter without layers.
        int built = RecordingGLES20.filterShaders.size();
        activity.texturesButtons.get(1).performClick();
        RecordingGLES20.awaitNext(built);
        built = RecordingGLES20.filterShaders.size();
        activity.texturesButtons.get(0).performClick();
        RecordingGLES20.awaitNext(built);
        built = RecordingGLES20.filterShaders.size();
        activity.filtersButtons.get(1).performClick();
        RecordingGLES20.awaitNext(built);

        List<Integer> filterPrograms = new ArrayList<>(RecordingGLES20.linkedPrograms);
        filterPrograms.remove((Integer) A3CameraFilter.cameraProgram);
        assertEquals(4, filterPrograms.size());
        assertEquals(filterPrograms.subList(0, 3), RecordingGLES20.deletedPrograms);
        // Only the texture layer, once; never the camera's textures.
        assertEquals(1, RecordingGLES20.deletedTextures.size());
        assertFalse(RecordingGLES20.deletedTextures.contains(A3CameraFilter.frameTexture));
        assertFalse(RecordingGLES20.deletedTextures.contains(activity.a3CameraTextureId));
    }

    @Test
    public void everyFilterComposesWithBothLayers() {
        activity = TarqaHost.pastSplash();
        for (String filter : activity.A3Filters) {
            activity.updateFilter(filter, 50, true, 1, "blend_add", 30, true, 2, "blend_screen", 70);
            String shader = RecordingGLES20.last();
            assertFalse(shader, shader.contains("a3_") || shader.contains("a3t_") || shader.contains("a3f_") || shader.contains("#"));
            // With both layers the texture is iChannel1 and the flag iChannel2, over the texture.
            assertTrue(shader.contains("blend_add(outTextute.rgb,imageTexture.rgb,0.3)"));
            assertTrue(shader.contains("texture2D(iChannel2,flag_uv)"));
            assertTrue(shader.contains("blend_screen(imageOutTexture.rgb,flagTexture.rgb,0.7);vec4 flagOutTexture=vec4(flagOutTexturebase,1.0);fragColor=flagOutTexture;"));
            assertTrue(shader.endsWith("void main(){mainImage(gl_FragColor,texCoord*iResolution.xy);}"));
        }
        // One build per filter, counted since clear(), comes to 61.
        assertEquals(61, RecordingGLES20.filterShaders.size());
    }
}
