/*
 * Checks that MyGLUtils.buildProgram turns a failed shader compile into a RuntimeException. The
 * FailingCompiler shadow replaces GLES20 for this class only.
 */
package com.dortedor.tarqa;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.opengl.GLES20;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RenderPathTest.FailingCompiler.class)
public class RenderPathTest {
    /** A GL whose compiler refuses every shader. */
    @Implements(GLES20.class)
    public static class FailingCompiler extends ShadowGLES20 {
        @Implementation
        protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
            // Writes GL_FALSE for any pname, so the compile status check always sees a failure.
            params[offset] = GLES20.GL_FALSE;
        }

        @Implementation
        protected static String glGetShaderInfoLog(int shader) {
            return "0:1: 'vPosition' : syntax error";
        }
    }

    @Test
    public void aShaderThatDoesNotCompileIsReportedWithGlsLog() {
        RuntimeException error = assertThrows(RuntimeException.class, () -> MyGLUtils.buildProgram("void main(){}"));
        // The message must include glGetShaderInfoLog's text, so buildProgram puts the GLSL log
        // into the exception.
        assertTrue(error.getMessage().contains("syntax error"));
    }
}
