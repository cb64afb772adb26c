/*
 * Stand-in for the app's SOAP back end (and the billing, bank and Naver profile services it
 * reaches). Not part of the app: it serves the hosts in stubs/server/hosts on 127.0.0.1 so that
 * the app's own URLs reach it, keeps its state in memory and computes every reply from the
 * request and that state (see Backend).
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.management.ManagementFactory;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.management.MBeanServer;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The stub server: https on 443 and http on 80 of 127.0.0.1, started in-process with
 * {@link #start()} (tests, the start command) or with {@link #main}. The static setters stand for
 * what only a test may decide: whether the billing service pays and which account the Naver
 * profile service knows.
 */
public final class StubServer {
	/** JVM-wide name of the running instance, reachable from any class loader (sandbox). */
	private static final String RUNNING = "stubserver:type=Running";
	private static final String PASSWORD = "changeit";

	private static HttpsServer https;
	private static HttpServer http;
	private static ExecutorService pool;
	private static Backend backend;

	private StubServer() {
	}

	/** Starts both listeners (no-op when already running). State survives stop/start. */
	public static synchronized void start() {
		if (https != null) {
			return;
		}
		// Another class loader (another Robolectric sandbox) may still hold the ports.
		try {
			ObjectName name = new ObjectName(RUNNING);
			if (mbeans().isRegistered(name)) {
				mbeans().invoke(name, "stop", null, null);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		if (backend == null) {
			backend = new Backend();
		}
		try {
			pool = Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-server");
				t.setDaemon(true);
				return t;
			});
			https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
			https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
			https.createContext("/", StubServer::handle);
			https.setExecutor(pool);
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
			http.createContext("/", StubServer::handle);
			http.setExecutor(pool);
			https.start();
			http.start();
			mbeans().registerMBean(new StandardMBean(new Running(), RunningMBean.class), new ObjectName(RUNNING));
		} catch (Exception e) {
			stop();
			throw new IllegalStateException("stub server could not start: " + e, e);
		}
	}

	/** Stops both listeners; connections are refused until the next start. */
	public static synchronized void stop() {
		boolean running = https != null;
		if (https != null) {
			https.stop(0);
		}
		if (http != null) {
			http.stop(0);
		}
		if (pool != null) {
			pool.shutdownNow();
		}
		https = null;
		http = null;
		pool = null;
		try {
			ObjectName name = new ObjectName(RUNNING);
			if (running && mbeans().isRegistered(name)) {
				mbeans().unregisterMBean(name);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static MBeanServer mbeans() {
		return ManagementFactory.getPlatformMBeanServer();
	}

	/** Lets a copy of this class in another class loader stop this one. */
	public interface RunningMBean {
		void stop();
	}

	private static final class Running implements RunningMBean {
		@Override
		public void stop() {
			StubServer.stop();
		}
	}

	/** Reloads the seed data: sales, members, entries, coupons, counts, billing and Naver reset. */
	public static synchronized void reset() {
		backend = new Backend();
	}

	/** The billing stand-in answers unpaid until a test sets it to pay. */
	public static void billingPays(boolean pays) {
		backend().billingPays = pays;
	}

	/** The one-time code the billing stand-in texted to this phone number (null if none). */
	public static String sentOtp(String phoneNumber) {
		return backend().sentOtp(phoneNumber);
	}

	/**
	 * The account the Naver profile service (openapi.naver.com/v1/nid/getUserProfile.xml) answers
	 * for, asked with "Authorization: Bearer accessToken"; a null token accepts any. The order
	 * follows the Naver stand-in's OAuthLogin.TestAccount, whose token is "test-naver-access-" + id.
	 * A null id: no account (the service answers 401, resultcode 024).
	 */
	public static void naverProfile(String accessToken, String id, String encId, String email, String nickname,
			String name, String profileImage, String age, String gender) {
		backend().naverProfile(accessToken, id, encId, email, nickname, name, profileImage, age, gender);
	}

	/** Sets one config.xml value (android_version_code, android_service_stop, android_update_uri). */
	public static void config(String name, String value) {
		backend().config(name, value);
	}

	private static synchronized Backend backend() {
		if (backend == null) {
			backend = new Backend();
		}
		return backend;
	}

	public static void main(String[] args) {
		start();
		System.out.println("stub server: https://127.0.0.1:" + https.getAddress().getPort()
				+ " and http://127.0.0.1:" + http.getAddress().getPort() + " (hosts: stubs/server/hosts)");
	}

	/**
	 * The JDK's TLS server, keyed from the build's keystore. Robolectric puts Conscrypt first among
	 * the security providers, and the JDK's TLS classes cannot set up their curve list through
	 * it, so they are first loaded here with the JDK's own providers only.
	 */
	private static SSLContext sslContext() throws Exception {
		Provider[] all = Security.getProviders();
		List<Integer> moved = new ArrayList<>();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getClass().getName().startsWith("org.conscrypt")) {
				Security.removeProvider(all[i].getName());
				moved.add(i);
			}
		}
		try {
			String path = System.getProperty("stub.keystore", "target/stub-server.p12");
			KeyStore ks = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(path)) {
				ks.load(in, PASSWORD.toCharArray());
			}
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, PASSWORD.toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS", "SunJSSE");
			ctx.init(kmf.getKeyManagers(), null, null);
			ctx.createSSLEngine();
			return ctx;
		} finally {
			for (int i : moved) {
				Security.insertProviderAt(all[i], i + 1);
			}
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			byte[] body = ex.getRequestBody().readAllBytes();
			Headers h = ex.getRequestHeaders();
			String host = h.getFirst("Host") == null ? "" : h.getFirst("Host").replaceFirst(":\\d+$", "");
			String path = ex.getRequestURI().getPath();
			String soapAction = h.getFirst("SOAPAction");
			Backend b = backend();
			Backend.Response r;
			if (soapAction != null && "POST".equals(ex.getRequestMethod())) {
				r = b.soap(host, path, soapAction.replace("\"", ""), new String(body, StandardCharsets.UTF_8));
			} else if (path.endsWith(".asp") && "POST".equals(ex.getRequestMethod())) {
				r = b.form(host, path, formFields(body, h.getFirst("Content-Type")));
			} else if ("GET".equals(ex.getRequestMethod())) {
				r = b.get(host, path, h.getFirst("Authorization"));
			} else {
				r = Backend.Response.notFound();
			}
			ex.getResponseHeaders().set("Content-Type", r.contentType);
			// A fixed length, so the reply always carries Content-Length.
			ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
			ex.getResponseBody().write(r.body);
		} catch (RuntimeException e) {
			e.printStackTrace();
			byte[] msg = ("stub server error: " + e).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(500, msg.length);
			ex.getResponseBody().write(msg);
		} finally {
			ex.close();
		}
	}

	/** Form fields; the .asp posts are EUC-KR unless the Content-Type names another charset. */
	private static Map<String, String> formFields(byte[] body, String contentType) {
		Charset cs = Charset.forName("EUC-KR");
		if (contentType != null && contentType.toLowerCase().contains("charset=")) {
			cs = Charset.forName(contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim());
		}
		Map<String, String> m = new LinkedHashMap<>();
		for (String pair : new String(body, StandardCharsets.ISO_8859_1).split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			m.put(URLDecoder.decode(k, cs), URLDecoder.decode(v, cs));
		}
		return m;
	}
}
