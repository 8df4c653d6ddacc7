/*
 * Read-only result of a voucher check: the code, the goods name and count, and when the voucher
 * was verified.
 */
package cn.belbeno.easyorder.mch.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * A checked voucher; it travels to the result screen in an intent extra.
 */
public class VoucherResponse implements Serializable {
	
	/**
	 * Fixed version id; changing a field's type breaks reading instances serialized with the old
	 * class.
	 */
	private static final long serialVersionUID = 1L;
	private String verifyCode;
	private String goodsName;
	private int goodsCount;
	private Date verifyDate;
	
	public String getVerifyCode() {
		return verifyCode;
	}
	
	public String getGoodsName() {
		return goodsName;
	}
	
	public int getGoodsCount() {
		return goodsCount;
	}
	
	public Date getVerifyDate() {
		return verifyDate;
	}

}
