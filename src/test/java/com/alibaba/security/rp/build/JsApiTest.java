/*
 * Drives JS bridge plugins the way a web page would. Page passes a JSON argument string to
 * execute(), waits on a latch for the single success or error callback, and parses the WVResult
 * into a JSONObject. RPSDK is initialised before each test. Photo upload reads an AES-encrypted
 * file that PhotoCache has decrypted and cached, then stores it through an OSS endpoint pointing
 * at a local server.Backend under the host name localhost. The last test checks that
 * ScaledImageLoader decodes a large drawable shrunk to fit its laid-out view.
 */
package com.alibaba.security.rp.build;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.InetAddresses;
import android.os.Looper;
import android.taobao.windvane.jsbridge.WVResult;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.security.biometrics.service.util.StringUtil;
import com.alibaba.security.rp.RPSDK;
import com.alibaba.security.rp.activity.RPH5Activity;
import com.zendabex.android.errands.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsApiTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The page's side of a call: the one answer the JS API gives. */
    static final class Page implements JsApiCallback {
        /**
         * Counted down once by whichever callback arrives first.
         */
        private final CountDownLatch answered = new CountDownLatch(1);
        private volatile boolean success;
        private volatile JSONObject data;

        @Override
        public void success(WVResult result) {
            answer(true, result);
        }

        @Override
        public void error(WVResult result) {
            answer(false, result);
        }

        private void answer(boolean ok, WVResult result) {
            success = ok;
            try {
                // The result goes through its JSON string so that tests can read fields with
                // getString.
                data = new JSONObject(result.toJsonString());
            } catch (JSONException e) {
                // An unparsable result fails the test from the callback's thread.
                throw new AssertionError(e);
            }
            answered.countDown();
        }

        JSONObject call(JsApiPlugin api, android.content.Context context, String json, boolean expectSuccess)
                throws InterruptedException {
            // execute must accept the call at once. The answer may come later on another thread,
            // hence the 20-second wait.
            assertTrue(api.execute(context, json, this));
            assertTrue("no answer", answered.await(20, SECONDS));
            // The answer's JSON is the assertion message, so a wrong outcome shows what came back.
            assertEquals(data.toString(), expectSuccess, success);
            return data;
        }
    }

    @Before
    public void initSdk() {
        RPSDK.initialize(app);
    }

    @Test
    public void getSdkInfoAnswersTheSdkNamesAndWhetherTheVerificationPageHostsIt() throws Exception {
        JSONObject info = new Page().call(new GetSdkInfoJsApi(), app, "{\"verifyToken\":\"t1\"}", true);
        assertEquals(SdkInfo.get().sdkName, info.getString("rpSdkName"));
        assertEquals(SdkInfo.get().livenessSdkVersion, info.getString("livenessSdkVersion"));
        // Called with the application context, sdkNoUI is "true"; called from an RPH5Activity it
        // is "false".
        assertEquals("true", info.getString("sdkNoUI"));

        RPH5Activity page = Robolectric.buildActivity(RPH5Activity.class).setup().get();
        assertEquals("false", new Page().call(new GetSdkInfoJsApi(), page, "{}", true).getString("sdkNoUI"));
    }

    @Test
    public void startVerifyReportsTheVerificationServiceRefusal() throws Exception {
        JSONObject answer = new Page().call(new StartVerifyJsApi(), app, "{\"verifyToken\":\"t1\"}", false);
        assertEquals("AUDIT_FAIL", answer.getString("audit"));
    }

    @Test
    public void livenessStartsTheCheckAndReportsItsRefusal() throws Exception {
        String json = "{\"verifyToken\":\"t1\",\"identityInfo\":\"{\\\"name\\\":\\\"Li\\\"}\","
                + "\"ossUploadToken\":{\"bucket\":\"b\"},\"extras\":{\"scene\":\"pay\"}}";
        assertEquals("AUDIT_FAIL", new Page().call(new LivenessJsApi(), app, json, false).getString("audit"));
    }

    @Test
    public void livenessRefusesInputWithoutTokenOrNotJson() throws Exception {
        for (String json : new String[] {"{\"identityInfo\":\"{}\"}", "not json"}) {
            // JSON without a verifyToken and input that is not JSON both get INPUT_PARAM_ERROR.
            assertEquals("INPUT_PARAM_ERROR", new Page().call(new LivenessJsApi(), app, json, false).getString("errorMsg"));
        }
    }

    /**
     * As on a device, only IP literals count as numeric (Robolectric also counts "localhost"), so
     * the OSS client takes localhost as the bucket's own domain.
     */
    @Implements(InetAddresses.class)
    public static class DeviceInetAddresses {
        @Implementation
        protected static boolean isNumericAddress(String address) {
            // Digits and dots, or anything containing a colon as IPv6 does, count as numeric, so
            // "localhost" does not.
            return address.matches("[0-9.]+|.*:.*");
        }
    }

    private static String ossHost() {
        return Backend.start().baseUrl().replace("127.0.0.1", "localhost").replace(Backend.CONTEXT, "");
    }

    /**
     * Builds the photo upload argument: the cached photo id plus an OSS token whose endPoint is
     * the local backend and whose path is the object folder.
     */
    private static String ossToken(String photoId, String path) {
        return "{\"photoType\":\"face\",\"photoId\":\"" + photoId + "\",\"ossUploadToken\":{\"key\":\"k\",\"secret\":\"s\","
                + "\"token\":\"t\",\"bucket\":\"photos\",\"expiration\":\"2099-01-01T00:00:00Z\",\"endPoint\":\""
                + ossHost() + "\",\"path\":\"" + path + "\"}}";
    }

    @Test
    @Config(shadows = DeviceInetAddresses.class)
    public void photoUploadStoresTheDecryptedCachedPhotoAndReportsItsKey() throws Exception {
        byte[] photo = "jpeg bytes of a face".getBytes("UTF-8");
        String key = "00112233445566778899aabbccddeeff";
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The photo is encrypted with the same hex key the cache is given, so the cache's
        // decryption yields the original bytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(StringUtil.hexStringToBytes(key), "AES"));
        File sealed = new File(app.getFilesDir(), "face1.jpg");
        Files.write(sealed.toPath(), cipher.doFinal(photo));
        // The cache decrypts the file and returns an id, which the photo upload takes instead of a
        // path.
        String photoId = PhotoCache.getInstance().cacheDecryptedFile(key, sealed.getPath(), app);

        JSONObject answer = new Page().call(new PhotoUploadJsApi(), app, ossToken(photoId, "liveness"), true);
        assertEquals(photoId, answer.getString("photoId"));
        // The object key is the token's path, a slash, then the cached file's name.
        assertEquals("liveness/face1.jpg", answer.getString("objectKey"));
        URL stored = new URL(ossHost() + "/liveness/face1.jpg");
        try (InputStream in = stored.openStream()) {
            // The buffer has one spare byte, so a longer stored object would give a different read
            // count.
            byte[] got = new byte[photo.length + 1];
            assertEquals(photo.length, in.read(got));
            assertArrayEquals(photo, java.util.Arrays.copyOf(got, photo.length));
        }
        // without a folder the key is the bare file name
        answer = new Page().call(new PhotoUploadJsApi(), app, ossToken(photoId, ""), true);
        assertEquals("face1.jpg", answer.getString("objectKey"));
    }

    @Test
    public void photoUploadOfAnUnknownPhotoReportsAnError() throws Exception {
        // An id that was never cached gets PARAMS_MISSING, and the answer still echoes the id.
        JSONObject answer = new Page().call(new PhotoUploadJsApi(), app, ossToken("12345678", "liveness"), false);
        assertEquals("12345678", answer.getString("photoId"));
        assertEquals("PARAMS_MISSING", answer.getString("errorMsg"));
    }

    @Test
    public void scaledImageLoaderDecodesALargeImageShrunkToTheViewSize() {
        // Robolectric reports this drawable as 4000x3000 without real pixels.
        ShadowBitmapFactory.provideWidthAndHeightHints(R.drawable.nim_address, 4000, 3000);
        ImageView view = new ImageView(app);
        FrameLayout root = new FrameLayout(app);
        // With the view laid out at 500x400, the expected bitmap is 1000x750: the 4000x3000 image
        // shrunk by four on each side, still no smaller than the view.
        root.addView(view, new ViewGroup.LayoutParams(500, 400));
        // Registered as a global layout listener, the loader runs once layout has given the view a
        // size.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ScaledImageLoader(view, app, R.drawable.nim_address));
        Robolectric.buildActivity(android.app.Activity.class).setup().get().setContentView(root);
        // Idling the main looper runs the layout and the listener.
        shadowOf(Looper.getMainLooper()).idle();

        android.graphics.Bitmap bitmap = ((android.graphics.drawable.BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(1000, bitmap.getWidth());
        assertEquals(750, bitmap.getHeight());
    }
}
