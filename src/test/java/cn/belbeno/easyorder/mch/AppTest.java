/*
 * Robolectric checks of the app shell. The launcher intent opens the input screen with its title,
 * up button and white status bar, and pressing up finishes it. A stored language preference
 * reaches the screens' resources.
 */
package cn.belbeno.easyorder.mch;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBar;

import cn.belbeno.easyorder.mch.activity.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void launcherOpensInputScreenAndUpFinishesIt() {
		Application app = RuntimeEnvironment.getApplication();
		InputCodeActivity activity = Robolectric.buildActivity(InputCodeActivity.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
		assertEquals(app.getString(R.string.title_input_code), TestBase.text(activity, R.id.toolbar_title));
		assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
		assertEquals(Color.WHITE, activity.getWindow().getStatusBarColor());
		shadowOf(activity).clickMenuItem(android.R.id.home);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void screensUseTheChosenLanguage() {
		// Uses commit, not apply, so the value is written before the activity is created.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("language", "zh").commit();
		InputCodeActivity activity = Robolectric.setupActivity(InputCodeActivity.class);
		assertEquals("zh", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
		assertEquals("zh", activity.getLanguage());
		// Only checks that the preferences screen starts, under the chosen language, without
		// finishing.
		assertFalse(Robolectric.setupActivity(PreferencesActivity.class).isFinishing());
	}
}
