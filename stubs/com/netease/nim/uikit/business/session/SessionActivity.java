// Stand-in for the UI kit's session screen: the session's messages and the registered session actions.
package com.netease.nim.uikit.business.session;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.actions.BaseAction;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MessageObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

public class SessionActivity extends Activity implements MessageObserver {
    public static final String EXTRA_ACCOUNT = "account";

    private String account;
    private BaseMultiItemFetchLoadAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        setTitle(UserInfoHelper.getUserDisplayName(account));
        MsgService service = NIMClient.getService(MsgService.class);
        adapter = new BaseMultiItemFetchLoadAdapter(service.queryMessages(account, SessionTypeEnum.P2P));
        ListView messages = new ListView(this);
        messages.setAdapter(adapter);
        LinearLayout actionBar = new LinearLayout(this);
        Container container = new Container(this, account, SessionTypeEnum.P2P);
        for (final BaseAction action : NimUIKit.getSessionActions()) {
            action.setContainer(container);
            Button button = new Button(this);
            button.setText(action.getTitleId());
            button.setCompoundDrawablesWithIntrinsicBounds(0, action.getIconResId(), 0, 0);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.onClick();
                }
            });
            actionBar.addView(button);
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(messages, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(actionBar);
        setContentView(root);
        service.observeMessages(account, SessionTypeEnum.P2P, this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NIMClient.getService(MsgService.class).setChattingAccount(account, SessionTypeEnum.P2P);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NIMClient.getService(MsgService.class).setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE,
                SessionTypeEnum.None);
    }

    @Override
    protected void onDestroy() {
        NIMClient.getService(MsgService.class).observeMessages(account, SessionTypeEnum.P2P, this, false);
        super.onDestroy();
    }

    @Override
    public void onMessage(IMMessage message) {
        adapter.add(message);
    }

    /** Hands a result to the action whose place {@link BaseAction#makeRequestCode} marked in the code. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        List<BaseAction> actions = NimUIKit.getSessionActions();
        int index = (requestCode >> 8) - 1;
        if (index >= 0 && index < actions.size()) {
            actions.get(index).onActivityResult(requestCode & 0xff, resultCode, data);
        }
    }
}
