/*
 * Wraps a view inflated from item_address_layout and holds one DataAddress, but its binding pass
 * writes nothing into the row; it only resets the dirty flags. Every inflate and bind path ends in
 * the constructor, which finds the root LinearLayout, tags the root with this binding and marks
 * everything dirty. setAddress and invalidateAll record dirty bits and ask for a rebind, and
 * executeBindings later clears them. setVariable lets callers that only know a BR id reach
 * setAddress.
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
import android.widget.LinearLayout;

import com.zendabex.android.errands.BR;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.DataAddress;

/**
 * Row of the address list; the adapters write name, phone and address into it themselves.
 */
public class ItemAddressLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private DataAddress mAddress;
    /**
     * Bit 0x1 means the address changed and bit 0x2 means a full rebind; -1L sets every bit until
     * the constructor's invalidateAll replaces it with 2.
     */
    private long mDirtyFlags = -1L;

    public ItemAddressLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 1 is the size of the returned array, so bindings holds only the root view, at index
        // 0.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Stores this binding on the root view so DataBindingUtil.getBinding can return it later.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemAddressLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemAddressLayoutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAddressLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemAddressLayoutBinding>inflate(inflater, R.layout.item_address_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemAddressLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return ItemAddressLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAddressLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ItemAddressLayoutBinding.bind(inflater.inflate(R.layout.item_address_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ItemAddressLayoutBinding bind(@NonNull View view) {
        return ItemAddressLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemAddressLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from item_address_layout carries this tag, so a view from another
        // layout, or one with no tag, fails here with a RuntimeException.
        if (!"layout/item_address_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemAddressLayoutBinding(bindingComponent, view);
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
        // Any other id returns false, telling the caller this binding has no such variable; a
        // non-null value of the wrong type throws ClassCastException at the cast.
        if (BR.address == variableId) {
            setAddress((DataAddress) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setAddress(@Nullable DataAddress Address) {
        this.mAddress = Address;
        // The bit is set under the same lock that executeBindings uses to clear the flags, so a
        // change made during a pass is not wiped out.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.address);
        super.requestRebind();
    }

    @Nullable
    public DataAddress getAddress() {
        return mAddress;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // After this runs, hasPendingBindings returns false until the next setAddress or
        // invalidateAll.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
