/*
 * Stand-in for Yancy ImageSelector 1.x's ImageSelector (not served): opens the picker activity
 * for the config's activity, which gets the chosen paths in onActivityResult under
 * "select_result" with IMAGE_REQUEST_CODE.
 */
package com.yancy.imageselector;

import android.content.Intent;

public class ImageSelector {
    public static final int IMAGE_REQUEST_CODE = 1002;
    public static final String EXTRA_RESULT = "select_result";

    /** The config of the picker being opened; the picker activity reads it. */
    static ImageConfig config;

    public static void open(ImageConfig imageConfig) {
        config = imageConfig;
        imageConfig.activity.startActivityForResult(
                new Intent(imageConfig.activity, ImageSelectorActivity.class), IMAGE_REQUEST_CODE);
    }
}
