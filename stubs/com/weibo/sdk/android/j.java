// Stand-in for the Sina weibo SDK's request/dialog error (shrunk name j).
package com.weibo.sdk.android;

public class j extends Exception {

	public j(String message) {
		super(message);
	}
}
