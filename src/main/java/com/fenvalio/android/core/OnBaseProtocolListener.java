package com.fenvalio.android.core;

/**
 * Callbacks of a BaseProtocol request: onProtocolBegin runs on the worker thread, onProtocolEnd on the
 * thread that created the protocol.
 */
public interface OnBaseProtocolListener {
	/**
	 * Runs off the main thread, where views must not be touched.
	 */
	void onProtocolBegin();

	void onProtocolEnd();
}
