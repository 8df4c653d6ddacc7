/*
 * Runs the scan loop between the main thread and a decode thread. The constructor starts the
 * preview and asks for a frame, and the camera hands that frame to decodeHandler on the decode
 * thread. decode then posts DECODE_SUCCEEDED or DECODE_FAILED back to this handler on the main
 * looper, and a failure asks for the next frame. quitSynchronously ends the loop.
 */
package cn.belbeno.easyorder.mch.camera;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import cn.belbeno.easyorder.mch.activity.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;

/**
 * Starts the preview and decodes its frames on a thread of its own; a decoded frame goes to
 * CaptureActivity.handleDecode on the main thread, a frame without a code asks for the next one.
 */
public final class CaptureHandler extends Handler {
	
	/**
	 * DECODE goes to decodeHandler; the other two codes come back to this handler.
	 */
	private static final int DECODE = 1;
	private static final int DECODE_SUCCEEDED = 2;
	private static final int DECODE_FAILED = 3;
	private final CaptureActivity activity;
	private final CameraManager cameraManager;
	/**
	 * Used only from the decode thread, one frame at a time.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private final HandlerThread decodeThread = new HandlerThread("decode");
	private final Handler decodeHandler;
	
	public CaptureHandler(CaptureActivity activity, Collection<BarcodeFormat> decodeFormats,
			Map<DecodeHintType, ?> baseHints, String characterSet, CameraManager cameraManager) {
		// Bound to the main looper whichever thread builds it, so handleDecode always runs on the
		// main thread.
		super(Looper.getMainLooper());
		this.activity = activity;
		this.cameraManager = cameraManager;
		// A fresh EnumMap, so the caller's baseHints is never modified; the formats and character
		// set override the same keys copied from it.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (baseHints != null) {
			hints.putAll(baseHints);
		}
		if (decodeFormats != null) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		// Must start before getLooper, which gives null for a thread that hasn't started.
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message message) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			}
		};
		// The preview has to run first, because requestPreviewFrame does nothing while not
		// previewing.
		cameraManager.startPreview();
		restartPreviewAndDecode();
	}
	
	private void decode(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = cameraManager.buildLuminanceSource(data, width, height);
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			obtainMessage(DECODE_FAILED).sendToTarget();
			return;
		} finally {
			// Reset after every attempt, success or failure, so no state carries over to the next
			// frame.
			reader.reset();
		}
		int thumbnailWidth = source.getThumbnailWidth();
		Bitmap thumbnail = Bitmap.createBitmap(source.renderThumbnail(), thumbnailWidth,
				source.getThumbnailHeight(), Bitmap.Config.ARGB_8888);
		// The third item is the thumbnail-to-frame scale; for example, a 320-wide thumbnail of a
		// 640-wide frame gives 0.5.
		obtainMessage(DECODE_SUCCEEDED, new Object[] {result, thumbnail, (float) thumbnailWidth / width})
				.sendToTarget();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == DECODE_SUCCEEDED) {
			Object[] decoded = (Object[]) message.obj;
			// No new frame is requested after a success; what follows is up to the activity.
			activity.handleDecode((Result) decoded[0], (Bitmap) decoded[1], (Float) decoded[2]);
		} else if (message.what == DECODE_FAILED) {
			// On failure the loop continues with the next frame.
			cameraManager.requestPreviewFrame(decodeHandler, DECODE);
		}
	}
	
	public void restartPreviewAndDecode() {
		cameraManager.requestPreviewFrame(decodeHandler, DECODE);
		activity.drawViewfinder();
	}
	
	/**
	 * Stops the preview and the decode thread, and waits for the thread to end.
	 */
	public void quitSynchronously() {
		cameraManager.stopPreview();
		// quit drops the queued DECODE messages, and join waits so that no decode is still running
		// after this returns.
		decodeThread.quit();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
			// Restores the interrupt flag for the caller.
			Thread.currentThread().interrupt();
		}
		// Removes results the decode thread posted before it ended, so handleDecode is not called
		// after quitting.
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

}
