/*
 * Loads a list of function modules from the server and lets the user narrow it by holding a
 * microphone button and speaking. onCreate styles the status bar, builds a FunListTask with
 * success and error handlers, binds the views, and requests the list with an empty key. The
 * success handler stores the entries in listData and binds them to the ListView. Pressing
 * funSoundIv starts a fresh recognizer through startLuYin and setParam. Each result is shown in
 * soundShowTxt and passed to getValueByKey, which filters listData by name and rebinds the
 * adapter. listviewData is set together with each adapter, so an item click opens ChildActivity
 * with that entry's href, and releasing the button stops listening.
 */
package com.cyvovik.frame.function.xunfei.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.android.volley.VolleyError;
import com.cyvovik.frame.app.ConnUrls;
import com.cyvovik.frame.cache.sp.SysSharePres;
import com.cyvovik.frame.function.xunfei.adapter.FunListAdapter;
import com.cyvovik.frame.function.xunfei.model.FunList;
import com.cyvovik.frame.function.xunfei.net.FunListTask;
import com.cyvovik.frame.function.xunfei.utils.JsonParser;
import com.cyvovik.frame.net.netbase.BaseError;
import com.cyvovik.frame.net.netbase.BaseSuccess;
import com.cyvovik.frame.ui.main.activity.ChildActivity;
import com.cyvovik.frame.utils.T;
import com.cyvovik.frame.utils.Gson.GsonUtil;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.sunflower.FlowerCollector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能说明 功能列表展示页面
 */

public class FunListActivity extends Activity{
    private ListView  funListView;
    private Handler handler;
    private FunListTask funListTask;
    private String color;
    /**
     * Holds the full server list and stays null until the first successful response; getValueByKey
     * accepts null and then finds no match.
     */
    private List<FunList.FunModel> listData; //接口返回的数据
    /**
     * The list currently bound to the ListView; click positions index into it.
     */
    List<FunList.FunModel> listviewData;
    private ImageView  soundShowImg,funSoundIv,soundClose;
    private TextView soundShowTxt;
    private LinearLayout showLayout;
    /**
     * Taken from funSoundIv's background on each press and stopped on release.
     */
    private AnimationDrawable anim;
    private FunListAdapter funListAdapter;
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    private SharedPreferences mSharedPreferences;
    private boolean mTranslateEnable = false;
    private String resultTxt; //保存解析后的结果
    /**
     * Set on press and cleared on release; the recognizer callbacks read it to decide whether to
     * start a new session.
     */
    private boolean isPressed = false; //是否按住语音按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fun_list);
        color = this.getIntent().getStringExtra("color");
        // The literal white is what the status bar gets.
        initState("#ffffff");
        initFunListTask();
        // Views are bound before the request goes out, because the success and error handlers use
        // soundShowImg and funListView.
        initView();
        //获取获取功能模块列表
        doFunListTask("");
    }
    private void initState(String color){
        // setStatusBarColor and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS need API 21, so on older
        // versions the window keeps its default bar.
        if(Build.VERSION.SDK_INT>=21){
            Window window = getWindow();
            //设置透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //需要设置这个才能设置状态栏颜色
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            //浅色状态栏
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            //设置状态栏颜色
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    private void initFunListTask() {
        funListTask = new FunListTask(this);
        funListTask.setListeners(new BaseSuccess(this) {
            @Override
            public void onResponse(String response) {
                Log.e("FunListTask", response);
                // listData is replaced before the empty check, so an empty or null data list
                // leaves listData empty while the adapter and listviewData keep their earlier
                // contents.
                listData = new ArrayList<>();
                FunList funList = GsonUtil.getObject(response, FunList.class);
                List<FunList.FunModel> resultData = funList.getData();
                if(resultData==null||resultData.size()==0){
                    return;
                }
                listData.clear();
                soundShowImg.setVisibility(View.GONE);
                for(int i=0;i<resultData.size();i++){
                    FunList.FunModel singRes = resultData.get(i);
                    listData.add(singRes);
                }
                // Both fields now refer to the same list object, so the unfiltered list is what
                // clicks index until a filter finds a match.
                listviewData = listData;
                funListAdapter = new FunListAdapter(FunListActivity.this, listData);
                funListView.setAdapter(funListAdapter);
                // After a load, soundShowImg ends up visible.
                soundShowImg.setVisibility(View.VISIBLE);
            }
        }, new BaseError(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("FunListTask",error.toString());
                // On failure listData is left as it was, null if no load has ever succeeded, so
                // voice filtering finds nothing.
                soundShowImg.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Only key varies with the caller; onCreate passes "" to get the list. The token is read from
     * SysSharePres under "app_token" on every call.
     */
    private void doFunListTask(String key) {
        Map<String, String> map = new HashMap<>();
        map.put("token", SysSharePres.getInstance().getValueByKey("app_token"));
        map.put("key", key);
        map.put("rootId", "c868379e508849cc8b903f0c5c88328c");
        map.put("parentId", "");
        map.put("children", "");
        map.put("datastruct", "");
        funListTask.setMap(map);
        funListTask.doTask();
    }

    private void initView(){
        soundShowImg = (ImageView) findViewById(R.id.soundShowImg);
        showLayout = (LinearLayout) findViewById(R.id.showLayout);
        soundShowTxt = (TextView) findViewById(R.id.soundShowTxt);
        soundShowImg.setVisibility(View.VISIBLE);
        funListView = (ListView) findViewById(R.id.funList);
        funSoundIv = (ImageView)findViewById(R.id.funSoundIv);
        soundClose = (ImageView)findViewById(R.id.soundClose);
        soundClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FunListActivity.this.finish();
            }
        });
        funSoundIv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // isPressed is set before startLuYin so that callbacks in this session already see
                // the button as held. The cast requires R.drawable.sounds to be an
                // AnimationDrawable.
                if(motionEvent.getAction()==MotionEvent.ACTION_DOWN){
                    //按下
                    resultTxt = "";
                    isPressed = true;
                    funSoundIv.setBackgroundResource(R.drawable.sounds);
                    anim = (AnimationDrawable)funSoundIv.getBackground();
                    anim.start();
                    startLuYin();
                    return true;
                }else if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    //抬起
                    isPressed = false;
                    // mIat is null only if no press has ever happened, and anim is assigned on the
                    // same press that creates mIat, so both are set inside this branch.
                    if( mIat != null ){
                        mIat.stopListening();
                        anim.stop();
                        funSoundIv.setBackgroundResource(R.drawable.sound0);
                        Log.e("111","111111_stop"+resultTxt);
                    }
                    return true;
                }
                // Other actions, such as move, are not consumed.
                return false;
            }
        });
        funListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(FunListActivity.this, ChildActivity.class);
                // Index i matches listviewData because that field is set at the same time as every
                // adapter; the URL is BASEFWQ_URL followed by the entry's href.
                intent.putExtra("url", ConnUrls.BASEFWQ_URL+listviewData.get(i).getHref());
                startActivity(intent);
            }
        });

    }

    /**
     * 根据关键字筛选内容
     * @param key
     * @param listData
     */
    private void getValueByKey(String key,List<FunList.FunModel> listData){
        //遍历筛选数据
        // Kept apart from the field until it has a match, so the list shown and the click positions stay paired.
        List<FunList.FunModel> listviewData = new ArrayList<>();
        // A match works in both directions: a title "考勤" matches the recognized "查看考勤" because the
        // key contains the title. An empty key matches every title, since every string contains
        // "".
        if(listData!=null){
            for(FunList.FunModel bean:listData){
                String title = bean.getName();
                if(title.contains(key)||key.contains(title)){
                    //符合条件
                    listviewData.add(bean);
                }
            }
        }
        //展示
        if(listviewData==null||listviewData.size()==0){
            // On no match the previous adapter and listviewData stay in place, and only the
            // message and image change.
            soundShowTxt.setText("抱歉，未识别到："+resultTxt+"的功能模块，请重新识别");
            soundShowImg.setVisibility(View.VISIBLE);
            return;
        }
        soundShowImg.setVisibility(View.GONE);
        this.listviewData = listviewData;
        funListAdapter = new FunListAdapter(this,listviewData);
        funListView.setAdapter(funListAdapter);
    }
    /**
     * 开始录音
     */
    private void startLuYin(){
        // 移动数据分析，收集开始听写事件
        FlowerCollector.onEvent(FunListActivity.this, "iat_recognize");
        // Clearing here makes each restart build resultTxt from its own segments only.
        mIatResults.clear();// 清空听写结果
        resultTxt = "";
        // A new recognizer is created on every call, including restarts from callbacks, and is
        // stored in mIat, so stopListening and onDestroy act on the latest one.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // Loaded before setParam, which reads every setting from it.
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
        setParam();// 设置参数
        mIat.startListening( recognizerListener);
    }

/**
 * While the mic button is held, every result and every error calls startLuYin again, so
 * recognition starts over after each callback; once it is released, listening ends.
 */
RecognizerListener recognizerListener = new RecognizerListener() {
    /**
     * 音量变化时的回调
     *
     * @param i   当前的音量变化
     */
    @Override
    public void onVolumeChanged(int i, byte[] bytes) {
        Log.e("1111111","onVolumeChanged"+bytes);
    }
    /**
     * 开始录音
     */
    @Override
    public void onBeginOfSpeech() {
        Log.e("1111111","onBeginOfSpeech");
        // Reset when speech begins, so the text reflects only the current utterance.
        resultTxt = "";
    }
    /**
     * 说话停顿或录音停止时回调
     */
    @Override
    public void onEndOfSpeech() {
        Log.e("识别","结束");
        Log.e("1111111","onEndOfSpeech");
    }
    /**
     * 返回识别结果
     *
     * @param b 当前录音是否结束
     */
    @Override
    public void onResult(RecognizerResult recognizerResult, boolean b) {
        // Returns the joined text of every sn segment received since the last startLuYin.
        String result = printResult( recognizerResult );
        resultTxt = result;
        Log.e("1111111","onResult=="+resultTxt+b);
        soundShowTxt.setText(result);
        // Filters the full server list, not the list currently shown, so each utterance searches
        // all modules again.
        getValueByKey(result,listData);
        //restart
        if (isPressed) {
            startLuYin();
        }
    }
    /**
     * 发生错误时回调
     */
    @Override
    public void onError(SpeechError speechError) {
        Log.e("1111111","onError"+speechError.getErrorDescription());
        T.showS(FunListActivity.this,speechError.getErrorDescription());
        //restart
        if (isPressed) {
            startLuYin();
        }
    }
    /**
     * 事件通知回调
     */
    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {
        Log.e("1111111","onEvent"+bundle);
    }
};

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The session is cancelled before destroy, so the microphone is freed when the screen closes.
        if (mIat != null) {
            mIat.cancel();
            mIat.destroy();
        }
    }

    /**
     * 初始化监听器。
     */
    private InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
        }
    };
    /**
     * 参数设置
     */
    public void setParam() {
        // 清空参数
        mIat.setParameter("params", null);
        // 设置听写引擎
        mIat.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        mIat.setParameter("result_type", "json");
        // Same parameter sequence as a fresh session needs: all parameters are cleared first, then
        // mTranslateEnable and the rest are refreshed from the preferences.
        this.mTranslateEnable = mSharedPreferences.getBoolean( "translate", false );
        if( mTranslateEnable ){
            mIat.setParameter( "asr_sch", "1" );
            mIat.setParameter( "addcap", "translate" );
            mIat.setParameter( "trssrc", "its" );
        }
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            mIat.setParameter("language", "en_us");
        } else {
            // 设置语言
            mIat.setParameter("language", "zh_cn");
            // 设置语言区域
            mIat.setParameter("accent", lag);
        }
        // 设置语音前端点
        mIat.setParameter("vad_bos", mSharedPreferences.getString("iat_vadbos_preference", "5000"));
        // 设置语音后端点
        mIat.setParameter("vad_eos", mSharedPreferences.getString("iat_vadeos_preference", "1800"));
        // 设置标点符号
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "0"));
        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }
    /**
     * Segments are kept in sn arrival order, and a repeated sn replaces its text in place; for
     * example "查看" then "考勤" return "查看考勤". On a JSON parse failure the text goes under the null
     * key. The result is both stored in resultTxt and returned.
     */
    private String printResult(RecognizerResult results) {
        String text = JsonParser.parseIatResult(results.getResultString());
        String sn = null;
        // 读取json结果中的sn字段
        try {
            JSONObject resultJson = new JSONObject(results.getResultString());
            sn = resultJson.optString("sn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mIatResults.put(sn, text);
        StringBuffer resultBuffer = new StringBuffer();
        for (String key : mIatResults.keySet()) {
            resultBuffer.append(mIatResults.get(key));
        }
        resultTxt = resultBuffer.toString();
        return resultTxt;
    }

}
