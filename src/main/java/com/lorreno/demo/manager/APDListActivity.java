/*
 * Lists the accessories bound to one device and lets the user add or delete them through signed
 * JSON requests. The device comes from the "deviceId" intent extra. Adding starts a QR scanner and
 * sends the scanned id, and deleting is offered per row and through a one-tap button. Every
 * request wraps its parameters in the envelope from getSystemJson plus the session token, and a
 * result code of "0" from add or delete triggers a fresh list query, whose response replaces
 * apdList with the matching device's accessories and binds a new AdpListAdapter to the ListView.
 */
package com.lorreno.demo.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.cyvovik.frame.function.scan.activity.QRCodeActivity;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccessJson;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.lorreno.demo.business.Business;
import com.lorreno.demo.business.util.MD5Helper;
import com.lorreno.demo.common.CommonTitle;
import com.lorreno.demo.model.ApdListModel;
import com.lorreno.demo.model.BaseBack;
import com.lorreno.demo.net.AddAPDTask;
import com.lorreno.demo.net.DeleteAPDTask;
import com.lorreno.demo.net.GetAPDListTask;
import com.lorreno.demo.net.SetAPDCallBackTask;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乐橙配件列表
 */

public class APDListActivity extends Activity {
    private CommonTitle mCommonTitle;
    /**
     * Id of the device whose accessories are shown; it is set from the intent in initTitle, sent
     * in add and delete requests, and used to pick this device out of the list response.
     */
    private String deviceId;
    // 配件列表
    private List<ApdListModel.ApdModel> apdList;
    private ListView apdListView;
    /**
     * A new instance is created and set on the ListView each time a list response succeeds with a
     * non-empty device list.
     */
    private AdpListAdapter adpListAdapter;


    //一键配件删除
    private Button ApdDelete;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apd_list);
        // initTitle runs first so deviceId is read from the intent before any request started in
        // initView can use it.
        initTitle();
        initView();
    }

    private void initView() {
        apdList = new ArrayList<>();
        apdListView = (ListView) findViewById(R.id.apdListView);
        ApdDelete = (Button) findViewById(R.id.ApdDelete);


        ApdDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends a delete with an empty accessory id rather than one taken from a row.
                doDeleteAPD("");
            }
        });
        // Starts the list query with bind id "-1"; the adapter below is bound to the still-empty
        // list and is swapped out when the response succeeds.
        doGetAPDList("-1");
        adpListAdapter = new AdpListAdapter(this, apdList);
        apdListView.setAdapter(adpListAdapter);


    }




    private void initTitle() {
        deviceId = getIntent().getStringExtra("deviceId");
        mCommonTitle = (CommonTitle) findViewById(R.id.title);
        mCommonTitle.initView(R.drawable.title_btn_back, R.drawable.title_btn_deviceadd, R.string.apdlist_name);
        mCommonTitle.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Title button ids: 0 closes this screen, and 1 opens the QR scanner with request
                // code 1, which onActivityResult checks for.
                switch (id) {
                    case 0:
                        finish();
                        break;
                    case 1:
                        Intent intent = new Intent(APDListActivity.this, QRCodeActivity.class);
                        startActivityForResult(intent, 1);
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the scanner result, request code 1, and only when data came back.
        if (requestCode == 1 && data != null) {
            // Keeps the text before the first colon of the "data" extra as the accessory id, e.g.
            // "A1B2:xyz" gives "A1B2"; text with no colon is used whole.
            String str = data.getStringExtra("data").split(":")[0];
            doAddAPDTask(str);
        }
    }

    /**
     * Returns the current Unix time in whole seconds, zero-padded to at least ten digits; e.g.
     * 999999999 seconds formats as "0999999999", while any ten-digit value passes through
     * unchanged.
     */
    private String getCurrentTime() {
        long time = System.currentTimeMillis() / 1000;//获取系统时间的10位的时间戳
        return String.format("%010d", time);
    }

    /**
     * 添加配件
     *
     * @param apdId
     */
    private void doAddAPDTask(String apdId) {
        // Registers the scanned accessory on this device as an urgency button; on result code "0"
        // it queries the list again so the new entry appears.
        AddAPDTask task = new AddAPDTask(this);
        task.setListeners(new BaseSuccessJson(this) {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("乐橙添加配件", response.toString());
                // A null result from GsonUtil skips the refresh, and no refresh happens for any
                // code other than "0".
                BaseBack back = GsonUtil.getObject(response.toString(), BaseBack.class);
                if (back != null) {
                    String code = back.getResult().getCode();
                    if (code.equals("0")) {
                        doGetAPDList("-1");
                    }
                }
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("乐橙添加配件", "失败" + error.toString());
            }
        });
        // params holds the call-specific fields and allMap the envelope; params is stored as its
        // serialized string rather than as a nested object, and "system" likewise holds the JSON
        // text from getSystemJson.
        JSONObject params = new JSONObject();
        JSONObject allMap = new JSONObject();
        try {
            params.put("deviceId", deviceId);
            params.put("apId", apdId);
            params.put("apType", "urgencyButton");
            params.put("token", Business.getInstance().getToken());
            allMap.put("system", getSystemJson());
            allMap.put("params", params.toString());
            // The same fixed request id is sent with every call in this class.
            allMap.put("id", "38e3543b-4a5d-4a55-b25d-d9018af9b222");
            task.setJsonObject(allMap);
            task.doTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the signed system header. A fresh seconds timestamp and a random UUID nonce are
     * joined with the app secret as "time:<t>,nonce:<n>,appSecret:<secret>", and that text goes
     * through MD5Helper.getMD516 to give sign. Time and nonce are sent alongside it, but the
     * secret is not put in the object.
     */
    private String getSystemJson() {
        JSONObject object = new JSONObject();
        String time = getCurrentTime();
        // A new nonce per call makes each signature differ even within the same second.
        String ID = UUID.randomUUID().toString();
        String ss = "time:" + time + ",nonce:" + ID + ",appSecret:YOUR_APP_SECRET";
        try {
            object.put("ver", "1.0");
            object.put("sign", MD5Helper.getMD516(ss));
            object.put("appId", "YOUR_APP_ID");
            object.put("time", time);
            object.put("nonce", ID);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    /**
     * 获取配件列表
     */
    private void doGetAPDList(String bindId) {
        // Queries bound and shared devices with accessory info and a limit of "128", then shows
        // the accessories of the device whose id equals deviceId.
        GetAPDListTask task = new GetAPDListTask(this);
        task.setListeners(new BaseSuccessJson(this) {
            @Override
            public void onResponse(JSONObject response) {
                ApdListModel model = GsonUtil.getObject(response.toString(), ApdListModel.class);
                if (model != null) {
                    String code = model.getResult().getCode();
                    if (code.equals("0")) {
                        // Nothing is rebound when the device list is null or empty, so the
                        // previous rows stay on screen.
                        List<ApdListModel.DeviceModel> deviceList = model.getResult().getData().getDeviceList();
                        if (deviceList != null && deviceList.size() != 0) {
                            for (ApdListModel.DeviceModel device : deviceList) {
                                // If several entries carry this id, the last one wins; if none
                                // match, apdList keeps its previous contents, which are rebound
                                // anyway.
                                if (device.getDeviceId().equals(deviceId)) {
                                    apdList = device.getAplist();
                                }
                            }
                            // A new adapter is needed rather than notifyDataSetChanged because
                            // apdList may now refer to a different list object than the one the
                            // old adapter holds.
                            adpListAdapter = new AdpListAdapter(APDListActivity.this, apdList);
                            apdListView.setAdapter(adpListAdapter);
                        }
                    }
                }
                Log.e("乐橙查询配件列表", response.toString());
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("乐橙查询配件列表", error.toString());
            }
        });
        JSONObject params = new JSONObject();
        JSONObject allMap = new JSONObject();
        try {
            params.put("bindId", bindId);
            params.put("limit", "128");
            params.put("type", "bindAndShare");
            // needApInfo is sent as a boolean, while limit goes as the string "128".
            params.put("needApInfo", true);
            params.put("token", Business.getInstance().getToken());
            allMap.put("system", getSystemJson());
            allMap.put("params", params.toString());
            allMap.put("id", "38e3543b-4a5d-4a55-b25d-d9018af9b222");
            task.setJsonObject(allMap);
            task.doTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 删除设备配件
     */
    private void doDeleteAPD(String apId) {
        // Deletes one accessory from this device; on result code "0" the list is queried again,
        // here with an empty bind id.
        DeleteAPDTask task = new DeleteAPDTask(this);
        task.setListeners(new BaseSuccessJson(this) {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("乐橙删除配件", response.toString());
                BaseBack back = GsonUtil.getObject(response.toString(), BaseBack.class);
                if (back != null) {
                    String code = back.getResult().getCode();
                    if (code.equals("0")) {
                        doGetAPDList("");
                    }
                }
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("乐橙删除配件", error.toString());
            }
        });
        JSONObject params = new JSONObject();
        JSONObject allMap = new JSONObject();
        try {
            params.put("deviceId", deviceId);
            params.put("apId", apId);
            params.put("token", Business.getInstance().getToken());
            allMap.put("system", getSystemJson());
            allMap.put("params", params.toString());
            allMap.put("id", "38e3543b-4a5d-4a55-b25d-d9018af9b222");
            task.setJsonObject(allMap);
            task.doTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 开启或关闭一键报警回调功能
     *
     * @param callBackUrl
     */


    private void setApdCallBackTask(String callBackUrl) {
        // Sends status "on", callback flags "alarm,urgencyAlarm", basePush "0" and the given
        // callback URL with the token; the response is only logged.
        SetAPDCallBackTask task = new SetAPDCallBackTask(this);
        task.setListeners(new BaseSuccessJson(this) {
            @Override
            public void onResponse(JSONObject response) {
                Log.e("乐橙一键报警回调", response.toString());
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("乐橙一键报警回调", error.toString());
            }
        });
        JSONObject params = new JSONObject();
        JSONObject allMap = new JSONObject();
        try {
            params.put("status", "on");
            params.put("callbackUrl", callBackUrl);
            params.put("callbackFlag", "alarm,urgencyAlarm");
            params.put("basePush", "0");
            params.put("token", Business.getInstance().getToken());
            allMap.put("system", getSystemJson());
            allMap.put("params", params.toString());
            allMap.put("id", "38e3543b-4a5d-4a55-b25d-d9018af9b222");
            task.setJsonObject(allMap);
            task.doTask();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the list it is given by reference, so it does not see later reassignments of apdList;
     * that is why a new adapter is built after each list response.
     */
    public class AdpListAdapter extends BaseAdapter {
        private Context context;
        private List<ApdListModel.ApdModel> data;

        public AdpListAdapter(Context context, List<ApdListModel.ApdModel> data) {
            this.context = context;
            this.data = data;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so binding before data arrives shows no rows.
            return data != null ? data.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when no recycled view is offered; recycled row views skip
                // this step.
                convertView = LayoutInflater.from(context).inflate(R.layout.apd_list_item, null);
            }
            // 复用的条目也要绑定当前位置的数据
            Button apdItemDelete = (Button) convertView.findViewById(R.id.apdItemDelete);
            TextView apdItemName = (TextView) convertView.findViewById(R.id.apdItemName);
            // Shows the name followed by the type in parentheses, e.g. apName "Door" with apType
            // "urgencyButton" gives "Door(urgencyButton)".
            apdItemName.setText(data.get(position).getApName() + "(" + data.get(position).getApType() + ")");
            apdItemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is replaced on every bind and captures this call's position, so
                    // a recycled row deletes the accessory it now shows, not the one it showed
                    // before.
                    doDeleteAPD(data.get(position).getApId());
                }
            });
            return convertView;
        }
    }

}
