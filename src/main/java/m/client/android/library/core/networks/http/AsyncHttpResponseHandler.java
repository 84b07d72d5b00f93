package m.client.android.library.core.networks.http;

import java.io.IOException;

import m.client.android.library.core.common.LibDefinitions;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

/**
 * Receives the outcome of a request made through AsyncHttpClient, on the client's worker thread.
 * The caller overrides onSuccess and onFailure.
 */
public class AsyncHttpResponseHandler {

	/**
	 * @param statusCode HTTP 상태 코드 (2xx)
	 * @param content 응답 본문
	 */
	public void onSuccess(int statusCode, String content) {
	}

	/**
	 * @param errorCode LibDefinitions.errstatus 의 값
	 * @param message LibDefinitions.messages 의 해당 문구
	 */
	public void onFailure(int errorCode, String message) {
	}

	void sendResponseMessage(HttpResponse response) throws IOException {
		int statusCode = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		// The body is read for every status. A reply with no entity gives "".
		String content = (entity == null) ? "" : EntityUtils.toString(entity, "UTF-8");
		// Only 2xx counts as success. Any other status, such as 404 or 500, reports
		// ERROR_RETUREND_SERVER_ERROR and the body is dropped.
		if (statusCode >= 200 && statusCode < 300) {
			onSuccess(statusCode, content);
		} else {
			sendFailureMessage(LibDefinitions.errstatus.ERROR_RETUREND_SERVER_ERROR);
		}
	}

	void sendFailureMessage(int errorCode) {
		String message;
		switch (errorCode) {
		case LibDefinitions.errstatus.ERROR_CANT_FIND_NETWORK:
		case LibDefinitions.errstatus.ERROR_CONNECTION:
			message = LibDefinitions.messages.ERROR_MSG_CANT_FIND_NETWORK;
			break;
		case LibDefinitions.errstatus.ERROR_WAITING_TIMEOUT:
			message = LibDefinitions.messages.ERROR_MSG_WAITING_TIMEOUT;
			break;
		case LibDefinitions.errstatus.ERROR_URL:
			message = LibDefinitions.messages.ERROR_MSG_URL_ERROR;
			break;
		case LibDefinitions.errstatus.ERROR_RETUREND_SERVER_ERROR:
			message = LibDefinitions.messages.ERROR_MSG_INTERNAL_NETWORK;
			break;
		// ERROR_CANCEL, ERROR_TRANSFERING_NETWORK and any unknown code get the transfer message.
		// ERROR_CONNECTION shares the no-network message above.
		default:
			message = LibDefinitions.messages.ERROR_MSG_TRANSFERING_NETWORK;
		}
		onFailure(errorCode, message);
	}
}
