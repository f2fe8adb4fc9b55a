/*
 * Binds the views of the activity_update_pwd layout to fields: phone, picture-code, SMS-code and
 * two password EditTexts, the picture ImageView, and the send-code and commit TextViews. Inflate
 * or bind builds the object through the constructor. The constructor maps eight ids in one walk of
 * the tree, casts each slot to its field, tags the root with the binding and schedules a first
 * pass. One dirty flag under synchronized(this) records whether a pass is pending. With no
 * variables or observed fields, each pass only clears that flag.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;

/**
 * Views of the password reset screen (activity_update_pwd): phone, picture code, SMS code and new password.
 */
public class ActivityUpdatePwdBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.et_phone, 1);
        sViewsWithIds.put(R.id.et_tupian_code, 2);
        sViewsWithIds.put(R.id.iv_tupian, 3);
        sViewsWithIds.put(R.id.et_code, 4);
        sViewsWithIds.put(R.id.tv_sendcode, 5);
        sViewsWithIds.put(R.id.et_pwd, 6);
        sViewsWithIds.put(R.id.et_new_pwd, 7);
        sViewsWithIds.put(R.id.btn_commit, 8);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView btnCommit;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final EditText etNewPwd;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etPwd;
    @NonNull
    public final EditText etTupianCode;
    @NonNull
    public final ImageView ivTupian;
    @NonNull
    public final TextView tvSendcode;
    /**
     * -1L sets all bits, so the binding is pending until its first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityUpdatePwdBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // No observed local fields, hence the 0.
        super(bindingComponent, root, 0);
        // Nine slots: the root plus eight mapped ids, so the size is the highest index, 8, plus
        // one.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Drops the root's layout tag once it is mapped, so a second bind on this view throws.
        this.mboundView0.setTag(null);
        this.btnCommit = (TextView) bindings[8];
        this.etCode = (EditText) bindings[4];
        this.etNewPwd = (EditText) bindings[7];
        this.etPhone = (EditText) bindings[1];
        this.etPwd = (EditText) bindings[6];
        this.etTupianCode = (EditText) bindings[2];
        // Slot 3 is iv_tupian; this cast requires an ImageView or subclass at that id, or
        // construction throws ClassCastException.
        this.ivTupian = (ImageView) bindings[3];
        this.tvSendcode = (TextView) bindings[5];
        setRootTag(root);
        // Called last, after all eight fields are assigned, so the pass it schedules sees a
        // complete binding.
        invalidateAll();
    }

    @NonNull
    public static ActivityUpdatePwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivityUpdatePwdBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpdatePwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_update_pwd, optionally attaching it to root, and
        // returns this class for that layout.
        return DataBindingUtil.<ActivityUpdatePwdBinding>inflate(inflater, R.layout.activity_update_pwd, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityUpdatePwdBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityUpdatePwdBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpdatePwdBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflating without a parent gives the root no parent layout params; bind then verifies
        // its tag before constructing.
        return ActivityUpdatePwdBinding.bind(inflater.inflate(R.layout.activity_update_pwd, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityUpdatePwdBinding bind(@NonNull View view) {
        return ActivityUpdatePwdBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpdatePwdBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // A view qualifies only while its tag equals this layout's root tag; a null or different
        // tag throws.
        if (!"layout/activity_update_pwd_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUpdatePwdBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // The one flag bit for this layout; a later executeBindings resets it to 0.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Checked under the same lock that invalidateAll and executeBindings use.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any id is reported as accepted, with no effect.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Without observed fields, no change notification can reach this method with a field to
        // act on.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flag is all this pass does; every field still refers to the same view.
            mDirtyFlags = 0;
        }
    }
}
