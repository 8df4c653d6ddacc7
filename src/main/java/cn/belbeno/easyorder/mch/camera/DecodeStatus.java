/*
 * Declares a single constant, NONE.
 */
package cn.belbeno.easyorder.mch.camera;

/**
 * What the scanner has decoded so far.
 */
public enum DecodeStatus {
	NONE
}
