/*
 * Stand-in for WindVane's GlobalConfig (the web bridge shipped inside the Alibaba RPSDK, not
 * served): the application context, set by RPSDK.initialize.
 */
package android.taobao.windvane.config;

import android.content.Context;

public class GlobalConfig {
    public static Context context;
}
