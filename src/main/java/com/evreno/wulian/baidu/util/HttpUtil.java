/*
 * Turns a Volley request into a blocking call. executeVolley builds a StringRequest whose listener
 * is a RequestFuture, records it in sCalls, adds it to MyApplication's queue and waits on the
 * future. The cancel methods look up sCalls, cancel either one instance's requests or every
 * pending request, and complete their futures with an error, so the waiting threads return null at
 * once. encodeUrl percent-encodes characters outside a fixed printable set.
 */
package com.evreno.wulian.baidu.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.evreno.wulian.baidu.application.MyApplication;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 同步HTTP请求：在后台线程调用，经MyApplication的Volley队列发出并等待结果。
 * 不以http开头的地址接在baseUrl后；登录后的token放在请求头"token"里。
 */
public class HttpUtil {

	/** 接口根地址，以"/api/"结尾（登录时按API_URL设置） */
	public static String baseUrl = "http://api.example:81/api/";

	/** 请求超时（毫秒） */
	public static final int TIMEOUT_MS = 15000;

	/** 正在等待结果的请求，供取消时唤醒等待的线程 */
	private static final List<Call> sCalls = new ArrayList<Call>();

	/**
	 * Links a request to its future and to the HttpUtil that sent it, so cancel can match calls by
	 * owner.
	 */
	private static class Call {
		HttpUtil owner;
		Request<String> request;
		RequestFuture<String> future;
	}

	/** context只为与调用处一致；请求走MyApplication的队列 */
	public HttpUtil(Context context) {
	}

	/**
	 * @param method "get" 或 "post"
	 * @param url    接口路径（相对baseUrl）或完整地址
	 * @param body   post时以JSON发送；get时不用
	 * @return 响应文本；失败、超时或取消时为null
	 */
	public String executeVolley(String method, String url, final JSONObject body) {
		// Any URL that starts with "http", https included, is used unchanged. Others, such as
		// "notice/GetListByUser?...", are appended to baseUrl.
		if (!url.startsWith("http")) {
			url = baseUrl + url;
		}
		url = encodeUrl(url);
		boolean isPost = "post".equalsIgnoreCase(method);
		LogUtil.e("url", url);
		if (isPost && body != null) {
			LogUtil.e("jsonRequest", body.toString());
		}

		RequestFuture<String> future = RequestFuture.newFuture();
		// The future is both the success and the error listener, so get() either returns the text
		// or throws.
		StringRequest request = new StringRequest(isPost ? Request.Method.POST : Request.Method.GET, url, future, future) {
			@Override
			public Map<String, String> getHeaders() throws AuthFailureError {
				Map<String, String> headers = new HashMap<String, String>();
				// The header is read at send time, so a token set after the request was built is
				// still used. A null or empty token sends no header.
				if (MyApplication.token != null && !MyApplication.token.isEmpty()) {
					headers.put("token", MyApplication.token);
				}
				return headers;
			}

			@Override
			public String getBodyContentType() {
				// With a body the type is JSON in UTF-8. Without one, Volley's default type is
				// kept.
				return body != null ? "application/json; charset=utf-8" : super.getBodyContentType();
			}

			@Override
			public byte[] getBody() throws AuthFailureError {
				if (body == null) {
					return super.getBody();
				}
				try {
					return body.toString().getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				String text;
				try {
					// The body is always decoded as UTF-8, whatever charset the response headers
					// name.
					text = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
				return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		request.setTag(this);
		request.setShouldCache(false);
		// 15 s timeout, no retries and backoff 1, so a single failure ends the call.
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, 1f));
		future.setRequest(request);

		// Registering the call before it is queued lets cancel reach it for the whole wait.
		Call call = new Call();
		call.owner = this;
		call.request = request;
		call.future = future;
		synchronized (sCalls) {
			sCalls.add(call);
		}
		try {
			MyApplication.getHttpQueues().add(request);
			// Blocks the calling thread for up to 16 s. The extra second lets Volley's own 15 s
			// timeout report first, and either way the call returns null.
			String result = future.get(TIMEOUT_MS + 1000, TimeUnit.MILLISECONDS);
			LogUtil.e("success", result);
			return result;
		} catch (Exception e) {
			LogUtil.e("HttpUtil", url + " failed: " + e);
			return null;
		} finally {
			synchronized (sCalls) {
				// Removal in finally keeps sCalls from growing. If cancel has already removed the
				// call, this does nothing.
				sCalls.remove(call);
			}
		}
	}

	/** 取消本对象发出的请求 */
	public void cancleHttpRequest() {
		cancel(this);
	}

	/** 取消所有请求 */
	public static void cancelAllRequest() {
		cancel(null);
	}

	private static void cancel(HttpUtil owner) {
		synchronized (sCalls) {
			Iterator<Call> it = sCalls.iterator();
			while (it.hasNext()) {
				Call call = it.next();
				// A null owner matches every pending call.
				if (owner == null || call.owner == owner) {
					call.request.cancel();
					// 让还在等待的线程马上返回null
					call.future.onErrorResponse(new VolleyError("canceled"));
					it.remove();
				}
			}
		}
	}

	/** 地址里的中文、空格和地址中不允许的符号（< > " { } | \ ^ `）按UTF-8转成%XX */
	private static String encodeUrl(String url) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Keeps only printable ASCII from 0x21 to 0x7E outside the listed set, so existing %
			// and + sequences are not encoded again.
			if (c > 0x20 && c < 0x7f && "<>\"{}|\\^`".indexOf(c) < 0) {
				sb.append(c);
			} else {
				try {
					// Encodes each UTF-8 byte of the character. For example, a space becomes %20
					// and é becomes %C3%A9.
					for (byte b : String.valueOf(c).getBytes("UTF-8")) {
						sb.append('%').append(String.format("%02X", b & 0xff));
					}
				} catch (UnsupportedEncodingException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return sb.toString();
	}
}
