// Stand-in for the IM SDK's user profile service: profiles are kept in memory.
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

public class UserService {
    private final Map<String, String> names = new HashMap<>();

    /** Updates the signed-in account's profile. */
    public void updateUserInfo(Map<UserInfoFieldEnum, Object> fields, RequestCallback<Void> callback) {
        Object name = fields.get(UserInfoFieldEnum.Name);
        if (name != null) {
            names.put(NIMClient.getAccount(), name.toString());
        }
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    public UserInfo getUserInfo(String account) {
        return new UserInfo(account, names.get(account));
    }
}
