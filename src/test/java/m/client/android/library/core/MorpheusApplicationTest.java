/*
 * Robolectric tests of app start-up, run against the application the runner creates for each test.
 * They check the state CommonLibHandler.init leaves behind, that the local server answers on
 * SERVER_PORT, that onTerminate releases the port, and that the library messages match the string
 * resources.
 */
package m.client.android.library.core;

import android.app.Application;

import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.lws.webserver.WebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** App start: the example app, started by Robolectric as Android starts it. */
@RunWith(RobolectricTestRunner.class)
public class MorpheusApplicationTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startPreparesStateAndServes() throws Exception {
		CommonLibHandler handler = CommonLibHandler.getInstance();
		assertEquals(app.getFilesDir().getAbsolutePath(), handler.g_strRootDir);
		// An empty string here would mean init found no asset at the interface path.
		assertTrue(handler.getWJavascriptString().contains("var WNInterface"));
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + WebServer.SERVER_PORT + "/res/www/html/index.html").openConnection();
		assertEquals(200, conn.getResponseCode());
	}

	@Test
	public void terminateFreesThePort() throws Exception {
		app.onTerminate();
		// Binding the same loopback address and port succeeds only if onTerminate closed the
		// server socket; otherwise the constructor throws and the test fails.
		new ServerSocket(WebServer.SERVER_PORT, 50, InetAddress.getByName("127.0.0.1")).close();
	}

	@Test
	public void messagesHoldTheStrings() {
		// Each message must equal its resource string, as copied by setLibDefinitionsMessage
		// during init.
		assertEquals(app.getString(R.string.mp_network_connection_error), LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK);
		assertEquals(app.getString(R.string.mp_network_timeout), LibDefinitions.messages.ERROR_MSG_WAITING_TIMEOUT);
		assertEquals(app.getString(R.string.mp_network_error), LibDefinitions.messages.ERROR_MSG_TRANSFERING_NETWORK);
		assertEquals(app.getString(R.string.mp_network_url_error), LibDefinitions.messages.ERROR_MSG_URL_ERROR);
		assertEquals(app.getString(R.string.error_msg_internal_network1), LibDefinitions.messages.ERROR_MSG_INTERNAL_NETWORK);
	}
}
