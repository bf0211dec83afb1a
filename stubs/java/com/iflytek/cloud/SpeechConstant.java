// Stand-in for the iFlytek speech SDK's parameter names (the keys its callers also write as literals).
package com.iflytek.cloud;

public class SpeechConstant {
    public static final String PARAMS = "params", ENGINE_TYPE = "engine_type", TYPE_CLOUD = "cloud",
            RESULT_TYPE = "result_type", LANGUAGE = "language", ACCENT = "accent", VAD_BOS = "vad_bos",
            VAD_EOS = "vad_eos", ASR_PTT = "asr_ptt", AUDIO_FORMAT = "audio_format", ASR_AUDIO_PATH = "asr_audio_path";
}
