package m.client.android.library.core.managers;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities in the order they were created. An activity adds itself when
 * it is created and removes itself when it is destroyed.
 */
public class ActivityHistoryManager {
	private static ActivityHistoryManager instance = null;
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityHistoryManager() {
	}

	public static ActivityHistoryManager getInstance() {
		if (instance == null) {
			synchronized (ActivityHistoryManager.class) {
				if (instance == null) {
					instance = new ActivityHistoryManager();
				}
			}
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// An activity added twice appears twice, and remove() drops only the first copy.
		activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * @return the newest activity still alive, or null when there is none
	 */
	public synchronized Activity getTopActivity() {
		// The last activity added counts as top, whatever order activities come to the foreground.
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}
}
