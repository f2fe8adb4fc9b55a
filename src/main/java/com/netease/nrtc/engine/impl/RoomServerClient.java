/*
 * Posts a JSON request to the room server naming the user for the main area, then gives the HTTP
 * status and body to the caller's handler. The address must already be set in RoomServerConfig,
 * and the post itself is handed to BackgroundExecutor.
 */
package com.netease.nrtc.engine.impl;

import com.netease.nrtc.base.http.HttpClient;
import com.netease.nrtc.engine.rawapi.IRtcRoomServerHandler;
import com.netease.nrtc.utility.BackgroundExecutor;

import org.json.JSONObject;

/** Asks the room server to show one user as the main area of the live layout. */
final class RoomServerClient {
    static void setAsMainArea(long uid, long channel, String token, long selfUid, IRtcRoomServerHandler callback) throws Exception {
        final String address = RoomServerConfig.address;
        if (address == null) {
            throw new IllegalStateException("no room server");
        }
        // The body is built before queuing, so a JSON or encoding failure reaches the caller as
        // the thrown exception rather than the handler.
        final byte[] body = new JSONObject().put("cid", channel).put("uid", selfUid).put("main_uid", uid)
                .put("token", token).toString().getBytes("UTF-8");
        BackgroundExecutor.get().execute(() -> {
            HttpClient.Response response = HttpClient.post(address, "application/json", body);
            // With a null handler the response is dropped.
            if (callback != null) {
                callback.onResult(response.code, response.body);
            }
        });
    }
}
