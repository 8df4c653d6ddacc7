/*
 * One process-wide list of activities. register adds the activity even if it is already present,
 * and unregister removes a single occurrence.
 */
package cn.belbeno.easyorder.mch.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the screens that are alive.
 */
public class ActivityCollector {
	
	private static final ActivityCollector INSTANCE = new ActivityCollector();
	private final List<Activity> activities = new ArrayList<Activity>();
	
	public static ActivityCollector getInstance() {
		return INSTANCE;
	}
	
	public void register(Activity activity) {
		activities.add(activity);
	}
	
	public void unregister(Activity activity) {
		activities.remove(activity);
	}

}
