/*
 * Repeating timer that calls OnTimerListener.onTimer with the caller's id once per interval, using
 * a Runnable that reposts itself on a Handler, and calls onTimerEnd when stopped.
 */
package com.fenvalio.maps.Utils;

import android.os.Handler;

public class UtilTimer
{
    private OnTimerListener mListener;
    private int mTimerID;
    private boolean mRunning;
    private long mDelayMillis;
    private Handler mTimerHandler;
    private Runnable mRunnable;

    public UtilTimer(OnTimerListener l)
    {
        mListener = l;
        mTimerID = -1;
        mRunning = false;
        mDelayMillis = 0;

        // new Handler() binds to the constructing thread's Looper, so the timer must be created on
        // a thread that has one, and every callback runs on that thread.
        mTimerHandler = new Handler();
        mRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                // A tick already dequeued when stopTimer runs sees mRunning false and ends the
                // chain without reposting.
                if (mRunning != true)
                    return;

                if (mListener != null)
                    mListener.onTimer(mTimerID);

                mTimerHandler.postDelayed(this, mDelayMillis);
            }
        };
    }

    /**
     * The first tick comes after delayMillis, not immediately.
     */
    public void startTimer(int timerID, int delayMillis)
    {
        mTimerID = timerID;
        mRunning = true;
        mDelayMillis = delayMillis;
        mTimerHandler.postDelayed(mRunnable, delayMillis);
    }

    public void stopTimer()
    {
        mRunning = false;
        mTimerHandler.removeCallbacks(mRunnable);
        if (mListener != null)
            mListener.onTimerEnd(mTimerID);
    }

    public interface OnTimerListener
    {
        void onTimer(int timerID);

        void onTimerEnd(int timerID);
    }
}
