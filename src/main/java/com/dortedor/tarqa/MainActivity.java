/*
 * Runs a filtered camera preview: after a timed splash and a camera and storage permission check,
 * a Camera2 device streams into a SurfaceTexture that a background thread draws with an OpenGL ES
 * 2.0 fragment shader onto a TextureView. The UI thread picks a filter, an optional texture layer
 * and an optional flag layer, each with an opacity and, for the layers, a blend mode. It writes
 * these into shared used* fields and raises usedFilterChange, and the render thread then rebuilds
 * the shader source by string substitution and reloads the layer images. A capture reads the
 * TextureView's bitmap, can stamp a watermark on it, and writes a JPEG to the public Pictures
 * folder, either at once or after a preview with save and cancel. The order of calls matters:
 * prepareApp binds the views before checkPerm can reach startApp, and the surface callback that
 * startApp installs starts the render thread before it opens the camera.
 */
package com.dortedor.tarqa;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

/**
 * The activity is also the Runnable for its own render thread, so run() and the UI callbacks read
 * and write the same fields; usedFilterChange is the only field marked volatile for that
 * hand-over.
 */
public class MainActivity extends AppCompatActivity implements Runnable {
    /* AppGlo*/
    ////////////////////////////
    boolean isSplash = true;
    /**
     * Shorthand for PackageManager.PERMISSION_GRANTED, compared against both checkSelfPermission
     * results and the grant results array.
     */
    int PERM_G = PackageManager.PERMISSION_GRANTED;
    /**
     * Set when the user is sent to the system app-details page; onResume then calls checkPerm
     * instead of restarting the camera, so returning from settings re-runs the permission
     * decision.
     */
    boolean isPermSettings = false;
    /**
     * splash_cont is bound in onCreate; every other view field is bound in prepareApp, so they
     * stay null until the splash delay has passed.
     */
    FrameLayout splash_cont;
    FrameLayout perm_cont;
    TextView perm_txt;
    Button perm_btn;
    /**
     * Made visible in place of a hardware flash when the front camera is in use and has none, then
     * hidden again 1000 ms after the capture starts.
     */
    FrameLayout app_front_flash;
    FrameLayout app_timer_screen;
    TextView app_timer_txt;
    FrameLayout app_save_cont;
    ImageView app_save_img;
    Button app_save_save;
    Button app_save_cancel;
    LinearLayout app_icons_cont;
    Button view_base_filter;
    ImageButton camera_capture;
    ImageButton camera_switch;
    ImageButton app_settings;
    ImageButton app_flash;
    ImageButton app_timer;
    /**
     * Slid in from below by showSettings and out again by hideSettings; its vertical position is
     * animated through the "y" property.
     */
    FrameLayout settings_cont;
    ImageButton settings_close;
    Switch setting_save_type;
    Switch setting_show_watermark;
    FrameLayout camera_prev_par;
    TextureView camera_prev;
    LinearLayout main_control_cont;
    LinearLayout filters_textures_flags_cont;
    ImageButton show_filters_cont;
    LinearLayout textures_cont;
    LinearLayout texture_tools;
    Spinner texture_spinner;
    SeekBar texture_seek;
    ImageView texture_btns_back;
    HorizontalScrollView texture_scroll_view;
    LinearLayout texture_btns_cont;
    ImageButton show_texture_cont;
    LinearLayout flags_cont;
    LinearLayout flag_tools;
    Spinner flag_spinner;
    SeekBar flag_seek;
    ImageView flag_btns_back;
    HorizontalScrollView flag_scroll_view;
    LinearLayout flag_btns_cont;
    ImageButton show_flag_cont;
    LinearLayout filters_cont;
    SeekBar filter_seek;
    ImageView filter_btns_back;
    HorizontalScrollView filter_scroll_view;
    LinearLayout filter_btns_cont;

    /**
     * True until the spinner's first onItemSelected, which follows the programmatic
     * setSelection(13) in startApp; that first callback only records the position and does not
     * trigger a shader rebuild.
     */
    boolean textureSpinnerVirtualClick = true;
    boolean flagSpinnerVirtualClick = true;
    /**
     * These are positions in CameraManager.getCameraIdList, not lens-facing constants; startCamera
     * clamps CAMERA_CURRENT to the last index when the device reports fewer ids.
     */
    int CAMERA_FRONT = 1;
    int CAMERA_BACK = 0;
    int CAMERA_CURRENT = CAMERA_BACK;
    /**
     * Read from FLASH_INFO_AVAILABLE each time startCamera opens a camera; it decides between the
     * torch request and the front-screen overlay in cameraCaptureImage.
     */
    boolean cameraFlashAv = false;
    /**
     * Set when the sensor orientation is 270 degrees and passed on to the draw call each frame.
     */
    boolean isScaled = false;

    /**
     * The user's chosen indices. They differ from the used* ids while a long press shows index 0,
     * and gesturesTouchHoldEnd copies them back.
     */
    int a3SelectedFilterId = 0;
    int a3SelectedTextureId = 0;
    int a3SelectedFlagId = 0;
    /**
     * Set while the settings panel is open, so the back key closes it before anything else.
     */
    boolean isSettings = false;
    boolean playFlash = false;
    /**
     * Countdown length in seconds, cycled through 0, 3, 6 and 9 by the timer button; 0 means
     * capture at once.
     */
    int cameraTimer = 0;
    /**
     * True during a countdown; camerCaptureClick ignores new presses while it is set, and onPause
     * cancels the countdown.
     */
    boolean isTimer = false;
    /**
     * Countdown length in milliseconds, one second longer than cameraTimer so the first tick can
     * show the full count.
     */
    int cameraCaptureTs = 0;
    /**
     * Holds the bitmap between taking a picture and writing it; cameraCapture reads it, and it is
     * set back to null afterwards.
     */
    Bitmap capturedImage = null;
    boolean isSave = false;

    /**
     * Number of launches, counted in viewCount, that must be reached before showAdAfterCapture
     * shows anything.
     */
    int minCountToViewAds = 10;
    int mInterstitialAdShowCount = 0;

    /**
     * Seek bar progress values, divided by 100 in updateFilter to get the shader opacity; the
     * default 50 becomes 0.5.
     */
    int usedFilterAlpha = 50;
    int usedTextureAlpha = 50;
    int usedFlagAlpha = 50;
    /**
     * usedFilterId indexes A3Filters, while usedTextureId and usedFlageId index A3TexturesImages
     * and A3FlagsImages, where 0 means no layer. These are what the render thread builds from.
     */
    int usedFilterId = 0;
    int usedTextureId = 0;
    int usedFlageId = 0;
    /**
     * Spinner positions, used as indices into blendModes inside run(). They start at 13, overlay,
     * the spinners' default, since a spinner reports its selection only once it is first shown.
     */
    int usedTextureBlendId = 13;
    int usedFlagBlendId = 13;
    // Volatile: raised on the UI thread after the used* fields are written, read by the render thread.
    volatile boolean usedFilterChange = false;
    /**
     * Which chooser strip is open; horizontal swipes step through the open strip, and the back key
     * closes it.
     */
    boolean isFilters = false;
    boolean isTextures = false;
    boolean isFlags = false;

    /**
     * Touch state for the preview gestures: start and current coordinates, and whether this
     * gesture has already been classified as a swipe.
     */
    boolean gesturesTouchDown = false;
    float gesturesSX = 0;
    float gesturesSY = 0;
    float gesturesCX = 0;
    float gesturesCY = 0;
    boolean gesturesDidSwipe = false;
    /**
     * Read from a boolean resource; it mirrors the swipe direction and the scroll-offset formula
     * in the button-click methods.
     */
    boolean A3AppDirRTL = false;
    /**
     * Kept so onPause can cancel a running countdown.
     */
    CountDownTimer cameraCaptureTimer;
    /**
     * saveType before a countdown forced it to true; it is restored 1500 ms after the countdown
     * ends or when the activity pauses.
     */
    boolean baseSaveType;
    /**
     * Tracks whether main_control_cont is shown, so repeated swipes in the same direction do
     * nothing.
     */
    boolean isMainContVis = true;

    /**
     * Splash delay in milliseconds before hideSplash and prepareApp run.
     */
    int splashTime = 3000;
    /**
     * Private preferences file holding viewCount, saveType and showWatermark; the one editor is
     * reused for every write and committed at once.
     */
    SharedPreferences TarqaData;
    SharedPreferences.Editor TarqaDataEditor;
    /**
     * Launch counter, increased and stored in every onCreate and compared with minCountToViewAds.
     */
    int viewCount;
    /**
     * true writes each capture straight to storage; false opens the save preview first.
     */
    boolean saveType;
    /**
     * When true, drawWatermark stamps the watermark image on captures.
     */
    boolean showWatermark;
    /* AppGlo end*/

    /* Controls */
    ////////////////////////////
    /*Filters*/
    ArrayList<FrameLayout> filtersborders = new ArrayList<FrameLayout>();
    /**
     * Filled in startApp so that list index i holds filter_border_i and filter_btn_i, which makes
     * a list index equal to a filter id; the texture and flag lists follow the same rule.
     */
    ArrayList<Button> filtersButtons = new ArrayList<Button>();
    /*Textures*/
    ArrayList<FrameLayout> texturesborders = new ArrayList<FrameLayout>();
    ArrayList<Button> texturesButtons = new ArrayList<Button>();
    /*Flags*/
    ArrayList<FrameLayout> flagsborders = new ArrayList<FrameLayout>();
    ArrayList<Button> flagsButtons = new ArrayList<Button>();
    /* End Controls */

    /* Graphics */
    ////////////////////////////
    static final int a3DrawInterval = 33 /* 1000/30 (s:ms)/fps */ ;
    /**
     * Current shader program; updateFilter replaces it, and run() deletes the old one first.
     */
    private int a3GLESProgramId;
    /**
     * GL textures for the texture and flag layers; they are valid only while a3GLESHasTexture or
     * a3GLESHasFlag is true.
     */
    private int a3GLESTextureId;
    private int a3GLESFlagId;
    /**
     * Set by updateFilter and read in onDraw, where they decide how many sampler textures are
     * bound and whether the flag sits on the second or the third channel.
     */
    boolean a3GLESHasTexture = false;
    boolean a3GLESHasFlag = false;

    /* Filters shared functions */
    String a3ShaderFunctions = "float blend_add(float base,float blend){return min(base+blend,1.0);}vec3 blend_add (vec3 base, vec3 blend) {return min(base+blend,vec3(1.0));}vec3 blend_add(vec3 base,vec3 blend,float opacity){return (blend_add(base,blend)*opacity+base*(1.0-opacity));}vec3 blend_average (vec3 base, vec3 blend) {return (base+blend)/2.0;}vec3 blend_average(vec3 base,vec3 blend,float opacity){return (blend_average(base,blend)*opacity+base*(1.0-opacity));}float blend_color_burn(float base,float blend){return (blend==0.0)?blend:max((1.0-((1.0-base)/blend)),0.0);}vec3 blend_color_burn(vec3 base,vec3 blend){return vec3(blend_color_burn(base.r,blend.r),blend_color_burn(base.g,blend.g),blend_color_burn(base.b,blend.b));}vec3 blend_color_burn(vec3 base,vec3 blend,float opacity){return (blend_color_burn(base,blend)*opacity+base*(1.0-opacity));}float blend_color_dodge(float base,float blend){return (blend==1.0)?blend:min(base/(1.0-blend),1.0);}vec3 blend_color_dodge(vec3 base,vec3 blend){return vec3(blend_color_dodge(base.r,blend.r),blend_color_dodge(base.g,blend.g),blend_color_dodge(base.b,blend.b));}vec3 blend_color_dodge(vec3 base,vec3 blend,float opacity){return (blend_color_dodge(base,blend)*opacity+base*(1.0-opacity));}float blend_darken(float base,float blend){return min(blend,base);}vec3 blend_darken(vec3 base,vec3 blend){return vec3(blend_darken(base.r,blend.r),blend_darken(base.g,blend.g),blend_darken(base.b,blend.b));}vec3 blend_darken(vec3 base,vec3 blend,float opacity){return (blend_darken(base,blend)*opacity+base*(1.0-opacity));}vec3 blend_difference(vec3 base,vec3 blend){return abs(base-blend);}vec3 blend_difference(vec3 base,vec3 blend,float opacity){return (blend_difference(base,blend)*opacity+base*(1.0-opacity));}vec3 blend_exclusion(vec3 base,vec3 blend){return base+blend-2.0*base*blend;}vec3 blend_exclusion(vec3 base,vec3 blend,float opacity){return (blend_exclusion(base,blend)*opacity+base*(1.0-opacity));}float blend_lighten(float base,float blend){return max(blend,base);}vec3 blend_lighten(vec3 base,vec3 blend){return vec3(blend_lighten(base.r,blend.r),blend_lighten(base.g,blend.g),blend_lighten(base.b,blend.b));}vec3 blend_lighten(vec3 base,vec3 blend,float opacity){return (blend_lighten(base,blend)*opacity+base*(1.0-opacity));}float blend_linear_dodge(float base,float blend){return min(base+blend,1.0);}vec3 blend_linear_dodge(vec3 base,vec3 blend){return min(base+blend,vec3(1.0));}vec3 blend_linear_dodge(vec3 base,vec3 blend,float opacity){return (blend_linear_dodge(base,blend)*opacity+base*(1.0-opacity));}float blend_linear_burn(float base,float blend){return max(base+blend-1.0,0.0);}vec3 blend_linear_burn(vec3 base,vec3 blend){return max(base+blend-vec3(1.0),vec3(0.0));}vec3 blend_linear_burn(vec3 base,vec3 blend,float opacity){return (blend_linear_burn(base,blend)*opacity+base*(1.0-opacity));}vec3 blend_multiply(vec3 base,vec3 blend){return base*blend;}vec3 blend_multiply(vec3 base,vec3 blend,float opacity){return (blend_multiply(base,blend)*opacity+base*(1.0-opacity));}vec3 blend_negation (vec3 base, vec3 blend) {return vec3(1.0)-abs(vec3(1.0)-base-blend);}vec3 blend_negation(vec3 base,vec3 blend,float opacity){return (blend_negation(base,blend)*opacity+base*(1.0-opacity));}vec3 blend_normal(vec3 base,vec3 blend){return blend;}vec3 blend_normal(vec3 base,vec3 blend,float opacity){return (blend_normal(base,blend)*opacity+base*(1.0-opacity));}float blend_overlay(float base,float blend){return base<0.5?(2.0*base*blend):(1.0-2.0*(1.0-base)*(1.0-blend));}vec3 blend_overlay(vec3 base,vec3 blend){return vec3(blend_overlay(base.r,blend.r),blend_overlay(base.g,blend.g),blend_overlay(base.b,blend.b));}vec3 blend_overlay(vec3 base,vec3 blend,float opacity){return (blend_overlay(base,blend)*opacity+base*(1.0-opacity));}vec3 blend_phoenix(vec3 base,vec3 blend){return min(base,blend)-max(base,blend)+vec3(1.0);}vec3 blend_phoenix(vec3 base,vec3 blend,float opacity){return (blend_phoenix(base,blend)*opacity+base*(1.0-opacity));}float blend_reflect(float base,float blend){return (blend==1.0)?blend:min(base*base/(1.0-blend),1.0);}vec3 blend_reflect(vec3 base,vec3 blend){return vec3(blend_reflect(base.r,blend.r),blend_reflect(base.g,blend.g),blend_reflect(base.b,blend.b));}vec3 blend_reflect(vec3 base,vec3 blend,float opacity){return (blend_reflect(base,blend)*opacity+base*(1.0-opacity));}float blend_screen(float base,float blend){return 1.0-((1.0-base)*(1.0-blend));}vec3 blend_screen(vec3 base,vec3 blend){return vec3(blend_screen(base.r,blend.r),blend_screen(base.g,blend.g),blend_screen(base.b,blend.b));}vec3 blend_screen(vec3 base,vec3 blend,float opacity){return (blend_screen(base,blend)*opacity+base*(1.0-opacity));}float blend_soft_light(float base,float blend){return (blend<0.5)?(2.0*base*blend+base*base*(1.0-2.0*blend)):(sqrt(base)*(2.0*blend-1.0)+2.0*base*(1.0-blend));}vec3 blend_soft_light(vec3 base,vec3 blend){return vec3(blend_soft_light(base.r,blend.r),blend_soft_light(base.g,blend.g),blend_soft_light(base.b,blend.b));}vec3 blend_soft_light(vec3 base,vec3 blend,float opacity){return (blend_soft_light(base,blend)*opacity+base*(1.0-opacity));}float blend_substract(float base,float blend){return max(base+blend-1.0,0.0);}vec3 blend_substract(vec3 base,vec3 blend){return max(base+blend-vec3(1.0),vec3(0.0));}vec3 blend_substract(vec3 base,vec3 blend,float opacity){return (blend_substract(base,blend)*opacity+base*(1.0-opacity));}float blend_subtract(float base,float blend){return max(base+blend-1.0,0.0);}vec3 blend_subtract(vec3 base,vec3 blend){return max(base+blend-vec3(1.0),vec3(0.0));}vec3 blend_subtract(vec3 base,vec3 blend,float opacity){return (blend_subtract(base,blend)*opacity+base*(1.0-opacity));}float blend_pin_light(float base,float blend){return (blend<0.5)?blend_darken(base,(2.0*blend)):blend_lighten(base,(2.0*(blend-0.5)));}vec3 blend_pin_light(vec3 base,vec3 blend){return vec3(blend_pin_light(base.r,blend.r),blend_pin_light(base.g,blend.g),blend_pin_light(base.b,blend.b));}vec3 blend_pin_light(vec3 base,vec3 blend,float opacity){return (blend_pin_light(base,blend)*opacity+base*(1.0-opacity));}float blend_vivid_light(float base,float blend){return (blend<0.5)?blend_color_burn(base,(2.0*blend)):blend_color_dodge(base,(2.0*(blend-0.5)));}vec3 blend_vivid_light(vec3 base,vec3 blend){return vec3(blend_vivid_light(base.r,blend.r),blend_vivid_light(base.g,blend.g),blend_vivid_light(base.b,blend.b));}vec3 blend_vivid_light(vec3 base,vec3 blend,float opacity){return (blend_vivid_light(base,blend)*opacity+base*(1.0-opacity));}float blend_linear_light(float base,float blend){return blend<0.5?blend_linear_burn(base,(2.0*blend)):blend_linear_dodge(base,(2.0*(blend-0.5)));}vec3 blend_linear_light(vec3 base,vec3 blend){return vec3(blend_linear_light(base.r,blend.r),blend_linear_light(base.g,blend.g),blend_linear_light(base.b,blend.b));}vec3 blend_linear_light(vec3 base,vec3 blend,float opacity){return (blend_linear_light(base,blend)*opacity+base*(1.0-opacity));}vec3 blend_glow(vec3 base,vec3 blend){return blend_reflect(blend,base);}vec3 blend_glow(vec3 base,vec3 blend,float opacity){return (blend_glow(base,blend)*opacity+base*(1.0-opacity));}vec3 blend_hard_light(vec3 base,vec3 blend){return blend_overlay(blend,base);}vec3 blend_hard_light(vec3 base,vec3 blend,float opacity){return (blend_hard_light(base,blend)*opacity+base*(1.0-opacity));}float blend_hard_mix(float base,float blend){return (blend_vivid_light(base,blend)<0.5)?0.0:1.0;}vec3 blend_hard_mix(vec3 base,vec3 blend){return vec3(blend_hard_mix(base.r,blend.r),blend_hard_mix(base.g,blend.g),blend_hard_mix(base.b,blend.b));}vec3 blend_hard_mix(vec3 base,vec3 blend,float opacity){return (blend_hard_mix(base,blend)*opacity+base*(1.0-opacity));}vec3 vig(vec3 tex,float d,vec3 vc){float p=smoothstep(0.3,0.7,d);return vec3(mix(tex.x,vc.x,p),mix(tex.y,vc.y,p),mix(tex.z,vc.z,p));}vec3 LinearVertGradient2(float y, vec4 c1, vec4 c2){vec4 outColor = mix(c1,c2, smoothstep(0.0,1.0,y));return vec3(outColor.rgb);}vec3 LinearVertGradient3(float y, vec4 c1, vec4 c2,vec4 c3){vec4 outColor = mix(c1,c2, smoothstep(0.0,0.5,y));outColor = mix(outColor,c3, smoothstep(0.5,1.0,y));return vec3(outColor.rgb);}";
    /* Main shader functions */
    String a3Shaderheader = "precision highp float;uniform vec3 iResolution;uniform vec3 iChannelResolution;uniform sampler2D iChannel0;uniform sampler2D iChannel1;uniform sampler2D iChannel2;varying vec2 texCoord;" + a3ShaderFunctions;
    /**
     * Every program is a3Shaderheader (uniforms, the texCoord varying and the shared blend
     * helpers) plus one mainImage body plus this main. main turns texCoord into pixel coordinates
     * by multiplying it with iResolution.xy, and mainImage divides back to get uv. Each
     * three-argument blend helper returns blend(base,blend)*opacity + base*(1-opacity); for
     * example, overlay with base 0.25 and blend 0.5 gives 2*0.25*0.5 = 0.25.
     */
    String a3ShaderMain = "void main(){mainImage(gl_FragColor,texCoord*iResolution.xy);}";

    /**
     * Each entry is a mainImage body that defines outTextute and carries two placeholders,
     * a3_alpha for the filter opacity and a3_out_data for the code updateFilter puts in to write
     * fragColor. Entry 0 mixes the camera texture with itself, so it shows the plain preview at
     * any opacity. Array order is button order, so entry i must match filter_btn_i. The vigS and
     * gradient entries are built by instance methods while the activity object is constructed.
     */
    String[] A3Filters = {"void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 outTextute=mix(baseTexture,baseTexture,a3_alpha);a3_out_data}",/* Cam */
            "vec4 sepia_1(in vec4 color){return vec4(clamp((color.r*0.393)+(color.g*0.769)+(color.b*0.189),0.0,1.0),clamp((color.r*0.349)+(color.g*0.686)+(color.b*0.168),0.0,1.0),clamp((color.r*0.272)+(color.g*0.534)+(color.b*0.131),0.0,1.0),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_1(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            "vec4 sepia_2(in vec4 color){return vec4(clamp((color.r*0.393)+(color.g*0.690)+(color.b*0.189),0.2,1.0),clamp((color.r*0.349)+(color.g*0.686)+(color.b*0.168),0.0,1.0),clamp((color.r*0.272)+(color.g*0.534)+(color.b*0.310),0.0,1.0),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_2(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            "vec4 sepia_3(in vec4 color){return vec4(clamp((color.r*0.393)+(color.g*0.769)+(color.b*0.189),0.1,1.0),clamp((color.r*0.349)+(color.g*0.686)+(color.b*0.168),0.0,1.0),clamp((color.r*0.272)+(color.g*0.534)+(color.b*0.131),0.3,1.0),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_3(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            "vec4 sepia_4(in vec4 color){return vec4(clamp((color.r*0.330)+(color.g*0.690)+(color.b*0.189),0.0,1.0),clamp((color.r*0.490)+(color.g*0.686)+(color.b*0.168),0.0,1.0),clamp((color.r*0.272)+(color.g*0.340)+(color.b*0.310),0.0,1.0),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_4(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            "vec4 sepia_5(in vec4 color){return vec4(clamp((color.r*0.293)+(color.g*0.339)+(color.b*0.689),0.1,1.0),clamp((color.r*0.249)+(color.g*0.586)+(color.b*0.168),0.0,1.0),clamp((color.r*0.372)+(color.g*0.140)+(color.b*0.131),0.2,1.0),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_5(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            "vec4 sepia_6(in vec4 color){return vec4(clamp((color.r*0.293)+(color.g*0.469)+(color.b*0.189),0.05,1.0),clamp((color.r*0.249)+(color.g*0.686)+(color.b*0.168),0.05,1.0),clamp((color.r*0.572)+(color.g*0.534)+(color.b*0.231),0.05,1.0),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_6(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            "vec4 sepia_7(in vec4 color){return vec4(clamp((color.r*0.693)+(color.g*0.369)+(color.b*0.189),0.5,1.0),clamp((color.r*0.349)+(color.g*0.500)+(color.b*0.450),0.5,1.0),clamp((color.r*0.272)+(color.g*0.800)+(color.b*1.131),0.5,1.0),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_7(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            "vec4 sepia_8(in vec4 color){return vec4(clamp((color.r*0.230)+(color.g*0.469)+(color.b*0.590),0.1,1.0),clamp((color.r*0.349)+(color.g*0.686)+(color.b*0.168),0.32,1.0),clamp((color.r*0.572)+(color.g*0.054)+(color.b*0.931),0.53,1.0),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_8(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            "vec4 sepia_9(in vec4 color){return vec4(clamp((color.r*0.823)+(color.g*0.069)+(color.b*0.239),0.1,1.0),clamp((color.r*0.349)+(color.g*0.686)+(color.b*0.168),0.32,1.0),clamp((color.r*0.372)+(color.g*0.054)+(color.b*0.531),0.33,1.0),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_9(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            "vec4 sepia_10(in vec4 color){return vec4(clamp((color.r*0.230)+(color.g*0.469)+(color.b*0.390),0.1,0.65),clamp((color.r*0.349)+(color.g*0.686)+(color.b*0.168),0.05,1.0),clamp((color.r*0.720)+(color.g*0.054)+(color.b*0.310),0.13,0.7),color.a);}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=mix(baseTexture,sepia_10(baseTexture),clamp(1.0,0.0,1.0));vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            /* GreyScale basic */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec3 W=vec3(0.2125,0.7154,0.0721);float luminance=dot(baseTexture.rgb,W);vec4 proTexture=vec4(vec3(luminance),baseTexture.a);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            /* GreyScale */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec3 W=vec3(0.1125,0.4540,0.0210);float luminance=dot(baseTexture.rgb,W);vec4 proTexture=vec4(vec3(luminance),baseTexture.a);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            /* GreyScale */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec3 W=vec3(0.1125,0.4540,0.8021);float luminance=dot(baseTexture.rgb,W);vec4 proTexture=vec4(vec3(luminance),baseTexture.a);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            /* GreyScale */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec3 W=vec3(0.1125,0.5454,0.5021);float luminance=dot(baseTexture.rgb,W);vec4 proTexture=vec4(vec3(luminance),baseTexture.a);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            /* GreyScale */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec3 W=vec3(0.9500,0.0054,0.0210);float luminance=dot(baseTexture.rgb,W);vec4 proTexture=vec4(vec3(luminance),baseTexture.a);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            /* GreyScale */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec3 W=vec3(0.2500,0.0194,0.2100);float luminance=dot(baseTexture.rgb,W);vec4 proTexture=vec4(vec3(luminance),baseTexture.a);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            /* GreyScale */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec3 W=vec3(0.4250,0.4194,0.2210);float luminance=dot(baseTexture.rgb,W);vec4 proTexture=vec4(vec3(luminance),baseTexture.a);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",//--------------------------------------------------
            /* Vig difference */
            vigS("0.033,0.030,0.090", "0.122,0.125,0.340", "blend_difference", "0.75"),
            /* Vig exclusion */
            vigS("0.033,0.030,0.090", "0.122,0.125,0.340", "blend_exclusion", "0.75"),
            /* Vig overlay */
            vigS("0.033,0.030,0.090", "0.122,0.125,0.340", "blend_overlay", "0.75"),
            /* Vig reflect */
            vigS("0.260,0.167,0.095", "0.445,0.315,0.245", "blend_reflect", "0.75"),
            /* Vig multiply */
            vigS("0.180,0.116,0.066", "0.935,0.695,0.462", "blend_multiply", "0.5"),
            /* Vig reversed overlay */
            vigSR("0.260,0.167,0.095", "0.445,0.315,0.245", "blend_overlay", "2.5"),
            /* Vig blue overlay */
            vigS("0.030,0.047,0.260", "0.226,0.263,0.535", "blend_overlay", "0.65"),
            /* Vig blue difference */
            vigS("0.030,0.047,0.260", "0.226,0.263,0.535", "blend_difference", "0.5"),
            /* Vig blue screen */
            vigS("0.030,0.047,0.260", "0.226,0.263,0.535", "blend_screen", "0.5"),
            /* Vig purple screen */
            vigS("0.246,0.058,0.260", "0.449,0.220,0.480", "blend_screen", "0.5"),
            /* Vig dark red lighting */
            vigS("0.190,0.056,0.032", "0.585,0.172,0.099", "blend_lighten", "0.5"),
            /* Vig purple lighting exc */
            vigSR("0.246,0.058,0.260", "0.449,0.220,0.480", "blend_exclusion", "1.5"),
            /* Vig purple lighting */
            vigSR("0.246,0.058,0.260", "0.449,0.220,0.480", "blend_lighten", "1.5"),
            /* Vig green screen */
            vigS("0.233,0.265,0.010", "0.513,0.545,0.148", "blend_screen", "0.5"),
            /* Vig green multiply */
            vigS("0.145,0.165,0.006", "0.513,0.545,0.148", "blend_multiply", "0.6"),
            /* Vig green 2 multiply */
            vigS("0.005,0.145,0.082", "0.014,0.410,0.232", "blend_multiply", "0.4"),
            /* Vig green 2 hard light */
            vigSR("0.005,0.145,0.082", "0.014,0.410,0.232", "blend_hard_light", "1.2"),
            /* Vig violet screen */
            vigSR("0.100,0.011,0.110", "0.400,0.044,0.440", "blend_screen", "1.2"),
            /* Vig green linear burn */
            vigS("0.087,0.175,0.022", "0.316,0.635,0.080", "blend_linear_burn", "0.35"),
            /* Vig green 2 linear burn */
            vigS("0.005,0.145,0.082", "0.014,0.410,0.232", "blend_linear_burn", "0.35"),
            /* Blur */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){float blurSize=1.8;vec2 blurCenter=vec2(0.5,0.5);vec2 uv=fragCoord.xy/iResolution.xy;vec2 samplingOffset=1.0/50.0*(blurCenter-uv)*blurSize*0.3;vec4 fragmentColor=texture2D(iChannel0,uv)*0.18;fragmentColor+=texture2D(iChannel0,uv+samplingOffset)* 0.18;fragmentColor+=texture2D(iChannel0,uv+(2.0*samplingOffset))* 0.15;fragmentColor+=texture2D(iChannel0,uv+(3.0*samplingOffset))* 0.12;fragmentColor+=texture2D(iChannel0,uv+(4.0*samplingOffset))* 0.10;fragmentColor+=texture2D(iChannel0,uv-samplingOffset)* 0.18;fragmentColor+=texture2D(iChannel0,uv-(2.0*samplingOffset))* 0.15;fragmentColor+=texture2D(iChannel0,uv-(3.0*samplingOffset))* 0.12;fragmentColor+=texture2D(iChannel0,uv-(4.0*samplingOffset))* 0.10;fragColor=fragmentColor;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=fragmentColor;vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            /* Stretch */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 center=vec2(0.5,0.5);vec2 uv=fragCoord.xy/iResolution.xy;vec2 textureCoordinateToUse=uv;float dist=distance(center,uv);float radius=5.0;float angle=0.05;if(dist<radius){textureCoordinateToUse-=center;float percent=(radius-dist)/radius;float theta=percent*percent* angle*8.0;float s=sin(theta);float c=cos(theta);textureCoordinateToUse=vec2(dot(textureCoordinateToUse,vec2(c,-s)),dot(textureCoordinateToUse,vec2(s,c)));textureCoordinateToUse+=center;}vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=texture2D(iChannel0,textureCoordinateToUse);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){float aspectRatio=1.0;vec2 uv=fragCoord.xy/iResolution.xy;vec2 textureCoordinateToUse=vec2(uv.x,(uv.y*aspectRatio+0.5-0.5*aspectRatio));vec2 center=vec2(0.5,0.5);float distanceFromCenter=distance(center,textureCoordinateToUse);float radius=1.0;float checkForPresenceWithinSphere=step(distanceFromCenter, radius);distanceFromCenter=distanceFromCenter/radius;float normalizedDepth=radius*sqrt(1.0-distanceFromCenter*distanceFromCenter);vec3 sphereNormal=normalize(vec3(textureCoordinateToUse-center,normalizedDepth));float refractiveIndex=0.1;vec3 refractedVector=2.0*refract(vec3(0.0,0.0,-1.0),sphereNormal,refractiveIndex);refractedVector.xy=-refractedVector.xy;vec3 finalSphereColor=texture2D(iChannel0,(refractedVector.xy+1.0)*0.5).rgb;vec3 ambientLightPosition=vec3(0.0,0.0,1.0);float lightingIntensity=2.5*(1.0-pow(clamp(dot(ambientLightPosition,sphereNormal),0.0,1.0),0.25));finalSphereColor+=lightingIntensity;vec3 lightPosition=vec3(-0.5,0.5,1.2);lightingIntensity=clamp(dot(normalize(lightPosition),sphereNormal),0.0,1.0);lightingIntensity=pow(lightingIntensity,15.0);finalSphereColor+=vec3(0.8,0.8,0.8) * lightingIntensity;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(finalSphereColor.r,finalSphereColor.g,finalSphereColor.b,1.0)*checkForPresenceWithinSphere;vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;float exposure=0.5;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(baseTexture.rgb * pow(2.0,exposure), baseTexture.w);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            /* Vintage */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.365,0.022,0.022);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.365,0.049,0.261);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.273,0.047,0.365);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.057,0.039,0.365);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.040,0.224,0.365);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.035,0.365,0.309);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.030,0.365,0.077);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.193,0.365,0.022);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.365,0.359,0.150);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv = fragCoord.xy/iResolution.xy;vec3 tex_1=texture2D(iChannel0,uv).rgb;vec3 color=vec3(0.184,0.308,0.365);vec3 last_photo=blend_darken(tex_1.rgb, color.rgb, 0.450);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(last_photo.r, last_photo.g, last_photo.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            /* Pixel */
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=texture2D(iChannel0,floor((fragCoord+0.5)/(iResolution.x/60.0))*(iResolution.x/60.0)/iResolution.xy);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;float c=0.07;vec2 middle=floor(fragCoord*c+.5)/c;vec3 color=texture2D(iChannel0,middle/iResolution.xy).rgb;float dis=distance(fragCoord,middle)*c*2.;if(dis<0.65&&dis>0.55){color*=dot(vec2(0.77),normalize(fragCoord-middle))*0.5+1.5;}vec2 delta=abs(fragCoord-middle)*c*2.;float sdis=max(delta.x,delta.y);if(sdis>0.9){color*=0.8;}vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(color.r,color.g,color.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;float amount=0.0;amount=(3.0+sin(16.0))*0.3;amount*=1.0+sin(16.0)*0.3;amount*=1.0+sin(2.0)*0.1;amount*=1.0+sin(27.0)*0.2;amount=pow(amount, 3.0);amount*=0.02;vec3 col;col.r=texture2D(iChannel0,vec2(uv.x+amount,uv.y)).r;col.g=texture2D(iChannel0,uv).g;col.b=texture2D(iChannel0,vec2(uv.x-amount,uv.y)).b;col*=(1.0-amount*0.5);vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=vec4(col.r,col.g,col.b,1.0);vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;float size=10.0;float radius=size*0.5*0.95;vec2 quadPos=floor(fragCoord.xy/size)*size;vec2 quad=quadPos/iResolution.xy;vec2 quadCenter=(quadPos+size/2.0);float dist=length(quadCenter-fragCoord.xy);vec4 texel=texture2D(iChannel0,quad);vec4 color;if(dist>radius){color=vec4(0.5);}else{color=texel;}vec4 baseTexture=texture2D(iChannel0,uv);vec4 proTexture=color;vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            "float Hash(float x){return fract(sin(x*21.34)*456.78);}vec2 GetDrops(vec2 uv,float t,float speedMultiplier){vec2 gridSize=vec2(10.0,4.0);float sizeOffset=texture2D(iChannel1,uv*0.1).x;float speed=((Hash(floor(uv*gridSize).x)+1.0)*0.5)* 0.2;uv.y+=speed*t*speedMultiplier;vec2 st=fract(uv*gridSize+vec2(sizeOffset*0.5,sizeOffset*0.1));st-=0.5;st*=2.0;vec2 p=(st)/gridSize;float mainDropDist=smoothstep(0.03,0.02,length(p));if(0.0 > 0.0){return fract(st);}return ((p*mainDropDist*3.5));}void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;uv*=2.0-1.0;uv.x*=iResolution.x/iResolution.y;vec2 drops=GetDrops(uv,21.5,0.75);drops+=GetDrops(uv*2.0,251.5,1.75)*0.5;drops+=GetDrops(uv*4.0,32.5,2.0)*0.25;vec4 color;color=texture2D(iChannel0,fragCoord/iResolution.xy+drops);vec2 uv2=(fragCoord/iResolution.xy)-0.5;float dist=length(uv2)*1.85;float vignette=1.0/(dist*dist+1.0);color*=vignette;if(0.0>0.0){color=vec4(drops,0.0,0.0);}vec2 tuv=fragCoord.xy/iResolution.xy;vec4 baseTexture=texture2D(iChannel0,tuv);vec4 proTexture=color;vec4 outTextute=mix(baseTexture,proTexture,a3_alpha);a3_out_data}",
            /* Gradient */
            LinearVertGradient2("0.101,0.279,0.315", "0.265,0.101,0.016", "blend_screen", "3.0"),
            LinearVertGradient2("0.865,0.330,0.052", "0.315,0.295,0.022", "blend_lighten", "1.0"),
            LinearVertGradient2R("0.028,0.315,0.039", "0.122,0.207,0.315", "blend_overlay", "2.0"),
            LinearVertGradient2R("0.780,0.442,0.548", "0.302,0.513,0.780", "blend_overlay", "1.5"),
    };

    /*Textures Filters*/
    int[] A3TexturesImages = {0,
            R.raw.texture_1,
            R.raw.texture_2,
            R.raw.texture_3,
            R.raw.texture_4,
            R.raw.texture_5,
            R.raw.texture_6,
            R.raw.texture_7,
            R.raw.texture_8,
            R.raw.texture_9,
            R.raw.texture_10,
            R.raw.texture_11,
            R.raw.texture_12,
            R.raw.texture_13,
            R.raw.texture_14,
            R.raw.texture_15,
            R.raw.texture_16,
            R.raw.texture_17,
            R.raw.texture_18,
            R.raw.texture_19,
            R.raw.texture_20,
            R.raw.texture_21,
            R.raw.texture_22,
            R.raw.texture_23,
            R.raw.texture_24,
            R.raw.texture_25,
            R.raw.texture_26,
            R.raw.texture_27,
            R.raw.texture_28,
            R.raw.texture_29,
            R.raw.texture_30,
            R.raw.texture_31,
            R.raw.texture_32,
            R.raw.texture_33,
            R.raw.texture_34,
            R.raw.texture_35,
            R.raw.texture_36,
            R.raw.texture_37,
            R.raw.texture_38,
            R.raw.texture_39,
            R.raw.texture_40,
            R.raw.texture_41,
            R.raw.texture_42,
            R.raw.texture_43,
            R.raw.texture_44,
            R.raw.texture_45
    };
    /*Flags Filters*/
    int[] A3FlagsImages = {0,
            R.raw.flag_1,
            R.raw.flag_2,
            R.raw.flag_3,
            R.raw.flag_4,
            R.raw.flag_5,
            R.raw.flag_6,
            R.raw.flag_7,
            R.raw.flag_8,
            R.raw.flag_9,
            R.raw.flag_10,
            R.raw.flag_11,
            R.raw.flag_12,
            R.raw.flag_13,
            R.raw.flag_14,
            R.raw.flag_15,
            R.raw.flag_16,
            R.raw.flag_17,
            R.raw.flag_18,
            R.raw.flag_19,
            R.raw.flag_20,
            R.raw.flag_21,
            R.raw.flag_22,
            R.raw.flag_23,
            R.raw.flag_24,
            R.raw.flag_25,
            R.raw.flag_26,
            R.raw.flag_27
    };
    /* End Graphics */

    /* Camera */
    ////////////////////////////
    CameraManager cameraManager;
    /**
     * Set in onOpened and cleared in onError and closeCamera; the session callbacks check it for
     * null before using the device.
     */
    protected CameraDevice cameraDevice;
    /**
     * The session whose only output is usedCameraTexture; the preview, torch and flash-off
     * requests all go through it.
     */
    protected CameraCaptureSession cameraCaptureSessions;
    /**
     * The repeating preview request; cameraCaptureImage changes its flash mode and resubmits it.
     */
    protected CaptureRequest.Builder captureRequestBuilder;
    /**
     * a3SurfaceTexture is the TextureView's surface, which EGL draws into. a3CameraSurfaceTexture
     * is made by the render thread on its own external texture, and the camera writes into it.
     */
    SurfaceTexture a3SurfaceTexture;
    SurfaceTexture a3CameraSurfaceTexture;
    /**
     * Surface around a3CameraSurfaceTexture; it stays null until run() creates it, and
     * createCameraPreview reopens the camera until it exists.
     */
    Surface usedCameraTexture;
    /**
     * Replaced each time the TextureView surface becomes available; interrupting it ends the draw
     * loop.
     */
    Thread a3RenderThread;
    A3CameraFilter a3SelectedFilter;
    private Handler mBackgroundHandler;
    /**
     * Id string from getCameraIdList at index CAMERA_CURRENT, passed to openCamera.
     */
    String CAMERA_CURRENT_ID;
    int a3CameraTextureId;
    /**
     * Size the camera buffer is set to and the size passed to each draw, computed by
     * setCameraSizeAndOrtentation so the preview covers the screen.
     */
    int previewHeight;
    int previewWidth;
    /**
     * Display size in pixels, taken in onCreate; it is used for scaling, the crop of captures,
     * watermark placement and the settings slide.
     */
    int stageWidth;
    int stageHeight;
    private EGLContext eglContext;

    EGL10 a3Egl10;
    /**
     * EGL14 constant values reused with the EGL10 API in initGL.
     */
    private static final int EGL_CONTEXT_CLIENT_VERSION = EGL14.EGL_CONTEXT_CLIENT_VERSION;
    private static final int EGL_OPENGL_ES2_BIT = EGL14.EGL_OPENGL_ES2_BIT;
    EGLSurface a3EglSurface;
    EGLDisplay a3EglDisplay;
    // End Camera

    /* Ads */
    ////////////////////////////
    InterstitialAd mInterstitialAd;
    String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    String ADMOB_INTERSTITIAL = "ca-app-pub-0000000000000000/0000000000";
    /* End Ads */


    /* Main Cycle */
    ////////////////////////////
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout holds every view the class binds later by id, including the numbered filter,
        // texture and flag button ids.
        setContentView(R.layout.activity_main);

        /* RTL Detect */
        A3AppDirRTL = getResources().getBoolean(R.bool.is_rtl);
        /* Get App Data */
        TarqaData = getSharedPreferences("TarqaData", MODE_PRIVATE);
        // One editor is kept for the whole activity; commit writes synchronously, so every change
        // is stored before the call returns.
        TarqaDataEditor = TarqaData.edit();
        // View Count
        viewCount = TarqaData.getInt("viewCount", 0);
        // Save Type
        saveType = TarqaData.getBoolean("saveType", true);
        // Show Watermark
        showWatermark = TarqaData.getBoolean("showWatermark", true);
        // Increase view count
        viewCount++;
        // The count goes up on every onCreate, before the splash; the first launch stores 1, so
        // the tenth launch reaches minCountToViewAds.
        TarqaDataEditor.putInt("viewCount", viewCount);
        TarqaDataEditor.commit();

        // Start splash
        splash_cont = findViewById(R.id.splash_cont);
        /* Device Size */
        DisplayMetrics metrics = new DisplayMetrics();
        // widthPixels and heightPixels become the stage size used for preview scaling, the capture
        // crop and the watermark position.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        stageWidth = metrics.widthPixels;
        stageHeight = metrics.heightPixels;
        /* Start Splash Screen */
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs on the main looper after splashTime; isSplash stays true until then, so
                // onPause finishes the activity and onResume skips the camera during the splash.
                hideSplash();
                prepareApp();
            }
        }, splashTime);
        /* End Start Splash Screen */
    }// onCreate

    /**
     * Clearing isSplash here is what lets onPause and onResume treat the activity as running.
     */
    protected void hideSplash() {
        isSplash = false;
        splash_cont.setVisibility(View.GONE);
    }

    /**
     * Binds every view used later and then checks permissions; it must run before startApp, which
     * sets listeners and adapters on these fields.
     */
    protected void prepareApp() {
        //perm
        perm_cont = findViewById(R.id.perm_cont);
        perm_txt = findViewById(R.id.perm_txt);
        perm_btn = findViewById(R.id.perm_btn);
        //main
        app_front_flash = findViewById(R.id.app_front_flash);
        app_timer_screen = findViewById(R.id.app_timer_screen);
        app_timer_txt = findViewById(R.id.app_timer_txt);
        app_save_cont = findViewById(R.id.app_save_cont);
        app_save_img = findViewById(R.id.app_save_img);
        app_save_save = findViewById(R.id.app_save_save);
        app_save_cancel = findViewById(R.id.app_save_cancel);
        app_icons_cont = findViewById(R.id.app_icons_cont);
        view_base_filter = findViewById(R.id.view_base_filter);
        camera_capture = findViewById(R.id.camera_capture);
        camera_switch = findViewById(R.id.camera_switch);
        app_settings = findViewById(R.id.app_settings);
        app_flash = findViewById(R.id.app_flash);
        app_timer = findViewById(R.id.app_timer);
        settings_cont = findViewById(R.id.settings_cont);
        settings_close = findViewById(R.id.settings_close);
        setting_save_type = findViewById(R.id.setting_save_type);
        setting_show_watermark = findViewById(R.id.setting_show_watermark);
        camera_prev_par = findViewById(R.id.camera_prev_par);
        main_control_cont = findViewById(R.id.main_control_cont);
        filters_textures_flags_cont = findViewById(R.id.filters_textures_flags_cont);
        show_filters_cont = findViewById(R.id.show_filters_cont);
        //Seek
        filters_cont = findViewById(R.id.filters_cont);
        filter_seek = findViewById(R.id.filter_seek);
        filter_btns_back = findViewById(R.id.filter_btns_back);
        filter_scroll_view = findViewById(R.id.filter_scroll_view);
        filter_btns_cont = findViewById(R.id.filter_btns_cont);
        //Seek
        textures_cont = findViewById(R.id.textures_cont);
        texture_tools = findViewById(R.id.texture_tools);
        texture_spinner = findViewById(R.id.texture_spinner);
        texture_seek = findViewById(R.id.texture_seek);
        texture_btns_back = findViewById(R.id.texture_btns_back);
        texture_scroll_view = findViewById(R.id.texture_scroll_view);
        texture_btns_cont = findViewById(R.id.texture_btns_cont);
        show_texture_cont = findViewById(R.id.show_texture_cont);
        flags_cont = findViewById(R.id.flags_cont);
        //Seek
        flag_tools = findViewById(R.id.flag_tools);
        flag_spinner = findViewById(R.id.flag_spinner);
        flag_seek = findViewById(R.id.flag_seek);
        flag_btns_back = findViewById(R.id.flag_btns_back);
        flag_scroll_view = findViewById(R.id.flag_scroll_view);
        flag_btns_cont = findViewById(R.id.flag_btns_cont);
        show_flag_cont = findViewById(R.id.show_flag_cont);
        checkPerm();
    }

    /**
     * When both permissions are already granted the app starts at once; otherwise one request for
     * both is sent with code 0, and onRequestPermissionsResult continues. onResume calls this
     * again after a visit to the settings page.
     */
    protected void checkPerm() {
        int permCheckCam = ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA);
        int permCheckStorage = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (permCheckCam == this.PERM_G && permCheckStorage == this.PERM_G) {
            this.startApp();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.CAMERA,
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    0);
        }
    }

    /**
     * Each returned permission name is lowercased and matched by suffix, and a 0–3 state is
     * recorded for camera and for storage. Both 1 starts the app; if neither is 2, the settings
     * note is shown, which covers permanent denials and an empty result where both stay 0;
     * otherwise the retry dialog is shown. For example, camera 1 with storage 2 gives the dialog,
     * and camera 3 with storage 1 gives the note.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 0 = no result, 1 = allowed, 2 = ask again, 3 = open settings
        int cameraCase = 0;
        int storageCase = 0;
        for (int index = 0; index < permissions.length; index++) {
            // "android.permission.CAMERA" becomes "android.permission.camera", which ends with
            // ".camera"; storage is matched by ".write_external_storage" in the same way.
            String permName = permissions[index].toLowerCase();
            int permCheckResult = grantResults[index];
            if (permName.endsWith(".camera")) {
                // CAMERA
                if (grantResults.length > 0) {
                    if (permCheckResult == this.PERM_G) {
                        cameraCase = 1;
                    } else {
                        // Show Notes
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                            // Show Again
                            cameraCase = 2;
                        } else {
                            // Show settings
                            cameraCase = 3;
                        }
                    }
                }
            } else if (permName.endsWith(".write_external_storage")) {
                // STORAGE
                if (grantResults.length > 0) {
                    if (permCheckResult == this.PERM_G) {
                        storageCase = 1;
                    } else {
                        // Show Notes
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            // Show Again
                            storageCase = 2;
                        } else {
                            // Show settings
                            storageCase = 3;
                        }
                    }
                }
            }
        }

        // A 2 on either permission wins over a 3 on the other, so the in-app retry is tried before
        // the user is sent to settings.
        if (cameraCase == 1 && storageCase == 1) {
            startApp();
        } else if (cameraCase != 2 && storageCase != 2) {
            // Do Permanated Note and Disable App and wait resume
            showPermNote();
        } else {
            // Show The Again Dialog
            showPermDialog();
        }
    }

    /**
     * Shows the permission panel with a button that asks for both permissions again; the button's
     * previous listener is replaced each time.
     */
    protected void showPermDialog() {
        perm_txt.setText(R.string.you_should_allow_camera_and_storage_access);
        perm_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{android.Manifest.permission.CAMERA,
                                android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                        },
                        0);
            }
        });
        perm_cont.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the permission panel with a button that opens this app's system details page;
     * isPermSettings makes the next onResume check again.
     */
    protected void showPermNote() {
        perm_txt.setText(R.string.you_should_allow_camera_and_storage_access_settings);
        perm_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //Open The App Settings
                isPermSettings = true;
                // The "package" scheme URI names this app, so the details page opens for it
                // directly.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", getPackageName(), null));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
        perm_cont.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once both permissions are granted. It loads an interstitial, fills both blend spinners,
     * adds the preview TextureView, and sets every button, gesture, seek bar and chooser listener.
     */
    protected void startApp() {
        Log.d("A3-Shot", "fl");
        // AdMob
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(ADMOB_INTERSTITIAL);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        /* Reload Ad After Close */
        mInterstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // Set Select Item *Selecte Default*
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getResources().getStringArray(R.array.blend_mode_array));
        // Set Text Select
        texture_spinner.setAdapter(adapter);
        // Position 13 must match the default usedTextureBlendId, and the spinner's string array
        // must list the modes in the same order as blendModes in run(), since the position is used
        // directly as the index. Both spinners share the adapter.
        texture_spinner.setSelection(13);
        // Flag
        // Set Text Select
        flag_spinner.setAdapter(adapter);
        flag_spinner.setSelection(13);
        // Hide Perm Note
        perm_cont.setVisibility(View.GONE);
        // Show Camera And Prev
        camera_prev_par.setVisibility(View.VISIBLE);
        // Created in code to fill camera_prev_par; its surface callback, cameraListner, starts
        // rendering and the camera.
        camera_prev = new TextureView(this);
        FrameLayout.LayoutParams camera_prev_l = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        camera_prev.setLayoutParams(camera_prev_l);
        camera_prev_par.addView(camera_prev);

        camera_prev.setSurfaceTextureListener(cameraListner);

        // Show Icons
        app_icons_cont.setVisibility(View.VISIBLE);

        /* Actions */
        view_base_filter.setOnTouchListener(new View.OnTouchListener() {
            // Gesture handling for the preview. A down records the start point and schedules a 750
            // ms hold check; the first move of a gesture is classified by its dominant axis; up or
            // cancel ends any hold. Every event is consumed.
            public boolean onTouch(View v, MotionEvent event) {
                int actionID = event.getAction();
                switch (actionID) {
                    case MotionEvent.ACTION_DOWN:
                        gesturesTouchDown = true;
                        gesturesDidSwipe = false;
                        gesturesSX = event.getX();
                        gesturesSY = event.getY();
                        // Long press shows the unfiltered camera
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                // The hold fires only if no move, up or cancel has arrived within
                                // 750 ms, since each of those calls gesturesTouchHoldEnd, which
                                // clears gesturesTouchDown.
                                if (gesturesTouchDown == true) {
                                    gesturesTouchHold();
                                }
                            }
                        }, 750);
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // Each move event also re-applies the three selected ids, which raises
                        // usedFilterChange, so the render thread rebuilds its program on the next
                        // frame.
                        gesturesTouchHoldEnd();
                        // Only the first move event of a gesture is classified, however small. For
                        // example, a start at (100,200) and a first move to (103,201) give diffX 3
                        // and diffY 1, so it is a right swipe; equal differences fire nothing.
                        if (gesturesDidSwipe != true) {
                            gesturesDidSwipe = true;
                            gesturesCX = event.getX();
                            gesturesCY = event.getY();
                            float diffX = 0;
                            float diffY = 0;
                            if (gesturesCX > gesturesSX) {
                                diffX = gesturesCX - gesturesSX;
                            } else {
                                diffX = gesturesSX - gesturesCX;
                            }
                            if (gesturesCY > gesturesSY) {
                                diffY = gesturesCY - gesturesSY;
                            } else {
                                diffY = gesturesSY - gesturesCY;
                            }
                            if (gesturesCX > gesturesSX && diffX > diffY) {
                                gesturesTouchSwipeRight();
                            }
                            if (gesturesCX < gesturesSX && diffX > diffY) {
                                gesturesTouchSwipeLeft();
                            }
                            if (gesturesCY > gesturesSY && diffY > diffX) {
                                gesturesTouchSwipeDown();
                            }
                            if (gesturesCY < gesturesSY && diffY > diffX) {
                                gesturesTouchSwipeUp();
                            }
                        }
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // Releasing after a long press restores the chosen filter, texture and
                        // flag.
                        gesturesTouchHoldEnd();
                        return true;
                }
                return true;
            }
        });
        /* Settings btn */
        app_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showSettings();
            }
        });
        /* Settings */
        setting_save_type.setChecked(saveType);
        setting_show_watermark.setChecked(showWatermark);
        setting_save_type.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle updates the field that the capture code reads and commits it to the
                // preferences at once.
                saveType = isChecked;
                TarqaDataEditor.putBoolean("saveType", saveType);
                TarqaDataEditor.commit();
            }
        });
        setting_show_watermark.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                showWatermark = isChecked;
                TarqaDataEditor.putBoolean("showWatermark", showWatermark);
                TarqaDataEditor.commit();
            }
        });
        settings_close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideSettings();
            }
        });
        /* Flash */
        app_flash.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Only the icon and playFlash change here; cameraCaptureImage decides between the
                // torch and the front overlay at capture time.
                if (playFlash == true) {
                    app_flash.setImageResource(R.drawable.ic_camera_flash_off);
                    playFlash = false;
                    //End Flash
                    showToast(R.string.flash_off);
                } else {
                    app_flash.setImageResource(R.drawable.ic_camera_flash_on);
                    playFlash = true;
                    //Play Flash
                    showToast(R.string.flash_on);
                }
            }
        });
        /* Timer */
        app_timer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each press moves to the next value in the cycle 0 → 3 → 6 → 9 → 0 seconds and
                // updates the icon and the toast to match.
                if (cameraTimer == 0) {
                    app_timer.setImageResource(R.drawable.ic_camera_timer_3);
                    cameraTimer = 3;
                    showToast(R.string.timer_3);
                } else if (cameraTimer == 3) {
                    app_timer.setImageResource(R.drawable.ic_camera_timer_6);
                    cameraTimer = 6;
                    showToast(R.string.timer_6);
                } else if (cameraTimer == 6) {
                    app_timer.setImageResource(R.drawable.ic_camera_timer_9);
                    cameraTimer = 9;
                    showToast(R.string.timer_9);
                } else if (cameraTimer == 9) {
                    app_timer.setImageResource(R.drawable.ic_camera_timer);
                    cameraTimer = 0;
                    showToast(R.string.timer_off);
                }
            }
        });
        /* Switch */
        camera_switch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reopens the camera on the other id index; the render thread and its surfaces
                // keep running.
                switchCamera();
            }
        });

        /* Capture */
        camera_capture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                camerCaptureClick();
            }
        });
        /* Saver */
        app_save_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel drops the previewed bitmap, and hideSave also counts the capture toward
                // the ad pacing.
                hideSave();
            }
        });
        app_save_save.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // capturedImage already holds the watermarked frame from showSave. On failure the
                // preview stays open so the user can retry or cancel.
                if (cameraCapture()) {
                    hideSave();
                    showToast(R.string.image_saved_successfully);
                } else {
                    showToast(R.string.error_happen);
                }
            }
        });
        /* Filter Seek */
        filter_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Set Value Of Alpha
                usedFilterAlpha = seekBar.getProgress();
                usedFilterChange = true;
            }
        });


        /* T Spinner */
        texture_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored every time, but only real user selections raise a
                // rebuild; the startup selection is skipped through textureSpinnerVirtualClick.
                usedTextureBlendId = position;
                if (textureSpinnerVirtualClick == false) {
                    usedFilterChange = true;
                }
                textureSpinnerVirtualClick = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        /* T Seek */
        texture_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Set Value Of Alpha
                usedTextureAlpha = seekBar.getProgress();
                usedFilterChange = true;
            }
        });

        /* F Spinner */
        flag_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same handling as the texture spinner, with flagSpinnerVirtualClick guarding the
                // first callback.
                usedFlagBlendId = position;
                if (flagSpinnerVirtualClick == false) {
                    usedFilterChange = true;
                }
                flagSpinnerVirtualClick = false;
            }

            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        /* F Seek */
        flag_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Set Value Of Alpha
                usedFlagAlpha = seekBar.getProgress();
                usedFilterChange = true;
            }
        });

        /* Show Controls */
        show_filters_cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showFilters();
            }
        });
        filter_btns_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideFilters();
            }
        });

        show_texture_cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showTextures();
            }
        });
        texture_btns_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideTextures();
            }
        });

        show_flag_cont.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                showFlags();
            }
        });
        flag_btns_back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                hideFlags();
            }
        });

        // Filters Buttons
        for (int i = 0; i < A3Filters.length; i++) {
            // Button and border views are found by composed names such as filter_btn_5, so the
            // layout must define one pair for each A3Filters entry; each button is used without a
            // null check.
            int resourceId = getResources().getIdentifier("filter_border_" + Integer.toString(i), "id", this.getPackageName());
            final FrameLayout filter_border = findViewById(resourceId);
            filtersborders.add(filter_border);
            // button
            resourceId = getResources().getIdentifier("filter_btn_" + Integer.toString(i), "id", this.getPackageName());
            final Button filter_btn = findViewById(resourceId);
            filtersButtons.add(filter_btn);
            // A final copy of the loop index for the click closure; taps pass scroll=false because
            // the tapped button is already visible.
            final int filterButtonIndex = i;
            filtersButtons.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    filterButtonClick(filterButtonIndex, false);
                }
            });
        }
        // Texture Buttons
        for (int i = 0; i < A3TexturesImages.length; i++) {
            // Texture index 0 is the "no texture" button, matching the 0 placeholder at the head
            // of A3TexturesImages.
            int resourceId = getResources().getIdentifier("texture_border_" + Integer.toString(i), "id", this.getPackageName());
            final FrameLayout texture_border = findViewById(resourceId);
            texturesborders.add(texture_border);
            // button
            resourceId = getResources().getIdentifier("texture_btn_" + Integer.toString(i), "id", this.getPackageName());
            final Button texture_btn = findViewById(resourceId);
            texturesButtons.add(texture_btn);
            final int textureButtonIndex = i;
            texturesButtons.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    textureButtonClick(textureButtonIndex, false);
                }
            });
        }
        // Flag Buttons
        for (int i = 0; i < A3FlagsImages.length; i++) {
            // Flag buttons follow the same naming rule; index 0 clears the flag layer.
            int resourceId = getResources().getIdentifier("flag_border_" + Integer.toString(i), "id", this.getPackageName());
            final FrameLayout flag_border = findViewById(resourceId);
            flagsborders.add(flag_border);
            // button
            resourceId = getResources().getIdentifier("flag_btn_" + Integer.toString(i), "id", this.getPackageName());
            final Button flag_btn = findViewById(resourceId);
            flagsButtons.add(flag_btn);
            final int flagButtonIndex = i;
            flagsButtons.get(i).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    flagButtonClick(flagButtonIndex, false);
                }
            });
        }

    }

    /**
     * Does nothing when the id is already selected. Otherwise it hides every border, shows the new
     * one, can centre the strip on the button, and then asks for a rebuild. The scroll math
     * assumes each button takes exactly 70 dp. At density 2 a button is 140 px, so id 5 centres at
     * 770 px, and a 1080 px wide view scrolls to 770 − 540 = 230. In RTL the same offset is
     * measured from the far end of the content width.
     */
    protected void filterButtonClick(int newFilterId, boolean scroll) {
        if (newFilterId != a3SelectedFilterId) {
            // Hide Old Border
            for (int i = 0; i < filtersborders.size(); i++) {
                filtersborders.get(i).setVisibility(View.GONE);
            }
            // Show New Border
            filtersborders.get(newFilterId).setVisibility(View.VISIBLE);
            // Scroll To
            if (scroll == true) {
                int scrollViewSize = filter_scroll_view.getWidth();
                int btnSize = dpToPixel(70);
                int newIdSize = btnSize * newFilterId;
                newIdSize += btnSize / 2;//center of button

                if (A3AppDirRTL == true) {
                    // RTL
                    int scrollViewContSize = filter_scroll_view.getChildAt(0).getWidth();
                    filter_scroll_view.setScrollX(scrollViewContSize - scrollViewSize - (newIdSize - (scrollViewSize / 2)));
                } else {
                    // LTR
                    filter_scroll_view.setScrollX(newIdSize - (scrollViewSize / 2));
                }
            }
            //Apply Change
            setSelectedFilter(newFilterId);
            // The stored id is set after setSelectedFilter; this is the value that the long-press
            // release and swipes start from.
            a3SelectedFilterId = newFilterId;
        }
    }

    /**
     * Same steps as filterButtonClick for the texture strip; id 0 removes the texture layer, and
     * setSelectedTexture hides its tools.
     */
    protected void textureButtonClick(int newTextureId, boolean scroll) {
        if (newTextureId != a3SelectedTextureId) {
            // Hide Old Border
            for (int i = 0; i < texturesborders.size(); i++) {
                texturesborders.get(i).setVisibility(View.GONE);
            }
            // Show New Border
            texturesborders.get(newTextureId).setVisibility(View.VISIBLE);
            // Scroll To
            if (scroll == true) {
                int scrollViewSize = texture_scroll_view.getWidth();
                int btnSize = dpToPixel(70);
                int newIdSize = btnSize * newTextureId;
                newIdSize += btnSize / 2;//center of button

                if (A3AppDirRTL == true) {
                    // RTL
                    int scrollViewContSize = texture_scroll_view.getChildAt(0).getWidth();
                    texture_scroll_view.setScrollX(scrollViewContSize - scrollViewSize - (newIdSize - (scrollViewSize / 2)));
                } else {
                    // LTR
                    texture_scroll_view.setScrollX(newIdSize - (scrollViewSize / 2));
                }
            }
            //Apply Change
            setSelectedTexture(newTextureId);
            a3SelectedTextureId = newTextureId;
        }
    }

    /**
     * Same steps as filterButtonClick for the flag strip; id 0 removes the flag layer.
     */
    protected void flagButtonClick(int newFlagId, boolean scroll) {
        if (newFlagId != a3SelectedFlagId) {
            // Hide Old Border
            for (int i = 0; i < flagsborders.size(); i++) {
                flagsborders.get(i).setVisibility(View.GONE);
            }
            // Show New Border
            flagsborders.get(newFlagId).setVisibility(View.VISIBLE);
            // Scroll To
            if (scroll == true) {
                int scrollViewSize = flag_scroll_view.getWidth();
                int btnSize = dpToPixel(70);
                int newIdSize = btnSize * newFlagId;
                newIdSize += btnSize / 2;//center of button

                if (A3AppDirRTL == true) {
                    // RTL
                    int scrollViewContSize = flag_scroll_view.getChildAt(0).getWidth();
                    flag_scroll_view.setScrollX(scrollViewContSize - scrollViewSize - (newIdSize - (scrollViewSize / 2)));
                } else {
                    // LTR
                    flag_scroll_view.setScrollX(newIdSize - (scrollViewSize / 2));
                }
            }
            //Apply Change
            setSelectedFlag(newFlagId);
            a3SelectedFlagId = newFlagId;
        }
    }

    /**
     * Shows the raw camera by putting id 0 into all three used* ids while leaving the a3Selected*
     * choices untouched.
     */
    protected void gesturesTouchHold() {
        setSelectedFilter(0);
        setSelectedTexture(0);
        setSelectedFlag(0);
    }

    /**
     * Clearing gesturesTouchDown also cancels a hold check that is still pending. Re-applying the
     * stored choices undoes gesturesTouchHold, and also raises a rebuild when no hold happened.
     */
    protected void gesturesTouchHoldEnd() {
        gesturesTouchDown = false;

        setSelectedFilter(a3SelectedFilterId);
        setSelectedTexture(a3SelectedTextureId);
        setSelectedFlag(a3SelectedFlagId);
    }


    protected void gesturesTouchSwipeUp() {
        // Swipe up shows the bottom controls and swipe down hides them; isMainContVis keeps
        // repeated swipes from doing anything.
        if (isMainContVis == false) {
            isMainContVis = true;
            main_control_cont.setVisibility(View.VISIBLE);
        }
    }

    protected void gesturesTouchSwipeDown() {
        if (isMainContVis == true) {
            isMainContVis = false;
            main_control_cont.setVisibility(View.GONE);
        }
    }

    protected void gesturesTouchSwipeLeft() {
        // -1 steps to the previous index; in RTL a visual left swipe moves forward instead, to
        // match the mirrored strip.
        int left = -1;
        if (A3AppDirRTL == true) {
            left = 1;
        }
        gesturesTouchSwipeLeftRight(left);
    }

    protected void gesturesTouchSwipeRight() {
        int right = 1;
        if (A3AppDirRTL == true) {
            right = -1;
        }
        gesturesTouchSwipeLeftRight(right);
    }

    /**
     * Steps each open strip by dir and passes scroll=true so the new button is centred; steps past
     * either end are ignored, so filter 0 with dir -1 stays put.
     */
    protected void gesturesTouchSwipeLeftRight(int dir) {
        if (isFilters == true) {
            int tempIndex = a3SelectedFilterId + dir;
            if (tempIndex >= 0 && tempIndex < A3Filters.length) {
                filterButtonClick(tempIndex, true);
            }
        }
        if (isTextures == true) {
            int tempIndex = a3SelectedTextureId + dir;
            if (tempIndex >= 0 && tempIndex < A3TexturesImages.length) {
                textureButtonClick(tempIndex, true);
            }
        }
        if (isFlags == true) {
            int tempIndex = a3SelectedFlagId + dir;
            if (tempIndex >= 0 && tempIndex < A3FlagsImages.length) {
                flagButtonClick(tempIndex, true);
            }
        }
    }

    /**
     * Each strip replaces the shared chooser row and sets its flag, so swipes and the back key
     * know it is open; the matching hide method reverses both.
     */
    protected void showFilters() {
        filters_textures_flags_cont.setVisibility(View.GONE);
        filters_cont.setVisibility(View.VISIBLE);
        isFilters = true;
    }

    protected void hideFilters() {
        filters_cont.setVisibility(View.GONE);
        filters_textures_flags_cont.setVisibility(View.VISIBLE);
        isFilters = false;
    }

    protected void showTextures() {
        filters_textures_flags_cont.setVisibility(View.GONE);
        textures_cont.setVisibility(View.VISIBLE);
        isTextures = true;
    }

    protected void hideTextures() {
        textures_cont.setVisibility(View.GONE);
        filters_textures_flags_cont.setVisibility(View.VISIBLE);
        isTextures = false;
    }

    protected void showFlags() {
        filters_textures_flags_cont.setVisibility(View.GONE);
        flags_cont.setVisibility(View.VISIBLE);
        isFlags = true;
    }

    protected void hideFlags() {
        flags_cont.setVisibility(View.GONE);
        filters_textures_flags_cont.setVisibility(View.VISIBLE);
        isFlags = false;
    }

    /**
     * Hides the icons and captures at once, or starts a countdown. The countdown forces saveType
     * to true so a timed shot is saved without a preview. With a 3 s timer, cameraCaptureTs is
     * 4000; each tick is usually a little under 4000, 3000, 2000 and 1000 ms, so integer division
     * shows 3, 2, 1, and the 0 is skipped.
     */
    protected void camerCaptureClick() {
        // During a countdown a further capture is ignored; the countdown takes the photo.
        if (isTimer == true) {
            return;
        }
        app_icons_cont.setVisibility(View.GONE);
        if (cameraTimer == 0) {
            cameraCaptureImage();
        } else {
            // With Timer
            //Set Timer Data
            isTimer = true;
            baseSaveType = saveType;
            saveType = true;//Save
            app_timer_screen.setVisibility(View.VISIBLE);
            cameraCaptureTs = (cameraTimer * 1000) + 1000;
            cameraCaptureTimer = new CountDownTimer(cameraCaptureTs, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The cast applies to millisUntilFinished before the division; at these
                    // lengths the result is the same whole number of seconds.
                    int remSecond = (int) millisUntilFinished / 1000;
                    if (remSecond != 0) {
                        app_timer_txt.setAlpha(1f);
                        app_timer_txt.setText(Integer.toString(remSecond));
                        // Each number fades out over 700 ms, before the next tick resets it to
                        // fully opaque.
                        app_timer_txt.animate().alpha(0f).setDuration(700);
                    }
                }

                public void onFinish() {
                    // isTimer is cleared before the capture so a new press is accepted afterwards.
                    isTimer = false;
                    app_timer_txt.setText("");
                    app_timer_screen.setVisibility(View.GONE);
                    //Start The Play
                    cameraCaptureImage();

                    // The restore comes 1500 ms later because the capture itself reads saveType
                    // 500 ms after cameraCaptureImage starts, and must still see true.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            saveType = baseSaveType;
                        }
                    }, 1500);
                }
            };
            cameraCaptureTimer.start();
            //End Timer
        }
    }

    /**
     * Three timed steps on the UI thread: the light source is turned on now, the frame is taken
     * 500 ms later, and the light is turned off at 1000 ms, so the frame is read while the torch
     * or overlay is still lit.
     */
    protected void cameraCaptureImage() {
        /* Flash */
        if (playFlash == true) {
            if (cameraFlashAv == true) {
                try {
                    // The torch mode is put into the repeating preview request, so the preview
                    // frames themselves are lit when the TextureView is read.
                    captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, mBackgroundHandler);
                } catch (CameraAccessException e) {

                }
            } else {
                // Without a hardware flash only the front camera gets the overlay; the back camera
                // then takes the shot without extra light.
                if (CAMERA_CURRENT == CAMERA_FRONT) {
                    app_front_flash.setVisibility(View.VISIBLE);
                }
            }
        }
        app_icons_cont.setVisibility(View.GONE);
        /* Delay */
        new Handler().postDelayed(new Runnable() {
            // Plays the shutter sound, then either opens the save preview or, when saveType is
            // true, crops, watermarks and writes the frame, shows the result and counts it toward
            // the ads.
            public void run() {
                /* Play Sound */
                MediaPlayer shutterMP = MediaPlayer.create(MainActivity.this, R.raw.camera_shutter);
                // Each player is released once its sound has played.
                shutterMP.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                // A new player is made for each capture, and its completion listener releases it.
                shutterMP.start();
                /* check save Type */
                if (saveType == false) {
                    showSave();
                } else {
                    /* Save the Image */
                    capturedImage = drawWatermark(camera_prev.getBitmap());
                    // camera_prev.getBitmap() returns the frame last drawn by the render thread,
                    // so the saved image is the filtered preview at preview resolution, not a
                    // separate still capture.
                    if (cameraCapture()) {
                        showToast(R.string.image_saved_successfully);
                    } else {
                        showToast(R.string.error_happen);
                    }
                    // The reference is dropped right after the write, so only the save preview
                    // path keeps a bitmap alive.
                    capturedImage = null;
                    //Show Icons
                    app_icons_cont.setVisibility(View.VISIBLE);
                    //Show The Ad
                    showAdAfterCapture();
                }
            }
        }, 500);

        /* Disable Flash (Delay) */
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs whether or not a flash was used, setting FLASH_MODE_OFF on hardware-flash
                // cameras or hiding the front overlay.
                if (cameraFlashAv == true) {
                    try {
                        captureRequestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                        cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, mBackgroundHandler);
                    } catch (CameraAccessException e) {

                    }
                } else {
                    if (CAMERA_CURRENT == CAMERA_FRONT) {
                        app_front_flash.setVisibility(View.GONE);
                    }
                }
            }
        }, 1000);


    }

    /**
     * Prepares the watermarked frame and shows it with save and cancel; isSave lets the back key
     * act as cancel.
     */
    protected void showSave() {
        /* Process The Image */
        capturedImage = drawWatermark(camera_prev.getBitmap());
        app_save_img.setImageBitmap(capturedImage);
        app_save_cont.setVisibility(View.VISIBLE);
        isSave = true;
    }

    /**
     * Reached after both cancel and a successful save, so either outcome counts once toward
     * showAdAfterCapture.
     */
    protected void hideSave() {
        capturedImage = null;
        app_save_img.setImageBitmap(null);
        app_save_cont.setVisibility(View.GONE);
        app_icons_cont.setVisibility(View.VISIBLE);
        isSave = false;
        //Show The Ad
        showAdAfterCapture();
    }

    /**
     * Crops the frame to the stage size starting at its top-left corner; Bitmap.createBitmap
     * throws if the source is smaller than stageWidth by stageHeight. With the watermark on, a
     * mutable copy is drawn over, with a square of a quarter of the stage width at the
     * bottom-right. On a 1080×1920 stage that is 270 px placed at (810,1650). Any exception gives
     * null.
     */
    protected Bitmap drawWatermark(Bitmap tempBitmap) {
        Bitmap b = Bitmap.createBitmap(tempBitmap, 0, 0, stageWidth, stageHeight);
        if (showWatermark) {
            try {
                Bitmap.Config bitmapConfig = b.getConfig();
                // set default bitmap config if none
                if (bitmapConfig == null) {
                    bitmapConfig = Bitmap.Config.ARGB_8888;
                }
                // resource bitmaps are immutable,
                // so we need to convert it to mutable one
                b = b.copy(bitmapConfig, true);
                Canvas canvas = new Canvas(b);
                Bitmap watermark_img = BitmapFactory.decodeResource(getResources(), R.drawable.tarqa_watermark);
                int size = stageWidth / 4;
                watermark_img = Bitmap.createScaledBitmap(watermark_img, size, size, true);
                canvas.drawBitmap(watermark_img, stageWidth - size, stageHeight - size, null);
                return b;
            } catch (Exception e) {
                return null;
            }
        } else {
            return b;
        }
    }

    /**
     * Writes capturedImage as a JPEG at quality 100 to a new Pictures/Tarqa path, then asks the
     * media scanner to index it. It returns false only for the stream exceptions it catches. An
     * existing file with the same per-second name is deleted first, so two saves in one second
     * leave the later one.
     */
    protected boolean cameraCapture() {
        // Create Save File
        File saveFile;
        String savePath = genSaveFileName("Tarqa_", ".jpg");
        saveFile = new File(savePath);
        if (saveFile.exists()) {
            saveFile.delete();
        }
        try {
            OutputStream out = new FileOutputStream(saveFile);
            capturedImage.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            return false;
        } catch (IOException e) {
            return false;
        }
        // Add to Library
        scanPhoto(saveFile);
        return true;
    }

    /**
     * Builds Pictures/Tarqa/PRE + yyyyMMdd_HHmmss + EX, for example Tarqa_ followed by the time
     * stamp and .jpg, and creates the folder when it is missing. Returns null when mkdirs fails.
     * The stamp uses the default locale and time zone.
     */
    protected String genSaveFileName(String PRE, String EX) {
        Date today = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = dateFormat.format(today);
        File folder = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), "Tarqa");
        boolean success = true;
        if (!folder.exists()) {
            success = folder.mkdirs();
        }
        if (success) {
            String path = folder.getPath()
                    + File.separator
                    + PRE + date + EX;
            return path;
        } else {
            return null;
        }
    }

    /**
     * Broadcasts a scan request for the new file so gallery apps can list it.
     */
    protected void scanPhoto(File file) {
        Uri f = Uri.fromFile(file);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, f);
        this.sendBroadcast(mediaScanIntent);
    }

    /**
     * Ads begin once the stored launch count reaches minCountToViewAds. viewCount starts at 0 and
     * is increased on every onCreate, so this first happens on the tenth launch. After that, every
     * second capture in this activity instance shows an ad, but only if one has loaded.
     */
    protected void showAdAfterCapture() {
        if (viewCount >= minCountToViewAds) {
            mInterstitialAdShowCount++;
            // The counter goes up before the parity test, so the first eligible capture shows
            // nothing and the second does. The count also advances when no ad is loaded, so a
            // missed showing is not made up on the next capture.
            if (mInterstitialAdShowCount % 2 == 0) {
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        }
    }

    /**
     * Hides the icons, puts the panel just below the screen at y = stageHeight, and animates it to
     * y = 0 over 400 ms.
     */
    protected void showSettings() {
        app_icons_cont.setVisibility(View.GONE);
        //Show Other
        settings_cont.setY(stageHeight);
        settings_cont.setVisibility(View.VISIBLE);
        ObjectAnimator toTop = ObjectAnimator.ofFloat(settings_cont, "y", 0);
        toTop.setDuration(400);
        toTop.start();
        isSettings = true;
    }

    protected void hideSettings() {
        // isSettings clears at once, but the panel is hidden and the icons return only at the end
        // of the 400 ms slide; the listener is attached after start() yet still sees the end,
        // which comes on a later frame.
        isSettings = false;
        ObjectAnimator toBottom = ObjectAnimator.ofFloat(settings_cont, "y", stageHeight);
        toBottom.setDuration(400);
        toBottom.start();
        toBottom.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                app_icons_cont.setVisibility(View.VISIBLE);
                settings_cont.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
            }
        });
    }

    /**
     * Shows a short toast near the top, 20 dp down, then restyles the default toast view with
     * white text and the app's background; it relies on getView() returning a view that contains
     * android.R.id.message.
     */
    protected void showToast(int message) {
        int toast_gravity = dpToPixel(20);
        Toast toast = Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, toast_gravity);
        View toast_view = toast.getView();
        TextView toast_txt = toast_view.findViewById(android.R.id.message);

        toast_txt.setTextColor(Color.WHITE);


        toast_view.setBackgroundResource(R.drawable.toast_bg);
        toast.show();
    }

    /**
     * Opens the camera at index CAMERA_CURRENT. It takes the first SurfaceTexture output size,
     * swaps width and height and orders them as short and long side, sizes the preview from that,
     * and records flash availability. It opens the device with stateCallback; the null handler
     * means callbacks come on the calling thread's looper. Access errors are caught and ignored.
     */
    protected void startCamera() {
        cameraManager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
        try {
            // Index 0 of the camera id list is treated as the back camera and index 1 as the
            // front. This relies on the order the device reports; a device with one camera stays
            // on index 0.
            String[] cameraIds = cameraManager.getCameraIdList();
            CAMERA_CURRENT = Math.min(CAMERA_CURRENT, cameraIds.length - 1);
            CAMERA_CURRENT_ID = cameraIds[CAMERA_CURRENT];
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(CAMERA_CURRENT_ID);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            int orientation = characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            //set size and aspect ratio
            Size size = map.getOutputSizes(SurfaceTexture.class)[0];
            int width = size.getHeight();
            int height = size.getWidth();

            setCameraSizeAndOrtentation(
                    (width > height ? height : width),
                    (height > width ? height : width),
                    orientation);

            /* Flash */
            cameraFlashAv = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);

            // openCamera needs a granted permission check right before it; if either permission
            // has been revoked, the method returns without opening anything.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != this.PERM_G
                    || ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != this.PERM_G) {
                return;
            }
            cameraManager.openCamera(CAMERA_CURRENT_ID, stateCallback, null);
        } catch (CameraAccessException e) {
        }
    }

    /**
     * Closing the device also ends its capture session; the null check makes repeated calls from
     * onPause, switchCamera and surface teardown harmless.
     */
    protected void closeCamera() {
        if (null != cameraDevice) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    /**
     * Flips between index 0 and 1 and reopens the camera; startCamera clamps the index again when
     * only one id exists.
     */
    protected void switchCamera() {
        if (CAMERA_CURRENT == CAMERA_BACK) {
            CAMERA_CURRENT = CAMERA_FRONT;
        } else {
            CAMERA_CURRENT = CAMERA_BACK;
        }
        closeCamera();
        startCamera();
    }

    /**
     * Scales the camera size up or down so it covers the whole stage, using the larger of the two
     * scale factors. A 1080×2280 stage with a 1080×1920 camera gives ratios 1.1875 and 1.0, so the
     * preview becomes 1282×2280 and overflows sideways. Equal ratios take the else branch and give
     * exactly the stage size.
     */
    protected void setCameraSizeAndOrtentation(int cameraWidth, int cameraHeight, int cameraOrientation) {
        float srcRatio;
        srcRatio = stageHeight;
        srcRatio = srcRatio / cameraHeight;

        float realRatio;
        realRatio = stageWidth;
        realRatio = realRatio / cameraWidth;
        if (srcRatio > realRatio) {
            previewHeight = stageHeight;
            previewWidth = (int) (cameraWidth * srcRatio);
        } else {
            previewHeight = (int) (cameraHeight * realRatio);
            previewWidth = stageWidth;
        }

        if (cameraOrientation == 270) {
            isScaled = true;
        } else {
            isScaled = false;
        }
    }

    /**
     * When the preview surface appears, any old render thread is interrupted and a new one starts
     * on this surface before the camera opens. The camera opens asynchronously, so if onOpened
     * arrives before run() has made usedCameraTexture, createCameraPreview closes the camera and
     * opens it again until the surface exists.
     */
    TextureView.SurfaceTextureListener cameraListner = new TextureView.SurfaceTextureListener() {
        public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
            if (a3RenderThread != null && a3RenderThread.isAlive()) {
                a3RenderThread.interrupt();
            }
            a3RenderThread = new Thread(MainActivity.this);
            a3SurfaceTexture = surfaceTexture;
            a3RenderThread.start();
            startCamera();
        }

        public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
        }

        // Closes the camera, stops the render loop and calls the filter's static release;
        // returning true tells TextureView to release the SurfaceTexture itself.
        public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
            closeCamera();
            if (a3RenderThread != null && a3RenderThread.isAlive()) {
                a3RenderThread.interrupt();
            }
            A3CameraFilter.release();
            return true;
        }

        public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
        }
    };

    protected final CameraDevice.StateCallback stateCallback = new CameraDevice.StateCallback() {
        // The camera must be stored before createCameraPreview, which uses cameraDevice to build
        // the request and session.
        public void onOpened(CameraDevice camera) {
            cameraDevice = camera;
            createCameraPreview();
        }

        public void onDisconnected(CameraDevice camera) {
            // On disconnect the device is closed, but the field keeps its reference until
            // closeCamera or onError replaces it.
            camera.close();
        }

        public void onError(CameraDevice camera, int error) {
            camera.close();
            cameraDevice = null;
        }
    };

    /**
     * Retries by reopening the camera until the render thread has made usedCameraTexture. It then
     * sets the camera buffer to the computed preview size, builds a preview request aimed at that
     * one surface, and opens a session whose onConfigured stores the session and starts the
     * repeating request.
     */
    protected void createCameraPreview() {
        if (usedCameraTexture == null) {
            // Refresh
            closeCamera();
            startCamera();
            return;
        }

        try {
            a3CameraSurfaceTexture.setDefaultBufferSize(previewWidth, previewHeight);
            captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            captureRequestBuilder.addTarget(usedCameraTexture);
            cameraDevice.createCaptureSession(Arrays.asList(usedCameraTexture), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The device can close while the session is being configured, so a null device
                    // means the session is left unused.
                    if (null == cameraDevice) {
                        return;
                    }
                    cameraCaptureSessions = session;
                    updatePreview();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                }
            }, null);
        } catch (CameraAccessException e) {
        }
    }

    /**
     * Turns on continuous autofocus and starts the repeating preview; the flash requests later
     * resubmit this same builder, keeping the autofocus setting.
     */
    protected void updatePreview() {
        if (null == cameraDevice) {
            return;
        }
        try {
            captureRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE,
                    CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            cameraCaptureSessions.setRepeatingRequest(captureRequestBuilder.build(), null, mBackgroundHandler);
        } catch (CameraAccessException e) {
        }
    }

    /**
     * Sets up EGL on the calling thread, which must be the render thread, because a context is
     * current only on the thread that makes it current. It initialises the default display, picks
     * the first RGBA8888 ES 2.0 config, creates a context and a window surface on the
     * TextureView's SurfaceTexture, and makes them current. EGL_BAD_NATIVE_WINDOW returns without
     * a current context; other failures throw.
     */
    protected void initGL(SurfaceTexture texture) {
        a3Egl10 = (EGL10) EGLContext.getEGL();
        a3EglDisplay = a3Egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        if (a3EglDisplay == EGL10.EGL_NO_DISPLAY) {
            throw new RuntimeException("eglGetDisplay failed "
                    + GLUtils.getEGLErrorString(a3Egl10.eglGetError()));
        }

        int[] version = new int[2];
        // Initialze EGL
        if (!a3Egl10.eglInitialize(a3EglDisplay, version)) {
            throw new RuntimeException("eglInitialize failed " +
                    GLUtils.getEGLErrorString(a3Egl10.eglGetError()));
        }

        // Configure EGL for OpenGL ES 2.0, RGBA8888 without depth and stencil.
        int[] attribList = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_ALPHA_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 0,
                EGL10.EGL_STENCIL_SIZE, 0,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_NONE
        };

        // Only one matching config is asked for, and the first one returned is used.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!a3Egl10.eglChooseConfig(a3EglDisplay, attribList, configs, configs.length,
                numConfigs)) {
            throw new IllegalArgumentException("eglChooseConfig failed " +
                    GLUtils.getEGLErrorString(a3Egl10.eglGetError()));
        }
        EGLConfig eglConfig = null;
        if (numConfigs[0] > 0) {
            eglConfig = configs[0];
        }
        if (eglConfig == null) {
            throw new RuntimeException("eglConfig not initialized");
        }

        // Configure context for OpenGL ES 2.0.
        int[] attrib_list = {
                EGL_CONTEXT_CLIENT_VERSION, 2,
                EGL10.EGL_NONE
        };
        eglContext = a3Egl10.eglCreateContext(a3EglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);

        // The window surface wraps the TextureView's SurfaceTexture, so eglSwapBuffers posts each
        // frame to the on-screen view.
        a3EglSurface = a3Egl10.eglCreateWindowSurface(a3EglDisplay, eglConfig, texture, null);

        if (a3EglSurface == null || a3EglSurface == EGL10.EGL_NO_SURFACE) {
            int eglError = a3Egl10.eglGetError();
            if (eglError == EGL10.EGL_BAD_NATIVE_WINDOW) {
                return;
            }
            throw new RuntimeException("eglCreateWindowSurface failed " +
                    GLUtils.getEGLErrorString(eglError));
        }

        // Make the context current.
        if (!a3Egl10.eglMakeCurrent(a3EglDisplay, a3EglSurface, a3EglSurface, eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed " +
                    GLUtils.getEGLErrorString(a3Egl10.eglGetError()));
        }
    }


    /**
     * Body of the render thread. It sets up EGL, creates the external camera texture and its
     * Surface, builds the first program, and then loops until interrupted. Each pass rebuilds on a
     * pending change, latches the newest camera frame, draws, swaps buffers and sleeps. On exit it
     * releases the camera texture and destroys this thread's context and surface.
     */
    public void run() {
        initGL(a3SurfaceTexture);

        // Camera output arrives as an external image, so the texture uses GL_TEXTURE_EXTERNAL_OES;
        // it is created here because GL objects belong to the context that is current on this
        // thread.
        a3CameraTextureId = MyGLUtils.genTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
        a3CameraSurfaceTexture = new SurfaceTexture(a3CameraTextureId);
        usedCameraTexture = new Surface(a3CameraSurfaceTexture);

        // A spinner position is used directly as an index here, so the order must match the
        // spinner's string array; all 26 names must exist as three-argument helpers in
        // a3ShaderFunctions, because updateFilter writes each name into a call that takes an
        // opacity.
        String[] blendModes = {
                "blend_add",
                "blend_average",
                "blend_color_burn",
                "blend_color_dodge",
                "blend_darken",
                "blend_difference",
                "blend_exclusion",
                "blend_lighten",
                "blend_linear_dodge",
                "blend_linear_burn",
                "blend_multiply",
                "blend_negation",
                "blend_normal",
                "blend_overlay",
                "blend_phoenix",
                "blend_reflect",
                "blend_screen",
                "blend_soft_light",
                "blend_substract",
                "blend_subtract",
                "blend_pin_light",
                "blend_vivid_light",
                "blend_linear_light",
                "blend_glow",
                "blend_hard_light",
                "blend_hard_mix"
        };

        // The first program is built with both layers off, whatever usedTextureId and usedFlageId
        // hold; a later usedFilterChange brings them in.
        updateFilter(A3Filters[usedFilterId], usedFilterAlpha, false, 0, blendModes[usedTextureBlendId], usedTextureAlpha, false, 0, blendModes[usedFlagBlendId], usedFlagAlpha);
        // onDraw passes the camera texture first and then only the layers that exist. With only a
        // flag, the flag texture comes second, matching the flag-only shader in updateFilter that
        // samples iChannel1.
        a3SelectedFilter = new A3CameraFilter(this) {
            @Override
            void onDraw(int cameraTexture, int width, int height) {
                if (a3GLESHasTexture == true && a3GLESHasFlag == true) {
                    setupShaderInputs(
                            a3GLESProgramId,
                            new int[]{width, height},
                            new int[]{cameraTexture, a3GLESTextureId, a3GLESFlagId},
                            new int[]{stageWidth, stageHeight}
                    );
                } else if (a3GLESHasTexture == true && a3GLESHasFlag == false) {
                    setupShaderInputs(
                            a3GLESProgramId,
                            new int[]{width, height},
                            new int[]{cameraTexture, a3GLESTextureId},
                            new int[]{stageWidth, stageHeight}
                    );
                } else if (a3GLESHasTexture == false && a3GLESHasFlag == true) {
                    setupShaderInputs(
                            a3GLESProgramId,
                            new int[]{width, height},
                            new int[]{cameraTexture, a3GLESFlagId},
                            new int[]{stageWidth, stageHeight}
                    );
                } else {
                    setupShaderInputs(
                            a3GLESProgramId,
                            new int[]{width, height},
                            new int[]{cameraTexture},
                            new int[]{stageWidth, stageHeight}
                    );
                }
                // Each frame is drawn as four vertices in a triangle strip with the current
                // program.
                GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
            }
        };
        // The interrupt flag set by cameraListner, or re-set in the catch below, is the only way
        // out of the loop.
        while (!Thread.currentThread().isInterrupted()) {
            try {
                //Start Code
                //Get Change Instant
                if (usedFilterChange == true) {
                    // The flag is cleared before rebuilding, so a change raised while the rebuild
                    // runs is not lost and causes one more rebuild on the next frame.
                    usedFilterChange = false;
                    // The program and layer textures being replaced are freed first.
                    GLES20.glDeleteProgram(a3GLESProgramId);
                    if (a3GLESHasTexture) {
                        GLES20.glDeleteTextures(1, new int[]{a3GLESTextureId}, 0);
                    }
                    if (a3GLESHasFlag) {
                        GLES20.glDeleteTextures(1, new int[]{a3GLESFlagId}, 0);
                    }
                    boolean hasTexture = false;
                    boolean hasFlag = false;
                    if(usedTextureId != 0){
                        hasTexture = true;
                    }
                    if(usedFlageId != 0){
                        hasFlag = true;
                    }
                    // Layers are included only for non-zero ids, and the blend names are looked up
                    // by the spinner positions recorded on the UI thread.
                    updateFilter(A3Filters[usedFilterId], usedFilterAlpha, hasTexture, usedTextureId, blendModes[usedTextureBlendId], usedTextureAlpha,hasFlag,usedFlageId,blendModes[usedFlagBlendId], usedFlagAlpha);
                    // Called after each rebuild, once the new program id is in place.
                    a3SelectedFilter.onAttach();
                }

                if (previewWidth < 0 && previewHeight < 0) {
                    previewWidth = -previewWidth;
                    previewHeight = -previewHeight;
                    GLES20.glViewport(0, 0, previewWidth, previewHeight);
                }
                // Clears, then updateTexImage copies the newest camera frame into the external
                // texture before it is sampled.
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                synchronized (this) {
                    a3CameraSurfaceTexture.updateTexImage();
                }
                a3SelectedFilter.draw(a3CameraTextureId, previewWidth, previewHeight, isScaled);
                GLES20.glFlush();
                // Posts the frame to the TextureView, which is what camera_prev.getBitmap() reads
                // at capture time.
                a3Egl10.eglSwapBuffers(a3EglDisplay, a3EglSurface);
                //End Code
                Thread.sleep(a3DrawInterval);
            } catch (InterruptedException ie) {
                // Thread.sleep clears the interrupt status when it throws, so it is set again here
                // to make the while condition end the loop.
                Thread.currentThread().interrupt();
            }
        }

        // The camera-side SurfaceTexture and its GL texture are freed on this thread while its
        // context is still current.
        a3CameraSurfaceTexture.release();
        GLES20.glDeleteTextures(1, new int[]{a3CameraTextureId}, 0);
        // This thread's context and surface go with it; the next thread makes its own in initGL.
        EGLContext context = a3Egl10.eglGetCurrentContext();
        EGLSurface surface = a3Egl10.eglGetCurrentSurface(EGL10.EGL_DRAW);
        a3Egl10.eglMakeCurrent(a3EglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
        a3Egl10.eglDestroySurface(a3EglDisplay, surface);
        a3Egl10.eglDestroyContext(a3EglDisplay, context);
    }

    /**
     * Builds a full shader source and program from one A3Filters entry. Opacities 0–100 become
     * float literals such as 50 → "0.5" and 100 → "1.0". a3_out_data is replaced by one of four
     * snippets chosen by which layers exist, the layer opacity placeholders are filled, and the
     * header and main are joined around the body. The program is built, and each layer's image is
     * loaded by its resource id.
     */
    protected void updateFilter(String filter, int alpha, boolean hasTexture, int textureId, String blend, int textureAlpha,boolean hasFlag, int flagId, String flagBlend,int flagAlpha) {
        a3GLESHasTexture = hasTexture;
        a3GLESHasFlag = hasFlag;

        // The ".0" guard makes sure the text is always a GLSL float literal, because GLSL ES will
        // not accept an integer where a float is expected.
        String a3AlphaString = Float.toString((float) alpha / 100);
        if (!a3AlphaString.contains(".")) {
            a3AlphaString = a3AlphaString + ".0";
        }
        String a3tAlphaString = Float.toString((float) textureAlpha / 100);
        if (!a3tAlphaString.contains(".")) {
            a3tAlphaString = a3tAlphaString + ".0";
        }
        String a3fAlphaString = Float.toString((float) flagAlpha / 100);
        if (!a3fAlphaString.contains(".")) {
            a3fAlphaString = a3fAlphaString + ".0";
        }
        // String.replace changes every occurrence, so a filter may use a3_alpha more than once.
        String shaderMod = filter.replace("a3_alpha", a3AlphaString);

        String shaderFinal = "";
        //Check If Has Texture
        if (a3GLESHasTexture && a3GLESHasFlag) {
            // replace a3_out_data
            String shaderTextured = "vec2 texture_uv=fragCoord.xy/iChannelResolution.xy;vec4 imageTexture=texture2D(iChannel1,texture_uv);vec3 imageOutTexturebase=#blend(outTextute.rgb,imageTexture.rgb,a3t_alpha);vec4 imageOutTexture=vec4(imageOutTexturebase,1.0);vec2 flag_uv=fragCoord.xy/iChannelResolution.xy;vec4 flagTexture=texture2D(iChannel2,flag_uv);vec3 flagOutTexturebase=#flagBlend(imageOutTexture.rgb,flagTexture.rgb,a3f_alpha);vec4 flagOutTexture=vec4(flagOutTexturebase,1.0);fragColor=flagOutTexture;";
            // With both layers, the texture is blended over the filtered colour from iChannel1,
            // and the flag is then blended over that result from iChannel2; both are sampled at
            // fragCoord divided by iChannelResolution.
            shaderTextured = shaderTextured.replace("#blend", blend);
            shaderTextured = shaderTextured.replace("#flagBlend", flagBlend);
            shaderFinal = shaderMod.replace("a3_out_data", shaderTextured);
        } else if (a3GLESHasTexture && !a3GLESHasFlag) {
            // replace a3_out_data
            String shaderTextured = "vec2 texture_uv=fragCoord.xy/iChannelResolution.xy;vec4 imageTexture=texture2D(iChannel1,texture_uv);vec3 imageOutTexturebase=#blend(outTextute.rgb,imageTexture.rgb,a3t_alpha);vec4 imageOutTexture=vec4(imageOutTexturebase,1.0);fragColor=imageOutTexture;";
            // With only a texture, a single layer blend from iChannel1 writes fragColor.
            shaderFinal = shaderMod.replace("a3_out_data", shaderTextured.replace("#blend", blend));
        } else if (!a3GLESHasTexture && a3GLESHasFlag) {
            // replace a3_out_data
            String shaderTextured = "vec2 flag_uv=fragCoord.xy/iChannelResolution.xy;vec4 flagTexture=texture2D(iChannel1,flag_uv);vec3 flagOutTexturebase=#flagBlend(outTextute.rgb,flagTexture.rgb,a3f_alpha);vec4 flagOutTexture=vec4(flagOutTexturebase,1.0);fragColor=flagOutTexture;";
            // With only a flag, the flag takes iChannel1, because onDraw then binds it as the
            // second texture.
            shaderFinal = shaderMod.replace("a3_out_data", shaderTextured.replace("#flagBlend", flagBlend));
        } else {
            // With no layers, the filtered colour is written directly.
            shaderFinal = shaderMod.replace("a3_out_data", "fragColor=outTextute;");
        }
        // These placeholders appear only in the layer snippets, so they are filled after
        // a3_out_data has been expanded; when no layer uses them, the replace does nothing.
        shaderFinal = shaderFinal.replace("a3t_alpha", a3tAlphaString);
        shaderFinal = shaderFinal.replace("a3f_alpha", a3fAlphaString);

        // The body must come between the header, which declares the helpers it calls, and main,
        // which calls mainImage.
        String a3ShaderBody = a3Shaderheader + shaderFinal + a3ShaderMain;
        a3GLESProgramId = MyGLUtils.buildProgram(a3ShaderBody);
        // textureId and flagId index the image arrays, so they must be between 1 and the array
        // length minus 1; 0 never reaches here because hasTexture and hasFlag are false for it.
        if (a3GLESHasTexture) {
            a3GLESTextureId = MyGLUtils.loadTexture(MainActivity.this, MainActivity.this.A3TexturesImages[textureId]);
        }

        if (a3GLESHasFlag) {
            a3GLESFlagId = MyGLUtils.loadTexture(MainActivity.this, MainActivity.this.A3FlagsImages[flagId]);
        }
    }

    protected void setSelectedFilter(int selectedId) {
        // The id is written before the volatile flag, so the render thread, which reads the flag
        // first, also sees the new id.
        usedFilterId = selectedId;
        usedFilterChange = true;

        // Filter 0 mixes the camera with itself, so its opacity seek bar is hidden.
        if (usedFilterId == 0) {
            filter_seek.setVisibility(View.GONE);
        } else {
            filter_seek.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Same hand-over as setSelectedFilter; the texture tools (blend spinner and opacity bar) are
     * shown only when a texture is chosen.
     */
    protected void setSelectedTexture(int selectedId) {
        usedTextureId = selectedId;
        usedFilterChange = true;
        //Change Seek Bar Visibility
        if (usedTextureId == 0) {
            texture_tools.setVisibility(View.GONE);
        } else {
            texture_tools.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns a mainImage body that blends the camera colour (as base) with strokeColor using
     * blendMode at blendAlpha, then fades toward vigColor by distance from the centre. vig uses
     * smoothstep(0.3,0.7,d), so with coordinates spanning 0 to 1 the centre (d = 0) keeps the
     * blend and a corner (d ≈ 0.707) is fully vigColor. a3_alpha and a3_out_data are left for
     * updateFilter.
     */
    protected String vigS(String vigColor, String strokeColor, String blendMode, String blendAlpha) {
        String effect = "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 vig_uv=fragCoord.xy/iChannelResolution.xy;vec2 uv=fragCoord.xy/iResolution.xy;vec3 baseTexture=texture2D(iChannel0,uv).rgb;float dist=distance(vig_uv,vec2(0.5,0.5));vec3 color=vec3(#stroke);vec3 tex_2=#blend(baseTexture.rgb,color.rgb,#alpha);vec3 proTexture=vig(tex_2,dist,vec3(#stroc));vec4 outTextute=mix(vec4(baseTexture,1.0),vec4(proTexture,1.0),a3_alpha);a3_out_data}";
        effect = effect.replace("#stroke", strokeColor);
        effect = effect.replace("#blend", blendMode);
        effect = effect.replace("#alpha", blendAlpha);
        effect = effect.replace("#stroc", vigColor);
        return effect;
    }

    /**
     * Like vigS, but the stroke colour is the base and the camera is the blend. Opacities above 1
     * extrapolate: at 2.5 the result is 2.5·blend − 1.5·base before the vignette.
     */
    protected String vigSR(String vigColor, String strokeColor, String blendMode, String blendAlpha) {
        String effect = "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 vig_uv=fragCoord.xy/iChannelResolution.xy;vec2 uv=fragCoord.xy/iResolution.xy;vec3 baseTexture=texture2D(iChannel0,uv).rgb;float dist=distance(vig_uv,vec2(0.5,0.5));vec3 color=vec3(#stroke);vec3 tex_2=#blend(color.rgb,baseTexture.rgb,#alpha);vec3 proTexture=vig(tex_2,dist,vec3(#stroc));vec4 outTextute=mix(vec4(baseTexture,1.0),vec4(proTexture,1.0),a3_alpha);a3_out_data}";
        effect = effect.replace("#stroke", strokeColor);
        effect = effect.replace("#blend", blendMode);
        effect = effect.replace("#alpha", blendAlpha);
        effect = effect.replace("#stroc", vigColor);
        return effect;
    }

    /**
     * Returns a mainImage body that builds a vertical gradient from clr1 to clr2 along uv.y,
     * smoothed by smoothstep, and blends it over the camera colour with blendMode at blendAlpha.
     */
    protected String LinearVertGradient2(String clr1, String clr2, String blendMode, String blendAlpha) {
        String effect = "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec3 baseTexture=texture2D(iChannel0,uv).rgb;vec3 gr=LinearVertGradient2(uv.y,vec4(#clr1,1.0),vec4(#clr2,1.0));vec3 proTexture=#blend(baseTexture.rgb,gr.rgb,#alpha);vec4 outTextute=mix(vec4(baseTexture,1.0),vec4(proTexture,1.0),a3_alpha);a3_out_data}";
        effect = effect.replace("#clr1", clr1);
        effect = effect.replace("#clr2", clr2);
        effect = effect.replace("#blend", blendMode);
        effect = effect.replace("#alpha", blendAlpha);
        return effect;
    }

    /**
     * Same gradient, but with the arguments of the blend swapped, so the gradient is the base and
     * the camera is the blend layer.
     */
    protected String LinearVertGradient2R(String clr1, String clr2, String blendMode, String blendAlpha) {
        String effect = "void mainImage(out vec4 fragColor,in vec2 fragCoord){vec2 uv=fragCoord.xy/iResolution.xy;vec3 baseTexture=texture2D(iChannel0,uv).rgb;vec3 gr=LinearVertGradient2(uv.y,vec4(#clr1,1.0),vec4(#clr2,1.0));vec3 proTexture=#blend(gr.rgb,baseTexture.rgb,#alpha);vec4 outTextute=mix(vec4(baseTexture,1.0),vec4(proTexture,1.0),a3_alpha);a3_out_data}";
        effect = effect.replace("#clr1", clr1);
        effect = effect.replace("#clr2", clr2);
        effect = effect.replace("#blend", blendMode);
        effect = effect.replace("#alpha", blendAlpha);
        return effect;
    }

    /**
     * Same hand-over as setSelectedTexture, applied to the flag layer and its tools.
     */
    protected void setSelectedFlag(int selectedId) {
        usedFlageId = selectedId;
        usedFilterChange = true;
        if(usedFlageId == 0){
            flag_tools.setVisibility(View.GONE);
        }else{
            flag_tools.setVisibility(View.VISIBLE);
        }
    }

    /* Calc */
    ////////////////////////////
    protected int dpToPixel(int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel; 70 dp at density 2.75 gives
        // 192.5 + 0.5 = 193.
        Resources r = getResources();
        return (int) (dp * r.getDisplayMetrics().density + 0.5f);
    }

    /**
     * After the settings page it re-runs the permission check. Otherwise, once past the splash
     * with a preview made, it reopens the camera on the surface that is still available, or
     * re-attaches the listener so the next available surface starts both the render thread and the
     * camera.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (this.isPermSettings == true) {
            checkPerm();
        } else {
            if (isSplash == false && camera_prev != null) {
                // Start Camera
                if (camera_prev.isAvailable()) {
                    startCamera();
                } else {
                    camera_prev.setSurfaceTextureListener(cameraListner);
                }
            }
        }

    }

    /**
     * Pausing during the splash finishes the activity. Otherwise a running countdown is cancelled
     * and its forced saveType is undone, the icons come back, and the camera closes. The render
     * thread keeps running until the surface is destroyed.
     */
    @Override
    protected void onPause() {
        if (isSplash == true) {
            //Close The App
            finish();
        } else {
            if (isTimer == true) {
                isTimer = false;
                cameraCaptureTimer.cancel();
                saveType = baseSaveType;
                app_timer_txt.setText("");
                app_timer_screen.setVisibility(View.GONE);
                //Show Icons
                app_icons_cont.setVisibility(View.VISIBLE);
            }
            closeCamera();
        }
        // Call Super
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The back key closes the topmost overlay first, in the order settings, save preview,
        // filters, textures, flags, and leaves the activity only when none is open.
        if (isSettings == true) {
            this.hideSettings();
        } else if (isSave == true) {
            this.hideSave();
        } else if (isFilters == true) {
            this.hideFilters();
        } else if (isTextures == true) {
            this.hideTextures();
        } else if (isFlags == true) {
            this.hideFlags();
        } else {
            super.onBackPressed();
        }
    }

    /* Button Click */
    ////////////////////////////
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Both volume keys take a picture once the preview exists, and the event is consumed; any
        // other key, or a volume key before startApp, goes to the default handling.
        boolean shouldClick = false;
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                shouldClick = true;
            // VOLUME_UP falls through on purpose, so both volume keys trigger a capture. The key
            // event is consumed. A held key repeats key-down events, and each one starts a
            // capture, except during a countdown.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                shouldClick = true;
                break;
        }
        // Before startApp has made the preview, during the splash or the permission screen, the
        // keys keep their usual action.
        if (shouldClick == true && camera_prev != null) {
            this.camerCaptureClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
