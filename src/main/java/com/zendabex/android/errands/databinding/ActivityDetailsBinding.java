/*
 * Binds the activity_details layout to a DataDetails object, copying its shop name, introduction,
 * address and phone into four text views. A view is wrapped through inflate or bind, which checks
 * the root tag and runs the constructor; the constructor pulls all ten views from a slot array and
 * calls invalidateAll. setDetails and invalidateAll set bits in mDirtyFlags and request a rebind.
 * executeBindings later takes and clears those bits under the lock and writes the text. The five
 * views with ids but no bound value are exposed as fields without any binding.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendabex.android.errands.BR;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.DataDetails;
import com.youth.banner.Banner;

public class ActivityDetailsBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the bindings array, here slots 5 to 9. Slots 0 to 4 (the
     * root and the four bound text views) are not listed here and are filled by mapBindings from
     * the layout's binding tags.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.banner, 5);
        sViewsWithIds.put(R.id.tv_daohang, 6);
        sViewsWithIds.put(R.id.tv_call, 7);
        sViewsWithIds.put(R.id.web_views, 8);
        sViewsWithIds.put(R.id.frame_back, 9);
    }

    @NonNull
    public final Banner banner;
    @NonNull
    public final FrameLayout frameBack;
    @NonNull
    private final RelativeLayout mboundView0;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    public final TextView tvCall;
    @NonNull
    public final TextView tvDaohang;
    @NonNull
    public final TextView tvInfo;
    @NonNull
    public final TextView tvPhoneNum;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final WebView webViews;
    /**
     * Last value given to setDetails. It is read only inside executeBindings, so a change shows up
     * only after a rebind runs.
     */
    @Nullable
    private DataDetails mDetails;
    /**
     * Bit 0x1 means details changed and bit 0x2 means a full refresh was asked for. Starting at -1
     * marks everything dirty until the constructor's invalidateAll replaces it with 2.
     */
    private long mDirtyFlags = -1L;

    public ActivityDetailsBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // Ten slots cover indices 0 to 9 (root, four bound text views, five id-only views); the
        // casts below depend on each slot holding the view type the layout declares.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.banner = (Banner) bindings[5];
        this.frameBack = (FrameLayout) bindings[9];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Tags are cleared only on the root and the views whose text this class writes; the
        // id-only views keep theirs.
        this.mboundView0.setTag(null);
        this.mboundView3 = (TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.tvCall = (TextView) bindings[7];
        this.tvDaohang = (TextView) bindings[6];
        this.tvInfo = (TextView) bindings[2];
        this.tvInfo.setTag(null);
        this.tvPhoneNum = (TextView) bindings[4];
        this.tvPhoneNum.setTag(null);
        this.tvTitle = (TextView) bindings[1];
        this.tvTitle.setTag(null);
        this.webViews = (WebView) bindings[8];
        // setRootTag links the root back to this binding before invalidateAll schedules the first
        // pass, which fills the texts from whatever mDetails holds, null at first.
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivityDetailsBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityDetailsBinding>inflate(inflater, R.layout.activity_details, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityDetailsBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates without a parent, then goes through bind so the tag check still applies.
        return ActivityDetailsBinding.bind(inflater.inflate(R.layout.activity_details, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityDetailsBinding bind(@NonNull View view) {
        return ActivityDetailsBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityDetailsBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from activity_details carries this tag. Any other view, or one with
        // a null tag, fails here rather than with a bad cast later.
        if (!"layout/activity_details_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityDetailsBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x2 alone still passes the 0x3 mask, so all four texts
            // are rewritten; dropping a pending 0x1 has no effect, since both bits lead to the
            // same work.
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
        // Only BR.details is accepted; any other id returns false and leaves the binding
        // unchanged, and a value that is not a DataDetails fails the cast with ClassCastException.
        if (BR.details == variableId) {
            setDetails((DataDetails) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setDetails(@Nullable DataDetails Details) {
        this.mDetails = Details;
        synchronized (this) {
            // Sets the change bit before asking for a rebind, so the scheduled executeBindings
            // sees it. For example, if the first pass is still pending after construction, flags
            // go from 2 to 3.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.details);
        super.requestRebind();
    }

    @Nullable
    public DataDetails getDetails() {
        return mDetails;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked, so changes inside a DataDetails object do not trigger
        // a rebind; only calling setDetails again refreshes the texts.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and clears the flags together under the lock, so a setDetails arriving during this
        // pass sets a fresh bit and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String detailsAddress = null;
        java.lang.String detailsShopName = null;
        java.lang.String detailsShopPhone = null;
        java.lang.String detailsIntroduction = null;
        com.zendabex.android.errands.bean.DataDetails details = mDetails;

        // Both bits lead to the same reads. With a null details the four strings stay null and the
        // texts are set to null.
        if ((dirtyFlags & 0x3L) != 0) {


                if (details != null) {
                    // read details.address
                    detailsAddress = details.getAddress();
                    // read details.shopName
                    detailsShopName = details.getShopName();
                    // read details.shopPhone
                    detailsShopPhone = details.getShopPhone();
                    // read details.introduction
                    detailsIntroduction = details.getIntroduction();
                }
        }
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView3, detailsAddress);
            TextViewBindingAdapter.setText(this.tvInfo, detailsIntroduction);
            TextViewBindingAdapter.setText(this.tvPhoneNum, detailsShopPhone);
            TextViewBindingAdapter.setText(this.tvTitle, detailsShopName);
        }
    }
}
