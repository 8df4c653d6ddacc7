/*
 * End-to-end checks of typing a voucher code. type fills in and submits a fresh input screen,
 * check waits for the result screen and compares its icon, and assertRefused also checks the
 * message and the hidden detail panel. The server's CSV decides which codes pass.
 */
package cn.belbeno.easyorder.mch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.*;

import cn.belbeno.easyorder.mch.activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VoucherCheckTest extends TestBase {

	private InputCodeActivity type(String code) {
		InputCodeActivity screen = Robolectric.setupActivity(InputCodeActivity.class);
		((EditText) screen.findViewById(R.id.et_code)).setText(code);
		screen.findViewById(R.id.layout_ok).performClick();
		return screen;
	}

	private CheckSuccessActivity check(String code, int icon) throws InterruptedException {
		// The result screen is built from the intent the input screen fired, caught within 10 s.
		CheckSuccessActivity result = Robolectric.buildActivity(CheckSuccessActivity.class, nextStarted(type(code), 10000)).setup().get();
		// Compares the drawable's resource id, which is what tells the success icon from the
		// failure icon.
		assertEquals(icon, shadowOf(((ImageView) result.findViewById(R.id.iv_success)).getDrawable()).getCreatedFromResId());
		return result;
	}

	private void assertRefused(String code, int message) throws InterruptedException {
		CheckSuccessActivity result = check(code, R.drawable.ic_fail);
		assertEquals(result.getString(message), text(result, R.id.tv_success));
		assertEquals(View.GONE, result.findViewById(R.id.layout_verify_detail).getVisibility());
	}

	@Test
	public void typedCodeIsCheckedAndShown() throws InterruptedException {
		// The surrounding spaces are trimmed before sending, and the screen shows V1001.
		CheckSuccessActivity result = check("  V1001 ", R.drawable.ic_success);
		assertEquals("V1001", text(result, R.id.tv_verify_code));
		assertEquals("双人套餐", text(result, R.id.tv_goods_name));
		assertEquals("2", text(result, R.id.tv_goods_count));
		// Only the yyyy-MM-dd HH:mm:ss shape is checked, because the time varies.
		assertTrue(text(result, R.id.tv_verify_date).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		result.findViewById(R.id.layout_back).performClick();
		assertTrue(result.isFinishing());
	}

	@Test
	public void refusalsAndServerErrorsShowTheirText() throws InterruptedException {
		// V1001 passes first, so checking the same code a second time is refused with
		// state_not_match.
		check("V1001", R.drawable.ic_success);
		assertRefused("V1001", R.string.state_not_match);
		assertRefused("V9999", R.string.verify_code_not_exist);
		assertRefused("V2001", R.string.verify_failed);
		// With the server stopped the request fails, and the refusal still appears on the result
		// screen as server_error.
		server.stop();
		assertRefused("V1002", R.string.server_error);
	}

	@Test
	public void continueOpensInputScreen() throws InterruptedException {
		CheckSuccessActivity result = check("V1002", R.drawable.ic_success);
		result.findViewById(R.id.layout_continue).performClick();
		assertEquals(InputCodeActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
	}

	@Test
	public void blankCodeOrNoMerchantSendsNothing() throws InterruptedException {
		InputCodeActivity screen = type("   ");
		// A blank code starts nothing within 500 ms and leaves the screen open.
		assertNull(nextStarted(screen, 500));
		assertFalse(screen.isFinishing());
		// With no merchant, submitting shows a toast and finishes the screen instead of sending.
		input.setUser(null);
		screen = type("V1001");
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		assertNull(nextStarted(screen, 500));
	}
}
