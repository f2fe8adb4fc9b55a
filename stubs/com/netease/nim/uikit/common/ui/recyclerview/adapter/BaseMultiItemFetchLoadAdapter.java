// Stand-in for the UI kit's message list adapter: a plain list, registered view holders for custom messages, text for the rest.
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * A ListView adapter in this stub, unlike the UI kit's, which is a RecyclerView adapter; getView
 * ignores convertView, so each row gets a new view holder.
 */
public class BaseMultiItemFetchLoadAdapter extends BaseAdapter {
    private final List<IMMessage> messages;

    public BaseMultiItemFetchLoadAdapter(List<IMMessage> messages) {
        this.messages = messages;
    }

    public void add(IMMessage message) {
        messages.add(message);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public IMMessage getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IMMessage message = messages.get(position);
        Class<? extends MsgViewHolderBase> holder = message.getAttachment() == null ? null
                : NimUIKit.getMsgItemViewHolder(message.getAttachment().getClass());
        if (holder != null) {
            try {
                return holder.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this).bind(parent, message);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(holder.getName(), e);
            }
        }
        TextView text = new TextView(parent.getContext());
        String content = message.getContent() == null ? "" : message.getContent();
        text.setText(UserInfoHelper.getUserDisplayName(message.getFromAccount()) + ": " + content);
        return text;
    }
}
