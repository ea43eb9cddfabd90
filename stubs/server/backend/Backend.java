// Backend stand-in for tests and the start: one loopback HTTP server answering every server the app talks to.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves the portal (/appMain, /j_security_check), the LZ app server (/AppServer), the common service
 * (/CommonService, /ApprItemInterface, /iApply), the app center (/AppCenter), push (/Push) and the sign-in service
 * (/MTFP) from a catalogue file and what the app sends. A leading web context (/OuterNetWeb, …) before those roots is
 * ignored, so any stored server address on this host works.
 */
public final class Backend {
	private static final String[] ROOTS = { "/appMain", "/j_security_check", "/AppServer/", "/CommonService/", "/ApprItemInterface/",
			"/iApply/", "/AppCenter/", "/Push/", "/MTFP/", "/WXbusiness/", "/WXReserve/", "/MAPublish/", "/STPublish/", "/DistrictWeixin/",
			"/OnlineBusinessHall/process", "/OnlineBusinessHall/news/", "/pisms/", "/geocoder" };
	private final Store store;
	private final Portal portal;
	private final Common common;
	private final Lz lz;
	private final AppCenter center;
	private final SignIn signIn;
	private HttpServer server;
	private ExecutorService pool;

	private Backend(String dataFile) throws IOException {
		store = new Store(dataFile);
		portal = new Portal(store);
		common = new Common(store, portal);
		portal.common = common;
		lz = new Lz(store);
		center = new AppCenter(store);
		signIn = new SignIn(store);
	}

	/** Starts on 127.0.0.1; port 0 takes any free port. */
	public static Backend start(String dataFile, int port) throws IOException {
		Backend b = new Backend(dataFile);
		b.server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
		b.pool = Executors.newCachedThreadPool();
		b.server.setExecutor(b.pool);
		final Backend self = b;
		b.server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				self.serve(ex);
			}
		});
		b.server.start();
		return b;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + port();
	}

	public void stop() {
		server.stop(0);
		pool.shutdownNow();
	}

	/** What the stand-in holds: the catalogue and everything the app sent (see its getters). */
	public Store store() {
		return store;
	}

	/** The last SMS code issued for the phone (registration passwords of simple sign-up too), or null. */
	public String lastSmsCode(String phone) {
		return store.lastSmsCode(phone);
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			int at = -1;
			for (String root : ROOTS) {
				int i = path.indexOf(root);
				if (i >= 0 && (at < 0 || i < at))
					at = i;
			}
			Req r = new Req(ex, at > 0 ? path.substring(at) : path, baseUrl());
			synchronized (store) {
				r.session = r.cookie("JSESSIONID");
				if (r.session == null || !store.sessions.containsKey(r.session)) {
					r.session = store.newId();
					store.sessions.put(r.session, "");
					ex.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + r.session + "; Path=/");
				}
				route(r);
			}
			if (!r.answered)
				r.send(404, "text/plain;charset=UTF-8", ("no such endpoint: " + r.method + " " + path).getBytes(Req.UTF8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (IOException ignored) {
				// the answer had already started
			}
		} finally {
			ex.close();
		}
	}

	private void route(Req r) throws IOException {
		String p = r.path;
		if (p.startsWith("/appMain") || p.startsWith("/j_security_check"))
			portal.handle(r);
		else if (p.startsWith("/AppServer/"))
			lz.handle(r);
		else if (p.startsWith("/CommonService/") || p.startsWith("/ApprItemInterface/") || p.startsWith("/iApply/"))
			common.handle(r);
		else if (p.startsWith("/AppCenter/") || p.startsWith("/Push/") || p.equals("/"))
			center.handle(r);
		else if (p.startsWith("/MTFP/"))
			signIn.handle(r);
		else
			portal.web(r);
	}

	/** java backend.Backend [catalogue.json] [port]: runs until stopped. */
	public static void main(String[] args) throws IOException {
		Backend b = start(args.length > 0 ? args[0] : "stubs/server/catalogue.json", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Backend stand-in listening on " + b.baseUrl());
	}
}
