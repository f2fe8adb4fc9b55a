/*
 * Tests the picture upload end to end against a locally started Backend. A token is fetched from
 * its getToken endpoint and a small file is uploaded through HttpUtils with it. The returned key,
 * appended to "doman", must serve back the same bytes. The upload is then repeated with the
 * token's middle field replaced, and it must end in onError with no key.
 */
package com.zendabex.android.errands.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.Backend;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpUtilsUploadTest {
    private final OkHttpClient http = new OkHttpClient();
    private String key;
    private String error;

    private String get(String url) throws Exception {
        try (Response response = http.newCall(new Request.Builder().url(url).build()).execute()) {
            return response.body().string();
        }
    }

    private void upload(File file, String token) throws Exception {
        // Both results are cleared first so that the second upload in the test cannot pass on the
        // first one's key.
        key = null;
        error = null;
        HttpUtils.INSTANCE.upPicToQiNiu(file.getPath(), token, new QiNiuCallBack(RuntimeEnvironment.getApplication(), false) {
            @Override
            public void upPicToQiNiuSuccess(String msg, String pics) {
                key = pics;
            }

            @Override
            public void onError(String msg) {
                error = msg;
            }
        });
        // Polls at most 200 rounds of 50 ms, about 10 seconds, and stops as soon as either
        // callback has set its field. Idling the main looper runs anything the upload posted to
        // the main thread, so callbacks delivered there get to fire.
        for (int i = 0; i < 200 && key == null && error == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void uploadedPictureIsServedAtTheDomainPlusKey() throws Exception {
        Backend backend = Backend.start();
        JSONObject data = new JSONObject(get(backend.baseUrl() + "api/register/getToken")).getJSONObject("data");
        byte[] picture = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        File file = File.createTempFile("avatar", ".png");
        Files.write(file.toPath(), picture);

        upload(file, data.getString("token"));
        assertNotNull("upload failed: " + error, key);
        try (Response response = http.newCall(new Request.Builder().url(data.getString("doman") + key).build()).execute()) {
            assertArrayEquals(picture, response.body().bytes());
        }

        String token = data.getString("token");
        // Swaps the text between the first and second colon, so "a:b:c" becomes "a:forged:c". The
        // token must hold at least two colons, or the second indexOf gives -1 and substring
        // throws.
        upload(file, token.substring(0, token.indexOf(':') + 1) + "forged" + token.substring(token.indexOf(':', token.indexOf(':') + 1)));
        assertEquals(null, key);
        assertNotNull(error);
    }
}
