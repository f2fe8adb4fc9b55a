// Stand-in for the UI kit's display name helper.
package com.netease.nim.uikit.business.uinfo;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.uinfo.UserService;

public class UserInfoHelper {
    /** The profile name, else the account. */
    public static String getUserDisplayName(String account) {
        String name = NIMClient.getService(UserService.class).getUserInfo(account).getName();
        return TextUtils.isEmpty(name) ? account : name;
    }
}
