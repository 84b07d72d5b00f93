package m.client.android.library.core.example;

import m.client.android.library.core.common.MorpheusApplication;

/**
 * The example app: its Application subclasses MorpheusApplication, which starts the local web
 * server. Its pages are in src/example/assets, served in develop mode straight from there.
 */
public class ExampleApplication extends MorpheusApplication {

	@Override
	public void onCreate() {
		// Set before super.onCreate() so develop mode is already on when MorpheusApplication
		// starts the server.
		getCommonLibHandler().g_bDevelopMode = true;
		super.onCreate();
	}
}
