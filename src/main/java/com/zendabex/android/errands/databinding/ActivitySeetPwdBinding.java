/*
 * Binds the views of the activity_seet_pwd layout to public fields. These include a back
 * FrameLayout, a title, three LinearLayout rows each holding an EditText, and a commit TextView.
 * Screen code reads the typed passwords and hooks listeners through these fields, not through
 * lookups. Construction runs through the constructor from every inflate and bind overload and maps
 * nine ids in one pass over the view tree. A synchronized dirty flag tracks pending passes, but no
 * variables exist, so executeBindings only clears the flag. The order of calls is fixed: fields
 * are assigned before setRootTag and invalidateAll run.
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;

/**
 * Views of the password change screen (activity_seet_pwd): old, new and repeated password rows.
 */
public class ActivitySeetPwdBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.viewLeft, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.ll_old_pwd, 3);
        sViewsWithIds.put(R.id.et_old_pwd, 4);
        sViewsWithIds.put(R.id.ll_pwd, 5);
        sViewsWithIds.put(R.id.et_pwd, 6);
        sViewsWithIds.put(R.id.ll_new_pwd, 7);
        sViewsWithIds.put(R.id.et_new_pwd, 8);
        sViewsWithIds.put(R.id.btn_commit, 9);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView btnCommit;
    @NonNull
    public final EditText etNewPwd;
    @NonNull
    public final EditText etOldPwd;
    @NonNull
    public final EditText etPwd;
    @NonNull
    public final LinearLayout llNewPwd;
    @NonNull
    public final LinearLayout llOldPwd;
    @NonNull
    public final LinearLayout llPwd;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final FrameLayout viewLeft;
    /**
     * All bits set, so hasPendingBindings is true before the first pass.
     */
    private long mDirtyFlags = -1L;

    public ActivitySeetPwdBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 tells the base class there are no observed fields to watch.
        super(bindingComponent, root, 0);
        // Ten slots: slot 0 for the tagged root and slots 1 to 9 for the mapped ids, so the size
        // is one more than the highest index, 9.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Removes the layout tag that marked this view as the root, so the same view cannot be
        // handed to bind again.
        this.mboundView0.setTag(null);
        // Slot 9 holds btn_commit and is cast to TextView; a view of another type at that id would
        // throw ClassCastException here.
        this.btnCommit = (TextView) bindings[9];
        this.etNewPwd = (EditText) bindings[8];
        this.etOldPwd = (EditText) bindings[4];
        this.etPwd = (EditText) bindings[6];
        this.llNewPwd = (LinearLayout) bindings[7];
        this.llOldPwd = (LinearLayout) bindings[3];
        this.llPwd = (LinearLayout) bindings[5];
        this.tvTitle = (TextView) bindings[2];
        this.viewLeft = (FrameLayout) bindings[1];
        setRootTag(root);
        // Flags the binding dirty and asks for a pass, so the first frame sees a settled binding.
        invalidateAll();
    }

    @NonNull
    public static ActivitySeetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivitySeetPwdBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySeetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // Delegates to DataBindingUtil, which inflates activity_seet_pwd under root and returns
        // this class for it.
        return DataBindingUtil.<ActivitySeetPwdBinding>inflate(inflater, R.layout.activity_seet_pwd, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivitySeetPwdBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivitySeetPwdBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySeetPwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent given, the LayoutInflater creates the root without parent layout params;
        // bind then checks the root tag.
        return ActivitySeetPwdBinding.bind(inflater.inflate(R.layout.activity_seet_pwd, null, false), bindingComponent);
    }

    @NonNull
    public static ActivitySeetPwdBinding bind(@NonNull View view) {
        return ActivitySeetPwdBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivitySeetPwdBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Accepts only a root that still carries the activity_seet_pwd tag; every other view
        // throws.
        if (!"layout/activity_seet_pwd_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySeetPwdBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the single flag bit here; setting it replaces any earlier value instead of
            // adding to it.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Reading the flag under the same lock that executeBindings uses gives a consistent
            // answer across threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Claims success for any id and value while keeping nothing.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is watched, so a change never marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Clearing the flag is the whole pass, since no view value depends on a variable.
            mDirtyFlags = 0;
        }
    }
}
