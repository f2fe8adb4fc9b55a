/*
 * Stand-in for Yancy ImageSelector 1.x's ImageLoader (not served): the app's image drawer, used
 * for the picker's thumbnails.
 */
package com.yancy.imageselector;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
