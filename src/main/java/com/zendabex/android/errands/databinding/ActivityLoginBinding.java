/*
 * Gives the login and register layout's 26 named views as typed fields and holds one Animal
 * variable. Every inflate and bind factory ends in the constructor, which maps the view tree once
 * and marks the binding dirty. Two flag bits track what is pending: 0x1 when the animal is set and
 * 0x2 for invalidateAll. setVariable and setAnimal set their bit, notify observers and request a
 * rebind; executeBindings then clears both bits.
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

import com.zendabex.android.errands.BR;
import com.zendabex.android.errands.R;
import com.zendabex.android.errands.bean.Animal;

/**
 * Views of the login/register screen (activity_login), and its animal variable (no view shows it).
 */
public class ActivityLoginBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Gives each of the 26 view ids its slot in the mapBindings array, from 1 for ll_bing to 26
     * for iv_shouquan; slot 0 is the root.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.ll_bing, 1);
        sViewsWithIds.put(R.id.tvTitle, 2);
        sViewsWithIds.put(R.id.et_phone, 3);
        sViewsWithIds.put(R.id.ll_tupian_code, 4);
        sViewsWithIds.put(R.id.et_tupian_code, 5);
        sViewsWithIds.put(R.id.iv_tupian, 6);
        sViewsWithIds.put(R.id.view_tupian_code, 7);
        sViewsWithIds.put(R.id.ll_code, 8);
        sViewsWithIds.put(R.id.et_code, 9);
        sViewsWithIds.put(R.id.tv_sendcode, 10);
        sViewsWithIds.put(R.id.view_code, 11);
        sViewsWithIds.put(R.id.et_pwd, 12);
        sViewsWithIds.put(R.id.ll_birthday, 13);
        sViewsWithIds.put(R.id.et_date, 14);
        sViewsWithIds.put(R.id.view_birthday, 15);
        sViewsWithIds.put(R.id.ll_argeements, 16);
        sViewsWithIds.put(R.id.ll_select, 17);
        sViewsWithIds.put(R.id.iv_select, 18);
        sViewsWithIds.put(R.id.tv_argeements, 19);
        sViewsWithIds.put(R.id.btn_resg, 20);
        sViewsWithIds.put(R.id.ll_login_num, 21);
        sViewsWithIds.put(R.id.tv_resg_num, 22);
        sViewsWithIds.put(R.id.tv_forgetpwd, 23);
        sViewsWithIds.put(R.id.ll_resg, 24);
        sViewsWithIds.put(R.id.ll_login, 25);
        sViewsWithIds.put(R.id.iv_shouquan, 26);
    }

    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    public final TextView btnResg;
    @NonNull
    public final EditText etCode;
    @NonNull
    public final EditText etDate;
    @NonNull
    public final EditText etPhone;
    @NonNull
    public final EditText etPwd;
    @NonNull
    public final EditText etTupianCode;
    @NonNull
    public final ImageView ivSelect;
    @NonNull
    public final ImageView ivShouquan;
    @NonNull
    public final ImageView ivTupian;
    @NonNull
    public final LinearLayout llArgeements;
    @NonNull
    public final LinearLayout llBing;
    @NonNull
    public final LinearLayout llBirthday;
    @NonNull
    public final LinearLayout llCode;
    @NonNull
    public final LinearLayout llLogin;
    @NonNull
    public final LinearLayout llLoginNum;
    @NonNull
    public final LinearLayout llResg;
    @NonNull
    public final LinearLayout llSelect;
    @NonNull
    public final LinearLayout llTupianCode;
    @NonNull
    public final TextView tvArgeements;
    @NonNull
    public final TextView tvForgetpwd;
    @NonNull
    public final TextView tvResgNum;
    @NonNull
    public final TextView tvSendcode;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final View viewBirthday;
    @NonNull
    public final View viewCode;
    @NonNull
    public final View viewTupianCode;
    @Nullable
    private Animal mAnimal;
    /**
     * -1 sets every bit, so a new binding is pending before either the animal bit or the
     * invalidateAll bit has been set.
     */
    private long mDirtyFlags = -1L;

    public ActivityLoginBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // 0 observable fields are registered, so onFieldChange never has a field to handle even
        // though a variable exists.
        super(bindingComponent, root, 0);
        // 27 slots: the root plus the 26 ids in sViewsWithIds.
        final Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Each field reads the slot its id was given above, e.g. btnResg from slot 20 for
        // R.id.btn_resg; a layout change to a view's type makes its cast throw.
        this.btnResg = (TextView) bindings[20];
        this.etCode = (EditText) bindings[9];
        this.etDate = (EditText) bindings[14];
        this.etPhone = (EditText) bindings[3];
        this.etPwd = (EditText) bindings[12];
        this.etTupianCode = (EditText) bindings[5];
        this.ivSelect = (ImageView) bindings[18];
        this.ivShouquan = (ImageView) bindings[26];
        this.ivTupian = (ImageView) bindings[6];
        this.llArgeements = (LinearLayout) bindings[16];
        this.llBing = (LinearLayout) bindings[1];
        this.llBirthday = (LinearLayout) bindings[13];
        this.llCode = (LinearLayout) bindings[8];
        this.llLogin = (LinearLayout) bindings[25];
        this.llLoginNum = (LinearLayout) bindings[21];
        this.llResg = (LinearLayout) bindings[24];
        this.llSelect = (LinearLayout) bindings[17];
        this.llTupianCode = (LinearLayout) bindings[4];
        this.tvArgeements = (TextView) bindings[19];
        this.tvForgetpwd = (TextView) bindings[23];
        this.tvResgNum = (TextView) bindings[22];
        this.tvSendcode = (TextView) bindings[10];
        this.tvTitle = (TextView) bindings[2];
        // The three divider-style fields are typed as plain View, so any view class in the layout
        // fits them.
        this.viewBirthday = (View) bindings[15];
        this.viewCode = (View) bindings[11];
        this.viewTupianCode = (View) bindings[7];
        setRootTag(root);
        invalidateAll();
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return ActivityLoginBinding.inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        return DataBindingUtil.<ActivityLoginBinding>inflate(inflater, R.layout.activity_login, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
        return ActivityLoginBinding.inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and then calls bind, so the layout tag check runs on the new
        // view.
        return ActivityLoginBinding.bind(inflater.inflate(R.layout.activity_login, null, false), bindingComponent);
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view) {
        return ActivityLoginBinding.bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static ActivityLoginBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a view inflated from activity_login carries this tag; a view from any other layout
        // throws here.
        if (!"layout/activity_login_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLoginBinding(bindingComponent, view);
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 2L is the bit kept for invalidateAll, apart from the animal's 0x1, so a full
            // invalidation and a variable change can be told apart in the flags.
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
        // Only BR.animal is taken; a value that is not an Animal fails the cast, while null passes
        // through to setAnimal.
        if (BR.animal == variableId) {
            setAnimal((Animal) variable);
        } else {
            // Returning false for any other id tells the caller this layout has no such variable.
            variableSet = false;
        }
        return variableSet;
    }

    /**
     * The field is stored before the flag is set, so a rebind that sees the 0x1 bit already finds
     * the new value; e.g. after setAnimal(new Animal("cat")) on a clean binding the flags read 0x1
     * until executeBindings.
     */
    public void setAnimal(@Nullable Animal Animal) {
        this.mAnimal = Animal;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        // Observers of BR.animal hear of the change here, apart from the rebind requested on the
        // next line.
        notifyPropertyChanged(BR.animal);
        super.requestRebind();
    }

    @Nullable
    public Animal getAnimal() {
        return mAnimal;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Both the 0x1 and 0x2 bits are reset at once, so after this hasPendingBindings
            // returns false until another set or invalidation.
            mDirtyFlags = 0;
        }
    }
}
