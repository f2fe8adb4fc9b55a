/*
 * Fills a feedback row from one DataFeed: the content string goes to the first TextView and the
 * creation date goes to the second. Every inflate and bind path ends in the constructor, which
 * finds the three views, tags the root with this binding and marks everything dirty. setFeed and
 * invalidateAll record dirty bits and ask for a rebind. The later executeBindings pass reads and
 * clears those bits, and writes the texts only when one of them is set.
 */
package com.zendabex.android.errands.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendabex.android.errands.BR;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.DataFeed;

/**
 * Binds a DataFeed to a feedback row: its content and date.
 */
public class ItemFeedLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @Nullable
    private DataFeed mFeed;
    /**
     * Bit 0x1 marks a new feed and bit 0x2 a full rebind; the starting -1L, which has every bit
     * set, is replaced by 2 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ItemFeedLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Three bound views: the root LinearLayout at index 0 and the two TextViews at indexes 1
        // and 2.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the lookup tag that mapBindings relied on, which leaves each view's tag free for
        // other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemFeedLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemFeedLayoutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemFeedLayoutBinding>inflate(inflater, R.layout.item_feed_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemFeedLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return ItemFeedLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ItemFeedLayoutBinding.bind(inflater.inflate(R.layout.item_feed_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ItemFeedLayoutBinding bind(@NonNull View view) {
        return ItemFeedLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFeedLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag is how a bare view proves it came from item_feed_layout; a mismatch throws
        // instead of casting the wrong views.
        if (!"layout/item_feed_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFeedLayoutBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Returns false for ids other than BR.feed; passing a non-DataFeed object for BR.feed
        // fails at the cast.
        if (BR.feed == variableId) {
            setFeed((DataFeed) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setFeed(@Nullable DataFeed Feed) {
        this.mFeed = Feed;
        // Set under the lock because executeBindings reads and clears the flags under the same
        // lock, and the setter may run on another thread.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.feed);
        super.requestRebind();
    }

    @Nullable
    public DataFeed getFeed() {
        return mFeed;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The 0 passed to super means no observable fields are watched, so there is never a field
        // change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Copying and clearing under one lock means a setFeed that lands during this pass sets
            // its bit again and gets its own later pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String feedContent = null;
        String feedGmtCreate = null;
        DataFeed feed = mFeed;

        // 0x3 covers both bits: after construction the flags are 2, and 2 & 3 = 2, so the views
        // are written even if setFeed was never called.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null feed leaves every string null, which clears the bound views.
            if (feed != null) {
                feedContent = feed.getContent();
                feedGmtCreate = feed.getGmtCreate();
            }
            TextViewBindingAdapter.setText(this.mboundView1, feedContent);
            TextViewBindingAdapter.setText(this.mboundView2, feedGmtCreate);
        }
    }
}
