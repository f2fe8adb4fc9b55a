/*
 * Stand-in for Youth Banner 1.4's ImageLoader (not served): the app subclasses it to draw one
 * banner image into the page's ImageView.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
