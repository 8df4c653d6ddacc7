/*
 * Scanner screen that runs the camera, decodes codes through ZXing, and returns the first live
 * result to its caller. The camera can only open once the preview surface exists. onResume opens
 * it at once if the surface survived a pause; otherwise it waits for surfaceCreated. onPause tears
 * things down in order: first the decode handler, then the timer and beeper, then the camera
 * driver. handleDecode is the exit point. It puts the text under "codedContent" in the result
 * intent and finishes. The bottom button instead swaps this screen for manual code entry.
 */
package cn.belbeno.easyorder.mch.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.belbeno.easyorder.mch.R;
import cn.belbeno.easyorder.mch.action.AppAction;
import cn.belbeno.easyorder.mch.action.AppActionImpl;
import cn.belbeno.easyorder.mch.camera.BeepManager;
import cn.belbeno.easyorder.mch.camera.CameraManager;
import cn.belbeno.easyorder.mch.camera.CaptureHandler;
import cn.belbeno.easyorder.mch.camera.DecodeStatus;
import cn.belbeno.easyorder.mch.camera.FinishListener;
import cn.belbeno.easyorder.mch.camera.InactivityTimer;
import cn.belbeno.easyorder.mch.view.ViewfinderView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

/**
 * Opens the camera to scan a code and returns the scanned content to the
 * calling activity.
 */
public final class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

	private static final String TAG = "CaptureActivity";

	private CameraManager cameraManager;
	private CaptureHandler cameraHandler;
	private ViewfinderView viewfinderView;
	/**
	 * True between surfaceCreated and surfaceDestroyed. onResume and onPause use it to pick
	 * between starting the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;
	/**
	 * Reset in onResume to NONE, with null formats and character set, before each camera session.
	 */
	private DecodeStatus decodeStatus;
	private Collection<BarcodeFormat> decodeFormats;
	private Map<DecodeHintType, ?> decodeHints;
	private String characterSet;
	private InactivityTimer inactivityTimer;
	private BeepManager beepManager;
    private LinearLayout buttonLayout;
    private AppAction appAction;

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getHandler() {
		return cameraHandler;
	}

	public CameraManager getCameraManager() {
		return cameraManager;
	}

	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keep the screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.capture);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        setSupportActionBar(toolbar);

        appAction = new AppActionImpl(this);
		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
		beepManager = new BeepManager(this);
        buttonLayout = (LinearLayout) findViewById(R.id.layout_btn);
        // Replaces this screen with manual entry. Because the activity finishes without setResult,
        // the caller receives RESULT_CANCELED and no code.
        buttonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(CaptureActivity.this, InputCodeActivity.class);
                startActivity(intent);
                finish();
            }
        });
	}

    @Override
    public void setupActionBar() {
        // Sets both the action bar title and the custom toolbar text; super then hides the default
        // title and shows the up button.
        getSupportActionBar().setTitle(getResources().getString(R.string.title_scan_code));
        toolbarTitle.setText(getResources().getString(R.string.title_scan_code));
        super.setupActionBar();
    }

	@Override
	protected void onResume() {
		super.onResume();
		// A new CameraManager is made on every resume because onPause closes the driver of the
		// previous one.
		cameraManager = new CameraManager(getApplication());

		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		viewfinderView.setCameraManager(cameraManager);
		// Cleared so that initCamera builds a new capture handler for the new camera manager.
		cameraHandler = null;
		SurfaceView view = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = view.getHolder();
		if (hasSurface) {
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
		}
		// The beep and vibration preferences are re-read on each resume, so changes made elsewhere
		// take effect.
		beepManager.updatePrefs();
		inactivityTimer.start();
		decodeStatus = DecodeStatus.NONE;
		decodeFormats = null;
		characterSet = null;
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped and waited on before closeDriver, so no decode step runs
		// against a closed camera.
		if (cameraHandler != null) {
			cameraHandler.quitSynchronously();
			cameraHandler = null;
		}
		inactivityTimer.cancel();
		beepManager.close();
		cameraManager.closeDriver();
		// With no surface, the callback added in onResume is still registered; removing it keeps a
		// later surfaceCreated from opening the camera while paused.
		if (!hasSurface) {
			SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
			SurfaceHolder surfaceHolder = surfaceView.getHolder();
			surfaceHolder.removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onDestroy() {
		// Shut down only here, unlike cancel in onPause, because the timer is created once in
		// onCreate and restarted on each resume.
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated from running initCamera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * A code has been found; when it comes from a live scan, beep and return
	 * its content to the calling activity.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            The scanned image
	 * @param scaleFactor
	 *            The scale factor of the image
	 */
	public void handleDecode(Result rawResult, Bitmap barcode, float scaleFactor) {
		inactivityTimer.onActivity();
		// A null bitmap marks a result that did not come from the live preview; such results are
		// ignored and the screen stays open.
		boolean fromLiveScan = barcode != null;
		if (fromLiveScan) {
			beepManager.playBeepSoundAndVibrate();
            // 返回原Activity
            Intent resultIntent = this.getIntent();
            resultIntent.putExtra("codedContent", rawResult.getText());
            Toast.makeText(CaptureActivity.this, "扫描成功", Toast.LENGTH_SHORT).show();
            this.setResult(Activity.RESULT_OK, resultIntent);
            CaptureActivity.this.finish();
		}
	}

	/**
	 * Opens the camera driver on the given surface, then creates the decode handler once. If the
	 * camera is already open, it returns without doing anything. Any IOException or
	 * RuntimeException during the open is logged and shown as an error dialog.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		if (surfaceHolder == null) {
			throw new IllegalStateException("No SurfaceHolder provided");
		}
		if (cameraManager.isOpen()) {
			return;
		}
		try {
			cameraManager.openDriver(surfaceHolder);
			if (cameraHandler == null) {
				cameraHandler = new CaptureHandler(this, decodeFormats, decodeHints, characterSet, cameraManager);
			}
		} catch (IOException ioe) {
			Log.w(TAG, ioe);
			showCameraError();
		} catch (RuntimeException e) {
			Log.w(TAG, "Unexpected error initializing camera", e);
			showCameraError();
		}
	}

	private void showCameraError() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.app_name));
		builder.setMessage(getString(R.string.msg_camera_framework_bug));
		// Both the OK button and cancelling the dialog go to a FinishListener bound to this
		// activity.
		builder.setPositiveButton(R.string.button_ok, new FinishListener(this));
		builder.setOnCancelListener(new FinishListener(this));
		builder.show();
	}
	
    private Handler messageHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			// A message with what equal to 100 restarts preview and decoding, but only while a
			// capture handler exists; after onPause it is ignored.
			if (msg.what == 100) {
				if (cameraHandler != null) {
					cameraHandler.restartPreviewAndDecode();
				}
			}
		}
		
	};

}
