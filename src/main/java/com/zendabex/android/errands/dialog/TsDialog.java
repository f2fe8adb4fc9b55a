/*
 * Shows one of a few fixed notices, chosen by the id string passed at construction, and reports
 * the button tap through EventBus events instead of callbacks. initView fills the title, body,
 * logo and button labels for ids "1", "3" and "4". For id "2" or any other value it keeps whatever
 * the ts_dialog layout already holds. Each button posts its event and then dismisses. The dialog
 * ignores back presses and outside touches, so tapping a button is the only way to close it.
 */
package com.zendabex.android.errands.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendabex.android.errands.R;
import com.zendabex.android.errands.eventbean.EventLoginBean;
import com.zendabex.android.errands.eventbean.EventTsBean;

import org.greenrobot.eventbus.EventBus;

public class TsDialog extends Dialog {
    private Context context;
    private TextView tv_title;
    private TextView tv_info;
    private TextView tvTransactionConfirm;
    private TextView tvTransactionCancel;
    /**
     * Chooses both the content and the events posted. It must be non-null, because initView and
     * the confirm listener call id.equals on it. The protected constructor never sets it.
     */
    String id;
    private ImageView ivLogo;


    public TsDialog(Context context, int themeResId,String id) {
        super(context, themeResId);
        this.context = context;
        this.id = id;

    }

    protected TsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.ts_dialog, null, false);
        setContentView(view);
        tv_title=view.findViewById(R.id.tv_title);
        tv_info=view.findViewById(R.id.tv_info);
        ivLogo=view.findViewById(R.id.iv_logo);
        tvTransactionConfirm=view.findViewById(R.id.btn_confire);
        tvTransactionCancel=view.findViewById(R.id.btn_cancel);
        setCancelable(false);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        // Id "1" is the password-changed notice: it hides cancel and shows one login button.
        if (id.equals("1")){
            tv_title.setText("修改成功");
            tv_info.setText("您的密码已修改成功，请重新登录");
            tvTransactionCancel.setVisibility(View.GONE);
            tvTransactionConfirm.setText("登录");
        }else if (id.equals("2")){

        }else if (id.equals("3")){
            // Id "3" clears the title, shows the notice that the service is unavailable in the
            // current city, offers one acknowledge button and uses the tip icon as the logo
            // background.
            tv_title.setText("");
            tv_info.setText("当前城市不提供跑腿服务，我们将尽快开通敬请期待，如需跨区域服务，请定位到徐州");
            tvTransactionCancel.setVisibility(View.GONE);
            tvTransactionConfirm.setText("我知道了");
            ivLogo.setBackgroundResource(R.mipmap.shouye_tishi_icon);
        }else if (id.equals("4")){
            // Id "4" is the feedback-received notice, with a single acknowledge button.
            tv_title.setText("反馈成功");
            tv_info.setText("感谢您对我们的关注和支持，我们会 认真处理您的反馈");
            tvTransactionCancel.setVisibility(View.GONE);
            tvTransactionConfirm.setText("好的");
        }
        tvTransactionConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The two ifs are independent. For id "1" the first posts EventTsBean("1"), and
                // since "1" is not "4" the else also posts EventTsBean("2"), so two events arrive
                // in that order. Id "4" posts only EventLoginBean("1001"). Ids "2", "3" and any
                // other value post only EventTsBean("2").
                if (id.equals("1")){
                    EventBus.getDefault().post(new EventTsBean("1"));
                }
                if (id.equals("4")){
                    EventBus.getDefault().post(new EventLoginBean("1001"));
                }else {
                    EventBus.getDefault().post(new EventTsBean("2"));
                }
                dismiss();
            }
        });
        tvTransactionCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("aaaaaaaaa","aaaaaaaaaaa");
                // Cancel is hidden for ids "1", "3" and "4", so this listener can fire only for
                // other ids. It always posts EventLoginBean("2") before closing.
                EventBus.getDefault().post(new EventLoginBean("2"));
                dismiss();
            }
        });
    }

}
