/*
 * Robolectric tests of the scan path. They open the scanner from the input screen, feed generated
 * preview frames through the shadow camera, then check the feedback, the result passed back and
 * the voucher check that follows. Decoding runs on a real background thread, so the tests poll
 * with sleeps while idling the main looper. Other tests cover a missing camera, the idle timeout,
 * the overlay and switching to typing.
 */
package cn.belbeno.easyorder.mch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.hardware.Camera;
import android.os.Vibrator;
import android.view.*;
import android.widget.EditText;

import cn.belbeno.easyorder.mch.activity.*;
import cn.belbeno.easyorder.mch.bean.VoucherResponse;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.*;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

public class ScannerTest extends TestBase {

	/**
	 * The scanner's start request, kept so its result can be handed back to the input screen.
	 */
	IntentForResult request;

	/** Opens the scanner from the input screen and creates its surface; with a back camera if asked. */
	ActivityController<CaptureActivity> openScanner(boolean backCamera) {
		if (backCamera) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
			// Robolectric reports no cameras unless one is added, so without this the scanner
			// finds no back camera.
			ShadowCamera.addCameraInfo(0, info);
		}
		input.findViewById(R.id.layout_switch).performClick();
		request = shadowOf(input).getNextStartedActivityForResult();
		// The same launch is also recorded as a plain started activity; taking it here keeps later
		// checks on the input screen clean.
		shadowOf(input).getNextStartedActivity();
		assertEquals(4001, request.requestCode);
		ActivityController<CaptureActivity> scanner = Robolectric.buildActivity(CaptureActivity.class, request.intent).setup();
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) scanner.get().findViewById(R.id.preview_view)).getFakeSurfaceHolder();
		// Fires surfaceCreated by hand, which Robolectric does not do by itself.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		return scanner;
	}

	static ShadowCamera camera(CaptureActivity scanner) {
		// Reads the private camera field by reflection, because CameraManager doesn't expose it.
		return shadowOf((Camera) ReflectionHelpers.getField(scanner.getCameraManager(), "camera"));
	}

	/** A 640x480 NV21 frame, grey, with a QR code of the text in it unless the text is null. */
	static byte[] frame(String text) throws Exception {
		// NV21 size: 640*480 luma bytes plus half as many chroma bytes, 460800 in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// Mid-grey luma, with neutral chroma in the remaining bytes.
		Arrays.fill(frame, (byte) 128);
		// A null text gives a 1x1 matrix whose one module is off, so a single white pixel is set
		// and the frame holds no code.
		BitMatrix code = text == null ? new BitMatrix(1) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < code.getHeight(); y++) {
			for (int x = 0; x < code.getWidth(); x++) {
				// Places the 240x240 code with its top-left at (200, 120), which centres it:
				// (640-240)/2 = 200 and (480-240)/2 = 120. Set modules become black (0) and unset
				// ones white (255).
				frame[(y + 120) * 640 + x + 200] = (byte) (code.get(x, y) ? 0 : 255);
			}
		}
		return frame;
	}

	@Test
	public void scannedCodeIsReturnedAndChecked() throws Exception {
		ActivityController<CaptureActivity> scanner = openScanner(true);
		CaptureActivity activity = scanner.get();
		assertTrue(camera(activity).isPreviewing());
		// Delivers the frame through the one-shot callback the scanner registered.
		camera(activity).invokePreviewCallback(frame("V1001"));
		// Up to 300 rounds of 10 ms, about 3 s, for the decode thread to post its result and the
		// main looper to handle it.
		for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		// One tone and a 200 ms vibration show that BeepManager ran.
		assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
		assertEquals(200, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		assertEquals("扫描成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		scanner.pause().stop().destroy();
		// The finished scanner's result is handed to the input screen by hand.
		shadowOf(input).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(activity).getResultIntent());
		assertEquals("V1001", ((EditText) input.findViewById(R.id.et_code)).getText().toString());
		// Waits up to 10 s for the server check to start the result screen.
		Intent shown = nextStarted(input, 10000);
		assertEquals("V1001", ((VoucherResponse) shown.getSerializableExtra("voucher")).getVerifyCode());
	}

	@Test
	public void frameWithoutCodeAsksForAnother() throws Exception {
		ActivityController<CaptureActivity> scanner = openScanner(true);
		ShadowCamera camera = camera(scanner.get());
		// The pending callback object; a different object afterwards means another frame was
		// requested.
		Object asked = ReflectionHelpers.getField(camera, "previewCallback");
		camera.invokePreviewCallback(frame(null));
		// Loops until the callback changes or about 3 s have passed.
		for (int i = 0; i < 300 && ReflectionHelpers.getField(camera, "previewCallback") == asked; i++) {
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
		assertNotSame(asked, ReflectionHelpers.getField(camera, "previewCallback"));
		assertFalse(scanner.get().isFinishing());
		scanner.pause().stop().destroy();
		// Destroying the scanner releases the camera.
		assertTrue(camera.isReleased());
	}

	@Test
	public void viewfinderFramesTheScanArea() {
		ActivityController<CaptureActivity> scanner = openScanner(true);
		final List<Rect> drawn = new ArrayList<>();
		// A Canvas that records only drawRect(Rect, Paint). The four mask bands go through the
		// float overload and are not recorded.
		scanner.get().getViewfinderView().draw(new Canvas() {
			@Override
			public void drawRect(Rect rect, Paint paint) {
				drawn.add(rect);
			}
		});
		// So exactly one Rect is recorded: the border, equal to the framing rectangle.
		assertEquals(Arrays.asList(scanner.get().getCameraManager().getFramingRect()), drawn);
		scanner.pause().stop().destroy();
	}

	@Test
	public void noCameraShowsErrorAndOkCloses() {
		CaptureActivity scanner = openScanner(false).get();
		// Without a back camera the scanner shows this error dialog.
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(scanner.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
		assertEquals(scanner.getString(R.string.msg_camera_framework_bug), shadowOf(dialog).getMessage().toString());
		assertEquals(scanner.getString(R.string.button_ok), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Lets anything the click posted run before the check.
		ShadowLooper.idleMainLooper();
		assertTrue(scanner.isFinishing());
	}

	@Test
	public void idleScannerClosesItselfButNotWhilePaused() {
		ActivityController<CaptureActivity> scanner = openScanner(true);
		// After four minutes the scanner is paused; six more paused minutes must not close it.
		ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
		scanner.pause();
		ShadowLooper.idleMainLooper(6, TimeUnit.MINUTES);
		assertFalse(scanner.get().isFinishing());
		scanner.resume();
		// After resume the full five minutes start again: four minutes leave it open, and the
		// fifth closes it.
		ShadowLooper.idleMainLooper(4, TimeUnit.MINUTES);
		assertFalse(scanner.get().isFinishing());
		ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES);
		assertTrue(scanner.get().isFinishing());
		scanner.pause().stop().destroy();
	}

	@Test
	public void typeInsteadOpensInputScreen() {
		ActivityController<CaptureActivity> scanner = openScanner(true);
		scanner.get().findViewById(R.id.layout_btn).performClick();
		assertEquals(InputCodeActivity.class.getName(), shadowOf(scanner.get()).getNextStartedActivity().getComponent().getClassName());
		assertTrue(scanner.get().isFinishing());
		scanner.pause().stop().destroy();
	}
}
