/*
 * Overlay on top of the preview. It draws only once setCameraManager has been called and that
 * manager has an open camera, because getFramingRect is null otherwise. drawViewfinder only
 * invalidates the view, so onDraw runs again.
 */
package cn.belbeno.easyorder.mch.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.belbeno.easyorder.mch.camera.CameraManager;

/**
 * Drawn over the camera preview: shades all but CameraManager's framing rectangle and draws its border.
 */
public final class ViewfinderView extends View {
	
	/**
	 * Black at alpha 0x60, about 38% opaque.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = Color.GREEN;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CameraManager cameraManager;
	
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setCameraManager(CameraManager cameraManager) {
		this.cameraManager = cameraManager;
	}
	
	public void drawViewfinder() {
		invalidate();
	}

	@Override
	public void onDraw(Canvas canvas) {
		Rect frame = cameraManager == null ? null : cameraManager.getFramingRect();
		if (frame == null) {
			return;
		}
		int width = getWidth();
		int height = getHeight();
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Four bands (top, left, right, bottom) cover everything outside the frame without
		// overlapping.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);
		paint.setStyle(Paint.Style.STROKE);
		// The stroke is centred on the rectangle's edge, so half of its 4 px lies inside the
		// frame.
		paint.setStrokeWidth(4);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);
	}

}
