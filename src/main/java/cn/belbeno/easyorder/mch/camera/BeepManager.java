/*
 * Gives feedback for a decoded code. updatePrefs creates or releases the tone generator according
 * to the ringer mode, playBeepSoundAndVibrate uses it if present, and close frees it. All three
 * methods are synchronized around the one toneGenerator field.
 */
package cn.belbeno.easyorder.mch.camera;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

/**
 * Beeps and vibrates when a code is decoded; the beep only while the ringer is in normal mode.
 */
public final class BeepManager {
	
	private static final int BEEP_MS = 150;
	private static final long VIBRATE_MS = 200L;
	private final Activity activity;
	private ToneGenerator toneGenerator;
	
	public BeepManager(Activity activity) {
		this.activity = activity;
	}
	
	public synchronized void updatePrefs() {
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		// Any mode other than normal, such as silent or vibrate, drops the generator, so later
		// feedback only vibrates.
		if (audio.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			close();
		} else if (toneGenerator == null) {
			// The hardware volume keys then change the music stream, which is the stream the beep
			// plays on.
			activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, ToneGenerator.MAX_VOLUME);
		}
	}
	
	public synchronized void playBeepSoundAndVibrate() {
		if (toneGenerator != null) {
			toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, BEEP_MS);
		}
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
		// Vibrates whatever the ringer mode is.
		vibrator.vibrate(VIBRATE_MS);
	}
	
	public synchronized void close() {
		if (toneGenerator != null) {
			toneGenerator.release();
			toneGenerator = null;
		}
	}

}
