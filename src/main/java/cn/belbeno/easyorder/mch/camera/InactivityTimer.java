/*
 * Posts a FinishListener on the main looper with a five-minute delay. Each onActivity removes it
 * and posts it again, so only the latest countdown is pending.
 */
package cn.belbeno.easyorder.mch.camera;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Finishes the activity after five minutes without decode activity.
 */
public final class InactivityTimer {
	
	private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finisher;
	/**
	 * Once set, onActivity no longer reposts; nothing ever clears it.
	 */
	private boolean shutdown;
	
	public InactivityTimer(Activity activity) {
		finisher = new FinishListener(activity);
	}
	
	public void start() {
		onActivity();
	}
	
	/** Starts the countdown again. */
	public void onActivity() {
		cancel();
		if (!shutdown) {
			handler.postDelayed(finisher, INACTIVITY_DELAY_MS);
		}
	}
	
	public void cancel() {
		handler.removeCallbacks(finisher);
	}
	
	public void shutdown() {
		shutdown = true;
		cancel();
	}

}
