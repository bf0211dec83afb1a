/*
 * Shows friend-request messages stored in the local invite table, filling in each sender's name
 * and avatar from the server. onCreate loads the messages, joins their sender ids into one string
 * and passes it to getFriendMsg. Its success callback matches the returned users back to messages
 * by id, sets the adapter and clears the unread count.
 */
package com.cyvovik.frame.easechat.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.hyphenate.easeui.controller.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;
import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.db.InviteMessgeDao;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.easechat.adapter.NewFriendsMsgAdapter;
import com.cyvovik.frame.easechat.bean.InviteMessage;
import com.cyvovik.frame.easechat.task.GetFriendsByIdTask;
import com.cyvovik.frame.easechat.user.model.UserInfo;
import com.cyvovik.frame.easechat.user.model.UserList;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.net.netbase.VolleyErrorHelper;
import com.cyvovik.frame.net.utils.ForFl;
import com.cyvovik.frame.utils.T;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.cyvovik.frame.utils.UserUtils;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 好友申请消息列表
 * 
 * 
 */
public class NewFriendsMsgActivity extends BaseActivity implements UserUtils.UserUtilsInterface {
    private ListView listView;
    private List<InviteMessage> msgs;
    private InviteMessgeDao dao ;
    private EaseUI easeUI;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_new_friends_msg);
        Application.getInstance().addActivity(this); // 保存activity到application中

        listView = (ListView) findViewById(R.id.list);
        dao = new InviteMessgeDao(this);
        msgs = dao.getMessagesList();
        
        // Builds a comma-joined id list with a trailing comma, e.g. senders a and b give "a,b,";
        // with no messages it stays empty.
        String ids = "";
        
        for (int i = 0; i < msgs.size(); i++) {
			ids += msgs.get(i).getFrom() + ",";
		}
        
        getFriendMsg(ids);
    }
    
    private void setEaseUIProviders() {
    	UserUtils.setUserUtilsInterface(this);
    	easeUI.setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
			
			@Override
			public EaseUser getUser(String username) {
				return UserUtils.getEaseUserInfo(username);
			}
		});
	}

    /**
     * 返回
     *
     * @param view
     */
    @Override
    public void back(View view) {
        finish();
    }

    @Override
	public void requestSuccess(EaseUser user) {
		
	}
    
    /**
     * 获取好友信息
     * @param ids
     */
    private void getFriendMsg(String ids) {
		GetFriendsByIdTask task = new GetFriendsByIdTask(this);
		task.setListeners(new BaseSuccess(this) {
			@Override
			public void onResponse(String json) {
				UserList userList = GsonUtil.getObject(json, UserList.class);
				if(userList != null) {
					List<UserInfo> infos = userList.getData();
					// An empty or missing user list returns before the adapter is set, so the list
					// stays blank and the unread count is not reset.
					if(infos == null || infos.size() == 0)
						return;
					
					// Each message is compared with every returned user; a message whose sender is
					// not among them is left unchanged.
					for (int i = 0; i < msgs.size(); i++) {
						for (int j = 0; j < infos.size(); j++) {
							if(msgs.get(i).getFrom().equals(infos.get(j).getId())){
								msgs.get(i).setName(infos.get(j).getName());
								msgs.get(i).setHeadUrl(infos.get(j).getHeadImgurl());
							}
						}
					}
					NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(NewFriendsMsgActivity.this, 1, msgs);
					listView.setAdapter(adapter);
					// The count is cleared only after the list is shown.
					dao.saveUnreadMessageCount(0);
					
				}
			}
		}, new BaseError(this) {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				// Network errors become a short toast with a readable message.
				T.showS(NewFriendsMsgActivity.this, VolleyErrorHelper.getMessage(arg0, context));
			}
		});
		
		// LinkedHashMap keeps userIds before token, in insertion order, when the URL is built.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("userIds", ids);
		// The token is read from shared preferences under the app_token key.
		params.put("token", SysSharePres.getInstance().getValueByKey("app_token"));
		task.setUrl(ForFl.getPUTUrl(params, ConnUrls.getFriendListByIds));
	}
}
