/*
 * Once it is registered on imageView's ViewTreeObserver, it waits for a global layout pass and
 * then detaches itself. It takes the target size from the layout params or the measured size,
 * decodes resId at that size through BitmapDecoder.decodeScaled and sets the result on the view.
 */
package com.alibaba.security.rp.build;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 布局完成后按视图尺寸解码图片
 */
public final class ScaledImageLoader implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ImageView imageView;
    public final Context context;
    public final int resId;

    public ScaledImageLoader(ImageView imageView, Context context, int resId) {
        this.imageView = imageView;
        this.context = context;
        this.resId = resId;
    }

    @Override
    public void onGlobalLayout() {
        // Detaching first makes the decode run once instead of on every later layout pass.
        imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int reqWidth = 0;
        int reqHeight = 0;
        if (layoutParams != null) {
            // MATCH_PARENT (-1) and WRAP_CONTENT (-2) are negative, so they fall back to the
            // measured size. A fixed 200 px width is used directly.
            if (layoutParams.width > 0) {
                reqWidth = layoutParams.width;
            } else {
                reqWidth = imageView.getWidth();
            }

            if (layoutParams.height > 0) {
                reqHeight = layoutParams.height;
            } else {
                reqHeight = imageView.getHeight();
            }
        }

        try {
            Bitmap bitmap = BitmapDecoder.decodeScaled(context.getResources(),
                    resId, reqWidth, reqHeight);
            imageView.setImageBitmap(bitmap);
        } catch (OutOfMemoryError e) {
            imageView.setImageBitmap(null);
        }
    }
}
