/*
 * Stand-in for Youth Banner 1.4's Banner (not served): a FrameLayout holding a ViewPager of
 * ImageViews drawn by the ImageLoader, moving to the next page every delay, with an indicator.
 */
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /** Indicator styles the app passes: 1 shows dots, 2 shows "page/count". */
    private static final int STYLE_DOTS = 1;
    private static final int STYLE_NUMBER = 2;
    /** Indicator gravity the app passes for a centred indicator. */
    private static final int GRAVITY_CENTER = 6;

    private final ViewPager pager;
    private final TextView indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<?> images = new ArrayList<>();
    private ImageLoader imageLoader;
    private OnBannerListener listener;
    private int style = STYLE_DOTS;
    private int delayTime = 2000;
    private boolean started;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            if (images.size() > 1) {
                // After the last page this scrolls straight back to page 0 and keeps running while
                // the user touches the pager; Youth Banner loops through extra wrap-around pages
                // instead and pauses autoplay during a touch.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % images.size());
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new TextView(context);
        indicator.setTextColor(0xFFFFFFFF);
        indicator.setShadowLayer(2, 0, 0, 0xFF000000);
        indicator.setPadding(16, 8, 16, 8);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
    }

    public Banner setBannerStyle(int bannerStyle) {
        style = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        // Every value other than centre puts the indicator at the bottom right in this stub,
        // whereas Youth Banner also has a separate left-aligned gravity.
        int horizontal = type == GRAVITY_CENTER ? Gravity.CENTER_HORIZONTAL : Gravity.RIGHT;
        ((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        indicator.requestLayout();
        return this;
    }

    public Banner setImageLoader(ImageLoader loader) {
        imageLoader = loader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images = imageUrls == null ? new ArrayList<>() : imageUrls;
        return this;
    }

    public Banner setDelayTime(int time) {
        delayTime = time;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener bannerListener) {
        listener = bannerListener;
        return this;
    }

    /** Shows the images from the first page and starts moving through them. */
    public Banner start() {
        images = new ArrayList<>(images);
        pager.setAdapter(new ImagePages());
        showIndicator(0);
        started = true;
        handler.removeCallbacks(advance);
        handler.postDelayed(advance, delayTime);
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            handler.removeCallbacks(advance);
            handler.postDelayed(advance, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(advance);
        super.onDetachedFromWindow();
    }

    private void showIndicator(int position) {
        int count = images.size();
        StringBuilder text = new StringBuilder();
        // Only the dot and number styles draw anything here; Youth Banner's title styles show
        // neither an indicator nor a title in this stub.
        if (count > 0 && style == STYLE_NUMBER) {
            text.append(position + 1).append('/').append(count);
        } else if (count > 1 && style == STYLE_DOTS) {
            for (int i = 0; i < count; i++) {
                text.append(i == position ? '●' : '○');
            }
        }
        indicator.setText(text);
        indicator.setVisibility(text.length() == 0 ? View.GONE : View.VISIBLE);
    }

    private class ImagePages extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(container.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(container.getContext(), images.get(position), image);
            }
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
