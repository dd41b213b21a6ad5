package com.pelrofen.issocket;

import android.os.Handler;
import android.os.Looper;

/**
 * Prepares a looper on its own thread and publishes a handler for it.
 */
@Deprecated
public class ISSocketCallbackLooperThread extends Thread {
	public Handler mHandler;

	@Override
	public void run(){
		Looper.prepare();

		mHandler = new Handler();

		// Re-entering loop() after a throw keeps the thread serving messages.
		while(true){
			try {
				Looper.loop();
			} catch (Throwable t) {
				// keep the loop running after a callback failure
			}
		}
	}
}
