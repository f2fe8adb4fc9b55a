/*
 * Binds the views of discover_grid_view_item, an icon ImageView and a name TextView under a
 * LinearLayout root, to fields that an adapter can fill for each cell. Inflate or bind builds the
 * object through the constructor. The constructor maps the two ids into slots, casts them, tags
 * the root with the binding and raises a dirty flag. That flag, read and written under
 * synchronized(this), is the binding's only state; executeBindings clears it without writing to
 * any view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;

/**
 * Cell of the category grid (discover_grid_view_item): icon and name.
 */
public class DiscoverGridViewItemBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_button_licheng, 2);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final ImageView ivIcon;
    @NonNull
    public final TextView tvButtonLicheng;
    /**
     * Every bit set, so a new binding is pending before invalidateAll sets the flag to 1.
     */
    private long mDirtyFlags = -1L;

    public DiscoverGridViewItemBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observed local fields, so onFieldChange is never reached.
        super(bindingComponent, root, 0);
        // Three slots, one above the highest mapped index, 2.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag, so calling bind again with this same cell view throws.
        this.mboundView0.setTag(null);
        this.ivIcon = (ImageView) bindings[1];
        this.tvButtonLicheng = (TextView) bindings[2];
        setRootTag(root);
        // Schedules the first pass once both fields are assigned.
        invalidateAll();
    }

    @NonNull
    public static DiscoverGridViewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return DiscoverGridViewItemBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscoverGridViewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the cell under root and attaches it only if attachToRoot is
        // true; adapters usually pass false and let the list attach it.
        return DataBindingUtil.<DiscoverGridViewItemBinding>inflate(inflater, R.layout.discover_grid_view_item, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static DiscoverGridViewItemBinding inflate(@NonNull LayoutInflater inflater) {
        return DiscoverGridViewItemBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscoverGridViewItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Without a parent the cell root gets no parent layout params, which matters for sizing
        // inside a grid.
        return DiscoverGridViewItemBinding.bind(inflater.inflate(R.layout.discover_grid_view_item, null, false), bindingComponent);
    }

    @NonNull
    public static DiscoverGridViewItemBinding bind(@NonNull View view) {
        return DiscoverGridViewItemBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static DiscoverGridViewItemBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for discover_grid_view_item is accepted; any other tag, or none,
        // throws with the tag it found.
        if (!"layout/discover_grid_view_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new DiscoverGridViewItemBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the single flag bit this layout uses.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Nonzero covers both the initial -1 and the 1 set by invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id and value are reported as set, with nothing stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // No expressions exist, so the pass ends after lowering the flag and the icon and name
            // stay as the adapter left them.
            mDirtyFlags = 0;
        }
    }
}
