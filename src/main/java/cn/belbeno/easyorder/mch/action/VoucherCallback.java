package cn.belbeno.easyorder.mch.action;

/**
 * Outcome of a voucher check. From AppActionImpl, errorCode is either ACTION_FAILED or
 * SERVER_ERROR.
 */
public interface VoucherCallback<T> {
	
	void onSuccess(T response);
	void onFailure(String errorCode, String errorMsg);

}
