package com.cyvovik.frame.easechat;

import android.content.Context;

import com.cyvovik.frame.cache.db.InviteMessgeDao;
import com.cyvovik.frame.easechat.bean.InviteMessage;
import com.cyvovik.frame.utils.UserUtils;
import com.easemob.redpacketsdk.bean.RPUserBean;
import com.easemob.redpacketui.utils.RPGroupMemberUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMContactListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

/** Sets up the chat client, EaseUI and the red packets' group members, and stores friend requests. */
public class DemoHelper {
    private static DemoHelper instance;
    private Context appContext;
    private final UserProfileManager userProfileManager = new UserProfileManager();

    /**
     * Created lazily; synchronized so concurrent first calls share one instance.
     */
    public static synchronized DemoHelper getInstance() {
        if (instance == null) {
            instance = new DemoHelper();
        }
        return instance;
    }

    /**
     * The chat client is initialised before the contact listener below is registered on it.
     */
    public void init(Context context) {
        appContext = context;
        EMClient.getInstance().init(context);
        EaseUI.getInstance().init(context);
        // 头像、昵称由应用服务器提供
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                return UserUtils.getEaseUserInfo(username);
            }
        });
        // 群红包选领取人：群成员来自聊天服务，昵称来自用户信息
        RPGroupMemberUtil.getInstance().setGroupMemberListener(new RPGroupMemberUtil.GroupMemberListener() {
            @Override
            public List<RPUserBean> getGroupMember(String groupId) {
                // An unknown group gives an empty member list, not null.
                List<RPUserBean> members = new ArrayList<>();
                EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
                for (String id : group != null ? group.getMembers() : new ArrayList<String>()) {
                    RPUserBean member = new RPUserBean();
                    EaseUser user = UserUtils.getEaseUserInfo(id);
                    member.userId = id;
                    // Falls back to the user id when there is no profile or no nick.
                    member.userNickname = user != null && user.getNick() != null ? user.getNick() : id;
                    members.add(member);
                }
                return members;
            }
        });
        // 收到好友申请：存入申请消息表，未读数加一
        EMClient.getInstance().contactManager().setContactListener(new EMContactListener() {
            @Override
            public void onContactInvited(String username, String reason) {
                InviteMessage msg = new InviteMessage();
                msg.setFrom(username);
                msg.setReason(reason);
                msg.setTime(System.currentTimeMillis());
                msg.setStatus(InviteMessage.InviteMessageStatus.BEINVITEED);
                // A new DAO per request opens the database of whoever is signed in when the
                // request arrives.
                InviteMessgeDao dao = new InviteMessgeDao(appContext);
                dao.saveMessage(msg);
                // Raises the stored unread count by one, e.g. from 2 to 3.
                dao.saveUnreadMessageCount(dao.getUnreadMessagesCount() + 1);
            }
        });
    }

    public void setCurrentUserName(String username) {
    }

    public UserProfileManager getUserProfileManager() {
        return userProfileManager;
    }

    /**
     * The callback receives the result of the chat client's logout.
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /** The signed-in user's own profile. */
    public class UserProfileManager {
        /** Fetches the signed-in user's nick and avatar from the app server into the user store, when not there yet. */
        public void asyncGetCurrentUserInfo() {
            // Nothing is fetched when no user is signed in.
            String user = EMClient.getInstance().getCurrentUser();
            if (user != null) {
                UserUtils.getEaseUserInfo(user);
            }
        }
    }
}
