/*
 * Runs one HTTP request through the given client and context. A response goes to the handler's
 * sendResponseMessage, and a caught failure becomes a LibDefinitions.errstatus code passed to
 * sendFailureMessage.
 */
package m.client.android.library.core.networks.http;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.utils.PLog;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * One queued request of AsyncHttpClient: runs it with the client's connection and context, and
 * hands the reply, or the failure as a LibDefinitions.errstatus code, to the handler.
 */
public class AsyncHttpRequest implements Runnable {
	private final AbstractHttpClient client;
	private final HttpContext context;
	private final HttpUriRequest request;
	private final AsyncHttpResponseHandler responseHandler;

	public AsyncHttpRequest(AbstractHttpClient client, HttpContext context, HttpUriRequest request, AsyncHttpResponseHandler responseHandler) {
		this.client = client;
		this.context = context;
		this.request = request;
		this.responseHandler = responseHandler;
	}

	public void run() {
		// Starts as ERROR_CANCEL, so a response that arrives after the thread was interrupted
		// falls through to the failure path as a cancel.
		int errorCode = LibDefinitions.errstatus.ERROR_CANCEL;
		try {
			HttpResponse response = client.execute(request, context);
			if (!Thread.currentThread().isInterrupted()) {
				responseHandler.sendResponseMessage(response);
				return;
			}
		} catch (UnknownHostException e) {
			errorCode = LibDefinitions.errstatus.ERROR_CANT_FIND_NETWORK;
		} catch (ConnectTimeoutException | SocketTimeoutException e) {
			errorCode = LibDefinitions.errstatus.ERROR_WAITING_TIMEOUT;
		} catch (ConnectException e) {
			errorCode = LibDefinitions.errstatus.ERROR_CONNECTION;
		} catch (ClientProtocolException | IllegalStateException e) {
			errorCode = LibDefinitions.errstatus.ERROR_URL;
		} catch (IOException e) {
			errorCode = LibDefinitions.errstatus.ERROR_TRANSFERING_NETWORK;
		}
		// disconnect() 로 중단된 요청
		if (Thread.currentThread().isInterrupted()) {
			// An interrupt overrides whatever the catches picked: a SocketTimeoutException on an
			// interrupted thread reports ERROR_CANCEL, not ERROR_WAITING_TIMEOUT.
			errorCode = LibDefinitions.errstatus.ERROR_CANCEL;
		}
		PLog.i("AsyncHttpRequest", "-- request failed: " + errorCode);
		responseHandler.sendFailureMessage(errorCode);
	}
}
