/*
 * Binds the views of the activity_my_wallet layout to typed public fields: a title bar, balance
 * and service-fee tabs, a balance panel with its action views, four record tabs and a
 * RecyclerView. A static inflate or bind call checks the root's layout tag and builds the object.
 * The constructor walks the tree once through mapBindings, placing each view whose id is in
 * sViewsWithIds at a fixed slot of a 31-entry array, then casts each slot into its field. One
 * dirty flag, read and written under this object's lock, marks a pending rebind; the class holds
 * no variables, so a rebind only clears it.
 */
package com.zendabex.android.errands.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;

public class ActivityMyWalletBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slot numbers run from 1 to 30 in the order the views are listed; slot 0 is reserved for
        // the root, which gives the 31 entries passed to mapBindings. Only tvTitle takes its id
        // from com.netease.nim.uikit.R; the rest use the app's R class.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.real_title, 1);
        sViewsWithIds.put(R.id.view_left, 2);
        sViewsWithIds.put(R.id.tvLeft, 3);
        sViewsWithIds.put(com.netease.nim.uikit.R.id.tvTitle, 4);
        sViewsWithIds.put(R.id.ll_title, 5);
        sViewsWithIds.put(R.id.ll_yue, 6);
        sViewsWithIds.put(R.id.tv_yue, 7);
        sViewsWithIds.put(R.id.viewLine, 8);
        sViewsWithIds.put(R.id.ll_fuwufei, 9);
        sViewsWithIds.put(R.id.tv_feiwufei, 10);
        sViewsWithIds.put(R.id.view_fuwu, 11);
        sViewsWithIds.put(R.id.ll_bg, 12);
        sViewsWithIds.put(R.id.tvWalletTitleTwo, 13);
        sViewsWithIds.put(R.id.tvMoney, 14);
        sViewsWithIds.put(R.id.tv_chongzhi, 15);
        sViewsWithIds.put(R.id.view_zhong, 16);
        sViewsWithIds.put(R.id.btn_tixian, 17);
        sViewsWithIds.put(R.id.ll_xiaofeijilu, 18);
        sViewsWithIds.put(R.id.tv_xiaofeijilu, 19);
        sViewsWithIds.put(R.id.view_xiaofeijilu, 20);
        sViewsWithIds.put(R.id.ll_tuikuanjilu, 21);
        sViewsWithIds.put(R.id.tv_tuikuanjilu, 22);
        sViewsWithIds.put(R.id.view_tuikuanjilu, 23);
        sViewsWithIds.put(R.id.ll_chongzhijilu, 24);
        sViewsWithIds.put(R.id.tv_chongzhijilu, 25);
        sViewsWithIds.put(R.id.view_chongzhijilu, 26);
        sViewsWithIds.put(R.id.ll_tixianjilu, 27);
        sViewsWithIds.put(R.id.tv_tixian, 28);
        sViewsWithIds.put(R.id.view_tixianjilu, 29);
        sViewsWithIds.put(R.id.recyview, 30);
    }
    /**
     * Starts as all bits set and becomes 0x1 once the constructor calls invalidateAll. A nonzero
     * value is what hasPendingBindings tests.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    public final TextView btnTixian;
    @NonNull
    public final LinearLayout llBg;
    @NonNull
    public final LinearLayout llChongzhijilu;
    @NonNull
    public final LinearLayout llFuwufei;
    @NonNull
    public final LinearLayout llTitle;
    @NonNull
    public final LinearLayout llTixianjilu;
    @NonNull
    public final LinearLayout llTuikuanjilu;
    @NonNull
    public final LinearLayout llXiaofeijilu;
    @NonNull
    public final LinearLayout llYue;
    /**
     * The layout's root view, a RelativeLayout at slot 0, kept private.
     */
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final RelativeLayout realTitle;
    @NonNull
    public final RecyclerView recyview;
    @NonNull
    public final TextView tvChongzhi;
    @NonNull
    public final TextView tvChongzhijilu;
    @NonNull
    public final TextView tvFeiwufei;
    @NonNull
    public final ImageView tvLeft;
    @NonNull
    public final TextView tvMoney;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvTixian;
    @NonNull
    public final TextView tvTuikuanjilu;
    @NonNull
    public final TextView tvWalletTitleTwo;
    @NonNull
    public final TextView tvXiaofeijilu;
    @NonNull
    public final TextView tvYue;
    @NonNull
    public final TextView viewChongzhijilu;
    /**
     * Declared as plain View, so the layout may use any view class for it; the same holds for
     * viewLine and viewZhong.
     */
    @NonNull
    public final View viewFuwu;
    @NonNull
    public final FrameLayout viewLeft;
    @NonNull
    public final View viewLine;
    @NonNull
    public final TextView viewTixianjilu;
    @NonNull
    public final TextView viewTuikuanjilu;
    @NonNull
    public final TextView viewXiaofeijilu;
    @NonNull
    public final View viewZhong;

    /**
     * The 0 passed to the superclass means no observed fields are registered, so onFieldChange
     * never has work.
     */
    public ActivityMyWalletBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // For example, R.id.btn_tixian was mapped to 17, so bindings[17] becomes btnTixian as a
        // TextView. A view of another type at that id would make the cast throw
        // ClassCastException.
        final Object[] bindings = mapBindings(bindingComponent, root, 31, sIncludes, sViewsWithIds);
        this.btnTixian = (TextView) bindings[17];
        this.llBg = (LinearLayout) bindings[12];
        this.llChongzhijilu = (LinearLayout) bindings[24];
        this.llFuwufei = (LinearLayout) bindings[9];
        this.llTitle = (LinearLayout) bindings[5];
        this.llTixianjilu = (LinearLayout) bindings[27];
        this.llTuikuanjilu = (LinearLayout) bindings[21];
        this.llXiaofeijilu = (LinearLayout) bindings[18];
        this.llYue = (LinearLayout) bindings[6];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Removes the layout tag from the root after bind has checked it.
        this.mboundView0.setTag(null);
        this.realTitle = (RelativeLayout) bindings[1];
        this.recyview = (RecyclerView) bindings[30];
        this.tvChongzhi = (TextView) bindings[15];
        this.tvChongzhijilu = (TextView) bindings[25];
        this.tvFeiwufei = (TextView) bindings[10];
        this.tvLeft = (ImageView) bindings[3];
        this.tvMoney = (TextView) bindings[14];
        this.tvTitle = (TextView) bindings[4];
        this.tvTixian = (TextView) bindings[28];
        this.tvTuikuanjilu = (TextView) bindings[22];
        this.tvWalletTitleTwo = (TextView) bindings[13];
        this.tvXiaofeijilu = (TextView) bindings[19];
        this.tvYue = (TextView) bindings[7];
        this.viewChongzhijilu = (TextView) bindings[26];
        this.viewFuwu = (View) bindings[11];
        this.viewLeft = (FrameLayout) bindings[2];
        this.viewLine = (View) bindings[8];
        this.viewTixianjilu = (TextView) bindings[29];
        this.viewTuikuanjilu = (TextView) bindings[23];
        this.viewXiaofeijilu = (TextView) bindings[20];
        this.viewZhong = (View) bindings[16];
        // Attaches this binding to the root view so the library can find it from that view.
        setRootTag(root);
        // Sets the pending flag and schedules the first rebind.
        invalidateAll();
    }

    /**
     * Narrows the flags to the one bit in use, under the lock shared with executeBindings, then
     * asks the superclass to schedule executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from construction until executeBindings has run and set the flags to zero.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * With no variables on this class, every id is accepted and the value is discarded.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    /**
     * Nothing was registered for observation, so no field change can require a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Copies and zeroes the flags in one locked step, so an invalidateAll on another thread is
     * either cleared here or leaves a new pending bit. No expressions exist to apply, so clearing
     * the flags is all this does.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    /**
     * Overloads without a component use DataBindingUtil's default component.
     */
    @NonNull
    public static ActivityMyWalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates activity_my_wallet into root, attaching it only when attachToRoot is true;
     * DataBindingUtil then constructs the binding.
     */
    @NonNull
    public static ActivityMyWalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityMyWalletBinding>inflate(inflater, R.layout.activity_my_wallet, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMyWalletBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    /**
     * Inflates with a null parent and attachToRoot false, so the root's layout params are not
     * resolved against any parent, then routes the view through bind's tag check.
     */
    @NonNull
    public static ActivityMyWalletBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return bind(inflater.inflate(R.layout.activity_my_wallet, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityMyWalletBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    /**
     * The view's tag must equal layout/activity_my_wallet_0. A view with another tag, or with none
     * (equals(null) is false), makes this throw a RuntimeException that shows the tag found.
     */
    @NonNull
    public static ActivityMyWalletBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        if (!"layout/activity_my_wallet_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMyWalletBinding(bindingComponent, view);
    }
}
