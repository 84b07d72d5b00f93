package m.client.android.library.core.example;

import android.content.Intent;
import android.webkit.WebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import m.client.android.library.core.common.LibDefinitions;
import m.client.android.library.core.view.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the example app in Robolectric: MainActivity is started on the app's page, and what the
 * local web server sends back for the URL its web view loads is printed.
 * Run it with: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleRun {

	@Test
	public void run() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("screenName", "res/www/html/index.html");
		// setup() takes the activity through create, start and resume; Robolectric records the URL
		// the web view loads but does not fetch it.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

		String url = shadowOf((WebView) activity.findViewById(LibDefinitions.LAYOUT_MAINVIEW_ID)).getLastLoadedUrl();
		System.out.println("MainActivity loads " + url);
		// The page is fetched here over real HTTP from the server the application started. The \A
		// delimiter reads the whole body as one token.
		try (InputStream in = new URL(url).openStream(); Scanner page = new Scanner(in, "UTF-8")) {
			System.out.println(page.useDelimiter("\\A").next());
		}
	}
}
