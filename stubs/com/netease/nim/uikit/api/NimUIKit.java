// Stand-in for the UI kit's entry point: sign-in, the session screen and the app's registered session parts.
package com.netease.nim.uikit.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.netease.nim.uikit.business.session.SessionActivity;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.uinfo.UserInfoProvider;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NimUIKit {
    private static final Map<Class<? extends MsgAttachment>, Class<? extends MsgViewHolderBase>> viewHolders =
            new HashMap<>();
    private static List<BaseAction> sessionActions = new ArrayList<>();
    private static Context context;
    private static UIKitOptions options;
    private static LocationProvider locationProvider;
    private static CustomPushContentProvider pushContentProvider;
    private static boolean earPhoneMode;

    private static final UserInfoProvider userInfoProvider = new UserInfoProvider() {
        @Override
        public UserInfo getUserInfo(String account) {
            return NIMClient.getService(UserService.class).getUserInfo(account);
        }

        @Override
        public String getDisplayNameForMessageNotifier(String account, String sessionId, SessionTypeEnum type) {
            return UserInfoHelper.getUserDisplayName(account);
        }

        @Override
        public Bitmap getAvatarForMessageNotifier(SessionTypeEnum sessionType, String sessionId) {
            return null;
        }
    };

    public static void init(Context context, UIKitOptions options) {
        NimUIKit.context = context.getApplicationContext();
        NimUIKit.options = options;
    }

    public static void setLocationProvider(LocationProvider provider) {
        locationProvider = provider;
    }

    public static void setEarPhoneModeEnable(boolean enable) {
        earPhoneMode = enable;
    }

    public static void setCustomPushContentProvider(CustomPushContentProvider provider) {
        pushContentProvider = provider;
    }

    public static UserInfoProvider getUserInfoProvider() {
        return userInfoProvider;
    }

    /**
     * Returns nothing in this stub, unlike the UI kit's login, which returns a future that can
     * abort the sign-in.
     */
    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        NIMClient.login(info, callback);
    }

    /** Opens the one-to-one session with {@code account}. */
    public static void startP2PSession(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            return;
        }
        Intent intent = new Intent(context, SessionActivity.class).putExtra(SessionActivity.EXTRA_ACCOUNT, account);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Messages whose attachment is of {@code attachment}'s class are shown by {@code viewHolder}. */
    public static void registerMsgItemViewHolder(Class<? extends MsgAttachment> attachment,
                                                 Class<? extends MsgViewHolderBase> viewHolder) {
        viewHolders.put(attachment, viewHolder);
    }

    public static Class<? extends MsgViewHolderBase> getMsgItemViewHolder(Class<? extends MsgAttachment> attachment) {
        return viewHolders.get(attachment);
    }

    /** The actions every session screen offers. */
    public static void setSessionActions(List<BaseAction> actions) {
        sessionActions = new ArrayList<>(actions);
    }

    public static List<BaseAction> getSessionActions() {
        return sessionActions;
    }
}
