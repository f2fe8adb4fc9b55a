/*
 * Stand-in for the JPush client SDK's JCommonService (the client SDK is not served): the service
 * the app subclasses so the SDK can bind to it; here it offers no binder.
 */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
