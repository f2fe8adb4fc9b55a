/*
 * Shows one DataHuodong in an activity row: the picture string goes to an ImageView through
 * ImageBindingAdapter, and the title and creation date go to two TextViews. Every inflate and bind
 * path ends in the constructor, which finds the four views, tags the root with this binding and
 * marks all dirty. setParty and invalidateAll set dirty bits and ask for a rebind. executeBindings
 * copies and clears the bits under a lock and writes all three views when either bit is set.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendabex.android.errands.BR;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.DataHuodong;
import com.zendabex.android.errands.utils.ImageBindingAdapter;

/**
 * Binds a DataHuodong to an activity row: picture, title and date.
 */
public class ItemPartyLayoutBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    private final TextView mboundView3;
    @Nullable
    private DataHuodong mParty;
    /**
     * Bit 0x1 means a new party and bit 0x2 means invalidateAll; the -1L start, with every bit
     * set, is replaced by 2 in the constructor.
     */
    private long mDirtyFlags = -1L;

    public ItemPartyLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Index 0 is the root, index 1 the ImageView, and indexes 2 and 3 the title and date
        // TextViews.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView) bindings[1];
        // Each lookup tag is cleared once the view is found, leaving the tag free for other use.
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Marking everything dirty here makes the first pass run the image and text writes even
        // while party is null.
        invalidateAll();
    }

    @NonNull
    public static ItemPartyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemPartyLayoutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemPartyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemPartyLayoutBinding>inflate(inflater, R.layout.item_party_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemPartyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return ItemPartyLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemPartyLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ItemPartyLayoutBinding.bind(inflater.inflate(R.layout.item_party_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ItemPartyLayoutBinding bind(@NonNull View view) {
        return ItemPartyLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemPartyLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from item_party_layout passes this check; anything else throws
        // before its children are cast.
        if (!"layout/item_party_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemPartyLayoutBinding(bindingComponent, view);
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
        // Ids other than BR.party return false; a value that is not a DataHuodong fails at the
        // cast.
        if (BR.party == variableId) {
            setParty((DataHuodong) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setParty(@Nullable DataHuodong Party) {
        this.mParty = Party;
        // The bit is ORed in under the same lock that executeBindings clears under, so it is never
        // lost between passes.
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.party are notified first, and then the views are scheduled for a rebind.
        notifyPropertyChanged(BR.party);
        super.requestRebind();
    }

    @Nullable
    public DataHuodong getParty() {
        return mParty;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (0 was passed to super), so this always reports no
        // change.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            // Copying and clearing together means a setParty that runs during this pass marks the
            // binding dirty again and gets its own pass.
            mDirtyFlags = 0;
        }
        String partyPic = null;
        String partyTitle = null;
        String partyGmtCreate = null;
        DataHuodong party = mParty;

        // For example, flags of 1 after setParty give 1 & 3 = 1, so the picture, title and date
        // are all written again; flags of 0 skip them.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null party leaves every string null, which clears the bound views.
            if (party != null) {
                partyPic = party.getPic();
                partyTitle = party.getTitle();
                partyGmtCreate = party.getGmtCreate();
            }
            // bindImageUrl receives the picture string even when it is null, so what a missing
            // picture looks like depends on that method.
            ImageBindingAdapter.bindImageUrl(this.mboundView1, partyPic);
            TextViewBindingAdapter.setText(this.mboundView2, partyTitle);
            TextViewBindingAdapter.setText(this.mboundView3, partyGmtCreate);
        }
    }
}
