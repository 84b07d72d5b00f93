package m.client.android.library.core.utils;

import android.content.Context;

import java.io.IOException;

public class FileUtil {

	/**
	 * @return true when the app's assets hold the file at path
	 */
	public static boolean isExistAssetsFile(Context context, String path) {
		try {
			// Opening is the only check. The stream is closed at once, and any IOException means
			// the asset is absent.
			context.getAssets().open(path).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
