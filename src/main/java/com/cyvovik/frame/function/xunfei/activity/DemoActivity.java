/*
 * Runs cloud dictation from two buttons and shows the recognized text. onCreate creates a
 * SpeechRecognizer and a RecognizerDialog that share one init listener, and wires the start and
 * stop buttons. Start clears the stored segments, reloads every parameter from the
 * "com.iflytek.setting" preferences through setParam, then listens with recognizerListener. Each
 * result goes to printResult or printTransResult, chosen by mTranslateEnable, and printResult
 * merges the segments into resultTxt. onResume and onPause bracket analytics page tracking, and
 * onDestroy cancels and then destroys the recognizer.
 */
package com.cyvovik.frame.function.xunfei.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import cn.cqpaxc.R;

import com.cyvovik.frame.function.xunfei.utils.JsonParser;
import com.cyvovik.frame.utils.T;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.iflytek.sunflower.FlowerCollector;

import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DemoActivity extends Activity{
    /**
     * Used both as the log tag and as the page name passed to onPageStart and onPageEnd, so the
     * two tracking calls refer to the same page.
     */
    private static String TAG = DemoActivity.class.getSimpleName();
    // 语音听写对象
    private SpeechRecognizer mIat;
    // 语音听写UI
    private RecognizerDialog mIatDialog;
    // 用HashMap存储听写结果
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
    /**
     * Opened once in onCreate and read only by setParam, so preference changes take effect at the
     * next start click.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * Stays false until setParam reads the "translate" preference, and every result callback reads
     * it to choose a parser.
     */
    private boolean mTranslateEnable = false;
    RecognizerListener recognizerListener;
    /**
     * Null until the first printResult call, so a stop click before any result passes null on.
     */
    private String resultTxt; //保存解析后的结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xunfei_demo);
        Button startButton = (Button) findViewById(R.id.xfBut1);
        Button stopButton = (Button) findViewById(R.id.xfBut2);
        // 使用SpeechRecognizer对象，可根据回调消息自定义界面；
        mSharedPreferences = getSharedPreferences("com.iflytek.setting", MODE_PRIVATE);
        // mInitListener is declared further down, but field initializers run when the object is
        // built, before onCreate, so it is already set here.
        mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
        // 初始化听写Dialog
         mIatDialog = new RecognizerDialog(this, mInitListener);

        // Built here rather than as a field initializer; it must exist before the start button can
        // pass it to startListening.
        recognizerListener = new RecognizerListener() {
            /**
             * 音量变化时的回调
             *
             * @param i   当前的音量变化
             */
            @Override
            public void onVolumeChanged(int i, byte[] bytes) {
                // Concatenating a byte array prints its identity, not its contents, with no
                // separator after the volume, e.g. volume 7 logs "7[B@" followed by a hash.
                Log.e("onVolumeChanged",i+bytes.toString());
            }
            /**
             * 开始录音
             */
            @Override
            public void onBeginOfSpeech() {
                Log.e("onBeginOfSpeech","");
            }
            /**
             * 说话停顿或录音停止时回调
             */
            @Override
            public void onEndOfSpeech() {
                Log.e("onEndOfSpeech","");
            }
            /**
             * 返回识别结果
             *
             * @param b 当前录音是否结束
             */
            @Override
            public void onResult(RecognizerResult recognizerResult, boolean b) {
                // The flag holds the value read by the most recent setParam, so it matches the
                // parameters of the session that produced this result.
                if( mTranslateEnable ){
                    printTransResult( recognizerResult );
                }else{
                    printResult( recognizerResult );
                }
            }
            /**
             * 发生错误时回调
             */
            @Override
            public void onError(SpeechError speechError) {
                Log.e("onError",""+speechError.toString());
            }
            /**
             * 事件通知回调
             */
            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
                Log.e("onEvent","");
            }
        };

        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // resultTxt is read at the moment of the click, so it holds whatever printResult
                // last built.
                mIat.stopListening();
                //展示
                T.showS(DemoActivity.this,resultTxt);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 移动数据分析，收集开始听写事件
                FlowerCollector.onEvent(DemoActivity.this, "iat_recognize");
                // Clearing first stops sn keys from an earlier session from being joined into the
                // new text.
                mIatResults.clear();// 清空听写结果
                // Must run before startListening: it clears all parameters and then sets them
                // again, and it is the only place that refreshes mTranslateEnable.
                setParam();// 设置参数
                mIat.startListening( recognizerListener);
            }
        });
    }

    /**
     * 听写监听器（未使用）。
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        @Override
        public void onError(SpeechError speechError) {
            if( mTranslateEnable ){
                speechError.getErrorCode();
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean b) {
            Log.d("TAG", recognizerResult.getResultString());
            if( mTranslateEnable ){
                printTransResult( recognizerResult );
            }else{
                printResult( recognizerResult );
            }
        }

        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            Log.d("TAG", "返回音频数据：" + bytes.length);
        }

        @Override
        public void onBeginOfSpeech() {
        }

        @Override
        public void onEndOfSpeech() {
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };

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
        this.mTranslateEnable = mSharedPreferences.getBoolean( "translate", false );
        if( mTranslateEnable ){
            Log.i( TAG, "translate enable" );
            mIat.setParameter( "asr_sch", "1" );
            mIat.setParameter( "addcap", "translate" );
            mIat.setParameter( "trssrc", "its" );
        }
        String lag = mSharedPreferences.getString("iat_language_preference",
                "mandarin");
        // Any value other than "en_us" counts as a Chinese accent; the default "mandarin" gives
        // language zh_cn with accent mandarin.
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
        mIat.setParameter("asr_ptt", mSharedPreferences.getString("iat_punc_preference", "1"));
        // 设置音频保存格式和路径
        mIat.setParameter("audio_format", "wav");
        // The path is fixed, so every session is given the same file.
        mIat.setParameter("asr_audio_path", Environment.getExternalStorageDirectory()+"/msc/iat.wav");
    }
    /**
     * Routes dialog results by the same mTranslateEnable rule as recognizerListener.
     */
    private RecognizerDialogListener mRecognizerDialogListener = new RecognizerDialogListener() {
        public void onResult(RecognizerResult results, boolean isLast) {
            if( mTranslateEnable ){
                printTransResult( results );
            }else{
                printResult(results);
            }
        }
        /**
         * 识别回调错误.
         */
        public void onError(SpeechError error) {
            if( mTranslateEnable ) {
                error.getErrorCode();
            }
        }
    };
    /**
     * The LinkedHashMap keeps segments in arrival order, and a repeated sn replaces its text in
     * place. For example, sn "1" giving "你好" and sn "2" giving "世界" build "你好世界". If the JSON
     * cannot be parsed, sn stays null and the text is stored under the null key, which HashMap
     * allows. A result with no "sn" field is stored under "", because optString returns an empty
     * string for a missing key.
     */
    private void printResult(RecognizerResult results) {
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
        T.showS(DemoActivity.this,resultTxt);
    }
    /**
     * Extracts the translated ("dst") and source ("src") text through JsonParser; neither value
     * updates mIatResults or resultTxt.
     */
    private void printTransResult (RecognizerResult results) {
        String trans  = JsonParser.parseTransResult(results.getResultString(),"dst");
        String oris = JsonParser.parseTransResult(results.getResultString(),"src");
        if( !TextUtils.isEmpty(trans) ){
            TextUtils.isEmpty(oris);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling before destroy ends any session still running before the recognizer is
        // released.
        mIat.cancel();
        mIat.destroy();
    }
    @Override
    protected void onResume() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onResume(DemoActivity.this);
        // Page start is recorded before super.onResume, and onPause records page end before
        // super.onPause, so each visit is one start/end pair.
        FlowerCollector.onPageStart(TAG);
        super.onResume();
    }
    @Override
    protected void onPause() {
        // 开放统计 移动数据统计分析
        FlowerCollector.onPageEnd(TAG);
        FlowerCollector.onPause(DemoActivity.this);
        super.onPause();
    }
}
