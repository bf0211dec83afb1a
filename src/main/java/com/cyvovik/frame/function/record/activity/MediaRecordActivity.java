/*
 * Records a voice clip of at most 60 seconds into a WAV file, lets the user play it back, and
 * returns its path to the caller. A string field, state, drives a cycle through the single play
 * image: empty, then "isrecording" via start, "recordfinish" via stopRecord, "isplaying" via
 * playAmrRecord and "playfinish" via stopPlay, after which playback can repeat. The Chronometer
 * shows elapsed time and, through its tick listener, ends a take once it passes 60 seconds. Cancel
 * resets the screen to the empty state, and confirm sends the file path and the upload URL back
 * with result code 4.
 */
package com.cyvovik.frame.function.record.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cqpaxc.R;

import com.cyvovik.frame.function.record.utils.ExtAudioRecorder;
import com.cyvovik.frame.ui.main.activity.MainActivity;
import com.cyvovik.frame.utils.SystemSettings;
import com.cyvovik.frame.utils.TimeUtils;

import java.io.File;
import java.io.IOException;

public class MediaRecordActivity extends Activity implements View.OnClickListener {
    //显示录音时间控件
    private Chronometer ct_record_time = null;
    //录音文件
    private File audioFile, newAudioFile;
    //是否再录音
    private boolean isRecording = false;
    //是否再播放录音
    private boolean isPlaying = false;
    //录音时长
    private static  int voiceLength ;
    //0、无 1、正在录音 2、录音完成 3、正在播放 4、播放完成
    private String state = "";
    //界面控件初始化
    private ImageView close;
    private TextView recourdtime;
    private LinearLayout recordBottom;
    private Button cancelButton, confirmButton;
    private ImageView playimgview;
    int recourdsecond = 0;
    ExtAudioRecorder extAudioRecorder;
    /**
     * Main-thread handler on which timing and countDown repost their runnables every 100 ms.
     */
    private Handler handler = new Handler();
    private Runnable runnable;
    //播放器
    private MediaPlayer mMediaPlayer = new MediaPlayer();
    private MediaRecorder mRecorder = new MediaRecorder();

    /**
     * Read from the launching intent and handed back unchanged on confirm, so this screen only
     * passes it through.
     */
    private String uploadUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity);
        uploadUrl = getIntent().getStringExtra("uploadUrl");
        initRecordView();
        try {
            // Both temp files go into the directory from SystemSettings.getHzflRecordPath(); the
            // recorder writes to newAudioFile, the .wav one, and that path is what confirm
            // returns. If a call throws, the trace is printed and any field not yet assigned stays
            // null.
            audioFile = File.createTempFile("recording", ".pcm", new File(SystemSettings.getHzflRecordPath()));
            newAudioFile= File.createTempFile("newrecording", ".wav", new File(SystemSettings.getHzflRecordPath()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        initState("#ffffff");

    }

    /**
     * Status bar calls are made only from API 21; older devices keep the default bar. The
     * light-status-bar flag asks for dark icons so they stay visible on the white color passed
     * from onCreate.
     */
    private void initState(String color) {
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            //清除透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //由窗口绘制状态栏背景
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            //设置状态栏字体颜色
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(option);
            // 设置状态栏背景色
            window.setStatusBarColor(Color.parseColor(color));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the screen mid-take or mid-playback frees the microphone and the player.
        if (state.equals("isrecording")) {
            stopRecord();
        } else if (state.equals("isplaying")) {
            stopPlay();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            case R.id.cancelButton:
                // Playback is stopped first so the player does not keep running once state is
                // cleared; the reset returns to the empty state, so the next tap on the play image
                // starts a new take into the same newAudioFile path.
                if (state.equals("isplaying")) {
                    stopPlay();
                }
                recourdtime.setText("（限录60秒）");
                ct_record_time.setBase(SystemClock.elapsedRealtime());
                recordBottom.setVisibility(View.GONE);
                cancelButton.setVisibility(View.GONE);
                confirmButton.setVisibility(View.GONE);
                playimgview.setImageResource(R.drawable.btn_readytape_icon);
                state = "";
                break;
            case R.id.confirmButton:
                // The result uses code 4 and carries the WAV path under "recordFilePath" plus the
                // incoming upload URL; the MainActivity target on the intent starts nothing, since
                // setResult only delivers it to whoever started this screen for a result.
                Intent intent = new Intent(MediaRecordActivity.this, MainActivity.class);
                intent.putExtra("recordFilePath", newAudioFile.getAbsolutePath());
                intent.putExtra("uploadUrl", uploadUrl);
                setResult(4,intent);
                finish();
                break;
            case R.id.playimgview:
                // The icon is swapped before each call so it shows the action the next tap will
                // take.
                if (state.equals("")) {
                    playimgview.setImageResource(R.drawable.btn_stoptape_icon);
                    start();
                } else if (state.equals("isrecording")) {
                    playimgview.setImageResource(R.drawable.btn_readyplay_icon);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    stopRecord();
                } else if (state.equals("recordfinish")) {
                    playimgview.setImageResource(R.drawable.btn_stopplay_icon);
                    playAmrRecord();
                } else if (state.equals("isplaying")) {
                    playimgview.setImageResource(R.drawable.btn_readyplay_icon);
                    recourdtime.setText("（点击按钮播放）");
                    stopPlay();
                } else if (state.equals("playfinish")) {
                    playimgview.setImageResource(R.drawable.btn_stopplay_icon);
                    playAmrRecord();
                }
                break;
        }
    }

    /****************************
     * 录音*播放部分
     ****************************/
    public void initRecordView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        recourdtime = (TextView)findViewById(R.id.recourdtime);
        ct_record_time = findViewById(R.id.record_tiem_view);
        recordBottom = (LinearLayout)findViewById(R.id.recordBottom);
        playimgview = (ImageView)findViewById(R.id.playimgview);
        playimgview.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);
        // Ticks arrive about once a second, so a take ends at the first tick past 60000 ms, e.g. a
        // tick at 60.4 s elapsed calls stopRecord. The state check keeps playback, which reuses
        // this chronometer, from being cut at 60 s.
        ct_record_time.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer ct) {
                //录音超过60秒自动停止
                if (state.equals("isrecording") && SystemClock.elapsedRealtime() - ct.getBase() > 60000) {
                    playimgview.setImageResource(R.drawable.btn_readyplay_icon);
                    cancelButton.setVisibility(View.VISIBLE);
                    confirmButton.setVisibility(View.VISIBLE);
                    stopRecord();
                }
            }

        });
    }

    /**
     * Gets a recorder from ExtAudioRecorder.getInstance(false), points it at newAudioFile and
     * calls prepare before start. The chronometer base is reset to now so both the display and the
     * 60 s check in the tick listener measure from this moment. Returns false in every case.
     */
    public boolean start() {
        //开始录音
        extAudioRecorder = ExtAudioRecorder.getInstance(false);
        extAudioRecorder.setOutputFile(newAudioFile.getAbsolutePath());
        extAudioRecorder.prepare();
        recourdtime.setText( "（限录60秒）");
        extAudioRecorder.start();


        state = "isrecording";
        ct_record_time.setBase(SystemClock.elapsedRealtime());
        ct_record_time.start();
        return false;
    }

    /**
     * Stops, then releases the recorder and drops the reference, so each take needs a fresh
     * instance from start. recordBottom is shown here, while the callers also reveal the cancel
     * and confirm buttons.
     */
    public boolean stopRecord() {
        recourdtime.setText( "（点击按钮播放）");
        recordBottom.setVisibility(View.VISIBLE);
        extAudioRecorder.stop();
        state = "recordfinish";
        extAudioRecorder.release();
        extAudioRecorder =null;
        ct_record_time.stop();
        return false;
    }

    /**
     * A new MediaPlayer is built each time because stopPlay releases and clears the previous one.
     * State becomes "isplaying" only after start returns; if setDataSource, prepare or start
     * throws, the exception is dropped and state stays as it was.
     */
    public boolean playAmrRecord() {
        try {
            recourdtime.setText("（正在播放）");
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(newAudioFile.getAbsolutePath());
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            state = "isplaying";
            ct_record_time.setBase(SystemClock.elapsedRealtime());
            ct_record_time.start();
            // When the clip ends on its own, stopPlay moves state to "playfinish" and the hint
            // text is restored after it.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    stopPlay();
                    recourdtime.setText("（点击按钮播放）");
                }

            });
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Stop comes before release, and the field is then cleared, so playAmrRecord must create a new
     * player before the next playback. Resetting the base before stopping leaves the chronometer
     * showing zero.
     */
    public boolean stopPlay() {
        playimgview.setImageResource(R.drawable.btn_readyplay_icon);
        mMediaPlayer.stop();
        state = "playfinish";
        mMediaPlayer.release();
        mMediaPlayer = null;
        ct_record_time.setBase(SystemClock.elapsedRealtime());
        ct_record_time.stop();
        return false;
    }
    /******************************************
     * 录音 播放结束   *
     *****************************************/

    private void timing() {
        // Adds 100 to voiceLength every 100 ms and shows it via
        // TimeUtils.convertMilliSecondToMinute2; the runnable reposts itself, so it keeps running
        // until removed from handler, e.g. after 3 runs voiceLength has grown by 300.
        runnable = new Runnable() {
            @Override
            public void run() {
                voiceLength = voiceLength + 100;
                String str = TimeUtils.convertMilliSecondToMinute2(voiceLength);
                recourdtime.setText(str);
                handler.postDelayed(this, 100);
            }
        };
        handler.postDelayed(runnable, 100);
    }

    private void countDown() {
        // Mirror of timing that subtracts 100 from voiceLength per run, e.g. 60000 becomes 59900
        // after the first 100 ms; the value is not clamped at zero.
        runnable = new Runnable() {
            @Override
            public void run() {
                voiceLength = voiceLength - 100;
                String str = TimeUtils.convertMilliSecondToMinute2(voiceLength);
                recourdtime.setText(str);
                handler.postDelayed(this, 100);
            }
        };
        handler.postDelayed(runnable, 100);
    }
}
