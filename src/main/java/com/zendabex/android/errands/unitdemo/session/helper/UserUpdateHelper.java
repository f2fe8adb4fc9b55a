/*
 * Wraps one profile field and its new value into the map that UserService.updateUserInfo takes;
 * the caller learns the outcome only through the callback.
 */
package com.zendabex.android.errands.unitdemo.session.helper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;

import java.util.HashMap;
import java.util.Map;

/**
 * Updates a field of the signed-in user's IM profile.
 */
public class UserUpdateHelper {

    public static void update(UserInfoFieldEnum field, Object value, RequestCallback<Void> callback) {
        // Capacity 1 because the map only ever holds the single field passed in.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(field, value);
        NIMClient.getService(UserService.class).updateUserInfo(fields, callback);
    }
}
