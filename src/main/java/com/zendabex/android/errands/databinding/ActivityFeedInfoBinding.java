/*
 * Wraps the activity_feed_info layout, holding references to its title bar, back image, date,
 * content and huifu content text views and a grid view, without binding any data into them.
 * inflate and bind lead to the constructor, which pulls the nine views from a slot array and calls
 * invalidateAll. executeBindings then only clears the dirty flag, since no variable is declared.
 * Any text or items shown must be set through the public fields, because nothing here writes to
 * them.
 */
package com.zendabex.android.errands.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.overwrite.MyGridView;

public class ActivityFeedInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Every view apart from the root is found by id. Slot 4 uses a tvTitle id from another
     * package's R class, so the layout's title view must carry that id.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.real_title, 1);
        sViewsWithIds.put(R.id.viewLeft, 2);
        sViewsWithIds.put(R.id.tvLeft, 3);
        sViewsWithIds.put(com.netease.nim.uikit.R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.tv_date, 5);
        sViewsWithIds.put(R.id.tv_content, 6);
        sViewsWithIds.put(R.id.gridviews, 7);
        sViewsWithIds.put(R.id.tv_huifu_content, 8);
    }

    @NonNull
    public final MyGridView gridviews;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RelativeLayout realTitle;
    @NonNull
    public final TextView tvContent;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvHuifuContent;
    @NonNull
    public final ImageView tvLeft;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final FrameLayout viewLeft;
    /**
     * A single bit 0x1 stands for a full refresh. The field holds -1 until the constructor's
     * invalidateAll sets it to 1.
     */
    private long mDirtyFlags = -1L;

    public ActivityFeedInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Nine slots: index 0 is the root and 1 to 8 follow the id map above.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.gridviews = (MyGridView) bindings[7];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Only the root's tag is cleared, as no child has bound content.
        this.mboundView0.setTag(null);
        this.realTitle = (RelativeLayout) bindings[1];
        this.tvContent = (TextView) bindings[6];
        this.tvDate = (TextView) bindings[5];
        this.tvHuifuContent = (TextView) bindings[8];
        this.tvLeft = (ImageView) bindings[3];
        this.tvTitle = (TextView) bindings[4];
        this.viewLeft = (FrameLayout) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityFeedInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivityFeedInfoBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityFeedInfoBinding>inflate(inflater, R.layout.activity_feed_info, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityFeedInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityFeedInfoBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ActivityFeedInfoBinding.bind(inflater.inflate(R.layout.activity_feed_info, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityFeedInfoBinding bind(@NonNull View view) {
        return ActivityFeedInfoBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Rejects any view not inflated from activity_feed_info, including one whose tag is null.
        if (!"layout/activity_feed_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFeedInfoBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Still schedules a rebind even though executeBindings writes nothing;
            // hasPendingBindings stays true until that pass runs.
            mDirtyFlags = 1L;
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
        // Returns true for every id and stores nothing, so a variable set through this method has
        // no effect on the views.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist here, so no change notification leads to a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Only resets the flags; no view is touched because there are no bound expressions.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
