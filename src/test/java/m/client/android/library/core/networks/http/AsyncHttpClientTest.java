package m.client.android.library.core.networks.http;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.util.EntityUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.IOUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The async client against servers the test runs on 127.0.0.1, in the started app. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpClientTest {
	/** What the server received. */
	static class Received {
		/**
		 * Filled by the handler; a header the request lacks stays null, and a request without a
		 * body gives an empty string.
		 */
		String method, uri, cookie, header, contentType, body;
	}

	/** What reached the handler. */
	static class Outcome extends AsyncHttpResponseHandler {
		/**
		 * Counts down once, so whichever callback fires first releases await.
		 */
		final CountDownLatch done = new CountDownLatch(1);
		/**
		 * Only one of these is set per request; the other stays 0.
		 */
		int status, error;
		String content, message;

		@Override
		public void onSuccess(int statusCode, String content) {
			this.status = statusCode;
			this.content = content;
			done.countDown();
		}

		@Override
		public void onFailure(int errorCode, String message) {
			this.error = errorCode;
			this.message = message;
			done.countDown();
		}

		Outcome await() throws InterruptedException {
			// Fails the test if neither callback arrives within 10 seconds, and returns this so
			// checks can chain onto the await.
			assertTrue("no outcome", done.await(10, TimeUnit.SECONDS));
			return this;
		}
	}

	/**
	 * Written from the server's pool threads and read from the test thread, so it is a
	 * copy-on-write list; entries appear in the order requests reach the handler.
	 */
	private final List<Received> received = new CopyOnWriteArrayList<Received>();
	private HttpServer server;
	/**
	 * Also read by the handler to build the absolute redirect target.
	 */
	private String base;

	private final HttpHandler replies = new HttpHandler() {
		public void handle(HttpExchange exchange) {
			try {
				Received r = new Received();
				r.method = exchange.getRequestMethod();
				r.uri = exchange.getRequestURI().toString();
				r.cookie = exchange.getRequestHeaders().getFirst("Cookie");
				r.header = exchange.getRequestHeaders().getFirst("X-Test");
				r.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
				// The body is read in full before the reply, so even a discarded DELETE body would
				// be recorded here.
				r.body = new String(IOUtils.getBytesFromInputstream(exchange.getRequestBody()), "UTF-8");
				received.add(r);
				// The path excludes the query, so "/redirect307?relative" still matches the
				// redirect branch.
				String path = exchange.getRequestURI().getPath();
				byte[] reply = "ok".getBytes();
				int status = 200;
				if (path.equals("/gzip")) {
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					GZIPOutputStream gzip = new GZIPOutputStream(bos);
					gzip.write("inflated text".getBytes());
					gzip.close();
					reply = bos.toByteArray();
					exchange.getResponseHeaders().set("Content-Encoding", "gzip");
				} else if (path.startsWith("/redirect")) {
					// The status is the path suffix: "/redirect307" gives 307 and "/redirect302"
					// gives 302; a non-numeric suffix throws and falls into the catch.
					status = Integer.parseInt(path.substring("/redirect".length()));
					// Without a query the Location is the absolute base + "/echo"; with one it is
					// the relative "echo", which resolves against "/redirect307" to "/echo".
					exchange.getResponseHeaders().set("Location", exchange.getRequestURI().getQuery() == null ? base + "/echo" : "echo");
				} else if (path.equals("/empty")) {
					status = 204;
					reply = new byte[0];
				} else if (path.equals("/fail")) {
					status = 500;
				} else if (path.equals("/slow")) {
					// 1.5 s is well above the 300 ms timeout set in the timeout test and leaves
					// the cancel test time to disconnect.
					Thread.sleep(1500);
				}
				exchange.sendResponseHeaders(status, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			} catch (Exception e) {
				// Any failure closes the exchange without sending a reply.
				exchange.close();
			}
		}
	};

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system choose a free port, read back below into base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", replies);
		// A cached pool lets the slow path sleep without holding up other requests.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	private AsyncHttpClient client(String url) {
		// The fifth argument is false; the HTTPS test shows that only true lets a self-signed
		// certificate through.
		return new AsyncHttpClient(null, 3000, "UTF-8", url, false, false, true);
	}

	private static RequestParams params(String paramString) {
		return new RequestParams(paramString, "UTF-8");
	}

	@Test
	public void getSendsHeadersAndQuery() throws Exception {
		Outcome outcome = new Outcome();
		// The pairs in the second argument arrive as request headers and the string argument
		// arrives as the GET query, as the checks below assert.
		client(base).get(base + "/echo", params("X-Test=yes"), null, "a=1&b=2", outcome);
		assertEquals(200, outcome.await().status);
		assertEquals("ok", outcome.content);
		Received r = received.get(0);
		assertEquals("GET", r.method);
		// Each pair is checked separately, so their order in the query does not matter.
		assertTrue(r.uri, r.uri.startsWith("/echo?") && r.uri.contains("a=1") && r.uri.contains("b=2"));
		assertEquals("yes", r.header);
		assertNull(r.cookie);
	}

	@Test
	public void bodiesAndSessionCookieGoOut() throws Exception {
		// Puts the session cookie into the library's shared variables; each of the four requests
		// below is expected to carry it.
		CommonLibUtil.setVariable("JSESSIONID", "JSESSIONID=abc", true);
		AsyncHttpClient client = client(base);
		// The first three calls are not awaited; the indexed checks below rely on the requests
		// reaching the server in the order they were issued.
		client.post(base + "/echo", params("X-Test=yes"), params("k=v"), null, new Outcome());
		client.put(base + "/echo", null, null, "put body", new Outcome());
		client.patch(base + "/echo", null, null, "patch body", new Outcome());
		Outcome last = new Outcome();
		client.delete(base + "/echo", null, null, "ignored", last);
		last.await();
		// POST sends the form params "k=v", PUT and PATCH send the string, and DELETE is expected
		// to send nothing even though "ignored" is passed.
		String[][] expected = { { "POST", "k=v" }, { "PUT", "put body" }, { "PATCH", "patch body" }, { "DELETE", "" } };
		for (int i = 0; i < expected.length; i++) {
			Received r = received.get(i);
			assertEquals(expected[i][0], r.method);
			assertEquals(expected[i][1], r.body);
			assertEquals("JSESSIONID=abc", r.cookie);
		}
		assertEquals("yes", received.get(0).header);
		assertTrue(received.get(0).contentType.startsWith("application/x-www-form-urlencoded"));
	}

	@Test
	public void shortFormsReachTheServer() throws Exception {
		AsyncHttpClient client = client(base);
		client.get(base + "/echo", new Outcome());
		client.post(base + "/echo", new Outcome());
		client.put(base + "/echo", new Outcome());
		client.patch(base + "/echo", new Outcome());
		Outcome last = new Outcome();
		client.delete(base + "/echo", last);
		// Only the last request is awaited; the method string is built from the recorded list in
		// arrival order.
		assertEquals(200, last.await().status);
		String methods = "";
		for (Received r : received) methods += r.method + " ";
		assertEquals("GET POST PUT PATCH DELETE ", methods);
	}

	@Test
	public void gzipReplyIsInflatedAndEmptyReplyPasses() throws Exception {
		Outcome outcome = new Outcome();
		client(base).get(base + "/gzip", outcome);
		// The handler sends the text gzipped with Content-Encoding set, so onSuccess must receive
		// the inflated text.
		assertEquals("inflated text", outcome.await().content);
		Outcome empty = new Outcome();
		client(base).get(base + "/empty", empty);
		// A 204 with zero bytes still reaches onSuccess with its status.
		assertEquals(204, empty.await().status);
	}

	@Test
	public void only307IsFollowed() throws Exception {
		Outcome followed = new Outcome();
		client(base).get(base + "/redirect307", followed);
		assertEquals("ok", followed.await().content);
		// Index 0 is "/redirect307" and index 1 is the followed "/echo".
		assertEquals("/echo", received.get(1).uri);

		Outcome notFollowed = new Outcome();
		client(base).get(base + "/redirect302", notFollowed);
		assertEquals(LibDefinitions.errstatus.ERROR_RETUREND_SERVER_ERROR, notFollowed.await().error);
		// Three records are the two above plus "/redirect302", so the 302 Location was never
		// requested.
		assertEquals(3, received.size());

		Outcome relative = new Outcome();
		client(base).get(base + "/redirect307?relative", relative);
		assertEquals("ok", relative.await().content);
	}

	@Test
	public void failuresReachTheHandlerWithTheirCodes() throws Exception {
		Outcome serverError = new Outcome();
		client(base).get(base + "/fail", serverError);
		assertEquals(LibDefinitions.errstatus.ERROR_RETUREND_SERVER_ERROR, serverError.await().error);
		assertEquals(LibDefinitions.messages.ERROR_MSG_INTERNAL_NETWORK, serverError.message);

		// Binds a free port and closes it at once, so the connection below is refused.
		ServerSocket closed = new ServerSocket(0);
		String closedUrl = "http://127.0.0.1:" + closed.getLocalPort();
		closed.close();
		Outcome refused = new Outcome();
		client(closedUrl).get(closedUrl + "/echo", refused);
		assertEquals(LibDefinitions.errstatus.ERROR_CONNECTION, refused.await().error);
		assertEquals(LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK, refused.message);

		Outcome badUrl = new Outcome();
		// A non-http scheme yields the URL error before any request is made.
		client(base).get("ftp://127.0.0.1/echo", badUrl);
		assertEquals(LibDefinitions.errstatus.ERROR_URL, badUrl.await().error);
		assertEquals(LibDefinitions.messages.ERROR_MSG_URL_ERROR, badUrl.message);

		AsyncHttpClient client = client(base);
		// 300 ms is shorter than the 1500 ms sleep on /slow, so the client gives up first.
		client.setTimeout(300);
		Outcome timeout = new Outcome();
		client.get(base + "/slow", timeout);
		assertEquals(LibDefinitions.errstatus.ERROR_WAITING_TIMEOUT, timeout.await().error);
		assertEquals(LibDefinitions.messages.ERROR_MSG_WAITING_TIMEOUT, timeout.message);
	}

	@Test
	public void disconnectCancelsTheRunningRequest() throws Exception {
		AsyncHttpClient client = client(base);
		Outcome cancelled = new Outcome();
		client.get(base + "/slow", cancelled);
		// Polls up to 100 × 20 ms = 2 s until the handler has recorded the request, which happens
		// before its sleep, so disconnect hits a request that is in flight.
		for (int i = 0; i < 100 && received.isEmpty(); i++) Thread.sleep(20);
		client.disconnect();
		assertEquals(LibDefinitions.errstatus.ERROR_CANCEL, cancelled.await().error);
	}

	@Test
	public void requestParamsParseAndFormat() throws Exception {
		// "b=x=y" splits at the first '=', giving "x=y"; "c" has no '=' and get returns null for
		// it.
		RequestParams params = params("a=1&b=x=y&c");
		assertEquals("1", params.get("a"));
		assertEquals("x=y", params.get("b"));
		assertNull(params.get("c"));
		params.remove("a");
		params.put("d", "two words");
		// After removing a and adding d, only b and d are left.
		assertEquals(2, params.getParamsCount());
		String query = params.getParamString();
		// Values are URL-encoded: '=' becomes %3D and a space becomes '+'.
		assertTrue(query, query.contains("b=x%3Dy") && query.contains("d=two+words"));
		// The entity body is the same string as getParamString.
		assertEquals(query, EntityUtils.toString(params.getEntity()));
	}

	@Test
	public void cookieStoreCookiesAreSent() throws Exception {
		BasicCookieStore store = new BasicCookieStore();
		BasicClientCookie cookie = new BasicClientCookie("token", "t1");
		cookie.setDomain("127.0.0.1");
		cookie.setPath("/");
		store.addCookie(cookie);
		AsyncHttpClient client = client(base);
		client.setCookieStore(store);
		Outcome outcome = new Outcome();
		client.get(base + "/echo", outcome);
		outcome.await();
		assertTrue(received.get(0).cookie, received.get(0).cookie.contains("token=t1"));
	}

	@Test
	public void selfSignedServerOnlyWithUntrustedCert() throws Exception {
		File keystore = File.createTempFile("server", ".p12");
		// The temp file only reserves a unique name; it is deleted so keytool creates a new
		// keystore and does not try to load an empty file.
		keystore.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
				"-alias", "server", "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", keystore.getPath(), "-storepass", "secret", "-keypass", "secret").start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keystore);
		keys.load(in, "secret".toCharArray());
		in.close();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, "secret".toCharArray());
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// The server needs only its key managers; null trust managers and randomness take the
		// defaults.
		sslContext.init(kmf.getKeyManagers(), null, null);
		HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		https.createContext("/", replies);
		https.start();
		try {
			String url = "https://127.0.0.1:" + https.getAddress().getPort();
			Outcome trusted = new Outcome();
			// With the fifth argument true, the self-signed server's reply is accepted.
			new AsyncHttpClient(null, 3000, "UTF-8", url, true, false, true).get(url + "/echo", trusted);
			assertEquals("ok", trusted.await().content);

			Outcome refused = new Outcome();
			client(url).get(url + "/echo", refused);
			assertEquals(LibDefinitions.errstatus.ERROR_TRANSFERING_NETWORK, refused.await().error);
			// A count of 1 shows the rejected request failed at the handshake and never reached
			// the handler.
			assertEquals(1, received.size());
		} finally {
			https.stop(0);
			// Runs even when an assert fails, so the server and the keystore file do not outlive
			// the test.
			keystore.delete();
		}
	}
}
