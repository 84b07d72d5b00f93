/*
 * Base application that initializes the shared CommonLibHandler with itself, then starts a
 * WebServer thread and stops it on termination. It also hands out the library singletons it
 * fetched at construction.
 */
package m.client.android.library.core.common;

import android.app.Application;

import m.client.android.library.core.lws.webserver.WebServer;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.PLog;

public abstract class MorpheusApplication extends Application {

	private CommonLibHandler commLibHandle = CommonLibHandler.getInstance();
	private ActivityHistoryManager actHistoryManager = ActivityHistoryManager.getInstance();
	private WebServer wserver = null;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Runs before the server is created, so the handler is set up first.
		commLibHandle.init(this);
		
		wserver = new WebServer(this);
		wserver.startThread();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		
		PLog.i(MorpheusApplication.class.getSimpleName(), "-- onLowMemory()");
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
		
		// wserver is null until onCreate assigns it.
		wserver.stopThread();
	}
	
	public CommonLibHandler getCommonLibHandler() {
		return commLibHandle;
	}
	
	public ActivityHistoryManager getActivityHistoryManager() {
		return actHistoryManager;
	}
}
