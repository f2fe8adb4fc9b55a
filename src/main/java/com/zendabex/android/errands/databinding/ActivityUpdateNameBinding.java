/*
 * Binds the views of the activity_update_name layout to fields: a back FrameLayout, a nickname
 * EditText and a commit TextView under a LinearLayout root. Every inflate and bind overload ends
 * in the constructor. The constructor maps three ids into slots of one array and casts each slot
 * to its field. It then tags the root with this binding and raises a dirty flag guarded by
 * synchronized(this). Nothing is bound by expression, so executeBindings only lowers that flag
 * again.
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
 * Views of the nickname screen (activity_update_name).
 */
public class ActivityUpdateNameBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.viewLeft, 1);
        sViewsWithIds.put(R.id.et_nick, 2);
        sViewsWithIds.put(R.id.tv_commit, 3);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final EditText etNick;
    @NonNull
    public final TextView tvCommit;
    @NonNull
    public final FrameLayout viewLeft;
    /**
     * Starts at all bits set, so the binding reads as pending until executeBindings runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityUpdateNameBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observed fields means this binding never registers change listeners.
        super(bindingComponent, root, 0);
        // Four slots, the root plus three ids; the size must stay one above the highest index,
        // here 3.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's layout tag, so bind refuses this view if it is passed in again.
        this.mboundView0.setTag(null);
        this.etNick = (EditText) bindings[2];
        // The commit control is typed as a TextView; the view behind tv_commit must be a TextView
        // or a subclass, or the cast throws.
        this.tvCommit = (TextView) bindings[3];
        this.viewLeft = (FrameLayout) bindings[1];
        setRootTag(root);
        // Runs after all fields are set, because the pass it schedules works on the completed
        // binding.
        invalidateAll();
    }

    @NonNull
    public static ActivityUpdateNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivityUpdateNameBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpdateNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_update_name under root, attaching the tree only when
        // attachToRoot is true, and hands back this binding.
        return DataBindingUtil.<ActivityUpdateNameBinding>inflate(inflater, R.layout.activity_update_name, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityUpdateNameBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityUpdateNameBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpdateNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // A null parent means the root's layout_ attributes are not applied; the result must still
        // pass bind's tag check.
        return ActivityUpdateNameBinding.bind(inflater.inflate(R.layout.activity_update_name, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityUpdateNameBinding bind(@NonNull View view) {
        return ActivityUpdateNameBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityUpdateNameBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root tagged for activity_update_name passes; any other tag, or none, raises a
        // RuntimeException naming the tag it found.
        if (!"layout/activity_update_name_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityUpdateNameBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigning 1, not OR-ing it in, reflects that this layout has a single flag bit.
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any nonzero value counts as pending, including the -1 set at construction.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Reports every variable as set, although nothing is stored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, lowering the flag is all the pass does.
            mDirtyFlags = 0;
        }
    }
}
