// Stand-in for the IM SDK's message service: the IM cloud is a service, so messages are kept in memory per session and handed to that session's observers.
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MsgService {
    public static final String MSG_CHATTING_ACCOUNT_NONE = "";

    private final Map<String, List<IMMessage>> sessions = new LinkedHashMap<>();
    private final Map<String, List<MessageObserver>> observers = new HashMap<>();
    private MsgAttachmentParser parser;
    private String chattingAccount = MSG_CHATTING_ACCOUNT_NONE;
    private SessionTypeEnum chattingType = SessionTypeEnum.None;

    /** The session the user has open (none: {@link #MSG_CHATTING_ACCOUNT_NONE}). */
    public void setChattingAccount(String account, SessionTypeEnum sessionType) {
        chattingAccount = account;
        chattingType = sessionType;
    }

    public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    /**
     * Keeps the message in its session and hands it to the session's observers. The attachment travels as
     * its JSON and comes back only through the registered parser (none registered: no attachment).
     */
    public void sendMessage(IMMessage message) {
        MsgAttachment attachment = message.getAttachment();
        if (attachment != null) {
            attachment = parser == null ? null : parser.parse(attachment.toJson(true));
        }
        IMMessage delivered = new IMMessage(message.getSessionId(), message.getSessionType(),
                message.getFromAccount(), message.getContent(), attachment);
        String key = key(message.getFromAccount(), message.getSessionId(), message.getSessionType());
        List<IMMessage> kept = sessions.remove(key);
        if (kept == null) {
            kept = new ArrayList<>();
        }
        kept.add(delivered);
        sessions.put(key, kept);
        List<MessageObserver> listeners = observers.get(key);
        if (listeners != null) {
            for (MessageObserver observer : new ArrayList<>(listeners)) {
                observer.onMessage(delivered);
            }
        }
    }

    /** The signed-in account's messages with {@code sessionId}, oldest first. */
    public List<IMMessage> queryMessages(String sessionId, SessionTypeEnum sessionType) {
        List<IMMessage> kept = sessions.get(key(NIMClient.getAccount(), sessionId, sessionType));
        return kept == null ? new ArrayList<IMMessage>() : new ArrayList<>(kept);
    }

    public void observeMessages(String sessionId, SessionTypeEnum sessionType, MessageObserver observer,
                                boolean register) {
        String key = key(NIMClient.getAccount(), sessionId, sessionType);
        List<MessageObserver> listeners = observers.get(key);
        if (listeners == null) {
            listeners = new ArrayList<>();
            observers.put(key, listeners);
        }
        if (register) {
            listeners.add(observer);
        } else {
            listeners.remove(observer);
        }
    }

    /** The last message of each one-to-one session of the signed-in account, newest first. */
    public List<IMMessage> queryRecentContacts() {
        String me = NIMClient.getAccount();
        List<IMMessage> recent = new ArrayList<>();
        for (List<IMMessage> kept : sessions.values()) {
            IMMessage last = kept.get(kept.size() - 1);
            if (last.getSessionType() == SessionTypeEnum.P2P
                    && (eq(me, last.getFromAccount()) || eq(me, last.getSessionId()))) {
                recent.add(last);
            }
        }
        Collections.reverse(recent);
        return recent;
    }

    /** One key per conversation: both sides of a one-to-one session share it. */
    private static String key(String from, String sessionId, SessionTypeEnum type) {
        if (type != SessionTypeEnum.P2P) {
            return type + "/" + sessionId;
        }
        String a = String.valueOf(from);
        String b = String.valueOf(sessionId);
        return a.compareTo(b) < 0 ? "P2P/" + a + "/" + b : "P2P/" + b + "/" + a;
    }

    private static boolean eq(String a, String b) {
        return a != null && a.equals(b);
    }
}
