// Stand-in for the Hyphenate chat client (a messaging service): accounts, logins, contacts, groups, conversations
// and messages, held in memory for this process, so users created in one run can chat with each other.
package com.hyphenate.chat;

import android.content.Context;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EMClient {
    private static final EMClient instance = new EMClient();
    // the service side: accounts (name -> password), nicks, contacts, pending invites, groups, each user's conversations
    static final Map<String, String> accounts = new HashMap<>();
    static final Map<String, String> nicks = new HashMap<>();
    static final Map<String, Set<String>> contacts = new HashMap<>();
    static final Map<String, List<String[]>> invites = new HashMap<>();
    static final Map<String, EMGroup> groups = new LinkedHashMap<>();
    static final Map<String, Map<String, EMConversation>> conversations = new HashMap<>();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMContactManager contactManager = new EMContactManager();
    EMContactListener contactListener;
    private Context context;
    private String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public synchronized void createAccount(String username, String password) throws HyphenateException {
        if (username == null || username.trim().isEmpty() || password == null || password.isEmpty())
            throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "illegal user name or password");
        if (accounts.containsKey(username)) throw new HyphenateException(EMError.USER_ALREADY_EXIST, "user already exist");
        accounts.put(username, password);
    }

    /**
     * Login checks and answers on the calling thread, and the callback runs before this returns.
     * The Hyphenate SDK instead logs in asynchronously and calls back from its own thread.
     */
    public void login(String username, String password, EMCallBack callback) {
        synchronized (this) {
            if (!accounts.containsKey(username)) {
                callback.onError(EMError.USER_NOT_FOUND, "user not found");
                return;
            }
            if (!accounts.get(username).equals(password)) {
                callback.onError(EMError.USER_AUTHENTICATION_FAILED, "invalid password");
                return;
            }
            currentUser = username;
        }
        List<String[]> pending = invites.remove(username);
        if (pending != null && contactListener != null)
            for (String[] invite : pending) contactListener.onContactInvited(invite[0], invite[1]);
        callback.onSuccess();
    }

    /**
     * unbindToken is ignored here. In the Hyphenate SDK, passing true also unbinds the device's
     * push token.
     */
    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) callback.onSuccess();
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean updateCurrentUserNick(String nick) {
        if (currentUser == null) return false;
        nicks.put(currentUser, nick);
        return true;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }

    /** The signed-in user, or the error every service call gives without one. */
    String user() throws HyphenateException {
        if (currentUser == null) throw new HyphenateException(EMError.USER_NOT_LOGIN, "not logged in");
        return currentUser;
    }

    static Set<String> contactsOf(String user) {
        Set<String> set = contacts.get(user);
        if (set == null) contacts.put(user, set = new LinkedHashSet<>());
        return set;
    }
}
