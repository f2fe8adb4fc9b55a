/*
 * Puts the type name of one DataType into a category row's title TextView. All static inflate and
 * bind paths end in the constructor, which finds the root and the title view, tags the root with
 * this binding and marks everything dirty. setClasstype and invalidateAll set dirty bits and
 * request a rebind. executeBindings then copies and clears the bits and rewrites the title only if
 * one of them was set.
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
import com.zendabex.android.errands.bean.DataType;

/**
 * Binds a DataType to a category row: its name.
 */
public class ItemFindLeftBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Public, unlike the root, so callers can reach the title directly; any text they set is
     * overwritten on the next pass that finds a dirty bit.
     */
    @NonNull
    public final TextView tvTitle;
    @Nullable
    private DataType mClasstype;
    /**
     * Bit 0x1 marks a new classtype and bit 0x2 a full rebind; -1L has all bits set until the
     * constructor's invalidateAll sets exactly 2.
     */
    private long mDirtyFlags = -1L;

    public ItemFindLeftBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Two bound views: the root at index 0 and the title TextView at index 1.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        // Marking everything dirty here makes the first pass write the title, even while classtype
        // is still null.
        invalidateAll();
    }

    @NonNull
    public static ItemFindLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemFindLeftBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFindLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemFindLeftBinding>inflate(inflater, R.layout.item_find_left, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemFindLeftBinding inflate(@NonNull LayoutInflater inflater) {
        return ItemFindLeftBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFindLeftBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ItemFindLeftBinding.bind(inflater.inflate(R.layout.item_find_left, null, false), bindingComponent);
    }

    @NonNull
    public static ItemFindLeftBinding bind(@NonNull View view) {
        return ItemFindLeftBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemFindLeftBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view from any other layout, or a view with no tag, is rejected here before the
        // constructor casts its children.
        if (!"layout/item_find_left_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemFindLeftBinding(bindingComponent, view);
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
        // Any other id falls through and returns false, so the caller can tell that the variable
        // is not part of this layout.
        if (BR.classtype == variableId) {
            setClasstype((DataType) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setClasstype(@Nullable DataType Classtype) {
        this.mClasstype = Classtype;
        // The bit is ORed in under the lock, so it adds to a pending 0x2 instead of replacing it.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.classtype);
        super.requestRebind();
    }

    @Nullable
    public DataType getClasstype() {
        return mClasstype;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed (0 fields were passed to super), so field changes never trigger a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Reading and clearing in one locked step keeps a concurrent setClasstype from being
            // swallowed by this pass.
            mDirtyFlags = 0;
        }
        String classtypeTypeName = null;
        DataType classtype = mClasstype;

        // With flags 1, 2 or 3 the mask gives a nonzero result and the title is rewritten; with 0
        // the pass leaves the view alone.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null classtype leaves every string null, which clears the bound views.
            if (classtype != null) {
                classtypeTypeName = classtype.getTypeName();
            }
            TextViewBindingAdapter.setText(this.tvTitle, classtypeTypeName);
        }
    }
}
