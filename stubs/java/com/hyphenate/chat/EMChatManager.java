// Stand-in for the Hyphenate chat SDK's chat manager: sends messages into the conversations of both sides.
package com.hyphenate.chat;

import java.util.HashMap;
import java.util.Map;

public class EMChatManager {
    public void loadAllConversations() {
        getAllConversations();
    }

    /** The signed-in user's conversations by contact or group id. */
    public synchronized Map<String, EMConversation> getAllConversations() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) return new HashMap<>();
        Map<String, EMConversation> map = EMClient.conversations.get(user);
        if (map == null) EMClient.conversations.put(user, map = new HashMap<>());
        return map;
    }

    public EMConversation getConversation(String id) {
        return conversationOf(EMClient.getInstance().getCurrentUser(), id);
    }

    /** Sends as the signed-in user; a message to an unknown user or group, or with no one signed in, stays unsent. */
    public synchronized void sendMessage(EMMessage message) {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) return;
        message.from = user;
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            EMGroup g = EMClient.groups.get(message.getTo());
            if (g == null || !g.members.contains(user)) return;
            for (String m : g.members) conversationOf(m, g.id).messages.add(message);
        } else if (EMClient.accounts.containsKey(message.getTo())) {
            conversationOf(user, message.getTo()).messages.add(message);
            if (!message.getTo().equals(user)) conversationOf(message.getTo(), user).messages.add(message);
        }
    }

    public synchronized EMMessage getMessage(String msgId) {
        for (EMConversation c : getAllConversations().values())
            for (EMMessage m : c.messages) if (m.getMsgId().equals(msgId)) return m;
        return null;
    }

    private synchronized EMConversation conversationOf(String user, String id) {
        if (user == null) return new EMConversation();
        Map<String, EMConversation> map = EMClient.conversations.get(user);
        if (map == null) EMClient.conversations.put(user, map = new HashMap<>());
        EMConversation c = map.get(id);
        if (c == null) map.put(id, c = new EMConversation());
        return c;
    }
}
