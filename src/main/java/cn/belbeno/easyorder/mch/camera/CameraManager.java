/*
 * Owns the camera for the scanner. openDriver must run first, with a surface holder, and then
 * startPreview. requestPreviewFrame asks for one frame at a time, and closeDriver releases the
 * camera and resets the preview and framing state. Every method that touches this state is
 * synchronized on the instance.
 */
package cn.belbeno.easyorder.mch.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;

/**
 * Opens the device's back camera, shows its preview and hands preview frames on for decoding.
 */
public final class CameraManager {
	
	private final Context context;
	/**
	 * Null while closed; every method that uses it checks for that first.
	 */
	private Camera camera;
	/**
	 * The preview size the camera reports when opened; frames are handed on with these dimensions.
	 */
	private Camera.Size previewSize;
	/**
	 * Computed lazily by getFramingRect and cleared on close.
	 */
	private Rect framingRect;
	/**
	 * Keeps startPreview and stopPreview from acting twice in a row.
	 */
	private boolean previewing;
	
	public CameraManager(Context context) {
		this.context = context;
	}
	
	/**
	 * Opens the first back-facing camera and shows its preview on the holder.
	 */
	public synchronized void openDriver(SurfaceHolder holder) throws IOException {
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The loop stops at the first back-facing camera, because camera is then non-null. If a
		// camera is already open, the loop doesn't run and that camera is kept.
		for (int id = 0; id < Camera.getNumberOfCameras() && camera == null; id++) {
			Camera.getCameraInfo(id, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				Camera opened = Camera.open(id);
				opened.setPreviewDisplay(holder);
				previewSize = opened.getParameters().getPreviewSize();
				camera = opened;
			}
		}
		// Reached with camera null when the device has no camera or none of them faces back.
		if (camera == null) {
			throw new IOException("No back-facing camera");
		}
	}
	
	public synchronized boolean isOpen() {
		return camera != null;
	}
	
	public synchronized void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Reset so that a reopened camera starts its preview again and recomputes the framing
			// rectangle.
			previewing = false;
			framingRect = null;
		}
	}
	
	public synchronized void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}
	
	public synchronized void stopPreview() {
		if (camera != null && previewing) {
			// Clears any pending one-shot callback, so no frame arrives after the preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}
	
	/**
	 * Sends the next preview frame to the handler as message (arg1 width, arg2 height, obj the data).
	 */
	public synchronized void requestPreviewFrame(final Handler handler, final int message) {
		// Does nothing when closed or not previewing, so no frame and no message follow.
		if (camera != null && previewing) {
			// The size is captured now, so the message carries the size in effect when the frame
			// was asked for.
			final int width = previewSize.width;
			final int height = previewSize.height;
			// A one-shot callback fires once, so every further frame has to be requested again.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera camera) {
					// The arg1, arg2 and obj layout is what CaptureHandler's decode handler
					// unpacks.
					handler.obtainMessage(message, width, height, data).sendToTarget();
				}
			});
		}
	}
	
	/**
	 * The square on screen that the viewfinder frames, or null while no camera is open.
	 */
	public synchronized Rect getFramingRect() {
		if (framingRect == null && camera != null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// A square 5/8 of the shorter side, centred. For example, 1080x1920 gives side 675,
			// left (1080-675)/2 = 202 and top (1920-675)/2 = 622.
			int side = Math.min(metrics.widthPixels, metrics.heightPixels) * 5 / 8;
			int left = (metrics.widthPixels - side) / 2;
			int top = (metrics.heightPixels - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}
	
	/**
	 * The luminance of a whole preview frame (its Y plane).
	 */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		// The crop is the whole frame, not the framing rectangle, and the image is not flipped;
		// only the first width*height bytes, the Y plane, are read.
		return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
	}

}
