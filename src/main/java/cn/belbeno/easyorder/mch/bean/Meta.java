/*
 * Has only getters; the fields are filled when a reply's JSON is read into it, and stay false and
 * null when that JSON lacks them.
 */
package cn.belbeno.easyorder.mch.bean;

/**
 * Whether the server did what was asked, and its message when it did not.
 */
public class Meta {
	
	private boolean success;
	private String message;
	
	public boolean isSuccess() {
		return success;
	}
	
	public String getMessage() {
		return message;
	}

}
