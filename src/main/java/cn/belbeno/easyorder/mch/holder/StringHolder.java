/*
 * Wraps one reassignable String in a public field, so it can be shared by reference.
 */
package cn.belbeno.easyorder.mch.holder;

public class StringHolder {
	
	public String value;
	
	public StringHolder(String value) {
		this.value = value;
	}
	
}
