/*
 * Robolectric tests that reach the server started with the application over real HTTP to
 * 127.0.0.1. They cover asset and storage serving, the in-memory interface script and font cache,
 * 404 and redirect answers for a missing screen page, and MainActivity with MPWebView. The tests
 * share the CommonLibHandler singleton, so tearDown destroys any started screen and resets the
 * error page, layer type and keep-keyboard fields.
 */
package m.client.android.library.core;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.lws.webserver.WebServer;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.view.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local web server of the started app, the main screen and its web view. */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {
	private static final String BASE = "http://127.0.0.1:" + WebServer.SERVER_PORT;
	private final Application app = RuntimeEnvironment.getApplication();
	private final CommonLibHandler handler = CommonLibHandler.getInstance();
	private ActivityController<MainActivity> screen;

	@After
	public void tearDown() {
		if (screen != null) screen.destroy();
		handler.g_strErrorPageName = null;
		handler.g_strHardWareAccelerated = "";
		handler.g_bKeepKeyboardEditText = false;
	}

	private static HttpURLConnection open(String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		// Redirects are not followed, so the 302 status and Location header of the error-page case
		// stay visible.
		conn.setInstanceFollowRedirects(false);
		return conn;
	}

	private static byte[] body(HttpURLConnection conn) throws Exception {
		// getInputStream throws for 4xx and 5xx codes, so error bodies such as the 404 text are
		// read from getErrorStream.
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		try {
			return IOUtils.getBytesFromInputstream(in);
		} finally {
			in.close();
		}
	}

	private File storageFile(String path, byte[] data) throws Exception {
		// Files are written under g_strRootDir, the files directory that init set.
		File file = new File(handler.g_strRootDir, path);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(data);
		out.close();
		return file;
	}

	private MainActivity startScreen(String screenName) {
		Intent intent = new Intent(app, MainActivity.class).putExtra("screenName", screenName);
		screen = Robolectric.buildActivity(MainActivity.class, intent).setup();
		return screen.get();
	}

	@Test
	public void servesAssetPage() throws Exception {
		HttpURLConnection conn = open("/res/www/html/index.html");
		assertEquals(200, conn.getResponseCode());
		assertEquals("text/html", conn.getContentType());
		assertArrayEquals(IOUtils.getBytesFromAsset(app, "res/www/html/index.html"), body(conn));
	}

	@Test
	public void servesStorageFileOutsideDevelopMode() throws Exception {
		// With develop mode off, the stored copy is served both by its relative path and by its
		// absolute path inside the root. A file outside the root comes back with an empty body.
		handler.g_bDevelopMode = false;
		File file = storageFile("res/www/html/stored.html", "stored page".getBytes());
		assertEquals("stored page", new String(body(open("/res/www/html/stored.html"))));
		assertEquals("stored page", new String(body(open(file.getAbsolutePath()))));
		File outside = File.createTempFile("outside", ".html");
		java.nio.file.Files.write(outside.toPath(), "outside page".getBytes());
		assertEquals("", new String(body(open(outside.getAbsolutePath()))));
		outside.delete();
	}

	@Test
	public void servesWnInterfaceFromMemory() throws Exception {
		assertEquals(handler.getWJavascriptString(), new String(body(open("/wni/wnInterface.js"))));
	}

	@Test
	public void keepsFontInMemoryAfterFirstRequest() throws Exception {
		byte[] font = { 0, 1, 2, 3 };
		File file = storageFile("res/www/fonts/test.ttf", font);
		assertArrayEquals(font, body(open("/res/www/fonts/test.ttf")));
		// The first request fills the font cache, keyed by the path without its leading slash.
		assertArrayEquals(font, handler.getTTFMemroy("res/www/fonts/test.ttf"));
		file.delete();
		// The file is deleted, so this second response can only come from that cache.
		assertArrayEquals(font, body(open("/res/www/fonts/test.ttf")));
	}

	@Test
	public void missingScreenPageGives404() throws Exception {
		// The page is requested after a screen naming it has started. With no error page set, the
		// answer is 404, and other pages still load.
		startScreen("res/www/html/missing.html");
		HttpURLConnection conn = open("/res/www/html/missing.html");
		assertEquals(404, conn.getResponseCode());
		assertTrue(new String(body(conn)).contains("File res/www/html/missing.html not found"));
		assertEquals(200, open("/res/www/html/index.html").getResponseCode());
	}

	@Test
	public void missingScreenPageRedirectsToErrorPage() throws Exception {
		startScreen("res/www/html/missing.html");
		handler.g_strErrorPageName = "www/html/error.html";
		HttpURLConnection conn = open("/res/www/html/missing.html");
		assertEquals(302, conn.getResponseCode());
		assertEquals("/res/www/html/error.html", conn.getHeaderField("Location"));
		handler.g_strErrorPageName = "http://127.0.0.1/error.html";
		assertEquals("http://127.0.0.1/error.html", open("/res/www/html/missing.html").getHeaderField("Location"));
	}

	@Test
	public void mainActivityShowsItsScreenFromTheServer() throws Exception {
		MainActivity activity = startScreen("res/www/html/index.html");
		View view = activity.findViewById(LibDefinitions.LAYOUT_MAINVIEW_ID);
		assertTrue(view instanceof MPWebView);
		assertSame(activity, ActivityHistoryManager.getInstance().getTopActivity());
		// MPWebView keeps only the directory part of the screen name: res/www/html/ for
		// res/www/html/index.html.
		assertEquals("res/www/html/", ((MPWebView) view).getFilePath());
		String url = shadowOf((WebView) view).getLastLoadedUrl();
		assertEquals(BASE + "/res/www/html/index.html", url);
		// The URL the web view loaded is fetched back through the server by its path, and the body
		// must hold the example page's text.
		assertTrue(new String(body(open(url.substring(BASE.length())))).contains("Hello from the example app"));
		screen.destroy();
		screen = null;
		// Destroying the screen removes it from ActivityHistoryManager, which leaves no top
		// activity.
		assertNull(ActivityHistoryManager.getInstance().getTopActivity());
	}

	@Test
	public void webViewKeepsParametersAndTypes() {
		MPWebView webView = new MPWebView(app);
		// The second string replaces Resolution 768 with 1024 in place and appends Mode.
		// setParameter then replaces Animation in place and putParameter appends Title, which
		// gives the asserted order.
		webView.initParameters("Animation=RIGHT&Resolution=768");
		webView.initParameters("Resolution=1024&Mode=dark");
		webView.setParameter("Animation", "LEFT");
		webView.putParameter("Title", "main");
		assertEquals("Animation=LEFT&Resolution=1024&Mode=dark&Title=main", webView.listAllParameters());
		webView.removeParameter("Mode");
		// A removed parameter reads back as an empty string, not null.
		assertEquals("", webView.getParameter("Mode"));
		webView.putParameters("Extra=1");
		assertEquals("1", webView.getParameter("Extra"));
		webView.removeAllParameter();
		assertEquals("", webView.listAllParameters());

		webView.setAnimationType("SLIDE_LEFT");
		assertEquals(LibDefinitions.animations.ANI_SLIDE_LEFT, webView.getAnimationType());
		webView.setAnimationType("UNKNOWN");
		assertEquals(LibDefinitions.animations.ANI_DEFAULT, webView.getAnimationType());
		webView.setOrientationType("LAND");
		assertEquals(LibDefinitions.orientation.LAND, webView.getOrientationType());
	}

	@Test
	public void webViewLoadUrlSetsLayerTypeAndSkipsScriptOverEditField() {
		MPWebView webView = new MPWebView(app);
		// With g_strHardWareAccelerated set to 'software', loadUrl switches to a software layer.
		// After setHwAccelerateFlag(true), the next load uses a hardware layer.
		handler.g_strHardWareAccelerated = "software";
		webView.loadUrl(BASE + "/res/www/html/index.html");
		assertEquals(View.LAYER_TYPE_SOFTWARE, webView.getLayerType());
		webView.setHwAccelerateFlag(true);
		webView.loadUrl(BASE + "/res/www/html/index.html");
		assertEquals(View.LAYER_TYPE_HARDWARE, webView.getLayerType());

		handler.g_bKeepKeyboardEditText = true;
		// This simulates focus on an edit field. With g_bKeepKeyboardEditText set, the javascript:
		// URL is skipped and the last loaded URL stays the page; once the flag is cleared, the
		// script loads.
		shadowOf(webView).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.EDIT_TEXT_TYPE, null));
		webView.loadUrl("javascript:save()");
		assertEquals(BASE + "/res/www/html/index.html", shadowOf(webView).getLastLoadedUrl());
		handler.g_bKeepKeyboardEditText = false;
		webView.loadUrl("javascript:save()");
		assertEquals("javascript:save()", shadowOf(webView).getLastLoadedUrl());
	}
}
