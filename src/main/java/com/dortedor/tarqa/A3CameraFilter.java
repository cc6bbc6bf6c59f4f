package com.dortedor.tarqa;

import android.content.Context;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * A filter drawn by the render thread. draw() turns the camera's external texture into a 2D
 * texture, since the filter shaders sample iChannel0 as a sampler2D, and hands it to onDraw.
 */
abstract class A3CameraFilter {
    /**
     * The full-screen quad as a triangle strip, in the vPosition space of MyGLUtils.VERTEX_SHADER.
     */
    private static final FloatBuffer QUAD = ByteBuffer.allocateDirect(8 * Float.BYTES)
            .order(ByteOrder.nativeOrder()).asFloatBuffer().put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1});

    /**
     * Samples the camera frame upright for a portrait screen from a sensor mounted at 90 degrees;
     * mirror flips it for a sensor at 270, the front camera.
     */
    private static final String CAMERA_SHADER = "#extension GL_OES_EGL_image_external : require\nprecision mediump float;uniform samplerExternalOES camera;uniform bool mirror;varying vec2 texCoord;void main(){vec2 uv=vec2(1.0-texCoord.y,1.0-texCoord.x);if(mirror){uv.x=1.0-uv.x;}gl_FragColor=texture2D(camera,uv);}";

    /* GL objects shared by the filters of the current context. */
    static int cameraProgram;
    static int cameraPositionLocation;
    static int cameraMirrorLocation;
    static int frameBuffer;
    static int frameTexture;
    static int frameWidth;
    static int frameHeight;

    /* Input locations of the program that setupShaderInputs was last given after onAttach. */
    private boolean attached = false;
    private int positionLocation;
    private int iResolutionLocation;
    private int iChannelResolutionLocation;
    private final int[] channelLocations = new int[3];
    private final int[] viewport = new int[4];

    A3CameraFilter(Context context) {
    }

    /**
     * Draws the frame with the filter's own program; cameraTexture is the upright 2D copy.
     */
    abstract void onDraw(int cameraTexture, int width, int height);

    void draw(int cameraTexture, int width, int height, boolean isScaled) {
        if (cameraProgram == 0) {
            cameraProgram = MyGLUtils.buildProgram(CAMERA_SHADER);
            cameraPositionLocation = GLES20.glGetAttribLocation(cameraProgram, "vPosition");
            cameraMirrorLocation = GLES20.glGetUniformLocation(cameraProgram, "mirror");
        }
        if (frameBuffer == 0 || frameWidth != width || frameHeight != height) {
            createFrame(width, height);
        }
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glViewport(0, 0, width, height);
        GLES20.glUseProgram(cameraProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        // The camera sampler is left at its initial unit, 0.
        GLES20.glUniform1i(cameraMirrorLocation, isScaled ? 1 : 0);
        feedQuad(cameraPositionLocation);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(viewport[0], viewport[1], viewport[2], viewport[3]);
        onDraw(frameTexture, width, height);
    }

    private static void createFrame(int width, int height) {
        if (frameBuffer == 0) {
            int[] framebuffers = new int[1];
            GLES20.glGenFramebuffers(1, framebuffers, 0);
            frameBuffer = framebuffers[0];
            frameTexture = MyGLUtils.genTexture(GLES20.GL_TEXTURE_2D);
        } else {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTexture);
        }
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, frameBuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                GLES20.GL_TEXTURE_2D, frameTexture, 0);
        frameWidth = width;
        frameHeight = height;
    }

    private static void feedQuad(int location) {
        QUAD.position(0);
        GLES20.glEnableVertexAttribArray(location);
        GLES20.glVertexAttribPointer(location, 2, GLES20.GL_FLOAT, false, 0, QUAD);
    }

    /**
     * Uses the program and sets its inputs: iResolution, iChannelResolution, texture i bound to
     * iChannel{i}, and the quad.
     */
    void setupShaderInputs(int program, int[] iResolution, int[] channels, int[] iChannelResolution) {
        GLES20.glUseProgram(program);
        if (!attached) {
            positionLocation = GLES20.glGetAttribLocation(program, "vPosition");
            iResolutionLocation = GLES20.glGetUniformLocation(program, "iResolution");
            iChannelResolutionLocation = GLES20.glGetUniformLocation(program, "iChannelResolution");
            for (int i = 0; i < channelLocations.length; i++) {
                channelLocations[i] = GLES20.glGetUniformLocation(program, "iChannel" + i);
            }
            attached = true;
        }
        GLES20.glUniform3f(iResolutionLocation, iResolution[0], iResolution[1], 1f);
        GLES20.glUniform3f(iChannelResolutionLocation, iChannelResolution[0], iChannelResolution[1], 1f);
        for (int i = 0; i < channels.length; i++) {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, channels[i]);
            GLES20.glUniform1i(channelLocations[i], i);
        }
        feedQuad(positionLocation);
    }

    /**
     * Called after updateFilter has built a new program: its inputs are looked up on the next
     * setupShaderInputs.
     */
    void onAttach() {
        attached = false;
    }

    /**
     * Called on the UI thread when the surface goes. Its context takes the shared GL objects with
     * it, so they are forgotten here and the next context builds them again.
     */
    static void release() {
        cameraProgram = 0;
        frameBuffer = 0;
        frameTexture = 0;
        frameWidth = 0;
        frameHeight = 0;
    }
}
