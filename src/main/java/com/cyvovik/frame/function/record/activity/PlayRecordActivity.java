/*
 * Plays back an existing recording held in the static audioFile, which has to be assigned from
 * outside before a tap can play anything; it reuses the recording layout without any record step.
 * The state string starts at "recordfinish", so the first tap on the play image starts playback.
 * playAmrRecord moves it to "isplaying" and stopPlay, called by a second tap or on completion, to
 * "playfinish", from which the next tap plays again. The Chronometer counts playback time from
 * each start, and close, cancel and confirm all just finish the screen.
 */
package com.cyvovik.frame.function.record.activity;

import android.app.Activity;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cqpaxc.R;

import java.io.File;

public class PlayRecordActivity extends Activity implements View.OnClickListener {
    //显示录音时间控件
    private Chronometer ct_record_time = null;
    //录音文件
    public static  File audioFile ;
    //0、无 1、正在录音 2、录音完成 3、正在播放 4、播放完成
    private String state = "recordfinish";
    //界面控件初始化
    private ImageView close;
    private TextView recourdtime;
    private Button cancelButton, confirmButton;
    private ImageView playimgview;
    int recourdsecond = 0;
    //播放器
    private MediaPlayer mMediaPlayer = new MediaPlayer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_activity);
        initRecordView();
        initState("#ffffff");
    }

    /**
     * Same status bar setup as the recording screen: from API 21 the window draws its own bar in
     * the given color, with the light flag for dark icons.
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

    /****************************
     * 初始化界面
     ****************************/
    public void initRecordView() {
        close = (ImageView) findViewById(R.id.close);
        close.setOnClickListener(this);
        recourdtime = (TextView)findViewById(R.id.recourdtime);
        ct_record_time = (Chronometer)findViewById(R.id.record_tiem_view);
        // The screen opens ready to play, so the hint and icon are set to their play form at once.
        recourdtime.setText("（点击按钮播放）");
        playimgview = (ImageView)findViewById(R.id.playimgview);
        playimgview.setImageResource(R.drawable.btn_readyplay_icon);
        playimgview.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        confirmButton = (Button)findViewById(R.id.confirmButton);
        confirmButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close:
                finish();
                break;
            // Nothing is returned to the caller; all three buttons only close the screen.
            case R.id.cancelButton:
                finish();
                break;
            case R.id.confirmButton:
                finish();
                break;
            case R.id.playimgview:
                // The icon is changed before each call so it shows what the next tap will do.
                if (state.equals("recordfinish")) {
                    playimgview.setImageResource(R.drawable.btn_stopplay_icon);
                    playAmrRecord();
                } else if (state.equals("isplaying")) {
                    playimgview.setImageResource(R.drawable.btn_readyplay_icon);
                    stopPlay();
                } else if (state.equals("playfinish")) {
                    playimgview.setImageResource(R.drawable.btn_stopplay_icon);
                    playAmrRecord();
                }
                break;
        }
    }

    /******************************************
     * 播放录音。点击播放按钮
     *****************************************/
    public boolean playAmrRecord() {
        try {
            // A fresh player is made per run, since stopPlay releases the old one. A null
            // audioFile or an unreadable file makes a call throw and the catch drops it, leaving
            // state and the hint text unchanged.
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDataSource(audioFile.getAbsolutePath());
            mMediaPlayer.prepare();
            recourdtime.setText("（正在播放）");
            mMediaPlayer.start();
            state = "isplaying";
            ct_record_time.setBase(SystemClock.elapsedRealtime());
            ct_record_time.start();
            // stopPlay restores the hint and icon itself, so nothing else is needed when the clip
            // ends.
            mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                   stopPlay();
                }

            });
        } catch (Exception e) {
        }
        return false;
    }

    /****************************
     * 停止播放，恢复播放按钮
     *****************************/
    public boolean stopPlay() {
        // Restoring the hint here lets both a second tap and natural completion return the screen
        // to the same ready-to-play look. Stop precedes release, and the field is cleared so
        // playAmrRecord must recreate the player.
        recourdtime.setText( "（点击按钮播放）");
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

}
