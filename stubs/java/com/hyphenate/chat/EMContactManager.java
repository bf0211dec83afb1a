// Stand-in for the Hyphenate chat SDK's contact manager: friend requests and contact lists on the service.
package com.hyphenate.chat;

import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
    public void setContactListener(EMContactListener listener) {
        EMClient.getInstance().contactListener = listener;
    }

    public synchronized List<String> getAllContactsFromServer() throws HyphenateException {
        return new ArrayList<>(EMClient.contactsOf(EMClient.getInstance().user()));
    }

    /** Sends a friend request; the other user gets it at the next login. */
    public synchronized void addContact(String username, String reason) throws HyphenateException {
        String user = EMClient.getInstance().user();
        if (!EMClient.accounts.containsKey(username)) throw new HyphenateException(EMError.USER_NOT_FOUND, "user not found");
        List<String[]> list = EMClient.invites.get(username);
        if (list == null) EMClient.invites.put(username, list = new ArrayList<>());
        list.add(new String[]{user, reason});
    }

    public synchronized void acceptInvitation(String username) throws HyphenateException {
        String user = EMClient.getInstance().user();
        if (!EMClient.accounts.containsKey(username)) throw new HyphenateException(EMError.USER_NOT_FOUND, "user not found");
        EMClient.contactsOf(user).add(username);
        EMClient.contactsOf(username).add(user);
    }
}
