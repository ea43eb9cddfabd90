/*
 * Test server that answers every request with 503 and no body, bound to a free port on loopback.
 */
package cn.com.evsaria.common;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** A server that is down for maintenance: every request gets 503. Counts the requests it answered. */
public final class DownServer {
	private final HttpServer server;
	/**
	 * Incremented only after a response is closed, so a test can read how many requests actually
	 * got an answer.
	 */
	public final AtomicInteger answered = new AtomicInteger();

	public DownServer() throws IOException {
		// Port 0 lets the system choose a free port; url() reads the real one afterwards.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", ex -> {
			// The body is read fully before answering so the client is not left writing.
			ex.getRequestBody().readAllBytes();
			// -1 sends the headers with no response body.
			ex.sendResponseHeaders(503, -1);
			ex.close();
			answered.incrementAndGet();
		});
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		// Stops at once, without waiting for exchanges still in progress.
		server.stop(0);
	}
}
