/*
 * wrapContext reads the stored language, keeps it in the shared instance and returns a context
 * configured for it. getLanguage reports the last value read, or the device language before any
 * wrapContext call.
 */
package cn.belbeno.easyorder.mch.util;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The chosen language, kept in the default preferences under "language"; the device's language when
 * none is kept.
 */
public class LanguageManager {
	
	private static final LanguageManager INSTANCE = new LanguageManager();
	private String language = Locale.getDefault().getLanguage();
	
	public static LanguageManager getInstance() {
		return INSTANCE;
	}
	
	public String getLanguage() {
		return language;
	}
	
	/**
	 * Returns a context whose resources use the chosen language.
	 */
	public static Context wrapContext(Context context) {
		INSTANCE.language = PreferenceManager.getDefaultSharedPreferences(context)
				.getString("language", Locale.getDefault().getLanguage());
		// Copies the configuration so that the original context's configuration is left unchanged.
		Configuration config = new Configuration(context.getResources().getConfiguration());
		// A stored value such as "zh" becomes a Locale with only a language.
		config.setLocale(new Locale(INSTANCE.language));
		return context.createConfigurationContext(config);
	}

}
