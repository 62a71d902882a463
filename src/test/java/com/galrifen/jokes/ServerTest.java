/*
 * Gives each subclass a fresh stub server in the server field, started before every test and
 * stopped after it.
 */
package com.galrifen.jokes;

import org.junit.After;
import org.junit.Before;

import stubserver.JokesServer;

/** Base of the tests that talk to the stub API server: each test gets a fresh one (Screens.startServer). */
abstract class ServerTest {
	JokesServer server;

	@Before
	public void startServer() throws Exception {
		server = Screens.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}
}
