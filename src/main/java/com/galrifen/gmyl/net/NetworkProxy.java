/*
 * Works out from the current connectivity state whether HTTP traffic must go through a WAP gateway
 * proxy, and which host that proxy is. Every public query first calls detectProxy, which re-reads
 * the network state and rewrites the shared static fields that the queries then return. Wi-Fi
 * takes priority and always turns the proxy off. Only a connected or connecting mobile network
 * with a recognised APN name turns it on.
 */
package com.galrifen.gmyl.net;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 网络代理操作
 * 
 */
public final class NetworkProxy {

	/**
	 * 是否启动了代理
	 */
	private static boolean proxyEnabled = false;

	/**
	 * 代理服务器地址
	 */
	private static String proxyHost = null;

	/**
	 * 接入点名称(APN)
	 */
	private static String apnName = null;

	/**
	 * 判断是否有代理
	 * 
	 * @param context
	 * @return 是否启动了代理
	 */
	public final static boolean isProxyEnabled(Context context) {
		detectProxy(context);
		return proxyEnabled;
	}

	/**
	 * 得到代理服务器主机地址
	 * 
	 * @param context
	 * @return 代理服务器地址
	 */
	public final static String getProxyHost(Context context) {
		detectProxy(context);
		// A null host is replaced with a stored empty string, so callers never get null. A host
		// set earlier is kept even after a later detection turns the proxy off.
		if (null == proxyHost) {
			proxyHost = "";
		}
		return proxyHost;
	}

	/**
	 * 发现代理服务器
	 * 
	 * @param context
	 */
	private static void detectProxy(Context context) {
		if (null != context) {
			ConnectivityManager connetctivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

			State wifiState = State.UNKNOWN;
			State mobileState = State.UNKNOWN;

			if (null != connetctivity) {
				NetworkInfo info = null;
				try {
					info = connetctivity.getActiveNetworkInfo();
					// If either lookup throws, for example when the device lacks that network
					// type, the states keep their UNKNOWN value and the proxy stays off.
					wifiState = connetctivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
					mobileState = connetctivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (null != info) {
					// When no active network is found, apnName keeps its previous value.
					apnName = info.getExtraInfo();
				}
				// 每次重新判断，未检测到wap接入点时不使用代理
				proxyEnabled = false;
				if (wifiState == State.CONNECTED || wifiState == State.CONNECTING) {
					proxyEnabled = false;
				} else if (mobileState == State.CONNECTED || mobileState == State.CONNECTING) {
					NetworkInfo mobileInfo = connetctivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					if (null != mobileInfo) {
						String netExtr = mobileInfo.getExtraInfo();
						if (null != netExtr) {
							netExtr = netExtr.toLowerCase();
							// The mobile extra info must match one of these names exactly after
							// lowercasing. Any other name leaves the proxy off.
							if ((netExtr.equals("cmwap")) || (netExtr.equals("uniwap")) || (netExtr.equals("3gwap"))) {
								apnName = netExtr;
								proxyEnabled = true;
								proxyHost = "10.0.0.172";
							} else if (netExtr.equals("ctwap")) {
								apnName = netExtr;
								proxyEnabled = true;
								proxyHost = "10.0.0.200";
							}
						} else {
							// When there is no extra info, the user column of the first
							// preferred-APN row is checked by prefix instead of exact match, so a
							// value such as "cmwap-x" still counts as cmwap.
							Cursor c = context.getContentResolver().query(Uri.parse("content://telephony/carriers/preferapn"), null, null,
									null, null);
							if (c != null) {
								if (c.getCount() > 0) {
									c.moveToFirst();
									String user = c.getString(c.getColumnIndex("user"));
									if (!TextUtils.isEmpty(user)) {
										String netType = user.toLowerCase();
										if (netType.startsWith("ctwap")) {
											apnName = "ctwap";
											proxyEnabled = true;
											proxyHost = "10.0.0.200";
										} else if ((netType.startsWith("cmwap")) || (netType.startsWith("uniwap")) || (netType.startsWith("3gwap"))) {
											proxyEnabled = true;
											proxyHost = "10.0.0.172";
											if (netType.startsWith("cmwap")) {
												apnName = "cmwap";
											} else if (netType.startsWith("uniwap")) {
												apnName = "uniwap";
											} else if (netType.startsWith("3gwap")) {
												apnName = "3gwap";
											}
										}
									}
								}
								c.close();
							}
						}
					}
				}
			}
		}
	}
}
