/*
 * Manual voucher entry, which is also the screen that starts a camera scan. A code typed in, or a
 * code returned by CaptureActivity under request 4001, goes to verifyCode. That method checks that
 * a user is logged in and calls AppAction.verifyVoucher. On success the voucher goes to
 * CheckSuccessActivity. On failure an error code is mapped to a localized message and sent there
 * as the "message" extra. Both paths finish this screen.
 */
package cn.belbeno.easyorder.mch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.belbeno.easyorder.mch.R;
import cn.belbeno.easyorder.mch.action.AppAction;
import cn.belbeno.easyorder.mch.action.AppActionImpl;
import cn.belbeno.easyorder.mch.action.VoucherCallback;
import cn.belbeno.easyorder.mch.bean.Response;
import cn.belbeno.easyorder.mch.bean.VoucherResponse;
import cn.belbeno.easyorder.mch.util.StringUtil;

public class InputCodeActivity extends BaseActivity implements View.OnClickListener {
	
	private AppAction appAction;
	private EditText codeInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_code);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);
		
		appAction = new AppActionImpl(this);
		initViews();
		setupListeners();
	}
	
	private void initViews() {
		codeInput = (EditText) findViewById(R.id.et_code);
	}
	
	private void setupListeners() {
		findViewById(R.id.layout_ok).setOnClickListener(this);
		findViewById(R.id.layout_switch).setOnClickListener(this);
	}
	
	@Override
	public void setupActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setTitle(getResources().getString(R.string.title_input_code));
		toolbarTitle.setText(getResources().getString(R.string.title_input_code));
		super.setupActionBar();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_switch :
			Intent intent = new Intent(this, CaptureActivity.class);
			// The request code 4001 must match the check in onActivityResult; otherwise the
			// scanned code is dropped.
			startActivityForResult(intent, 4001);
			break;
		case R.id.layout_ok :
			// Surrounding whitespace is trimmed first, so a code pasted with spaces still passes
			// StringUtil.isValid.
			String code = codeInput.getText().toString().trim();
			if (StringUtil.isValid(code)) {
				verifyCode(code);
			}
			break;
		default :
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4001 && resultCode == Activity.RESULT_OK && data != null) {
			String code = data.getStringExtra("codedContent");
			Log.d("easyorderMch", code);
			if (StringUtil.isValid(code)) {
				// The scanned code is shown in the field before the check starts.
				codeInput.setText(code);
				verifyCode(code);
			}
		}
	}
	
	private void verifyCode(String code) {
		// Without a logged-in user the check is not sent; a toast is shown and the screen closes.
		if (getUser() == null) {
			Toast.makeText(context, "未登录", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		appAction.verifyVoucher(getUser(), code, new VoucherCallback<Response<VoucherResponse>>() {

			@Override
			public void onSuccess(Response<VoucherResponse> response) {
				// AppActionImpl calls onSuccess only after the meta reports success, so that
				// branch normally opens the detail screen. A null response or meta does nothing,
				// and this screen stays open.
				if (response != null && response.getMeta() != null) {
					if (response.getMeta().isSuccess()) {
						Intent intent = new Intent(InputCodeActivity.this, CheckSuccessActivity.class);
						intent.putExtra("voucher", response.getData());
						startActivity(intent);
						finish();
					} else {
						showFailure(response.getMeta().getMessage());
					}
				}
			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
				String message = errorMsg;
				// Only "ACTION_FAILED" messages are mapped. For example, "VERIFYCODE_NOT_EXIST"
				// becomes the verify_code_not_exist string, and any unknown server text becomes
				// verify_failed. A "SERVER_ERROR" keeps the localized text it arrived with.
				if ("ACTION_FAILED".equals(errorCode)) {
					if ("VERIFYCODE_NOT_EXIST".equals(errorMsg)) {
						message = getResources().getString(R.string.verify_code_not_exist);
					} else if ("STATE_NOT_MATCH".equals(errorMsg)) {
						message = getResources().getString(R.string.state_not_match);
					} else {
						message = getResources().getString(R.string.verify_failed);
					}
				}
				showFailure(message);
			}
			
		});
	}
	
	/**
	 * The non-empty "message" extra tells CheckSuccessActivity to show the failure layout, not the
	 * voucher details.
	 */
	private void showFailure(String message) {
		Intent intent = new Intent(this, CheckSuccessActivity.class);
		intent.putExtra("message", message);
		startActivity(intent);
		finish();
	}

}
