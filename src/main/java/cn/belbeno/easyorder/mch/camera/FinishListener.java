/*
 * One object that can serve as a dialog's click and cancel listener or be posted as a Runnable;
 * every path calls finish on the activity it holds.
 */
package cn.belbeno.easyorder.mch.camera;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Finishes the activity when a dialog is clicked or cancelled, or when run.
 */
public final class FinishListener implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener, Runnable {
	
	private final Activity activityToFinish;
	
	public FinishListener(Activity activityToFinish) {
		this.activityToFinish = activityToFinish;
	}

	@Override
	public void onCancel(DialogInterface dialogInterface) {
		run();
	}

	/**
	 * Which button was clicked doesn't matter; any click finishes the activity.
	 */
	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		run();
	}

	@Override
	public void run() {
		activityToFinish.finish();
	}

}
