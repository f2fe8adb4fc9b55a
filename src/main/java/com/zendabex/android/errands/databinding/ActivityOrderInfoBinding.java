/*
 * Connects the views of the activity_order_info layout to typed fields and fills two text views
 * from a DataInfo order. The constructor maps the inflated tree into a 36-slot array with
 * mapBindings, using sViewsWithIds to place each id-bearing view at a fixed slot, then casts each
 * slot into a field. setOrderinfo stores the order, sets dirty bit 0x1 and requests a rebind,
 * while invalidateAll sets bit 0x2. executeBindings later takes and clears the flags under the
 * lock and writes the order's address and balance into mboundView1 and mboundView2. The static
 * inflate and bind methods are the entry points, and bind checks the root's tag before building an
 * instance.
 */
package com.zendabex.android.errands.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.DataInfo;
import com.zendabex.android.errands.view.MyScrollView;

public class ActivityOrderInfoBinding extends ViewDataBinding  {

    /**
     * No included layouts are mapped, so mapBindings receives null for them.
     */
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each layout id to the slot in the bindings array where mapBindings stores that view;
     * slots 0, 1 and 2 are not listed because they hold the root and the two text views that
     * executeBindings writes to.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.real_title, 3);
        sViewsWithIds.put(R.id.view_left, 4);
        sViewsWithIds.put(R.id.tv_left, 5);
        // Slot 6 is looked up by the tvTitle id from another library's R class rather than this
        // app's R.
        sViewsWithIds.put(com.netease.nim.uikit.R.id.tvTitle, 6);
        sViewsWithIds.put(R.id.myscroll, 7);
        sViewsWithIds.put(R.id.tv_state, 8);
        sViewsWithIds.put(R.id.ll_address, 9);
        sViewsWithIds.put(R.id.tv_name, 10);
        sViewsWithIds.put(R.id.ll_content, 11);
        sViewsWithIds.put(R.id.webview, 12);
        sViewsWithIds.put(R.id.tv_diangu, 13);
        sViewsWithIds.put(R.id.tv_fuwefei, 14);
        sViewsWithIds.put(R.id.rl_chat, 15);
        sViewsWithIds.put(R.id.tv_diaodu, 16);
        sViewsWithIds.put(R.id.img_chat, 17);
        sViewsWithIds.put(R.id.ll_tuikuanjilu, 18);
        sViewsWithIds.put(R.id.rl_show, 19);
        sViewsWithIds.put(R.id.img_show, 20);
        sViewsWithIds.put(R.id.recyview, 21);
        sViewsWithIds.put(R.id.ll_order_info, 22);
        sViewsWithIds.put(R.id.tv_service_type, 23);
        sViewsWithIds.put(R.id.tv_order_no, 24);
        sViewsWithIds.put(R.id.tv_order_date, 25);
        sViewsWithIds.put(R.id.tv_order_quxiao_date, 26);
        sViewsWithIds.put(R.id.ll_paoyuan_time, 27);
        sViewsWithIds.put(R.id.tv_date, 28);
        sViewsWithIds.put(R.id.ll_paoyuan_shangchuan, 29);
        sViewsWithIds.put(R.id.gridview, 30);
        sViewsWithIds.put(R.id.tv_dark, 31);
        sViewsWithIds.put(R.id.ll_dashang, 32);
        sViewsWithIds.put(R.id.tv_dashang, 33);
        sViewsWithIds.put(R.id.tv_pingjia, 34);
        sViewsWithIds.put(R.id.iv_bg, 35);
    }
    // views
    @NonNull
    public final com.zendabex.android.errands.overwrite.MyGridView gridview;
    @NonNull
    public final ImageView imgChat;
    @NonNull
    public final ImageView imgShow;
    @NonNull
    public final ImageView ivBg;
    @NonNull
    public final LinearLayout llAddress;
    @NonNull
    public final LinearLayout llContent;
    @NonNull
    public final LinearLayout llDashang;
    @NonNull
    public final LinearLayout llOrderInfo;
    @NonNull
    public final LinearLayout llPaoyuanShangchuan;
    @NonNull
    public final LinearLayout llPaoyuanTime;
    @NonNull
    public final LinearLayout llTuikuanjilu;
    @NonNull
    private final RelativeLayout mboundView0;
    /**
     * These two private text views get their text only from executeBindings: view 1 shows the
     * address and view 2 the balance.
     */
    @NonNull
    private final TextView mboundView1;
    @NonNull
    private final TextView mboundView2;
    @NonNull
    public final MyScrollView myscroll;
    @NonNull
    public final RelativeLayout realTitle;
    @NonNull
    public final RecyclerView recyview;
    @NonNull
    public final RelativeLayout rlChat;
    @NonNull
    public final RelativeLayout rlShow;
    @NonNull
    public final TextView tvDark;
    @NonNull
    public final TextView tvDashang;
    @NonNull
    public final TextView tvDate;
    @NonNull
    public final TextView tvDiangu;
    @NonNull
    public final TextView tvDiaodu;
    @NonNull
    public final TextView tvFuwefei;
    @NonNull
    public final ImageView tvLeft;
    @NonNull
    public final TextView tvName;
    @NonNull
    public final TextView tvOrderDate;
    @NonNull
    public final TextView tvOrderNo;
    @NonNull
    public final TextView tvOrderQuxiaoDate;
    @NonNull
    public final TextView tvPingjia;
    @NonNull
    public final TextView tvServiceType;
    @NonNull
    public final TextView tvState;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final FrameLayout viewLeft;
    @NonNull
    public final com.zendabex.android.errands.view.IWebView webview;
    // variables
    @Nullable
    private DataInfo mOrderinfo;

    /**
     * Bit 0x1 means the order changed and bit 0x2 means a full refresh was requested; -1 sets
     * every bit until the constructor's invalidateAll narrows it to 0x2. It is read and written
     * only inside synchronized(this) blocks.
     */
    private long mDirtyFlags = -1L;
    /**
     * Expects a tree inflated from activity_order_info; a view of another type in any slot makes
     * its cast throw ClassCastException.
     */
    public ActivityOrderInfoBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 0);
        // 36 is the array length: slot 0 is the root, 1 and 2 are the bound text views, and 3 to
        // 35 are the ids in sViewsWithIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 36, sIncludes, sViewsWithIds);
        this.gridview = (com.zendabex.android.errands.overwrite.MyGridView) bindings[30];
        this.imgChat = (ImageView) bindings[17];
        this.imgShow = (ImageView) bindings[20];
        this.ivBg = (ImageView) bindings[35];
        this.llAddress = (LinearLayout) bindings[9];
        this.llContent = (LinearLayout) bindings[11];
        this.llDashang = (LinearLayout) bindings[32];
        this.llOrderInfo = (LinearLayout) bindings[22];
        this.llPaoyuanShangchuan = (LinearLayout) bindings[29];
        this.llPaoyuanTime = (LinearLayout) bindings[27];
        this.llTuikuanjilu = (LinearLayout) bindings[18];
        this.mboundView0 = (RelativeLayout) bindings[0];
        // Clears the tag this view carried in the layout once mapping has used it.
        this.mboundView0.setTag(null);
        this.mboundView1 = (TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.myscroll = (MyScrollView) bindings[7];
        this.realTitle = (RelativeLayout) bindings[3];
        this.recyview = (RecyclerView) bindings[21];
        this.rlChat = (RelativeLayout) bindings[15];
        this.rlShow = (RelativeLayout) bindings[19];
        this.tvDark = (TextView) bindings[31];
        this.tvDashang = (TextView) bindings[33];
        this.tvDate = (TextView) bindings[28];
        this.tvDiangu = (TextView) bindings[13];
        this.tvDiaodu = (TextView) bindings[16];
        this.tvFuwefei = (TextView) bindings[14];
        this.tvLeft = (ImageView) bindings[5];
        this.tvName = (TextView) bindings[10];
        this.tvOrderDate = (TextView) bindings[25];
        this.tvOrderNo = (TextView) bindings[24];
        this.tvOrderQuxiaoDate = (TextView) bindings[26];
        this.tvPingjia = (TextView) bindings[34];
        this.tvServiceType = (TextView) bindings[23];
        this.tvState = (TextView) bindings[8];
        this.tvTitle = (TextView) bindings[6];
        this.viewLeft = (FrameLayout) bindings[4];
        this.webview = (com.zendabex.android.errands.view.IWebView) bindings[12];
        // Stores this binding on the root view so DataBindingUtil can find it from the view later.
        setRootTag(root);
        // Queues the first bind so the text views are filled even if setOrderinfo is never called;
        // with no order they get a null address and "0.0".
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x2 alone still passes the 0x3 test in executeBindings,
                // so both text views are rewritten.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True from construction until executeBindings runs, and again after each setter call
            // or invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 11 is handled. For it, a non-null value that is not a DataInfo throws
        // ClassCastException at the cast, and any other id returns false so the caller knows
        // nothing was stored.
        if (11 == variableId) {
            setOrderinfo((DataInfo) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Stores the order before setting bit 0x1, so the pass that requestRebind schedules reads the
     * new value; notifyPropertyChanged(11) tells this binding's listeners that the variable
     * changed. Null is accepted and leads to a null address and a balance of "0.0".
     */
    public void setOrderinfo(@Nullable DataInfo Orderinfo) {
        this.mOrderinfo = Orderinfo;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(11);
        super.requestRebind();
    }
    @Nullable
    public DataInfo getOrderinfo() {
        return mOrderinfo;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copies and clears the flags in one locked step, so a setter that runs during this
            // pass sets a fresh bit for the next pass instead of having it erased.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String orderinfoAddress = null;
        double orderinfoBlance = 0;
        java.lang.String stringValueOfOrderinfoBlance = null;
        com.zendabex.android.errands.bean.DataInfo orderinfo = mOrderinfo;

        // Either bit triggers the reads. With orderinfo null the address stays null and the
        // balance stays 0, so the second view shows "0.0"; a balance of 12.5 becomes "12.5"
        // through String.valueOf.
        if ((dirtyFlags & 0x3L) != 0) {



                if (orderinfo != null) {
                    // read orderinfo.address
                    orderinfoAddress = orderinfo.getAddress();
                    // read orderinfo.blance
                    orderinfoBlance = orderinfo.getBlance();
                }


                // read String.valueOf(orderinfo.blance)
                stringValueOfOrderinfoBlance = java.lang.String.valueOf(orderinfoBlance);
        }
        // Uses the same mask as above, so the views are written only in a pass that computed the
        // values.
        if ((dirtyFlags & 0x3L) != 0) {

            TextViewBindingAdapter.setText(this.mboundView1, orderinfoAddress);
            TextViewBindingAdapter.setText(this.mboundView2, stringValueOfOrderinfoBlance);
        }
    }
    @NonNull
    public static ActivityOrderInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityOrderInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate inflates the layout, adds it to root when attachToRoot is true,
        // and returns the binding for it.
        return DataBindingUtil.<ActivityOrderInfoBinding>inflate(inflater, R.layout.activity_order_info, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityOrderInfoBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityOrderInfoBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so no parent layout params apply, then goes through bind and
        // its tag check.
        return bind(inflater.inflate(R.layout.activity_order_info, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityOrderInfoBinding bind(@NonNull android.view.View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityOrderInfoBinding bind(@NonNull android.view.View view, @Nullable DataBindingComponent bindingComponent) {
        // The inflated root of activity_order_info carries this tag; any other view throws before
        // construction, and the exception message includes the tag it actually found.
        if (!"layout/activity_order_info_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityOrderInfoBinding(bindingComponent, view);
    }
}
