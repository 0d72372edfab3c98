/*
 * Volley request that reads the response body as one JSON object and hands it to a listener. POST
 * form fields are collected through put and returned from getParams. Caching is off, and
 * TOAST_ERROR is a shared error listener that hides the loading dialog and shows a message.
 */
package com.evnevia.xindong.sync;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.evnevia.xindong.base.MyApp;
import com.evnevia.xingdong.exo.R;
import com.google.gson.JsonSyntaxException;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonRequest extends Request<JSONObject> {
	/**
	 * A ParseError from parseNetworkResponse wraps the JSONException, so its cause selects
	 * jsonerr; other failures such as timeouts get networkerr.
	 */
	public static final Response.ErrorListener TOAST_ERROR = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			MyApp app = MyApp.getInstance();
			app.hideLoadBar();
			app.toast(app.getString(error.getCause() instanceof JsonSyntaxException
					|| error.getCause() instanceof JSONException ? R.string.jsonerr : R.string.networkerr));
		}
	};
	private final Response.Listener<JSONObject> listener;
	private final Map<String, String> params = new HashMap<String, String>();

	public JsonRequest(int method, String url, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, url, errorListener);
		this.listener = listener;
		setShouldCache(false);
	}

	public void put(String key, String value) {
		// A null value is sent as an empty string, for example a missing intent extra.
		params.put(key, value == null ? "" : value);
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse r) {
		try {
			// The charset comes from the Content-Type header, falling back to UTF-8, and no cache
			// entry is attached.
			return Response.success(new JSONObject(new String(r.data, HttpHeaderParser.parseCharset(r.headers, "UTF-8"))), null);
		} catch (Exception e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
