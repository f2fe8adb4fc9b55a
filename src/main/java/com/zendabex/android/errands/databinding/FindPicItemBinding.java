/*
 * Fills one row of the find_pic_item layout from a Shop: the image is loaded from the shop's
 * picture value, tvName shows the shop name and tvButtonLicheng shows the introduction. A setter
 * or invalidateAll sets a bit in mDirtyFlags and requests a rebind. executeBindings later takes
 * and clears those bits under the lock and writes all three values in one pass. The static inflate
 * overloads and bind create instances, and bind refuses a root whose tag does not name this
 * layout.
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

public class FindPicItemBinding extends ViewDataBinding {

    /**
     * Both tables are null because the layout includes no other binding layouts and looks up no
     * view by id, so mapBindings finds all four views through their binding tags.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final android.widget.LinearLayout container;
    @NonNull
    public final android.widget.ImageView ivIcon;
    @NonNull
    public final android.widget.TextView tvButtonLicheng;
    @NonNull
    public final android.widget.TextView tvName;
    // variables
    @Nullable
    private Shop mDiscoverinfo;

    // runtime
    private long mDirtyFlags = -1L;

    /**
     * The 0 given to the superclass is the number of observed fields, which is why onFieldChange
     * never has a change to report.
     */
    public FindPicItemBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The 4-element array holds the root LinearLayout in slot 0, the image in 1, the name text
        // in 2 and the introduction text in 3, and the casts below depend on that order.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.ivIcon = (android.widget.ImageView) bindings[1];
        this.ivIcon.setTag(null);
        this.container = (android.widget.LinearLayout) bindings[0];
        this.container.setTag(null);
        this.tvButtonLicheng = (android.widget.TextView) bindings[3];
        this.tvButtonLicheng.setTag(null);
        this.tvName = (android.widget.TextView) bindings[2];
        this.tvName.setTag(null);
        setRootTag(root);
        // This runs after every field is assigned, so the first pass fills the views, with null
        // values if no shop has been set yet.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 means rebind everything, and assigning it replaces the initial -1.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 7 is known here; any other id changes nothing and returns false.
        if (7 == variableId) {
            // Null is accepted, but an object of another type passed with id 7 throws
            // ClassCastException.
            setDiscoverinfo((Shop) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the shop, sets bit 0x1, notifies listeners of property 7 and schedules a rebind; the
     * views change only in executeBindings. For example, if this is called right after
     * construction, the flags go from 0x2 to 0x3 and a single pass applies the shop.
     */
    public void setDiscoverinfo(@Nullable Shop Discoverinfo) {
        this.mDiscoverinfo = Discoverinfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Nullable
    public Shop getDiscoverinfo() {
        return mDiscoverinfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing in one locked step means a change that arrives during the rest
            // of this pass sets a fresh bit and gets its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String discoverinfoShopName = null;
        java.lang.String discoverinfoShopPic = null;
        java.lang.String discoverinfoIntroduction = null;
        com.zendabex.android.errands.bean.Shop discoverinfo = mDiscoverinfo;

        // The 0x3 mask covers both the shop bit and the rebind-all bit, so either one reloads all
        // three values.
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null shop, all three values stay null and are still written below.
            if (discoverinfo != null) {
                // read discoverinfo.shopName
                discoverinfoShopName = discoverinfo.getShopName();
                // read discoverinfo.shopPic
                discoverinfoShopPic = discoverinfo.getShopPic();
                // read discoverinfo.introduction
                discoverinfoIntroduction = discoverinfo.getIntroduction();
            }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // The picture value goes to the app's image adapter unchanged, including when it is
            // null.
            com.zendabex.android.errands.utils.ImageBindingAdapter.bindImageUrl(this.ivIcon, discoverinfoShopPic);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvButtonLicheng, discoverinfoIntroduction);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvName, discoverinfoShopName);
        }
    }
    @NonNull
    public static FindPicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FindPicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        return DataBindingUtil.<FindPicItemBinding>inflate(inflater, R.layout.find_pic_item, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FindPicItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FindPicItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and then goes through bind and its tag check.
        return bind(inflater.inflate(R.layout.find_pic_item, null, false), bindingComponent);
    }
    @NonNull
    public static FindPicItemBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FindPicItemBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root from another layout, or one with no tag, throws a RuntimeException whose message
        // shows the tag that was found.
        if (!"layout/find_pic_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FindPicItemBinding(bindingComponent, view);
    }
}
