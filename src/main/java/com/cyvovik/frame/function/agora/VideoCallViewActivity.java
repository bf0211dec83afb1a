/*
 * Shows the caller's name from the name extra, with answer and hang-up buttons that both stop the
 * ringtone and the vibration held in static fields of Application. Answering shows the connected
 * text formatted with the stored rid value and hides the answer button, while hanging up closes
 * the screen. The screen registers itself with Application when it is created.
 */
package com.cyvovik.frame.function.agora;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvovik.frame.app.Application;
import com.cyvovik.frame.cache.sp.SysSharePres;

import cn.cqpaxc.R;

/** An incoming video call: shows the caller; answering or hanging up ends the ringing. */
public class VideoCallViewActivity extends Activity implements View.OnClickListener {
    private TextView state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_call_view);
        Application.getInstance().addActivity(this);
        ((TextView) findViewById(R.id.videoCallName)).setText(getIntent().getStringExtra("name"));
        state = (TextView) findViewById(R.id.videoCallState);
        findViewById(R.id.videoCallAnswer).setOnClickListener(this);
        findViewById(R.id.videoCallHangup).setOnClickListener(this);
    }

    private void stopRing() {
        if (Application.mediaPlayer != null && Application.mediaPlayer.isPlaying()) {
            Application.mediaPlayer.stop();
        }
        if (Application.vibrator != null) {
            Application.vibrator.cancel();
        }
    }

    @Override
    public void onClick(View v) {
        stopRing();
        if (v.getId() == R.id.videoCallAnswer) {
            state.setText(getString(R.string.video_call_connected, SysSharePres.getInstance().getValueByKey("rid")));
            v.setVisibility(View.GONE);
        } else {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Ringing also stops when the screen closes in other ways, such as the back key; stopRing
        // only stops a ringtone that is still playing.
        stopRing();
        super.onDestroy();
    }
}
