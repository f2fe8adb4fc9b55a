// Stand-in for the UI kit's message view holder: inflates the content layout and binds one message.
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Only the content view is built in this stub, unlike the UI kit's holder, which also lays out the
 * avatar, sender name and send status around the content.
 */
public abstract class MsgViewHolderBase {
    protected final BaseMultiItemFetchLoadAdapter adapter;
    protected View view;
    protected IMMessage message;
    protected Context context;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
        this.adapter = adapter;
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    /** Background of a received message's content (0: none). */
    protected int leftBackground() {
        return 0;
    }

    /** Background of a sent message's content (0: none). */
    protected int rightBackground() {
        return 0;
    }

    protected void onItemClick() {
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected boolean isReceivedMessage() {
        return !TextUtils.equals(message.getFromAccount(), NIMClient.getAccount());
    }

    /** The content view showing {@code message}. */
    public View bind(ViewGroup parent, IMMessage message) {
        this.message = message;
        if (view == null) {
            context = parent.getContext();
            view = LayoutInflater.from(context).inflate(getContentResId(), parent, false);
            inflateContentView();
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick();
                }
            });
        }
        int background = isReceivedMessage() ? leftBackground() : rightBackground();
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        bindContentView();
        return view;
    }
}
