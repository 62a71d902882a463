/*
 * Wraps Apache HttpClient calls. execute builds a fresh client for each request, routes it through
 * the proxy that NetworkProxy reports, sets timeouts and headers and runs it. readString turns a
 * response entity into a UTF-8 string, buildPost prepares a POST with a UTF-8 body, and abort ends
 * a request. Failures are printed or swallowed and reach callers as null.
 */
package com.galrifen.gmyl.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;

/**
 * Http访问工具类封装接口
 * 
 */
public final class HttpUtils {

	/**
	 * 将服务器返回的内容读取为字符串
	 * 
	 * @param response
	 * @return 按UTF-8解码的字符串，读取失败时为null
	 */
	public static String readString(HttpResponse response) {
		return bytesToString(readBytes(response));
	}

	/**
	 * 将字节数组按UTF-8解码
	 * 
	 * @param bytes
	 * @return 将字节数组按UTF-8编码成一个字符串
	 */
	private static String bytesToString(byte[] bytes) {
		if (bytes != null) {
			try {
				// Every Java platform must support UTF-8, so the catch below is not expected to
				// run in practice.
				return new String(bytes, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * 执行http请求
	 * 
	 * @param context
	 * @param request
	 * @return HttpResponse类型的服务器返回
	 */
	public static HttpResponse execute(Context context, HttpRequestBase request) {
		// Stays null when request is null, or when building, connecting or executing throws,
		// because every exception is caught here.
		HttpResponse response = null;
		try {
			if (request != null) {
				final HttpClient client = new DefaultHttpClient();
				if (NetworkProxy.isProxyEnabled(context)) {
					// The proxy port is always 80. getProxyHost returns an empty string instead of
					// null when no host was found.
					final HttpHost proxy = new HttpHost(NetworkProxy.getProxyHost(context), 80);
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
				}
				// The connect timeout and the socket read timeout are both 50000 ms, which is 50
				// seconds.
				HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);
				HttpConnectionParams.setSoTimeout(client.getParams(), 50000);
				request.addHeader("Content-Type", "application/x-www-form-urlencoded");
				request.addHeader("Charset", "UTF-8");
				request.addHeader("Connection", "Keep-Alive");
				response = client.execute(request);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		return response;
	}

	/**
	 * 建立一个HTTP POST的封装
	 * 
	 * @param url
	 * @param body
	 * @return 建立好了的 HttpPost
	 */
	public static HttpPost buildPost(String url, String body) {
		HttpPost post = null;
		// A null or empty url or body yields null instead of a request, and callers treat that as
		// nothing to send.
		if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(body)) {
			post = new HttpPost(url);
			try {
				post.setEntity(new StringEntity(body, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return post;
	}

	/**
	 * 中止Http请求
	 * 
	 * @param request
	 * @return 请求不为null时返回true
	 */
	public final static boolean abort(HttpRequestBase request) {
		boolean success = false;
		if (request != null) {
			request.abort();
			success = true;
		}

		return success;
	}

	/**
	 * 读取服务器返回的全部内容
	 * 
	 * @param response
	 * @return 返回内容的字节数组，读取失败时为null
	 */
	private static byte[] readBytes(HttpResponse response) {
		byte[] bytes = null;
		if (response != null) {
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				try {
					bytes = EntityUtils.toByteArray(entity);
				} catch (Exception e) {
				}
			}
		}
		return bytes;
	}

}
