package com.zendabex.android.errands.unitdemo;

/**
 * App-wide IM observers, registered once at start in the main process.
 */
public class NIMInitManager {

    private static final NIMInitManager instance = new NIMInitManager();

    private NIMInitManager() {
    }

    public static NIMInitManager getInstance() {
        return instance;
    }

    /**
     * Registers (or, with false, drops) the app-wide observers. The app handles no system
     * messages, so there is nothing to observe yet.
     */
    public void init(boolean register) {
    }
}
