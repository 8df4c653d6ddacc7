/*
 * Generic wrapper: meta tells whether the call succeeded, and data holds the typed payload, null
 * when the reply carries none.
 */
package cn.belbeno.easyorder.mch.bean;

/**
 * The server's reply: {"meta":{...},"data":{...}}.
 */
public class Response<T> {
	
	private Meta meta;
	private T data;
	
	public Meta getMeta() {
		return meta;
	}
	
	public T getData() {
		return data;
	}

}
