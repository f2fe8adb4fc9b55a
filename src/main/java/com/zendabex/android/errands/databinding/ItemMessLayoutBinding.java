/*
 * Shows one DataLicheng in a history row: its title in the first TextView and its creation date in
 * the second. The constructor is reached from every inflate and bind path; it finds the three
 * views, records this binding on the root and marks all dirty. setLicheng and invalidateAll set
 * dirty bits and ask for a rebind. executeBindings later copies and clears the bits under a lock,
 * then writes both texts if a bit was set.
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
import com.zendabex.android.errands.bean.DataLicheng;

/**
 * Binds a DataLicheng to a history/norms row: its title and date.
 */
public class ItemMessLayoutBinding extends ViewDataBinding {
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
    private DataLicheng mLicheng;
    /**
     * Bit 0x1 stands for a new licheng and bit 0x2 for invalidateAll; the starting -1L is
     * overwritten with 2 when the constructor calls invalidateAll.
     */
    private long mDirtyFlags = -1L;

    public ItemMessLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Index 0 is the root LinearLayout, and indexes 1 and 2 are the title and date TextViews
        // in that order.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        // The lookup tags are cleared once the views are found, so they are not mistaken for app
        // tags later.
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // Marking everything dirty here makes the first pass fill or clear both TextViews before
        // any licheng is set.
        invalidateAll();
    }

    @NonNull
    public static ItemMessLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemMessLayoutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMessLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemMessLayoutBinding>inflate(inflater, R.layout.item_mess_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemMessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return ItemMessLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMessLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ItemMessLayoutBinding.bind(inflater.inflate(R.layout.item_mess_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ItemMessLayoutBinding bind(@NonNull View view) {
        return ItemMessLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemMessLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Binding a view from a different layout would cast the wrong children, so a tag mismatch
        // throws a RuntimeException here instead.
        if (!"layout/item_mess_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemMessLayoutBinding(bindingComponent, view);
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
        // Only BR.licheng is accepted; any other id returns false, and a value of the wrong type
        // for BR.licheng throws at the cast.
        if (BR.licheng == variableId) {
            setLicheng((DataLicheng) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setLicheng(@Nullable DataLicheng Licheng) {
        this.mLicheng = Licheng;
        // The lock pairs with the copy-and-clear in executeBindings, so this bit either lands in
        // the current pass or survives for the next one.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.licheng are told first, then a rebind is scheduled to push the new
        // values into the views.
        notifyPropertyChanged(BR.licheng);
        super.requestRebind();
    }

    @Nullable
    public DataLicheng getLicheng() {
        return mLicheng;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, because super was given 0, so this never asks for a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String lichengTitle = null;
        String lichengGmtCreate = null;
        DataLicheng licheng = mLicheng;

        // For example, flags of 1 after setLicheng give 1 & 3 = 1, so both texts are written;
        // flags of 0 skip the writes.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null licheng leaves every string null, which clears the bound views.
            if (licheng != null) {
                lichengTitle = licheng.getTitle();
                lichengGmtCreate = licheng.getGmtCreate();
            }
            // The title and the date string go to the views as they are, with no formatting.
            TextViewBindingAdapter.setText(this.mboundView1, lichengTitle);
            TextViewBindingAdapter.setText(this.mboundView2, lichengGmtCreate);
        }
    }
}
