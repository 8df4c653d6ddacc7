/*
 * Holds the signed-in merchant in the application object, so every screen reads and replaces the
 * same User.
 */
package cn.belbeno.easyorder.mch;

import android.app.Application;

import cn.belbeno.easyorder.mch.model.User;

/**
 * Keeps the signed-in merchant for every screen.
 */
public class KApplication extends Application {
	
	/**
	 * Null until something calls setUser.
	 */
	private User user;
	
	public User getUser() {
		return user;
	}
	
	public void setUser(User user) {
		this.user = user;
	}

}
