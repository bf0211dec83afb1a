/*
 * Process-wide holder for a callback, supplied by the host app, that returns a group's members by
 * id. The listener stays null until the host sets it, so callers of getGroupMemberListener must
 * handle null.
 */
package com.easemob.redpacketui.utils;

import com.easemob.redpacketsdk.bean.RPUserBean;

import java.util.List;

/**
 * The host app registers here who the members of a group are.
 */
public class RPGroupMemberUtil {
    /**
     * Created during class initialization, so getInstance needs no locking.
     */
    private static final RPGroupMemberUtil instance = new RPGroupMemberUtil();
    private GroupMemberListener listener;

    public interface GroupMemberListener {
        List<RPUserBean> getGroupMember(String groupId);
    }

    public static RPGroupMemberUtil getInstance() {
        return instance;
    }

    public void setGroupMemberListener(GroupMemberListener listener) {
        this.listener = listener;
    }

    public GroupMemberListener getGroupMemberListener() {
        return listener;
    }
}
