/*
 * Keeps app settings and login data in one private SharedPreferences file, reached through a
 * single lazily created instance. Plain values go straight through putString and getString, and
 * the fixed-key getters and setters (PUID, user name, password, upload URL, nickname, token) are
 * thin wrappers over those two. Lists of Serializable items are turned into Java-serialized bytes,
 * then Base64 text, and stored as strings under their key; reading reverses the steps. Every write
 * uses commit, so it finishes before the call returns.
 */
package com.cyvovik.frame.cache.sp;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.utils.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;

/**
 * 缓存用户 偏好安全设置
 */

public class SysSharePres
{

    /**
     * Read only once, when the single instance is built, so a change here after the first
     * getInstance call has no effect on the open preferences.
     */
    private static String PRES_NAME = "system_share";

    private SharedPreferences mSharePres;

    private SysSharePres()
    {
        // Needs Application.getInstance() to be ready when getInstance is first called, because
        // this constructor runs then.
        mSharePres = Application.getInstance().getSharedPreferences(PRES_NAME, Application.getInstance().MODE_PRIVATE);
    }

    /*
     * 清空偏好设置项
     */
    public void clearSysSharePres()
    {
        SharedPreferences.Editor editor = mSharePres.edit();
        editor.clear();
        // commit writes to storage synchronously, so the clear is done before this method returns.
        editor.commit();
    }

    public void clearSysSharePreByKey(String key)
    {
        SharedPreferences.Editor editor = mSharePres.edit();
        editor.remove(key);
        editor.commit();
    }

    /**
     * 实例化sharePreferences
     */
    public static SysSharePres getInstance()
    {
        // The holder class is initialized only on the first call here, and class initialization
        // runs once, so exactly one instance is ever built.
        return SysSharePresHolder.INSTANCE;
    }

    private static class SysSharePresHolder
    {
        static final SysSharePres INSTANCE = new SysSharePres();
    }

    private void put(String key, Object object) throws IOException
    {
        //验证是否为空  返回
        if (object == null)
        {
            // A null value writes nothing, so any old entry under the key stays;
            // clearSysSharePreByKey is the way to remove it.
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(baos);
        oos.writeObject(object);
        // Base64.DEFAULT may add line breaks to the text; get decodes with the same flag, so both
        // must stay the same.
        String result = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
        baos.close();
        oos.close();
        putString(key, result);
    }

    private Object get(String key) throws IOException, ClassNotFoundException
    {
        String result = getString(key);

        // A missing key reads as "" through getString, so absent and empty entries both give null.
        if (TextUtils.isEmpty(result))
        {
            return null;
        }

        byte[] bs = Base64.decode(result.getBytes(), Base64.DEFAULT);
        ByteArrayInputStream bais = new ByteArrayInputStream(bs);
        ObjectInputStream ois = new ObjectInputStream(bais);
        Object object = ois.readObject();
        bais.close();
        ois.close();
        return object;
    }

    public void setListByKey(String key, List<? extends Serializable> list)
    {
        try
        {
            put(key, list);
        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public List<? extends Serializable> getListByKey(String key)
    {
        try
        {
            // IO and class-lookup errors while decoding are printed and end in the null return
            // below.
            return (List<Serializable>) this.get(key);
        } catch (IOException e)
        {
            e.printStackTrace();
        } catch (ClassNotFoundException e)
        {
            e.printStackTrace();
        }
        return null;
    }

    public String getValueByKey(String key)
    {
        return getString(key);
    }

    public void setValueByKey(String key, String value)
    {
        putString(key, value);
    }


    //PUID
    public static String PUID = "puid";

    public String getPUID()
    {
        return getString(PUID);
    }

    public void setPUID(String puid)
    {
        putString(PUID, puid);
    }

    //账号
    public static String USERNAME = "username";

    public String getUserName()
    {
        return getString(USERNAME);
    }

    public void setUserName(String userName)
    {
        putString(USERNAME, userName);

    }

    //密码
    public static String PASSWORD = "password";

    public String getPassword()
    {
        return getString(PASSWORD);
    }

    public void setPassword(String password)
    {
        putString(PASSWORD, password);

    }

    //上传的目录地址
    public static String UPLOADURL = "uploadUrl";

    public String getUploadUrl()
    {
        return getString(UPLOADURL);
    }

    public void setUploadUrl(String uploadUrl)
    {
        putString(UPLOADURL, uploadUrl);

    }

    //昵称
    public static String NICKNAME = "nickName";

    public String getNickName()
    {
        return getString(NICKNAME);
    }

    public void setNickName(String nickName)
    {
        putString(NICKNAME, nickName);

    }

    //手机号
    public static String PHONENUM = "phoneNum";

    //token
    public static String TOKEN = "token";

    public String getToken()
    {
        return getString(TOKEN);
    }

    public void setToken(String token)
    {
        putString(TOKEN, token);

    }

    public void putString(String key, String value)
    {
        // Same synchronous commit as the clear methods.
        mSharePres.edit().putString(key, value).commit();
    }

    public String getString(String key)
    {
        // With "" as the default, a missing key and a stored empty string look the same to the
        // caller.
        return getString(key, "");
    }

    public String getString(String key, String defaultValue)
    {
        String names = mSharePres.getString(key, defaultValue);
        if (StringUtil.isEmpty(names))
        {
            return names;
        }
        if (names.equals(defaultValue))
        {
        }
        return names;
    }

}
