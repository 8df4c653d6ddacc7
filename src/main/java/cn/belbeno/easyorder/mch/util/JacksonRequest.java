/*
 * Bridges Volley and Jackson. Volley calls getParams to build the request body and
 * parseNetworkResponse to read the reply body as T, then deliverResponse hands the parsed value to
 * the listener. Failures take the ErrorListener given to the constructor.
 */
package cn.belbeno.easyorder.mch.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.toolbox.HttpHeaderParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Map;

/**
 * A Volley request whose reply body Jackson reads into T; a body that doesn't parse goes to the
 * error listener.
 */
public class JacksonRequest<T> extends Request<T> {
	
	/**
	 * One mapper is shared by all requests. Unknown JSON fields are skipped instead of failing the
	 * parse, so extra server fields are harmless.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	private final Map<String, String> params;
	/**
	 * A TypeReference keeps generic arguments, such as Response<VoucherResponse>, which a plain
	 * Class cannot.
	 */
	private final TypeReference<T> type;
	private final Listener<T> listener;

	public JacksonRequest(int method, Map<String, String> params, String url, TypeReference<T> type,
			Listener<T> listener, ErrorListener errorListener) {
		super(method, url, errorListener);
		this.params = params;
		this.type = type;
		this.listener = listener;
	}

	@Override
	protected Map<String, String> getParams() {
		// Volley form-encodes these for POST and PUT bodies; a null or empty map gives no body.
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is read straight from the bytes, and the cache entry is built from the
			// reply's headers.
			return Response.success(MAPPER.readValue(response.data, type), HttpHeaderParser.parseCacheHeaders(response));
		} catch (IOException e) {
			// Unparseable JSON becomes a ParseError, so it reaches the error listener instead of
			// the listener.
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}

}
