/*
 * Common base for the app's screens. onCreate sets up the shared pieces: the application context,
 * a DbHelper, registration with ActivityCollector, and the immersive status bar. onDestroy undoes
 * the registration and the status bar. The logged-in User is read from and written to the
 * KApplication instance, so every screen sees the same user. Subclasses assign toolbar and
 * toolbarTitle and override setupActionBar to set their titles. Up navigation and keyboard hiding
 * on finish are handled here for all of them.
 */
package cn.belbeno.easyorder.mch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NavUtils;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import cn.belbeno.easyorder.mch.KApplication;
import cn.belbeno.easyorder.mch.R;
import cn.belbeno.easyorder.mch.model.User;
import cn.belbeno.easyorder.mch.provider.DbHelper;
import cn.belbeno.easyorder.mch.util.ActivityCollector;
import cn.belbeno.easyorder.mch.util.LanguageManager;

import com.gyf.barlibrary.ImmersionBar;

public class BaseActivity extends AppCompatActivity {
	private Handler handler = new Handler();
	/**
	 * Holds the application context, not the activity, so it can be kept without holding this
	 * activity alive.
	 */
	public Context context;
	private KApplication app;
	public DbHelper dbHelper;
	private InputMethodManager inputMethodManager;
	/**
	 * Left null unless a subclass assigns it; onCreateOptionsMenu checks it to decide whether to
	 * run setupActionBar.
	 */
	Toolbar toolbar;
	TextView toolbarTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		app = (KApplication) getApplication();
		dbHelper = new DbHelper(this);
		// Paired with unregister in onDestroy; skipping either would leave ActivityCollector with
		// a stale or missing entry.
		ActivityCollector.getInstance().register(this);
		// Subclasses can return false from isImmersionEnabled to skip both this setup and the
		// destroy call in onDestroy.
		if (isImmersionEnabled()) {
			initImmersionBar();
		}
	}

	protected void initImmersionBar() {
		ImmersionBar.with(this)
				.statusBarColor(R.color.white)
				.navigationBarColor(R.color.white)
				.statusBarDarkFont(true, 0.2f)
				.navigationBarDarkIcon(true, 0.2f)
				.init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.getInstance().unregister(this);
		// Drops the cached input method manager; hideKeyboard fetches it again if it is needed.
		inputMethodManager = null;
		if (isImmersionEnabled()) {
			ImmersionBar.with(this).destroy();
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context before any resources load, so the language chosen through
		// LanguageManager applies to this screen.
		super.attachBaseContext(LanguageManager.wrapContext(newBase));
	}


	public void setUser(User user) {
		// The user lives on the application object, so a value set here is seen by every other
		// activity.
		this.app.setUser(user);
	}

	public User getUser() {
		return this.app.getUser();
	}

	public String getLanguage() {
		return LanguageManager.getInstance().getLanguage();
	}

	/**
	 * Hides the default title of the action bar and shows the up button.
	 */
	public void setupActionBar() {
		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayHomeAsUpEnabled(true);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Action bar setup runs from menu creation, after the subclass has called
		// setSupportActionBar on its toolbar. Without a toolbar, getSupportActionBar could be
		// null, so this branch is skipped.
		if (toolbar != null) {
			setupActionBar();
			return true;
		} else {
			return super.onCreateOptionsMenu(menu);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Up handling: with no declared parent the screen just finishes. If the parent
				// belongs to another task, the back stack is rebuilt. Otherwise the screen
				// navigates up and clears anything above the parent.
				Intent upIntent = NavUtils.getParentActivityIntent(this);
				if (upIntent == null) {
					finish();
				} else if (NavUtils.shouldUpRecreateTask(this, upIntent)) {
					TaskStackBuilder.create(this).addNextIntentWithParentStack(upIntent).startActivities();
				} else {
					upIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					NavUtils.navigateUpTo(this, upIntent);
				}
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void finish() {
		super.finish();
		// Every finish also dismisses the soft keyboard, so it does not stay open over the next
		// screen.
		hideKeyboard();
	}

	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard() {
		View currentFocus = getCurrentFocus();
		// Fetched lazily, because onDestroy clears it and the activity may still call this
		// afterwards.
		if (inputMethodManager == null) {
			inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		if (currentFocus != null && inputMethodManager != null)
			inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
	}

	protected boolean isImmersionEnabled() {
		return true;
	}
}
