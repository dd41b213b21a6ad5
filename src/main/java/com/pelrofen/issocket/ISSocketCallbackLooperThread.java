package com.pelrofen.issocket;

import android.os.Handler;
import android.os.Looper;

/**
 * Prepares a looper on its own thread and publishes a handler for it.
 */
@Deprecated
public class ISSocketCallbackLooperThread extends Thread {
	public volatile Handler mHandler;

	private final Object mHandlerLock = new Object();

	@Override
	public synchronized void start(){
		super.start();

		// Wait until run() has published the handler so callers can use it at once.
		boolean interrupted = false;
		synchronized(mHandlerLock){
			while(mHandler == null){
				try {
					mHandlerLock.wait();
				} catch (InterruptedException e) {
					interrupted = true;
				}
			}
		}
		if(interrupted){
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void run(){
		Looper.prepare();

		synchronized(mHandlerLock){
			mHandler = new Handler();
			mHandlerLock.notifyAll();
		}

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
