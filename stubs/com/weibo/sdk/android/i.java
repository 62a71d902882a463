// Stand-in for the Sina weibo SDK's error (shrunk name i).
package com.weibo.sdk.android;

public class i extends Exception {

	public i(String message) {
		super(message);
	}
}
