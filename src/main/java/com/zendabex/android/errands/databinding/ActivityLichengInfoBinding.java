/*
 * Binds the activity_licheng_info layout to a DataGuiFan, showing its title and gmtCreate value in
 * two text views. inflate and bind check the root tag and run the constructor, which pulls seven
 * views from a slot array and calls invalidateAll. setInfo stores the object, sets a dirty bit and
 * requests a rebind. executeBindings then takes and clears the bits under the lock and copies the
 * two strings. The title bar, tvtitlee text and web view are only exposed as fields and are not
 * written here.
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
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendabex.android.errands.BR;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.DataGuiFan;

public class ActivityLichengInfoBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slots 3 to 6 are found by id. Slots 0 to 2 are the root and the two bound text views, filled
     * from the layout's binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.viewLeft, 3);
        sViewsWithIds.put(R.id.tvLeft, 4);
        sViewsWithIds.put(R.id.tvtitlee, 5);
        sViewsWithIds.put(R.id.web_views, 6);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final ImageView tvLeft;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final TextView tvtitlee;
    @NonNull
    public final FrameLayout viewLeft;
    @NonNull
    public final WebView webViews;
    /**
     * Set only by setInfo; its strings reach the views only when executeBindings runs.
     */
    @Nullable
    private DataGuiFan mInfo;
    /**
     * Bit 0x1 marks a new info and bit 0x2 a full refresh. The starting -1 is replaced by 2 in the
     * constructor.
     */
    private long mDirtyFlags = -1L;

    public ActivityLichengInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Seven slots, indices 0 to 6: tvTitle sits in 1 and tvDate in 2, the two bound views.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        // Tags are cleared on the root, tvTitle and tvDate only; the id-only views keep theirs.
        this.mboundView0.setTag(null);
        this.tvDate = (TextView) bindings[2];
        this.tvDate.setTag(null);
        this.tvLeft = (ImageView) bindings[4];
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        this.tvtitlee = (TextView) bindings[5];
        this.viewLeft = (FrameLayout) bindings[3];
        this.webViews = (WebView) bindings[6];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityLichengInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivityLichengInfoBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLichengInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityLichengInfoBinding>inflate(inflater, R.layout.activity_licheng_info, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityLichengInfoBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityLichengInfoBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLichengInfoBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        return ActivityLichengInfoBinding.bind(inflater.inflate(R.layout.activity_licheng_info, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityLichengInfoBinding bind(@NonNull View view) {
        return ActivityLichengInfoBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLichengInfoBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_licheng_info carries this tag; anything else, a null
        // tag included, throws.
        if (!"layout/activity_licheng_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLichengInfoBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 on its own passes the 0x3 mask, so both texts are rewritten from the current
            // mInfo.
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
        // Any id other than BR.info returns false, and a value of another type fails the cast.
        if (BR.info == variableId) {
            setInfo((DataGuiFan) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setInfo(@Nullable DataGuiFan Info) {
        this.mInfo = Info;
        synchronized (this) {
            // Marks the change before requesting a rebind. If the first pass is still pending,
            // flags go from 2 to 3 and one pass serves both.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.info);
        super.requestRebind();
    }

    @Nullable
    public DataGuiFan getInfo() {
        return mInfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Field changes inside DataGuiFan are not observed; only a new setInfo call refreshes the
        // texts.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and zeroing the flags in one locked step means a setInfo during the pass sets a
        // new bit and leads to another pass.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String infoGmtCreate = null;
        java.lang.String infoTitle = null;
        com.zendabex.android.errands.bean.DataGuiFan info = mInfo;

        // With info null, the two strings stay null and both texts are cleared; otherwise the
        // title and gmtCreate are each read once.
        if ((dirtyFlags & 0x3L) != 0) {


                if (info != null) {
                    // read info.gmtCreate
                    infoGmtCreate = info.getGmtCreate();
                    // read info.title
                    infoTitle = info.getTitle();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.tvDate, infoGmtCreate);
            TextViewBindingAdapter.setText(this.tvTitle, infoTitle);
        }
    }
}
