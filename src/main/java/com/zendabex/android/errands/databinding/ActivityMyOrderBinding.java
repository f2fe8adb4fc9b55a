/*
 * Binds the views of the activity_my_order layout to typed public fields, so callers reach the
 * header, five tab rows (each with a label and an indicator) and a RecyclerView without calling
 * findViewById. A static inflate or bind call checks the root's layout tag and builds the object.
 * The constructor walks the view tree once through mapBindings, placing each view whose id is in
 * sViewsWithIds at a fixed slot of a 20-entry array, then casts the slots into fields. A single
 * dirty flag, guarded by this object's lock, records whether a rebind is pending; the class holds
 * no variables, so a rebind only clears that flag.
 */
package com.zendabex.android.errands.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;

public class ActivityMyOrderBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each id is mapped to its slot in the array that mapBindings fills. Slot 0 is the root,
        // so the ids take 1 through 19 and the array needs 20 entries. tvTitle's id comes from
        // com.netease.nim.uikit.R, while every other id here comes from the app's own R class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(com.zendabex.android.errands.R.id.view_left, 1);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.tvLeft, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.ll_all, 4);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.tv_all, 5);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.view_all, 6);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.ll_daijiedan, 7);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.tv_daijiedan, 8);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.view_daijiedan, 9);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.ll_peisong, 10);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.tv_peisong, 11);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.view_peisong, 12);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.ll_yiwancheng, 13);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.tv_yiwancheng, 14);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.view_yiwancheng, 15);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.ll_yiquxiao, 16);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.tv_yiquxiao, 17);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.view_yiquxiao, 18);
        sViewsWithIds.put(com.zendabex.android.errands.R.id.recyview, 19);
    }
    /**
     * All bits are set until the constructor's invalidateAll narrows the value to 0x1. Any nonzero
     * value makes hasPendingBindings return true.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final LinearLayout llAll;
    @NonNull
    public final LinearLayout llDaijiedan;
    @NonNull
    public final LinearLayout llPeisong;
    @NonNull
    public final LinearLayout llYiquxiao;
    @NonNull
    public final LinearLayout llYiwancheng;
    /**
     * The layout's root view, taken from slot 0 and kept private.
     */
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView recyview;
    @NonNull
    public final TextView tvAll;
    @NonNull
    public final TextView tvDaijiedan;
    @NonNull
    public final ImageView tvLeft;
    @NonNull
    public final TextView tvPeisong;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvYiquxiao;
    @NonNull
    public final TextView tvYiwancheng;
    @NonNull
    public final TextView viewAll;
    @NonNull
    public final TextView viewDaijiedan;
    @NonNull
    public final FrameLayout viewLeft;
    @NonNull
    public final TextView viewPeisong;
    @NonNull
    public final TextView viewYiquxiao;
    @NonNull
    public final TextView viewYiwancheng;

    /**
     * Passing 0 to the superclass registers no observed fields, which is why onFieldChange has
     * nothing to react to.
     */
    public ActivityMyOrderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // For example, R.id.ll_all was put at 4, so bindings[4] is cast to LinearLayout for llAll.
        // If the layout's view at that id has another type, the cast throws ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.llAll = (LinearLayout) bindings[4];
        this.llDaijiedan = (LinearLayout) bindings[7];
        this.llPeisong = (LinearLayout) bindings[10];
        this.llYiquxiao = (LinearLayout) bindings[16];
        this.llYiwancheng = (LinearLayout) bindings[13];
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag, which bind has already checked.
        this.mboundView0.setTag(null);
        this.recyview = (RecyclerView) bindings[19];
        this.tvAll = (TextView) bindings[5];
        this.tvDaijiedan = (TextView) bindings[8];
        this.tvLeft = (ImageView) bindings[2];
        this.tvPeisong = (TextView) bindings[11];
        this.tvTitle = (TextView) bindings[3];
        this.tvYiquxiao = (TextView) bindings[17];
        this.tvYiwancheng = (TextView) bindings[14];
        this.viewAll = (TextView) bindings[6];
        this.viewDaijiedan = (TextView) bindings[9];
        this.viewLeft = (FrameLayout) bindings[1];
        this.viewPeisong = (TextView) bindings[12];
        this.viewYiquxiao = (TextView) bindings[18];
        this.viewYiwancheng = (TextView) bindings[15];
        // Stores this binding on the root view so the library can look it up from that view later.
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the single flag bit this class uses, under the same lock executeBindings takes, then
     * asks the superclass to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * Returns true from construction until executeBindings has zeroed the flags.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * The class keeps no variables, so every id is reported as set and the value is dropped.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Nothing can change here, because no fields were registered for observation.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Reads and zeroes the flags in one locked step, so an invalidateAll on another thread either
     * lands before the reset or leaves a fresh pending bit. With no expressions to apply, clearing
     * the flags is the whole rebind.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * This overload, like the other overloads without a component, passes DataBindingUtil's
     * default component.
     */
    @NonNull
    public static ActivityMyOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates activity_my_order into root, attaching it only when attachToRoot is true.
     * DataBindingUtil then builds the binding.
     */
    @NonNull
    public static ActivityMyOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityMyOrderBinding>inflate(inflater, com.zendabex.android.errands.R.layout.activity_my_order, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMyOrderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with no parent and attachToRoot false, so the root's layout params are not resolved
     * against a parent, then goes through the tag check in bind.
     */
    @NonNull
    public static ActivityMyOrderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(com.zendabex.android.errands.R.layout.activity_my_order, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityMyOrderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view must carry the tag layout/activity_my_order_0. Any other tag, or no tag at all
     * (equals(null) is false), throws a RuntimeException that reports the tag found.
     */
    @NonNull
    public static ActivityMyOrderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_my_order_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMyOrderBinding(bindingComponent, view);
    }
}
