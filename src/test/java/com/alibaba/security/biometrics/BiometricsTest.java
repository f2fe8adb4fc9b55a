/*
 * Covers parts of the biometrics SDK under Robolectric. HalCameraAdapter opens the front camera
 * from fake cameras, BiometricsParamsInitializer builds ALBiometricsParams from a Bundle and its
 * JSON biometricsConfig string, and NativeLibLoader copies the library build for the device ABI.
 * The camera tests register camera info through ShadowCamera and read preview and release state
 * from the shadow camera. The loader test swaps the static Build.CPU_ABI by reflection and
 * restores it in finally, so the change does not leak into other tests.
 */
package com.alibaba.security.biometrics;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;

import com.alibaba.security.biometrics.build.CameraConfig;
import com.alibaba.security.biometrics.build.CameraException;
import com.alibaba.security.biometrics.build.HalCameraAdapter;
import com.alibaba.security.biometrics.jni.build.NativeLibLoader;
import com.alibaba.security.biometrics.service.build.BiometricsParamsInitializer;
import com.alibaba.security.biometrics.service.model.params.ALBiometricsParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BiometricsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Registers a camera with the given facing and a 270-degree sensor orientation in
     * ShadowCamera's static table.
     */
    private static void addCamera(int id, int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = 270;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void cameraAdapterOpensTheFrontCameraPreviewsAndCloses() {
        // The back camera takes id 0 and the front camera id 1, so an adapter that picks id 1
        // chose by facing rather than by lowest id.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<int[]> frames = new ArrayList<>();
        HalCameraAdapter adapter = new HalCameraAdapter(new CameraConfig());

        // The frame callback records each preview frame's data length, width and height.
        adapter.openCamera(activity, (data, width, height) -> frames.add(new int[] {data.length, width, height}));
        assertEquals(1, adapter.cameraId);
        Camera camera = adapter.camera;
        adapter.startPreview(new SurfaceView(activity).getHolder(), 4f / 3f);
        assertTrue(shadowOf(camera).isPreviewing());
        // For a front camera, the 270-degree sensor at display rotation 0 gives (360 - 270) % 360
        // = 90.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        // A 12-byte frame pushed through the shadow reaches the callback together with the preview
        // size the adapter chose.
        shadowOf(camera).invokePreviewCallback(new byte[12]);
        assertArrayEquals(new int[] {12, adapter.previewSize.width, adapter.previewSize.height}, frames.get(0));

        adapter.stopCamera();
        // Stopping releases the camera object the adapter held, and the adapter then reports no
        // open camera.
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(adapter.isCameraOpen());
    }

    @Test
    public void cameraAdapterFailsWithoutAFrontCamera() {
        // Clears cameras that earlier tests registered, so only a back camera exists.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK);
        try {
            new HalCameraAdapter(new CameraConfig()).openCamera(app, null);
            fail("opened a camera");
        } catch (Exception e) {
            // The catch takes any exception and then checks its type, so a different failure still
            // fails the test.
            assertTrue(e instanceof CameraException);
        }
    }

    @Test
    public void paramsComeFromTheBundleWithDefaultsForTheActionCount() {
        // Only actionCount and faceImgCheckEnable are supplied, so stepAdjust false and
        // faceRecognizeRetry true are defaults.
        Bundle bundle = new Bundle();
        bundle.putInt("actionCount", 1);
        bundle.putBoolean("faceImgCheckEnable", false);
        ALBiometricsParams params = new BiometricsParamsInitializer(bundle).getParams();
        assertEquals(1, params.actionCount);
        assertFalse(params.stepAdjust);
        assertFalse(params.faceImgCheckEnable);
        assertTrue(params.faceRecognizeRetry);
    }

    @Test
    public void biometricsConfigOverridesParamsAndDropsOnlyTheFieldsThatDoNotParse() {
        Bundle bundle = new Bundle();
        bundle.putInt("actionCount", 1);
        // The JSON fields override the Bundle: actionCount 3 replaces 1, adjustStep 1 turns
        // stepAdjust on and enableReflect 0 turns reflection off. The pipe-separated actions
        // become {1, 3, 2}, while "1|x" holds a non-number, so strategyWhileCheckFail stays null.
        bundle.putString("biometricsConfig", "{\"adjustStep\":1,\"actionCount\":3,\"actions\":\"1|3|2\","
                + "\"recognizeTemplateFeature\":\"0a0B\",\"strategyWhileCheckFail\":\"1|x\","
                + "\"licenseData\":\"zz\",\"licenseTimeData\":\"ff\",\"enableReflect\":0}");
        ALBiometricsParams params = new BiometricsParamsInitializer(bundle).getParams();
        assertTrue(params.stepAdjust);
        assertEquals(3, params.actionCount);
        assertArrayEquals(new int[] {1, 3, 2}, params.strategy);
        // Hex is read without regard to case: "0a0B" gives 0x0a and 0x0b. "zz" is not hex, so
        // licenseData stays null, while "ff" gives the single byte 0xff.
        assertArrayEquals(new byte[] {0x0a, 0x0b}, params.faceRecognizeTargetData);
        assertNull(params.strategyWhileCheckFail);
        assertNull(params.licenseData);
        assertArrayEquals(new byte[] {(byte) 0xff}, params.licenseTimeData);
        assertFalse(params.reflectEnable);
    }

    @Test
    public void nativeLibLoaderCopiesTheBuildForTheDeviceAbiAndTriesToLoadIt() throws Exception {
        String abi = Build.CPU_ABI;
        NativeLibLoader loader = NativeLibLoader.getInstance(app);
        // Where the loader places its copy for the library name probe.
        File copy = new File(NativeLibLoader.context.getFilesDir(), "probe_bak/libprobe.so");
        try {
            // For each ABI, the copy's text starts with that ABI name followed by " build", which
            // shows the matching variant replaced the previous copy.
            for (String device : new String[] {"arm64-v8a", "x86"}) {
                ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", device);
                // the copies here are text, so loading them fails
                assertFalse(loader.loadSo("probe"));
                assertTrue(new String(Files.readAllBytes(copy.toPath()), "UTF-8").startsWith(device + " build"));
            }
            // no armeabi build here: the old copy is removed and nothing is loaded
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
            assertFalse(loader.loadSo("probe"));
            assertFalse(copy.exists());
        } finally {
            // Build.CPU_ABI is static; restoring it keeps later tests on the real value.
            ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
        }
    }
}
