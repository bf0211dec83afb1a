package com.fenvalio.android.core;

/**
 * Worker thread with a running flag that stopThread clears.
 */
public class BaseThread extends Thread {
	protected volatile boolean mRunning = false;

	public void startThread() {
		mRunning = true;
		// start throws IllegalThreadStateException on a second call, so call this once per
		// instance.
		start();
	}

	public void stopThread() {
		mRunning = false;
		// interrupt wakes a blocking sleep or wait so the cleared flag is seen.
		interrupt();
	}
}
