package m.client.android.library.core.view;

import android.app.Activity;
import android.os.Bundle;

import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.customview.MPWebView;
import m.client.android.library.core.lws.webserver.WebServer;
import m.client.android.library.core.managers.ActivityHistoryManager;

/**
 * The main screen: shows the page named by the Intent's "screenName" extra, such as
 * res/www/html/index.html, in an MPWebView loaded from the local web server.
 */
public class MainActivity extends Activity {
	public String screenName = null;
	protected MPWebView webView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered first, so the activity is already top while its page loads.
		ActivityHistoryManager.getInstance().addActivity(this);

		screenName = getIntent().getStringExtra("screenName");
		webView = new MPWebView(this);
		// The id lets callers and tests find the web view by LAYOUT_MAINVIEW_ID.
		webView.setId(LibDefinitions.LAYOUT_MAINVIEW_ID);
		setContentView(webView);
		// Without a screenName the view stays blank and nothing is loaded.
		if (screenName != null) {
			webView.setFilePath(screenName);
			webView.loadUrl("http://127.0.0.1:" + WebServer.SERVER_PORT + "/" + screenName);
		}
	}

	@Override
	protected void onDestroy() {
		ActivityHistoryManager.getInstance().removeActivity(this);
		super.onDestroy();
	}
}
