/*
 * Fills an order row from one DataOrder: the state name, the creation date and the amount as text
 * go to three TextViews in that order. Every inflate and bind path ends in the constructor, which
 * finds the four views, tags the root with this binding and marks all dirty. setOrderinfo and
 * invalidateAll record dirty bits and request a rebind. executeBindings reads and clears those
 * bits under a lock and rewrites the three texts when either bit is set.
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
import com.zendabex.android.errands.bean.DataOrder;

/**
 * Binds a DataOrder to an order row: state name, date and amount; OrderInfoAdapter fills the rest.
 */
public class ItemOrderInfoLayoutBinding extends ViewDataBinding {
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
    @NonNull
    private final TextView mboundView3;
    @Nullable
    private DataOrder mOrderinfo;
    /**
     * Bit 0x1 flags a new orderinfo and bit 0x2 flags invalidateAll; -1L sets every bit until the
     * constructor's invalidateAll leaves exactly 2.
     */
    private long mDirtyFlags = -1L;

    public ItemOrderInfoLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Four bound views: the root at index 0, then the state, date and amount TextViews at
        // indexes 1, 2 and 3.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clearing each lookup tag after mapBindings frees the tag for other use.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // The first pass therefore runs with flags 2 and writes all three TextViews, even before
        // an order is set.
        invalidateAll();
    }

    @NonNull
    public static ItemOrderInfoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemOrderInfoLayoutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemOrderInfoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemOrderInfoLayoutBinding>inflate(inflater, R.layout.item_order_info_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemOrderInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return ItemOrderInfoLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemOrderInfoLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ItemOrderInfoLayoutBinding.bind(inflater.inflate(R.layout.item_order_info_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ItemOrderInfoLayoutBinding bind(@NonNull View view) {
        return ItemOrderInfoLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemOrderInfoLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The tag ties the view to item_order_info_layout; any other tag, or none, throws before
        // the views are cast.
        if (!"layout/item_order_info_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemOrderInfoLayoutBinding(bindingComponent, view);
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
        // Any other id returns false; a non-DataOrder passed under BR.orderinfo throws
        // ClassCastException at the cast.
        if (BR.orderinfo == variableId) {
            setOrderinfo((DataOrder) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setOrderinfo(@Nullable DataOrder Orderinfo) {
        this.mOrderinfo = Orderinfo;
        // ORing under the lock keeps a pending 0x2 and stays consistent with the clear in
        // executeBindings.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.orderinfo are told first, then a rebind is scheduled for the views.
        notifyPropertyChanged(BR.orderinfo);
        super.requestRebind();
    }

    @Nullable
    public DataOrder getOrderinfo() {
        return mOrderinfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The super call was given 0 observable fields, so there is never a field change to handle
        // here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // The flags are copied and cleared in one step, so a setOrderinfo during this pass
            // sets its bit again and triggers another pass.
            mDirtyFlags = 0;
        }
        String orderinfoOrderStateName = null;
        String orderinfoGmtCreate = null;
        String stringValueOfOrderinfoBlance = null;
        DataOrder orderinfo = mOrderinfo;

        // For example, flags of 3 (new order plus invalidateAll) give 3 & 3 = 3, so all three
        // texts are rewritten once.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null orderinfo leaves every string null, which clears the bound views.
            if (orderinfo != null) {
                orderinfoOrderStateName = orderinfo.getOrderStateName();
                orderinfoGmtCreate = orderinfo.getGmtCreate();
                // String.valueOf turns whatever getBlance returns into a String for the TextView,
                // and it only runs when orderinfo is non-null.
                stringValueOfOrderinfoBlance = String.valueOf(orderinfo.getBlance());
            }
            TextViewBindingAdapter.setText(this.mboundView1, orderinfoOrderStateName);
            TextViewBindingAdapter.setText(this.mboundView2, orderinfoGmtCreate);
            TextViewBindingAdapter.setText(this.mboundView3, stringValueOfOrderinfoBlance);
        }
    }
}
