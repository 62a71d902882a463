// Stand-in for the Tencent weibo SDK's SSO log-in listener (shrunk name b): a() and b() are the
// fallbacks when no weibo client can log in, a(c) hands over the token.
package com.tencent.weibo.sdk.android.component.sso;

public interface b {

	void a();

	void a(c token);

	void b();
}
