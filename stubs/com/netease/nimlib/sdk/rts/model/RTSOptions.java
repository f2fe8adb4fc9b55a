// Stand-in for the real-time session kit's options (the app builds them and passes them nowhere).
package com.netease.nimlib.sdk.rts.model;

public class RTSOptions {
}
