// Stand-in for the iFlytek cloud dictation behind the microphone: what a run or test hands hear() is the speech heard while
// listening; on stopListening it is delivered as one final result in the SDK's result JSON (ws[].cw[].w, sn, ls).
package com.iflytek.cloud;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpeechRecognizer {
    public static final int ERROR_NO_SPEECH = 1;
    private static SpeechRecognizer listening;
    private final Map<String, String> params = new HashMap<>();
    private final List<String> heard = new ArrayList<>();
    private RecognizerListener listener;
    private int sn;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        SpeechRecognizer r = new SpeechRecognizer();
        if (initListener != null) initListener.onInit(0);
        return r;
    }

    /** The microphone: a stretch of speech (one or more words) heard by the recognizer now listening. */
    public static void hear(String speech) {
        SpeechRecognizer r = listening;
        if (r == null) return;
        if (r.heard.isEmpty()) r.listener.onBeginOfSpeech();
        r.heard.add(speech);
        r.listener.onVolumeChanged(Math.min(30, speech.length() * 3), speech.getBytes());
    }

    public boolean setParameter(String key, String value) {
        if (SpeechConstant.PARAMS.equals(key) && value == null) params.clear();
        else params.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        this.listener = listener;
        heard.clear();
        listening = this;
        return 0;
    }

    public void stopListening() {
        if (listening != this) return;
        listening = null;
        listener.onEndOfSpeech();
        if (heard.isEmpty()) {
            listener.onError(new SpeechError(ERROR_NO_SPEECH, "没有听到说话"));
            return;
        }
        try {
            JSONArray ws = new JSONArray();
            for (int i = 0; i < heard.size(); i++) {
                String w = heard.get(i);
                // punctuation (asr_ptt, on unless "0") closes the sentence
                if (i == heard.size() - 1 && !"0".equals(params.get(SpeechConstant.ASR_PTT))) w += "。";
                ws.put(new JSONObject().put("cw", new JSONArray().put(new JSONObject().put("w", w).put("sc", 0))));
            }
            listener.onResult(new RecognizerResult(new JSONObject().put("sn", ++sn).put("ls", true).put("ws", ws).toString()), true);
        } catch (JSONException e) {
            listener.onError(new SpeechError(-1, e.toString()));
        }
    }

    public void cancel() {
        if (listening == this) listening = null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
