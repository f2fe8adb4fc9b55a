// Stand-in for the audio/video call kit's options.
package com.netease.nim.avchatkit.config;

import android.app.Activity;
import android.content.Context;

public abstract class AVChatOptions {
    public Class<? extends Activity> entranceActivity;
    public int notificationIconRes;

    public abstract void logout(Context context);
}
