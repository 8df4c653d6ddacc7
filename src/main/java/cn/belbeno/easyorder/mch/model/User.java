/*
 * Plain holder of the operator's id and business code, both null until set; the setters don't
 * check the values.
 */
package cn.belbeno.easyorder.mch.model;

/**
 * The merchant operator, set by the sign-in.
 */
public class User {
	
	private String userId;
	private String busiCode;
	
	public String getUserId() {
		return userId;
	}
	
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getBusiCode() {
		return busiCode;
	}
	
	public void setBusiCode(String busiCode) {
		this.busiCode = busiCode;
	}

}
