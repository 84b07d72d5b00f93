package m.client.android.library.core.control;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Base of the classes invoked by name through ClassManager: they get the activity and the web
 * view they serve.
 */
public abstract class AbstractInterface {
	/**
	 * Both stay null until their setters are called, so a subclass cannot use them in its
	 * constructor.
	 */
	protected Activity activity = null;
	protected WebView webview = null;

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	public void setWebview(WebView webview) {
		this.webview = webview;
	}
}
