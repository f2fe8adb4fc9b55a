/*
 * Holds a city_item_layout row together with one variable, a CityListBean.DataBean set through
 * setCity or setVariable with BR.city. Setting the city stores the reference, raises bit 0x1 of
 * mDirtyFlags, notifies property listeners and requests a rebind. invalidateAll instead sets bit
 * 0x2. executeBindings clears both bits without writing any view, so the stored city is only read
 * back through getCity. Only the root LinearLayout is mapped, as no id table exists.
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
import com.zendabex.android.errands.bean.CityListBean;

/**
 * Row of the open-city list; CityAdapter writes the city name into tv_cityname itself.
 */
public class CityItemLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Null, so mapBindings maps no views by id; only the tagged root reaches the array.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @Nullable
    private CityListBean.DataBean mCity;
    /**
     * All bits set at first; the constructor's invalidateAll then narrows the value to 0x2.
     */
    private long mDirtyFlags = -1L;

    public CityItemLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // One slot, for the root alone.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag from the root once mapped, so bind rejects the same view a second
        // time.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static CityItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return CityItemLayoutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CityItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<CityItemLayoutBinding>inflate(inflater, R.layout.city_item_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static CityItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return CityItemLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CityItemLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return CityItemLayoutBinding.bind(inflater.inflate(R.layout.city_item_layout, null, false), bindingComponent);
    }

    @NonNull
    public static CityItemLayoutBinding bind(@NonNull View view) {
        return CityItemLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CityItemLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/city_item_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CityItemLayoutBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 marks a full invalidate, apart from 0x1 for the city; after construction the
            // value is 2, and setCity raises it to 3.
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
        // Matches only the BR.city id; a value of another type throws ClassCastException on the
        // cast, while null passes through and clears the city.
        if (BR.city == variableId) {
            setCity((CityListBean.DataBean) variable);
        } else {
            // Any other id returns false, so callers can tell that the variable does not belong to
            // this layout.
            variableSet = false;
        }
        return variableSet;
    }

    public void setCity(@Nullable CityListBean.DataBean City) {
        // Keeps the reference as given; later changes to the bean show through getCity.
        this.mCity = City;
        synchronized (this) {
            // OR-ing keeps the 0x2 bit if a full invalidate is still pending, for example 2 | 1 =
            // 3.
            mDirtyFlags |= 0x1L;
        }
        // Tells listeners registered on this binding that the city property changed, before the
        // rebind is requested.
        notifyPropertyChanged(BR.city);
        super.requestRebind();
    }

    @Nullable
    public CityListBean.DataBean getCity() {
        return mCity;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observed fields are registered, since the constructor passes 0, so this never
        // triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clears both bits at once, for example 3 to 0; no view is written from mCity.
            mDirtyFlags = 0;
        }
    }
}
