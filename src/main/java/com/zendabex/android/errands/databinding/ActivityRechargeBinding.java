/*
 * Connects the views of the activity_recharge layout to typed fields and has no data variables to
 * bind. The constructor maps the inflated tree into a 17-slot array with mapBindings, using
 * sViewsWithIds for slots 1 to 16 and slot 0 for the ConstraintLayout root, then casts each slot
 * into a field. invalidateAll sets the single dirty bit and executeBindings clears it without
 * writing to any view, so the only state this binding tracks is whether a pass is pending. Callers
 * obtain an instance through the static inflate and bind methods and then use the public view
 * fields directly.
 */
package com.zendabex.android.errands.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;

public class ActivityRechargeBinding extends ViewDataBinding  {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to its slot in the bindings array; slot 0 is not listed because it holds
     * the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.real_title, 1);
        sViewsWithIds.put(R.id.view_left, 2);
        sViewsWithIds.put(R.id.tv_left, 3);
        // Slot 4 is looked up by the tvTitle id from another library's R class rather than this
        // app's R.
        sViewsWithIds.put(com.netease.nim.uikit.R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.tv_titleTwo, 5);
        sViewsWithIds.put(R.id.tv_money, 6);
        sViewsWithIds.put(R.id.tvWalletHint, 7);
        sViewsWithIds.put(R.id.ll_chongzhi, 8);
        sViewsWithIds.put(R.id.et_money, 9);
        sViewsWithIds.put(R.id.tv_pay_type, 10);
        sViewsWithIds.put(R.id.ll_pay, 11);
        sViewsWithIds.put(R.id.ll_weichat, 12);
        sViewsWithIds.put(R.id.iv_weixin, 13);
        sViewsWithIds.put(R.id.ll_ali, 14);
        sViewsWithIds.put(R.id.iv_ali, 15);
        sViewsWithIds.put(R.id.tv_commit, 16);
    }
    // views
    @NonNull
    public final EditText etMoney;
    @NonNull
    public final ImageView ivAli;
    @NonNull
    public final ImageView ivWeixin;
    @NonNull
    public final LinearLayout llAli;
    @NonNull
    public final LinearLayout llChongzhi;
    @NonNull
    public final LinearLayout llPay;
    @NonNull
    public final LinearLayout llWeichat;
    @NonNull
    private final android.support.constraint.ConstraintLayout mboundView0;
    @NonNull
    public final RelativeLayout realTitle;
    @NonNull
    public final TextView tvCommit;
    @NonNull
    public final ImageView tvLeft;
    @NonNull
    public final TextView tvMoney;
    @NonNull
    public final TextView tvPayType;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTitleTwo;
    @NonNull
    public final TextView tvWalletHint;
    @NonNull
    public final FrameLayout viewLeft;

    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x1. Only that
     * one bit is used, and only inside synchronized(this) blocks.
     */
    private long mDirtyFlags = -1L;
    /**
     * Expects a tree inflated from activity_recharge; a view of another type in any slot makes its
     * cast throw ClassCastException.
     */
    public ActivityRechargeBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 17 is the array length: the root plus the 16 ids listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds);
        this.etMoney = (EditText) bindings[9];
        this.ivAli = (ImageView) bindings[15];
        this.ivWeixin = (ImageView) bindings[13];
        this.llAli = (LinearLayout) bindings[14];
        this.llChongzhi = (LinearLayout) bindings[8];
        this.llPay = (LinearLayout) bindings[11];
        this.llWeichat = (LinearLayout) bindings[12];
        this.mboundView0 = (android.support.constraint.ConstraintLayout) bindings[0];
        // Clears the tag the root carried in the layout once mapping has used it.
        this.mboundView0.setTag(null);
        this.realTitle = (RelativeLayout) bindings[1];
        this.tvCommit = (TextView) bindings[16];
        this.tvLeft = (ImageView) bindings[3];
        this.tvMoney = (TextView) bindings[6];
        this.tvPayType = (TextView) bindings[10];
        this.tvTitle = (TextView) bindings[4];
        this.tvTitleTwo = (TextView) bindings[5];
        this.tvWalletHint = (TextView) bindings[7];
        this.viewLeft = (FrameLayout) bindings[2];
        setRootTag(root);
        // Queues a first pass, which only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True until the first executeBindings and again after each invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist here; true is returned for any id, and the value passed in is not
        // kept.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (the super constructor was given 0), so no change is
        // ever handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Clearing the flag under the lock makes hasPendingBindings return false; no view is
        // written in this pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ActivityRechargeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityRechargeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout, adds it to root when attachToRoot is true,
        // and returns the binding for it.
        return DataBindingUtil.<ActivityRechargeBinding>inflate(inflater, R.layout.activity_recharge, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityRechargeBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityRechargeBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind and its tag check.
        return bind(inflater.inflate(R.layout.activity_recharge, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityRechargeBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityRechargeBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The inflated root of activity_recharge carries this tag; any other view throws before
        // construction, and the message shows the tag it actually found.
        if (!"layout/activity_recharge_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRechargeBinding(bindingComponent, view);
    }
}
