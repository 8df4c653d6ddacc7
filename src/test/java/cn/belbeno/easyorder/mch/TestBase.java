/*
 * Base for tests that talk to the server. Each test gets a fresh input screen, a VoucherServer
 * loaded from a CSV of vouchers, that server's URL in preferences and a signed-in merchant, and
 * the server stops after the test. Helpers poll for the next started activity and read a view's
 * text.
 */
package cn.belbeno.easyorder.mch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import cn.belbeno.easyorder.mch.activity.InputCodeActivity;
import cn.belbeno.easyorder.mch.model.User;

import java.nio.file.Paths;

import merchant.VoucherServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

/** Signs a merchant in on an input screen, with the server stand-in on a free port. */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {

	VoucherServer server;
	InputCodeActivity input = Robolectric.setupActivity(InputCodeActivity.class);

	@Before
	public void startServerAndSignIn() throws Exception {
		server = new VoucherServer(0, Paths.get("stubs/server/vouchers.csv"));
		// Stored under server_url with commit, so the value is written before any screen reads it.
		PreferenceManager.getDefaultSharedPreferences(input).edit().putString("server_url", server.url()).commit();
		User user = new User();
		user.setUserId("7");
		user.setBusiCode("B100");
		input.setUser(user);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Idles the main looper until the activity starts another, for at most the given time. */
	static Intent nextStarted(Activity activity, long millis) throws InterruptedException {
		Intent started = null;
		// Idles the looper, checks for a started activity, then sleeps 20 ms. Returns null if
		// nothing starts in time, which tests use to assert that nothing was sent.
		for (long end = System.currentTimeMillis() + millis; started == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			started = shadowOf(activity).getNextStartedActivity();
		}
		return started;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
