// Stand-in for the camera platform's business layer: admin/user login and the device list over its open API.
package com.lorreno.demo.business;

import android.os.Handler;

import com.lorreno.demo.business.entity.ChannelInfo;
import com.lorreno.demo.business.util.MD5Helper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Business {
    private static final Business instance = new Business();
    private String appId, appSecret, host, token;

    public static Business getInstance() {
        return instance;
    }

    public void init(String appId, String appSecret, String host) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.host = host;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /** what 0: obj the developer token; 1: the platform refused; 2: obj the error text. */
    public void adminlogin(Handler handler) {
        call("accessToken", new JSONObject(), handler, "accessToken");
    }

    /** what 0: obj the user's token; 1: no platform account for this phone; 2: obj the error text. */
    public void userlogin(String phone, Handler handler) {
        try {
            call("userToken", new JSONObject().put("phone", phone), handler, "userToken");
        } catch (Exception e) {
            handler.obtainMessage(2, e.toString()).sendToTarget();
        }
    }

    /** what 0: obj the channels (List of ChannelInfo) of the token's devices; 1: refused; 2: error text. */
    public void getChannelList(Handler handler) {
        try {
            call("deviceOpenList", new JSONObject().put("bindId", "-1").put("limit", "128").put("token", token), handler, null);
        } catch (Exception e) {
            handler.obtainMessage(2, e.toString()).sendToTarget();
        }
    }

    private void call(final String method, final JSONObject params, final Handler handler, final String key) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = post(method, params).getJSONObject("result");
                    if (!"0".equals(result.getString("code"))) {
                        handler.obtainMessage(1, result.optString("msg")).sendToTarget();
                    } else if (key != null) {
                        handler.obtainMessage(0, result.getJSONObject("data").getString(key)).sendToTarget();
                    } else {
                        List<ChannelInfo> list = new ArrayList<>();
                        JSONArray devices = result.getJSONObject("data").getJSONArray("deviceList");
                        for (int i = 0; i < devices.length(); i++) {
                            JSONArray channels = devices.getJSONObject(i).getJSONArray("channels");
                            for (int j = 0; j < channels.length(); j++) {
                                ChannelInfo c = new ChannelInfo();
                                c.deviceId = devices.getJSONObject(i).getString("deviceId");
                                c.channelId = channels.getJSONObject(j).getString("channelId");
                                c.name = channels.getJSONObject(j).getString("channelName");
                                list.add(c);
                            }
                        }
                        handler.obtainMessage(0, list).sendToTarget();
                    }
                } catch (Exception e) {
                    handler.obtainMessage(2, e.toString()).sendToTarget();
                }
            }
        }).start();
    }

    private JSONObject post(String method, JSONObject params) throws Exception {
        String time = String.format("%010d", System.currentTimeMillis() / 1000), nonce = UUID.randomUUID().toString();
        JSONObject system = new JSONObject().put("ver", "1.0").put("appId", appId).put("time", time).put("nonce", nonce)
                .put("sign", MD5Helper.getMD516("time:" + time + ",nonce:" + nonce + ",appSecret:" + appSecret));
        byte[] body = new JSONObject().put("system", system).put("params", params).put("id", nonce).toString().getBytes("UTF-8");
        HttpURLConnection c = (HttpURLConnection) new URL("https://" + host + "/openapi/" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        InputStream in = c.getInputStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) bos.write(buf, 0, n);
        in.close();
        return new JSONObject(bos.toString("UTF-8"));
    }
}
