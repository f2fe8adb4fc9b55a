/*
 * Data binding for the item_wallet_layout row: it holds the root LinearLayout and three TextViews,
 * and copies one Chongzhi's pay way, amount and time into them. setWallet or setVariable stores
 * the record, marks a dirty bit and asks for a rebind. executeBindings later reads and clears the
 * bits under the object's lock and writes the text. Bit 0x1 means the wallet changed and bit 0x2
 * means everything is invalid, so the first bind after construction always fills the views.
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
import com.zendabex.android.errands.bean.Chongzhi;

/**
 * Binds a Chongzhi to a wallet record row: pay way, amount and time; WalletAdapter
 * rewrites them per record type.
 */
public class ItemWalletLayoutBinding extends ViewDataBinding {
    /**
     * There are no included layouts and no extra id-only views, so mapBindings finds the four
     * views by their binding tags alone.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvMoney;
    @NonNull
    public final TextView tvTitle;
    @Nullable
    private Chongzhi mWallet;
    /**
     * Starts with all bits set, but the constructor's invalidateAll replaces it with 0x2 before
     * any bind.
     */
    private long mDirtyFlags = -1L;

    public ItemWalletLayoutBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // There are four slots: index 0 is the root, 1 the title, 2 the money and 3 the date. Each
        // view's binding tag is cleared once it is taken.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvDate = (TextView) bindings[3];
        this.tvDate.setTag(null);
        this.tvMoney = (TextView) bindings[2];
        this.tvMoney.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ItemWalletLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ItemWalletLayoutBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemWalletLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ItemWalletLayoutBinding>inflate(inflater, R.layout.item_wallet_layout, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ItemWalletLayoutBinding inflate(@NonNull LayoutInflater inflater) {
        return ItemWalletLayoutBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemWalletLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ItemWalletLayoutBinding.bind(inflater.inflate(R.layout.item_wallet_layout, null, false), bindingComponent);
    }

    @NonNull
    public static ItemWalletLayoutBinding bind(@NonNull View view) {
        return ItemWalletLayoutBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ItemWalletLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view whose tag names this layout's root is accepted; any other view throws
        // instead of being cast into the wrong fields.
        if (!"layout/item_wallet_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemWalletLayoutBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, because 0x2 alone already covers every view, so the wallet
            // bit would add nothing.
            mDirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, whether from setWallet or invalidateAll, means executeBindings still
            // has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        if (BR.wallet == variableId) {
            setWallet((Chongzhi) variable);
        } else {
            // False tells the caller this layout has no variable with that id.
            variableSet = false;
        }
        return variableSet;
    }

    public void setWallet(@Nullable Chongzhi Wallet) {
        this.mWallet = Wallet;
        synchronized (this) {
            // Bit 0x1 records that the wallet changed; it is ORed in so a pending invalidateAll
            // bit survives.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.wallet);
        super.requestRebind();
    }

    @Nullable
    public Chongzhi getWallet() {
        return mWallet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the constructor passes 0), so no field change causes a
        // rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Snapshot and clear under the lock, so a setWallet arriving during this pass sets a
            // fresh bit and gets its own rebind.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String walletPayway = null;
        String stringValueOfWalletMoney = null;
        String walletTime = null;
        Chongzhi wallet = mWallet;

        // Either bit triggers the writes: 0x1 after setWallet, 0x2 after invalidateAll. With 0,
        // nothing is touched.
        if ((dirtyFlags & 0x3L) != 0) {
            // A null wallet leaves every string null, which clears the bound views.
            if (wallet != null) {
                walletPayway = wallet.getPayway();
                stringValueOfWalletMoney = String.valueOf(wallet.getMoney());
                walletTime = wallet.getTime();
            }
            TextViewBindingAdapter.setText(this.tvTitle, walletPayway);
            TextViewBindingAdapter.setText(this.tvMoney, stringValueOfWalletMoney);
            TextViewBindingAdapter.setText(this.tvDate, walletTime);
        }
    }
}
