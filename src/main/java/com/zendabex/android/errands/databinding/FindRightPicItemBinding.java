/*
 * Fills one row of the find_right_pic_item layout from a Shop: the shop's picture value goes to
 * the image and its name and introduction go to two text views. All three views are private, so
 * callers change them only by setting the shop through setDiscoveri or setVariable. Each change
 * sets a bit in mDirtyFlags and requests a rebind. executeBindings later copies and clears the
 * bits under the lock and writes every view. The static inflate overloads and bind create
 * instances, and bind checks the root's tag first.
 */
package com.zendabex.android.errands.databinding;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.Shop;

public class FindRightPicItemBinding extends ViewDataBinding {

    /**
     * With no included layouts and no id table, mapBindings locates all four views through their
     * binding tags alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout container;
    @NonNull
    private final android.widget.TextView introductionText;
    @NonNull
    private final android.widget.ImageView shopPicImage;
    @NonNull
    private final android.widget.TextView shopNameText;
    // variables
    @Nullable
    private Shop mDiscoveri;

    // runtime
    private long mDirtyFlags = -1L;

    /**
     * The superclass is told that no fields are observed, so onFieldChange is never given work.
     */
    public FindRightPicItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Slot 0 is the root LinearLayout, slot 1 the image, slot 2 the shop name text and slot 3
        // the introduction text, and each cast below relies on that slot order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.introductionText = (android.widget.TextView) bindings[3];
        this.introductionText.setTag(null);
        this.shopPicImage = (android.widget.ImageView) bindings[1];
        this.shopPicImage.setTag(null);
        this.shopNameText = (android.widget.TextView) bindings[2];
        this.shopNameText.setTag(null);
        setRootTag(root);
        // The constructor ends by marking everything dirty, so the views are written once even
        // before a shop is set, in which case nulls are written.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the rebind-all bit, and it overwrites the starting value of -1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reports true between any change and the next executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 6 is the only variable; other ids return false without touching state.
        if (6 == variableId) {
            // Passing a non-Shop object with id 6 throws ClassCastException, while null is stored
            // as is.
            setDiscoveri((Shop) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Sets bit 0x1 next to any pending 0x2 and asks for a rebind. For example, two calls before
     * the next frame leave the flags at 0x1, and only the last shop is drawn.
     */
    public void setDiscoveri(@Nullable Shop Discoveri) {
        this.mDiscoveri = Discoveri;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Nullable
    public Shop getDiscoveri() {
        return mDiscoveri;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Taking and zeroing the flags inside the lock lets a change made while the views are
            // being written set a new bit and cause another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discoveriIntroduction = null;
        java.lang.String discoveriShopPic = null;
        com.zendabex.android.errands.bean.Shop discoveri = mDiscoveri;
        java.lang.String discoveriShopName = null;

        // Either bit in 0x3 is enough to refresh all three values.
        if ((dirtyFlags & 0x3L) != 0) {

            // If no shop is set, the three values remain null and those nulls are still applied
            // below.
            if (discoveri != null) {
                // read discoveri.introduction
                discoveriIntroduction = discoveri.getIntroduction();
                // read discoveri.shopPic
                discoveriShopPic = discoveri.getShopPic();
                // read discoveri.shopName
                discoveriShopName = discoveri.getShopName();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // The image adapter receives the picture value exactly as the shop returned it.
            com.zendabex.android.errands.utils.ImageBindingAdapter.bindImageUrl(this.shopPicImage, discoveriShopPic);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.shopNameText, discoveriShopName);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.introductionText, discoveriIntroduction);
        }
    }
    @NonNull
    public static FindRightPicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FindRightPicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FindRightPicItemBinding>inflate(inflater, R.layout.find_right_pic_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FindRightPicItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FindRightPicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The layout is inflated without a parent and then passes through bind's tag check.
        return bind(inflater.inflate(R.layout.find_right_pic_item, null, false), bindingComponent);
    }
    @NonNull
    public static FindRightPicItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FindRightPicItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A view whose tag is missing or names a different layout triggers a RuntimeException that
        // includes the tag found.
        if (!"layout/find_right_pic_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FindRightPicItemBinding(bindingComponent, view);
    }
}
