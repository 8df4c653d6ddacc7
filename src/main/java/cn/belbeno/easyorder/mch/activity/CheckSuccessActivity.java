/*
 * Shows the outcome of a voucher check, for both success and failure. The "message" extra picks
 * the mode. When it is empty, the "voucher" extra fills the detail panel with code, goods name,
 * count and verification time. When it is present, the detail panel is hidden and the message is
 * shown with a fail icon. The back button closes the screen. The continue button opens a fresh
 * manual-entry screen and closes this one.
 */
package cn.belbeno.easyorder.mch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belbeno.easyorder.mch.R;
import cn.belbeno.easyorder.mch.bean.VoucherResponse;
import cn.belbeno.easyorder.mch.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CheckSuccessActivity extends BaseActivity implements View.OnClickListener {
	
	private TextView verifyCodeText;
	private TextView goodsNameText;
	private TextView goodsCountText;
	private TextView verifyDateText;
	private TextView successText;
	private ImageView statusImage;
	private LinearLayout detailLayout;
	
	private VoucherResponse voucher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_success);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
		setSupportActionBar(toolbar);

		initViews();
		showResult();
	}
	
	private void initViews() {
		verifyCodeText = (TextView) findViewById(R.id.tv_verify_code);
		goodsNameText = (TextView) findViewById(R.id.tv_goods_name);
		goodsCountText = (TextView) findViewById(R.id.tv_goods_count);
		verifyDateText = (TextView) findViewById(R.id.tv_verify_date);
		successText = (TextView) findViewById(R.id.tv_success);
		statusImage = (ImageView) findViewById(R.id.iv_success);
		detailLayout = (LinearLayout) findViewById(R.id.layout_verify_detail);
		findViewById(R.id.layout_back).setOnClickListener(this);
		findViewById(R.id.layout_continue).setOnClickListener(this);
	}
	
	private void showResult() {
		Intent intent = getIntent();
		String message = intent.getStringExtra("message");
		if (StringUtil.isEmpty(message)) {
			// On success the caller must supply a VoucherResponse under "voucher";
			// InputCodeActivity puts the response data there.
			voucher = (VoucherResponse) intent.getSerializableExtra("voucher");
			detailLayout.setVisibility(View.VISIBLE);
			statusImage.setImageResource(R.drawable.ic_success);
			
			verifyCodeText.setText(voucher.getVerifyCode());
			goodsNameText.setText(voucher.getGoodsName());
			// String.valueOf turns the count into text; passing the int straight to setText would
			// be read as a resource id.
			goodsCountText.setText(String.valueOf(voucher.getGoodsCount()));
			
			Date verifyDate = voucher.getVerifyDate();
			// If the server gave no verification time, the device's current time is shown instead.
			if (verifyDate == null) {
				verifyDate = new Date();
			}
			// Formats as year-month-day and 24-hour time with seconds, using the device's default
			// time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			verifyDateText.setText(sdf.format(verifyDate));
		} else {
			detailLayout.setVisibility(View.GONE);
			statusImage.setImageResource(R.drawable.ic_fail);
			successText.setText(message);
		}
	}
	
	@Override
	public void setupActionBar() {
		// Unlike the other screens, this does not call super, so no up button is shown; leaving
		// goes through the on-screen buttons.
		ActionBar bar = getSupportActionBar();
		bar.setTitle(getResources().getString(R.string.title_result));
		toolbarTitle.setText(getResources().getString(R.string.title_result));
		bar.setDisplayShowTitleEnabled(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back :
			finish();
			break;
		case R.id.layout_continue :
			// Continue starts a new manual-entry screen and closes this result screen.
			Intent intent = new Intent();
			intent.setClass(CheckSuccessActivity.this, InputCodeActivity.class);
			startActivity(intent);
			finish();
			break;
		default :
			break;
		}
	}

}
