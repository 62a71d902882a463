/*
 * Offers one-call helpers that send a GET or a POST through HttpUtils and return the response body
 * as a UTF-8 string, or null on any failure. Each helper builds the request, executes it, reads
 * the body and then aborts the request.
 */
package com.galrifen.gmyl.net;

import android.content.Context;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;

/**
 * Http请求
 * 
 */
public final class HttpRequests {

	/**
	 * 向服务端请求字符串
	 * 
	 * @param context
	 * @param url
	 * @return 将请求到的结果作为一个字符串返回
	 */
	public final static  String getText(Context context, String url) {
		HttpGet request = new HttpGet(url);
		HttpResponse response = HttpUtils.execute(context, request);
		String text = response != null ? HttpUtils.readString(response) : null;
		// The request is aborted after the body has been read, and this step runs whether or not a
		// response came back.
		HttpUtils.abort(request);
		return text;
	}

	/**
	 * 向服务器请求Post返回字符串
	 * 
	 * @param context
	 * @param url
	 * @param content
	 * @return 向服务器请求Post后返回字符串
	 */
	public final static  String postText(Context context, String url, String content) {
		HttpPost post = HttpUtils.buildPost(url, content);
		String data = null;
		if (post != null) {
			HttpResponse response = HttpUtils.execute(context, post);
			if (response != null) {
				data = HttpUtils.readString(response);
			}
		}
		HttpUtils.abort(post);
		return data;
	}

}
