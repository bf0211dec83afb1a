// Stand-in for the Hyphenate chat SDK's group manager: the service's groups and each user's local copy of its own.
package com.hyphenate.chat;

import com.hyphenate.EMError;
import com.hyphenate.exceptions.HyphenateException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final Map<String, List<EMGroup>> local = new HashMap<>();

    /** The signed-in user's groups as last loaded (none when signed out). */
    public synchronized List<EMGroup> getAllGroups() {
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null) return new ArrayList<>();
        List<EMGroup> list = local.get(user);
        if (list == null) local.put(user, list = new ArrayList<>());
        return list;
    }

    public void loadAllGroups() {
        getAllGroups();
    }

    public synchronized List<EMGroup> getJoinedGroupsFromServer() throws HyphenateException {
        String user = EMClient.getInstance().user();
        List<EMGroup> list = getAllGroups();
        list.clear();
        for (EMGroup g : EMClient.groups.values()) if (g.members.contains(user)) list.add(g);
        return new ArrayList<>(list);
    }

    public synchronized List<EMGroup> getPublicGroupsFromServer() throws HyphenateException {
        EMClient.getInstance().user();
        List<EMGroup> list = new ArrayList<>();
        for (EMGroup g : EMClient.groups.values()) if (g.isPublic) list.add(g);
        return list;
    }

    /** Creates a group of the signed-in user and the given members. */
    public synchronized EMGroup createGroup(String name, String description, String[] members, boolean isPublic) throws HyphenateException {
        String user = EMClient.getInstance().user();
        if (name == null || name.trim().isEmpty()) throw new HyphenateException(EMError.USER_ILLEGAL_ARGUMENT, "group name is empty");
        // The description is dropped here; the SDK's group keeps it and returns it from
        // getDescription.
        EMGroup g = new EMGroup(String.valueOf(System.nanoTime()), name, isPublic);
        g.members.add(user);
        for (String m : members) if (EMClient.accounts.containsKey(m) && !g.members.contains(m)) g.members.add(m);
        EMClient.groups.put(g.id, g);
        getAllGroups().add(g);
        return g;
    }

    public synchronized void joinGroup(String groupId) throws HyphenateException {
        String user = EMClient.getInstance().user();
        EMGroup g = EMClient.groups.get(groupId);
        if (g == null) throw new HyphenateException(EMError.GROUP_INVALID_ID, "group not found");
        if (!g.members.contains(user)) g.members.add(user);
        if (!getAllGroups().contains(g)) getAllGroups().add(g);
    }

    public EMGroup getGroup(String groupId) {
        return EMClient.groups.get(groupId);
    }
}
