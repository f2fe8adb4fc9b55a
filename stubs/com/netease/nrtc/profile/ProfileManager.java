package com.netease.nrtc.profile;

import com.netease.nrtc.base.Trace;

// Stand-in for the SDK's call profile: the call's description and network figures, written to
// the trace when committed. Profiling is on unless the system property rtc.profile is false.
public final class ProfileManager {
    public static final class Tracker {
        private volatile boolean running;

        public void start() {
            running = true;
        }

        public void stop() {
            running = false;
        }

        public boolean isDisabled() {
            return !Boolean.parseBoolean(System.getProperty("rtc.profile", "true"));
        }

        public void commit() {
            Trace.info("Profile", INFO.toString());
        }
    }

    public static final class Info {
        private String channel;
        private boolean publisher;
        private boolean verbose;
        private String serverConfig;

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setPublisher(boolean publisher) {
            this.publisher = publisher;
        }

        public void setVerbose(boolean verbose) {
            this.verbose = verbose;
        }

        public void setServerConfig(String serverConfig) {
            this.serverConfig = serverConfig;
        }

        @Override
        public String toString() {
            return "channel=" + channel + ", publisher=" + publisher + ", verbose=" + verbose + ", config=" + serverConfig;
        }
    }

    private static final Tracker TRACKER = new Tracker();
    private static final Info INFO = new Info();
    private static final ProfileManager INSTANCE = new ProfileManager();

    public static Tracker tracker() {
        return TRACKER;
    }

    public static Info info() {
        return INFO;
    }

    public static ProfileManager getInstance() {
        return INSTANCE;
    }

    public void updateNetStats(long uid, int rtt, int videoLostRate) {
        if (INFO.verbose) {
            Trace.debug("Profile", "uid " + uid + " rtt " + rtt + " video loss " + videoLostRate);
        }
    }
}
