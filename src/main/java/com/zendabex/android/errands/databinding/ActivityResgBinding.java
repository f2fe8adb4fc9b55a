/*
 * Connects the views of the activity_resg layout to typed fields and has no data variables to
 * bind. The constructor maps the inflated tree into a 21-slot array with mapBindings, using
 * sViewsWithIds for slots 1 to 20 and slot 0 for the RelativeLayout root, then casts each slot
 * into a field. invalidateAll sets the single dirty bit and executeBindings clears it without
 * writing to any view, so the only state kept is whether a pass is pending. Callers obtain an
 * instance through the static inflate and bind methods and work with the public view fields
 * directly.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;

public class ActivityResgBinding extends ViewDataBinding  {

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
        sViewsWithIds.put(R.id.ll_back, 1);
        sViewsWithIds.put(R.id.tv_back, 2);
        sViewsWithIds.put(R.id.tv_login, 3);
        sViewsWithIds.put(R.id.ll_bing, 4);
        sViewsWithIds.put(R.id.tv_title, 5);
        sViewsWithIds.put(R.id.et_phone, 6);
        sViewsWithIds.put(R.id.tv_sendcode, 7);
        sViewsWithIds.put(R.id.ll_code, 8);
        sViewsWithIds.put(R.id.tv_code, 9);
        sViewsWithIds.put(R.id.et_code, 10);
        sViewsWithIds.put(R.id.view_code, 11);
        sViewsWithIds.put(R.id.ll_pwd, 12);
        sViewsWithIds.put(R.id.tv_pwd, 13);
        sViewsWithIds.put(R.id.et_pwd, 14);
        sViewsWithIds.put(R.id.ll_argeements, 15);
        sViewsWithIds.put(R.id.ll_select, 16);
        sViewsWithIds.put(R.id.iv_select, 17);
        sViewsWithIds.put(R.id.tv_argeements, 18);
        sViewsWithIds.put(R.id.btn_resg, 19);
        sViewsWithIds.put(R.id.ll_resg, 20);
    }
    // views
    @NonNull
    public final TextView btnResg;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etPwd;
    @NonNull
    public final ImageView ivSelect;
    @NonNull
    public final LinearLayout llArgeements;
    @NonNull
    public final LinearLayout llBack;
    @NonNull
    public final LinearLayout llBing;
    @NonNull
    public final LinearLayout llCode;
    @NonNull
    public final LinearLayout llPwd;
    @NonNull
    public final LinearLayout llResg;
    @NonNull
    public final LinearLayout llSelect;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    public final TextView tvArgeements;
    @NonNull
    public final ImageView tvBack;
    @NonNull
    public final TextView tvCode;
    @NonNull
    public final TextView tvLogin;
    @NonNull
    public final TextView tvPwd;
    @NonNull
    public final TextView tvSendcode;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View viewCode;

    /**
     * Starts with every bit set until the constructor's invalidateAll narrows it to 0x1. Only that
     * one bit is used, and only inside synchronized(this) blocks.
     */
    private long mDirtyFlags = -1L;
    /**
     * Expects a tree inflated from activity_resg; a view of another type in any slot makes its
     * cast throw ClassCastException.
     */
    public ActivityResgBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 21 is the array length: the root plus the 20 ids listed above.
        final Object[] bindings = mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds);
        this.btnResg = (TextView) bindings[19];
        this.etCode = (EditText) bindings[10];
        this.etPhone = (EditText) bindings[6];
        this.etPwd = (EditText) bindings[14];
        this.ivSelect = (ImageView) bindings[17];
        this.llArgeements = (LinearLayout) bindings[15];
        this.llBack = (LinearLayout) bindings[1];
        this.llBing = (LinearLayout) bindings[4];
        this.llCode = (LinearLayout) bindings[8];
        this.llPwd = (LinearLayout) bindings[12];
        this.llResg = (LinearLayout) bindings[20];
        this.llSelect = (LinearLayout) bindings[16];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag the root carried in the layout once mapping has used it.
        this.mboundView0.setTag(null);
        this.tvArgeements = (TextView) bindings[18];
        this.tvBack = (ImageView) bindings[2];
        this.tvCode = (TextView) bindings[9];
        this.tvLogin = (TextView) bindings[3];
        this.tvPwd = (TextView) bindings[13];
        this.tvSendcode = (TextView) bindings[7];
        this.tvTitle = (TextView) bindings[5];
        // Typed as plain View, so any view in slot 11 passes the cast.
        this.viewCode = (View) bindings[11];
        // Stores this binding on the root view so DataBindingUtil can find it from the view later.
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
    public static ActivityResgBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityResgBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout, adds it to root when attachToRoot is true,
        // and returns the binding for it.
        return DataBindingUtil.<ActivityResgBinding>inflate(inflater, R.layout.activity_resg, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityResgBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityResgBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, then goes through bind and its tag check.
        return bind(inflater.inflate(R.layout.activity_resg, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityResgBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityResgBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The inflated root of activity_resg carries this tag; any other view throws before
        // construction, and the message shows the tag it actually found.
        if (!"layout/activity_resg_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityResgBinding(bindingComponent, view);
    }
}
