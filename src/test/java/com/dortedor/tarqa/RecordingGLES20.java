/*
 * Robolectric's GLES20 shadow, extended to record calls into static concurrent collections. The
 * render thread writes to these collections while the test thread reads them. awaitNext polls the
 * filter shader list so that a test can wait for a new filter program.
 */
package com.dortedor.tarqa;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Robolectric's GLES20, keeping the filter shaders that the app compiles, the 2D textures bound to
 * each unit, and the programs linked and the programs and textures deleted.
 */
@Implements(GLES20.class)
public class RecordingGLES20 extends ShadowGLES20 {
    static final List<String> filterShaders = new CopyOnWriteArrayList<>();
    static final Map<Integer, Integer> boundTextures = new ConcurrentHashMap<>();
    static final List<Integer> linkedPrograms = new CopyOnWriteArrayList<>();
    static final List<Integer> deletedPrograms = new CopyOnWriteArrayList<>();
    static final List<Integer> deletedTextures = new CopyOnWriteArrayList<>();
    static volatile int activeUnit;

    @Implementation
    protected static void glActiveTexture(int texture) {
        // Stores the unit index, so GL_TEXTURE0 + 1 is stored as 1. glBindTexture uses this value
        // as its map key.
        activeUnit = texture - GLES20.GL_TEXTURE0;
    }

    @Implementation
    protected static void glBindTexture(int target, int texture) {
        if (target == GLES20.GL_TEXTURE_2D) {
            boundTextures.put(activeUnit, texture);
        }
    }

    @Implementation
    protected static void glShaderSource(int shader, String source) {
        // Only fragment sources that contain "mainImage" count as filter shaders. Other shader
        // sources are not stored.
        if (source.contains("mainImage")) {
            filterShaders.add(source);
        }
    }

    @Implementation
    protected static void glLinkProgram(int program) {
        linkedPrograms.add(program);
    }

    /** GL ignores a 0, so it isn't kept. */
    @Implementation
    protected static void glDeleteProgram(int program) {
        if (program != 0) {
            deletedPrograms.add(program);
        }
    }

    @Implementation
    protected static void glDeleteTextures(int n, int[] textures, int offset) {
        for (int i = 0; i < n; i++) {
            deletedTextures.add(textures[offset + i]);
        }
    }

    static String last() {
        // Throws IndexOutOfBoundsException while no filter shader has been recorded.
        return filterShaders.get(filterShaders.size() - 1);
    }

    /** Waits for the render thread to build the next filter program. */
    static String awaitNext(int before) throws InterruptedException {
        // Waits up to about 10 s for the count to exceed before. After a timeout it returns the
        // newest older shader, or throws if none was recorded.
        for (int i = 0; i < 1000 && filterShaders.size() <= before; i++) {
            Thread.sleep(10);
        }
        // The extra 50 ms gives the render thread time to finish linking the program after it sets
        // the source.
        Thread.sleep(50);
        return last();
    }
}
