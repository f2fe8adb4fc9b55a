// Stand-in for the UI kit's recent contacts list: the signed-in account's one-to-one sessions, newest first; a tap opens the session.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.uinfo.UserInfoHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Only one-to-one sessions are listed in this stub, as plain text rows without unread counts,
 * unlike the UI kit's list, which also shows team sessions.
 */
public class RecentContactsFragment extends Fragment {
    private final List<String> contacts = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NimUIKit.startP2PSession(getActivity(), contacts.get(position));
            }
        });
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        contacts.clear();
        adapter.clear();
        String me = NIMClient.getAccount();
        for (IMMessage last : NIMClient.getService(MsgService.class).queryRecentContacts()) {
            String contact = TextUtils.equals(last.getFromAccount(), me) ? last.getSessionId() : last.getFromAccount();
            contacts.add(contact);
            String content = last.getContent() == null ? "" : last.getContent();
            adapter.add(UserInfoHelper.getUserDisplayName(contact) + "  " + content);
        }
    }
}
