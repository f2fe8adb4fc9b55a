/*
 * Gives the feedback list layout's back button, new-feedback button and list as typed fields, so
 * the screen needs no view lookups. Each inflate and bind factory ends in the constructor, which
 * maps the view tree once and marks the binding dirty. The flag methods follow the data-binding
 * cycle of invalidate, pending check and execute; with no variables to apply, executeBindings only
 * resets the flag.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;

/**
 * Views of the feedback list screen (activity_feedback): back button, new-feedback button and list.
 */
public class ActivityFeedbackBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Assigns each id a slot in the array mapBindings fills; slot 0 is taken by the root, so the
     * three ids use 1 to 3.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.viewLeft, 1);
        sViewsWithIds.put(R.id.viewRight, 2);
        sViewsWithIds.put(R.id.recyview, 3);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final RecyclerView recyview;
    @NonNull
    public final FrameLayout viewLeft;
    @NonNull
    public final TextView viewRight;
    /**
     * Starting at -1 sets every bit, so a new binding counts as pending until executeBindings
     * first runs.
     */
    private long mDirtyFlags = -1L;

    public ActivityFeedbackBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 0 means no observable fields are registered, so onFieldChange never has a field to
        // react to.
        super(bindingComponent, root, 0);
        // 4 slots: the root and the three ids above.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.recyview = (RecyclerView) bindings[3];
        this.viewLeft = (FrameLayout) bindings[1];
        // viewRight is a TextView here, unlike the FrameLayout back button; the cast throws if the
        // layout changes either type.
        this.viewRight = (TextView) bindings[2];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivityFeedbackBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityFeedbackBinding>inflate(inflater, R.layout.activity_feedback, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityFeedbackBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedbackBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent and then calls bind, so the tag check below runs on the fresh
        // view.
        return ActivityFeedbackBinding.bind(inflater.inflate(R.layout.activity_feedback, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View view) {
        return ActivityFeedbackBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityFeedbackBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from activity_feedback carries this tag; a view from another
        // layout, such as activity_case, throws here.
        if (!"layout/activity_feedback_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityFeedbackBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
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
        // Any id is accepted and nothing is stored, since no variable exists here.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Resetting the flags is the whole rebind; hasPendingBindings reports false until
            // invalidateAll sets the bit again.
            mDirtyFlags = 0;
        }
    }
}
