/*
 * Drives the stub server over real HTTP from the test thread, outside the app, to set up data that
 * a screen then shows. Also builds endpoints for error paths: a URL where nothing answers, and a
 * one-reply server whose answer the test chooses. call is the building block, and addComments
 * chains register, login and comment posts through it, carrying the login's session cookie.
 * replying and url go together: the first starts the server, the second builds the base URL the
 * app is pointed at, and the caller stops the server.
 */
package com.galrifen.jokes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import stubserver.JokesServer;

/** Calls to the stub server from the tests' side, a closed port, and a server that answers one fixed reply. */
final class ServerCalls {

	private ServerCalls() {}

	/** GET (body null) or POST; returns the reply's body, or its Set-Cookie header when cookie is "?". */
	static String call(String url, String body, String cookie) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The "?" marker only asks for the reply's cookie and is never sent as one.
		if (cookie != null && !cookie.equals("?")) {
			c.setRequestProperty("Cookie", cookie);
		}
		if (body != null) {
			// Writing a body switches HttpURLConnection from GET to POST.
			c.setDoOutput(true);
			c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
		}
		// With the \A delimiter, Scanner returns the whole body as one token; a reply with an
		// error status makes getInputStream throw, so the call fails instead of returning text.
		String text = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return "?".equals(cookie) ? c.getHeaderField("Set-Cookie") : text;
	}

	/** A user registers and logs in, then posts n comments ("评论1".."评论n") on the joke. */
	static void addComments(JokesServer server, int jokeId, int n) throws Exception {
		String user = "{\"AppID\":\"1\",\"PlatfromType\":\"QQ\",\"PlatfromID\":\"u1\",\"NickName\":\"小李\",\"ProfileUrl\":\"\"}";
		call(server.getBaseUrl() + "m=user&do=reg", user, null);
		// Login is called with the "?" marker, so sid is the Set-Cookie header, which is sent back
		// unchanged as the Cookie of every comment post.
		String sid = call(server.getBaseUrl() + "m=user&do=login", user, "?");
		for (int i = 1; i <= n; i++) {
			call(server.getBaseUrl() + "m=comment&do=add", "{\"DataID\":\"" + jokeId + "\",\"ContentText\":\"评论" + i + "\"}", sid);
		}
	}

	/** A base URL on a port nothing listens on. */
	static String closedUrl() throws Exception {
		// Binding port 0 takes a free port from the system; closing the socket leaves that port
		// with no listener, so a request there is refused.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/OpenAPI/jpnhdz/index.php?";
	}

	/** Starts a server that answers every request with this JSON; the base URL is "http://127.0.0.1:PORT/index.php?". */
	static HttpServer replying(final String json) throws Exception {
		// Port 0 takes a free port and backlog 0 uses the system default; the context "/" catches
		// every path, so any query the app sends gets the same JSON.
		HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		s.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				byte[] b = json.getBytes(StandardCharsets.UTF_8);
				// The declared length is the byte count, not the character count, since the JSON
				// can hold non-ASCII text.
				ex.sendResponseHeaders(200, b.length);
				OutputStream out = ex.getResponseBody();
				out.write(b);
				out.close();
			}
		});
		s.start();
		return s;
	}

	static String url(HttpServer s) {
		return "http://127.0.0.1:" + s.getAddress().getPort() + "/index.php?";
	}
}
