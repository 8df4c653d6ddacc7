/*
 * Stand-in for the ImmersionBar library (com.gyf.barlibrary), which no registry here serves: only the
 * calls BaseActivity makes. init() applies the bar colours and light-bar flags to the activity's window.
 */
package com.gyf.barlibrary;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {

	private final Activity activity;
	private int statusBarColor;
	private int navigationBarColor;
	private int uiFlags;

	private ImmersionBar(Activity activity) {
		this.activity = activity;
	}

	public static ImmersionBar with(Activity activity) {
		return new ImmersionBar(activity);
	}

	public ImmersionBar statusBarColor(int colorRes) {
		statusBarColor = activity.getResources().getColor(colorRes);
		return this;
	}

	public ImmersionBar navigationBarColor(int colorRes) {
		navigationBarColor = activity.getResources().getColor(colorRes);
		return this;
	}

	/** The alpha would darken the bar where dark text can't be drawn; it is not used here. */
	public ImmersionBar statusBarDarkFont(boolean darkFont, float alpha) {
		if (darkFont && Build.VERSION.SDK_INT >= 23) {
			uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
		}
		return this;
	}

	public ImmersionBar navigationBarDarkIcon(boolean darkIcon, float alpha) {
		if (darkIcon && Build.VERSION.SDK_INT >= 26) {
			uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
		}
		return this;
	}

	public void init() {
		Window window = activity.getWindow();
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(statusBarColor);
		window.setNavigationBarColor(navigationBarColor);
		window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() | uiFlags);
	}

	/** Nothing is held between calls. */
	public void destroy() {
	}
}
