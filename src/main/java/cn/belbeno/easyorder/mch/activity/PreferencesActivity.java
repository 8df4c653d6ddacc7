/*
 * Declares an activity that adds nothing to the platform Activity.
 */
package cn.belbeno.easyorder.mch.activity;

import android.app.Activity;

public final class PreferencesActivity extends Activity {

}
