package m.client.android.library.core.lws.webserver;

import android.content.Context;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import m.client.android.library.core.utils.PLog;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpException;
import org.apache.http.impl.DefaultBHttpServerConnection;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpProcessorBuilder;
import org.apache.http.protocol.HttpService;
import org.apache.http.protocol.ResponseConnControl;
import org.apache.http.protocol.ResponseContent;
import org.apache.http.protocol.ResponseDate;
import org.apache.http.protocol.UriHttpRequestHandlerMapper;

/**
 * The local web server: listens on 127.0.0.1 at SERVER_PORT on its own thread and hands every
 * request to HomePageHandler, each connection on a thread of its own.
 */
public class WebServer {
	public static final int SERVER_PORT = 8189;
	private static final String CLASS_TAG = "WebServer";

	private final HttpService httpService;
	private final Set<DefaultBHttpServerConnection> connections = Collections.synchronizedSet(new HashSet<DefaultBHttpServerConnection>());
	private ServerSocket serverSocket = null;

	public WebServer(Context context) {
		UriHttpRequestHandlerMapper registry = new UriHttpRequestHandlerMapper();
		registry.register("*", new HomePageHandler(context));
		httpService = new HttpService(HttpProcessorBuilder.create().add(new ResponseDate())
				.add(new ResponseContent()).add(new ResponseConnControl()).build(), registry);
	}

	/**
	 * 포트를 열고 요청을 받는 쓰레드를 시작한다. 포트는 반환 전에 열린다.
	 */
	public synchronized void startThread() {
		try {
			// Binding only the loopback address keeps the port off other hosts, and the backlog is
			// 50. If the bind fails, the error is logged and no thread starts.
			serverSocket = new ServerSocket(SERVER_PORT, 50, InetAddress.getByName("127.0.0.1"));
		} catch (IOException e) {
			PLog.printTrace(e);
			return;
		}
		// The loop uses this captured socket, not the field, because stopThread sets the field to
		// null. Closing the socket makes accept throw, and isClosed then ends the loop.
		final ServerSocket listener = serverSocket;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				while (!listener.isClosed()) {
					try {
						serve(listener.accept());
					} catch (IOException e) {
						PLog.i(CLASS_TAG, "-- stopped accepting: " + e.getMessage());
					}
				}
			}
		}, CLASS_TAG);
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * 서버를 멈추고 포트와 열린 연결을 닫는다.
	 */
	public synchronized void stopThread() {
		try {
			if (serverSocket != null) serverSocket.close();
		} catch (IOException e) {
			PLog.printTrace(e);
		}
		serverSocket = null;
		synchronized (connections) {
			for (DefaultBHttpServerConnection conn : connections) {
				try {
					conn.shutdown();
				} catch (IOException e) {
					PLog.printTrace(e);
				}
			}
			connections.clear();
		}
	}

	private void serve(Socket socket) throws IOException {
		final DefaultBHttpServerConnection conn = new DefaultBHttpServerConnection(8 * 1024);
		conn.bind(socket);
		connections.add(conn);
		Thread worker = new Thread(new Runnable() {
			public void run() {
				try {
					// Requests are handled one after another on the same connection, each with a
					// fresh context, until the connection is closed.
					while (conn.isOpen()) {
						httpService.handleRequest(conn, new BasicHttpContext());
					}
				} catch (ConnectionClosedException e) {
					// the client closed the connection
				} catch (IOException e) {
					PLog.i(CLASS_TAG, "-- connection closed: " + e.getMessage());
				} catch (HttpException e) {
					PLog.printTrace(e);
				} finally {
					// However the loop ends, the connection leaves the shared set and is shut
					// down, so finished connections do not pile up in it.
					connections.remove(conn);
					try {
						conn.shutdown();
					} catch (IOException e) {
						PLog.printTrace(e);
					}
				}
			}
		}, CLASS_TAG + "-connection");
		worker.setDaemon(true);
		worker.start();
	}
}
