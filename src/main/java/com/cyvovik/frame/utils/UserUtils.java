/*
 * Looks up chat users by username in the Application's in-memory map and fetches a user from the
 * server when the map has no entry. getEaseUserInfo returns at once with the cached user or null.
 * The response handler in requestEaseUser builds an EaseUser, adds it to the shared list and map,
 * saves the list as JSON, and reports it through the single static UserUtilsInterface listener.
 * checkUserInfoNickname chooses the text shown for a friend.
 */
package com.cyvovik.frame.utils;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseCommonUtils;
import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.easechat.bean.AppUserInfo;
import com.cyvovik.frame.easechat.task.FindUserByUseridTask;
import com.cyvovik.frame.easechat.taskmodel.FindUserTaskModel;
import com.cyvovik.frame.easechat.user.model.UserInfo;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.net.utils.ForFl;
import com.cyvovik.frame.utils.Gson.GsonUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class UserUtils {
    /**
     * There is one listener for the whole app. Setting a new one replaces the old one, and while
     * it is null, results are dropped.
     */
    static UserUtilsInterface userUtilsInterface;

    public static UserUtilsInterface getUserUtilsInterface() {
        return userUtilsInterface;
    }

    public static void setUserUtilsInterface(UserUtilsInterface userUtilsInterface) {
        UserUtils.userUtilsInterface = userUtilsInterface;
    }

    /**
     * Created once when the class is first used and shared by every request.
     */
    public static FindUserByUseridTask findUserByUseridTask = new FindUserByUseridTask(Application.getInstance());

    /**
     * 根据username获取相应user，本地没有时向服务器请求
     *
     * @param username
     * @return
     */
    public static EaseUser getEaseUserInfo(String username) {
        if (username == null) {
            return null;
        }
        EaseUser easeUser= Application.getEaseUserInfoMap().get(username);
        if(easeUser==null){
            // The fetched user arrives later through userUtilsInterface, and this call still
            // returns null.
            requestEaseUser(username);
        }
        return easeUser;
    }

    /**
     * 向服务器请求用户信息
     * @param easeUserId
     */
    public static void requestEaseUser(final String easeUserId){
        Map<String,String> params=new LinkedHashMap<>();
        findUserByUseridTask.setListeners(new BaseSuccess(Application.getInstance()){

            @Override
            public void onResponse(String jsonStr) {
                FindUserTaskModel findUserTaskModel=GsonUtil.getObject(jsonStr,FindUserTaskModel.class);
                if(findUserTaskModel!=null){
                    UserInfo easeUserInfo= findUserTaskModel.getData();
                    if(easeUserInfo!=null){
                        // The map is keyed by the id the server returns. A later getEaseUserInfo
                        // call finds the user only if that id equals the username it was given.
                        EaseUser easeUser=Application.getEaseUserInfoMap().get(easeUserInfo.getId());
                        if(easeUser==null){
                            List<EaseUser> easeUserList=Application.easeUserList;
                            // An empty list is also replaced, and the new list is stored back in
                            // Application.easeUserList.
                            if(easeUserList==null||easeUserList.size()==0){
                                easeUserList=Application.easeUserList=new ArrayList<>();
                            }
                            EaseUser easeUserTmp=new EaseUser(easeUserInfo.getId());
                            easeUserTmp.setAvatar(easeUserInfo.getHeadImgurl());
                            easeUserTmp.setNick(easeUserInfo.getNickname());
                            EaseCommonUtils.setUserInitialLetter(easeUserTmp);
                            easeUserList.add(easeUserTmp);
                            Application.getEaseUserInfoMap().put(easeUserInfo.getId(), easeUserTmp);
                            // Persists the whole list as JSON.
                            Application.setEaseUserListStr(GsonUtil.createJsonString(easeUserList));
                            if(userUtilsInterface !=null){
                                userUtilsInterface.requestSuccess(easeUserTmp);
                            }
                        }else {
                            // If the user is already cached, the existing entry is reported
                            // instead, so no duplicate enters the list.
                            if(userUtilsInterface !=null){
                                userUtilsInterface.requestSuccess(easeUser);
                            }
                        }

                    }
                }

            }
        }, new BaseError(Application.getInstance()) {
            @Override
            public void onErrorResponse(VolleyError errors) {
            }
        });
        // The token saved under "app_token" and the base URL with the user id appended go to
        // ForFl.getPUTUrl to form the task's URL.
        params.put("token", SysSharePres.getInstance().getValueByKey("app_token"));
        String url= ConnUrls.getUserInfo+easeUserId;
        findUserByUseridTask.setUrl(ForFl.getPUTUrl(params,url));
    }

    /**
     * 处理好友昵称显示
     *
     * @param userInfo
     */
    public static void checkUserInfoNickname(AppUserInfo userInfo, TextView mTextView, String name) {
        String nickname="";
        // A non-empty name takes priority over the nickname. userInfo is dereferenced, so it must
        // not be null.
        if(userInfo.getName()!=null&&!"".equals(userInfo.getName())){
            nickname=userInfo.getName();
        }else{
            nickname=userInfo.getNickname();
        }
        if(mTextView!=null){
            // The fallback name is used only when nickname is null, and an empty nickname is shown
            // as it is.
            if(nickname!=null){
                mTextView.setText(nickname);
            }else{
                mTextView.setText(name);
            }
        }
    }

    public interface UserUtilsInterface {
        void requestSuccess(EaseUser easeUser);
    }
}
