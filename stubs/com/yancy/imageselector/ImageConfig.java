/*
 * Stand-in for Yancy ImageSelector 1.x's ImageConfig (not served): which activity opens the
 * picker, how thumbnails are drawn, single or multiple choice, and where camera shots are saved.
 */
package com.yancy.imageselector;

import android.app.Activity;

public class ImageConfig {
    final Activity activity;
    final ImageLoader loader;
    final boolean multiSelect;
    final int maxSize;
    final String filePath;
    final boolean showCamera;

    private ImageConfig(Builder builder) {
        activity = builder.activity;
        loader = builder.loader;
        multiSelect = builder.multiSelect;
        maxSize = builder.maxSize;
        filePath = builder.filePath;
        showCamera = builder.showCamera;
    }

    public static class Builder {
        private final Activity activity;
        private final ImageLoader loader;
        private boolean multiSelect;
        /**
         * Up to nine images unless mutiSelectMaxSize changes it; maxSize only matters once
         * mutiSelect is set.
         */
        private int maxSize = 9;
        private String filePath = "/ImageSelector/Pictures";
        private boolean showCamera;

        public Builder(Activity activity, ImageLoader loader) {
            this.activity = activity;
            this.loader = loader;
        }

        public Builder mutiSelect() {
            multiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int size) {
            maxSize = size;
            return this;
        }

        public Builder filePath(String path) {
            filePath = path;
            return this;
        }

        public Builder showCamera() {
            showCamera = true;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
