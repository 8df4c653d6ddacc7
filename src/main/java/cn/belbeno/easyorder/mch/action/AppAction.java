/*
 * Declares the voucher check operation: a user and a verification code go in, and the outcome goes
 * to a callback.
 */
package cn.belbeno.easyorder.mch.action;

import cn.belbeno.easyorder.mch.bean.Response;
import cn.belbeno.easyorder.mch.bean.VoucherResponse;
import cn.belbeno.easyorder.mch.model.User;

public interface AppAction {
	
	void verifyVoucher(User user, String verifyCode, VoucherCallback<Response<VoucherResponse>> callback);

}
