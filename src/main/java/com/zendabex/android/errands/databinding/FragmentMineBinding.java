/*
 * Gives typed access to 33 views of the fragment_mine layout: the root plus 32 views located by
 * resource id. The layout has no binding variables, so the bind pass only clears the dirty flag
 * and never writes to a view. Callers work with the public view fields directly. The static
 * inflate overloads and bind create an instance, and bind first checks that the root's tag names
 * this layout.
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

public class FragmentMineBinding extends ViewDataBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * This is the table mapBindings uses to place each view found by resource id into a slot of
     * the bindings array, with slot 0 left for the root, which is found by its tag.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Slots 1 to 32 here must match the casts in the constructor. Adding a view needs a new
        // entry, a larger count passed to mapBindings and a new field, or the casts land on the
        // wrong views.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.real, 1);
        // This id comes from another module's R class, not this app's, so slot 2 holds whichever
        // view in the layout carries that id.
        sViewsWithIds.put(com.netease.nim.uikit.R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.viewLeft, 3);
        sViewsWithIds.put(R.id.tvLeft, 4);
        sViewsWithIds.put(R.id.ll, 5);
        sViewsWithIds.put(R.id.iv_head, 6);
        sViewsWithIds.put(R.id.tv_user_name, 7);
        sViewsWithIds.put(R.id.ll_update, 8);
        sViewsWithIds.put(R.id.tv_user_phone, 9);
        sViewsWithIds.put(R.id.iv_update_name, 10);
        sViewsWithIds.put(R.id.iv_dengji, 11);
        sViewsWithIds.put(R.id.ll2, 12);
        sViewsWithIds.put(R.id.linear_all, 13);
        sViewsWithIds.put(R.id.iv_button_licheng, 14);
        sViewsWithIds.put(R.id.tv_button_licheng, 15);
        sViewsWithIds.put(R.id.linear_dai, 16);
        sViewsWithIds.put(R.id.tv_button_daijie, 17);
        sViewsWithIds.put(R.id.linear_peisong, 18);
        sViewsWithIds.put(R.id.iv_button_huodong, 19);
        sViewsWithIds.put(R.id.linear_wancheng, 20);
        sViewsWithIds.put(R.id.linear_cancel, 21);
        sViewsWithIds.put(R.id.relative_money, 22);
        sViewsWithIds.put(R.id.tv_mess, 23);
        sViewsWithIds.put(R.id.relative_address, 24);
        sViewsWithIds.put(R.id.relative_seet, 25);
        sViewsWithIds.put(R.id.relative_user, 26);
        sViewsWithIds.put(R.id.relative_kefu, 27);
        sViewsWithIds.put(R.id.relative_join, 28);
        sViewsWithIds.put(R.id.rl_yinsi, 29);
        sViewsWithIds.put(R.id.rl_kefu, 30);
        sViewsWithIds.put(R.id.rl_jubao, 31);
        sViewsWithIds.put(R.id.rl_logOut, 32);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mainLayout;
    /**
     * Slot 19; like every field filled from the id table, its tag is left as the layout set it.
     */
    @NonNull
    public final android.widget.ImageView ivButtonHuodong;
    @NonNull
    public final android.widget.ImageView ivButtonLicheng;
    @NonNull
    public final android.widget.ImageView ivDengji;
    @NonNull
    public final android.widget.ImageView ivHead;
    @NonNull
    public final android.widget.ImageView ivUpdateName;
    @NonNull
    public final android.widget.LinearLayout linearAll;
    @NonNull
    public final android.widget.LinearLayout linearCancel;
    @NonNull
    public final android.widget.LinearLayout linearDai;
    @NonNull
    public final android.widget.LinearLayout linearPeisong;
    @NonNull
    public final android.widget.LinearLayout linearWancheng;
    @NonNull
    public final android.widget.LinearLayout ll;
    @NonNull
    public final android.widget.LinearLayout ll2;
    @NonNull
    public final android.widget.LinearLayout llUpdate;
    /**
     * Slot 1, the first view placed by id.
     */
    @NonNull
    public final android.widget.RelativeLayout real;
    /**
     * Typed as LinearLayout, like relativeJoin, relativeKefu, relativeMoney, relativeSeet and
     * relativeUser; only real, the rl fields and the root are RelativeLayouts, so a cast to
     * RelativeLayout on these would fail.
     */
    @NonNull
    public final android.widget.LinearLayout relativeAddress;
    @NonNull
    public final android.widget.LinearLayout relativeJoin;
    @NonNull
    public final android.widget.LinearLayout relativeKefu;
    @NonNull
    public final android.widget.LinearLayout relativeMoney;
    @NonNull
    public final android.widget.LinearLayout relativeSeet;
    @NonNull
    public final android.widget.LinearLayout relativeUser;
    /**
     * rlJubao, rlKefu, rlLogOut and rlYinsi take slots 31, 30, 32 and 29, in an order different
     * from their field order.
     */
    @NonNull
    public final android.widget.RelativeLayout rlJubao;
    @NonNull
    public final android.widget.RelativeLayout rlKefu;
    @NonNull
    public final android.widget.RelativeLayout rlLogOut;
    @NonNull
    public final android.widget.RelativeLayout rlYinsi;
    @NonNull
    public final android.widget.TextView tvButtonDaijie;
    @NonNull
    public final android.widget.TextView tvButtonLicheng;
    @NonNull
    public final android.widget.TextView tvLeft;
    @NonNull
    public final android.widget.TextView tvMess;
    /**
     * Slot 2, filled from the id that comes from the other module's R class.
     */
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvUserName;
    @NonNull
    public final android.widget.TextView tvUserPhone;
    /**
     * Slot 3, the only FrameLayout among the fields.
     */
    @NonNull
    public final android.widget.FrameLayout viewLeft;

    // runtime
    private long mDirtyFlags = -1L;

    /**
     * The 0 passed to the superclass means no fields are observed, which leaves onFieldChange with
     * nothing to do.
     */
    public FragmentMineBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // The array has 33 slots, one for the root and one for each of the 32 table entries. Any
        // id in the table that is missing from the layout leaves its slot null, and the matching
        // field is then null despite its annotation.
        final Object[] bindings = mapBindings(bindingComponent, root, 33, sIncludes, sViewsWithIds);
        this.ivButtonHuodong = (android.widget.ImageView) bindings[19];
        this.ivButtonLicheng = (android.widget.ImageView) bindings[14];
        this.ivDengji = (android.widget.ImageView) bindings[11];
        this.ivHead = (android.widget.ImageView) bindings[6];
        this.ivUpdateName = (android.widget.ImageView) bindings[10];
        this.linearAll = (android.widget.LinearLayout) bindings[13];
        this.linearCancel = (android.widget.LinearLayout) bindings[21];
        this.linearDai = (android.widget.LinearLayout) bindings[16];
        this.linearPeisong = (android.widget.LinearLayout) bindings[18];
        this.linearWancheng = (android.widget.LinearLayout) bindings[20];
        this.ll = (android.widget.LinearLayout) bindings[5];
        this.ll2 = (android.widget.LinearLayout) bindings[12];
        this.llUpdate = (android.widget.LinearLayout) bindings[8];
        this.mainLayout = (android.widget.RelativeLayout) bindings[0];
        // Only the root, found by its tag, has the tag reset. The views found by id are not
        // touched here.
        this.mainLayout.setTag(null);
        this.real = (android.widget.RelativeLayout) bindings[1];
        this.relativeAddress = (android.widget.LinearLayout) bindings[24];
        this.relativeJoin = (android.widget.LinearLayout) bindings[28];
        this.relativeKefu = (android.widget.LinearLayout) bindings[27];
        this.relativeMoney = (android.widget.LinearLayout) bindings[22];
        this.relativeSeet = (android.widget.LinearLayout) bindings[25];
        this.relativeUser = (android.widget.LinearLayout) bindings[26];
        this.rlJubao = (android.widget.RelativeLayout) bindings[31];
        this.rlKefu = (android.widget.RelativeLayout) bindings[30];
        this.rlLogOut = (android.widget.RelativeLayout) bindings[32];
        this.rlYinsi = (android.widget.RelativeLayout) bindings[29];
        this.tvButtonDaijie = (android.widget.TextView) bindings[17];
        this.tvButtonLicheng = (android.widget.TextView) bindings[15];
        this.tvLeft = (android.widget.TextView) bindings[4];
        this.tvMess = (android.widget.TextView) bindings[23];
        this.tvTitle = (android.widget.TextView) bindings[2];
        this.tvUserName = (android.widget.TextView) bindings[7];
        this.tvUserPhone = (android.widget.TextView) bindings[9];
        this.viewLeft = (android.widget.FrameLayout) bindings[3];
        setRootTag(root);
        // Queues a first pass, which for this binding only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no variable can mark part of the layout dirty.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True only between invalidateAll and the following executeBindings.
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable exists, so nothing is stored, and every id gets true back.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no change ever reaches this method.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flag is read and cleared under the lock. The layout has no expressions to apply,
            // so this pass only ends the pending state that hasPendingBindings reports.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Supplies the default binding component and keeps the given parent and attach flag.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // This relies on the fragment_mine layout producing this binding class.
        return DataBindingUtil.<FragmentMineBinding>inflate(inflater, R.layout.fragment_mine, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMineBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the parent's layout parameters are not applied, and the
        // result still goes through bind's tag check.
        return bind(inflater.inflate(R.layout.fragment_mine, null, false), bindingComponent);
    }
    @NonNull
    public static FragmentMineBinding bind(@NonNull View view) {
        // Uses the default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static FragmentMineBinding bind(@NonNull View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // A root whose tag is missing or names another layout throws a RuntimeException whose
        // message shows the tag found, and no binding is created.
        if (!"layout/fragment_mine_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentMineBinding(bindingComponent, view);
    }
}
