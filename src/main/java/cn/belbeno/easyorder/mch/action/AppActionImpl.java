/*
 * Checks a voucher code against the server over HTTP and turns each reply into a VoucherCallback
 * call. verifyVoucher builds a GET URL from the stored server address, queues a Jackson-parsed
 * request, and returns at once. The result arrives later through the listener or the error
 * listener.
 */
package cn.belbeno.easyorder.mch.action;

import android.content.Context;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.belbeno.easyorder.mch.R;
import cn.belbeno.easyorder.mch.bean.Response;
import cn.belbeno.easyorder.mch.bean.VoucherResponse;
import cn.belbeno.easyorder.mch.model.User;
import cn.belbeno.easyorder.mch.util.JacksonRequest;
import cn.belbeno.easyorder.mch.util.RequestManager;

import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.fasterxml.jackson.core.type.TypeReference;

import java.math.BigDecimal;

public class AppActionImpl implements AppAction {
	
	private static final BigDecimal HUNDRED = new BigDecimal(100);
	private Context context;
	
	public AppActionImpl(Context context) {
		this.context = context;
	}
	
	@Override
	public void verifyVoucher(User user, String verifyCode, final VoucherCallback<Response<VoucherResponse>> callback) {
		
		// The base URL comes from the "server_url" default preference, with a fixed host if it is
		// unset. Only verifyCode is URI-encoded; the user's business code and user id are appended
		// as they are.
		String url = PreferenceManager.getDefaultSharedPreferences(context).getString("server_url",
				"https://www.merchant.example") + "/tour/openapi/check?verifyCode=" + Uri.encode(verifyCode) +
				"&busiCode=" + user.getBusiCode() + "&operId=" + user.getUserId();
		Log.d("easyorderMch", "check request: " + url);
		
		JacksonRequest<Response<VoucherResponse>> request = new JacksonRequest<Response<VoucherResponse>>(
				Method.GET, null, url, new TypeReference<Response<VoucherResponse>>(){}, 
				new Listener<Response<VoucherResponse>>() {
		
					@Override
					public void onResponse(Response<VoucherResponse> response) {
						// A reply whose meta reports success goes to onSuccess unchanged. Any
						// other parsed reply becomes onFailure("ACTION_FAILED", server message),
						// so the caller gets the server's own message text to map.
						if (response.getMeta().isSuccess()) {
							callback.onSuccess(response);
						} else {
							if (callback != null) {
								callback.onFailure("ACTION_FAILED", response.getMeta().getMessage());
							}
						}
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Volley errors (network failures, HTTP errors, parse failures) all become
						// "SERVER_ERROR" with the localized server_error string, so the cause is
						// not passed on.
						if (callback != null) {
							callback.onFailure("SERVER_ERROR", context.getResources().getString(R.string.server_error));
						}
					}
				});

		// The request goes into the shared queue tagged "easyorderMch", so it can be found by that
		// tag.
		RequestManager.getInstance(context).addToRequestQueue(request, 1, "easyorderMch");
	}
	
}
