package m.client.android.library.core.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import m.client.android.library.core.common.CommonLibHandler;

public class IOUtils {

	/**
	 * @return the file's bytes, null when there is no such file
	 */
	public static byte[] getBytesFromFile(String path) {
		File file = new File(path);
		// A missing path and a directory both give null without opening anything.
		if (!file.isFile()) return null;
		try {
			InputStream is = new FileInputStream(file);
			try {
				return getBytesFromInputstream(is);
			} finally {
				is.close();
			}
		} catch (IOException e) {
			// A read error is logged and reported as null, the same as a missing file.
			PLog.printTrace(e);
			return null;
		}
	}

	/**
	 * @return the asset's bytes, null when there is no such asset
	 */
	public static byte[] getBytesFromAsset(Context context, String path) {
		InputStream is = getStreamFromAsset(context, path);
		if (is == null) return null;
		try {
			return getBytesFromInputstream(is);
		} catch (IOException e) {
			PLog.printTrace(e);
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				PLog.printTrace(e);
			}
		}
	}

	/**
	 * @return the asset opened for reading, null when there is no such asset
	 */
	public static InputStream getStreamFromAsset(Context context, String path) {
		try {
			return context.getAssets().open(path);
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * @return path under the app's storage root
	 */
	public static String getRealPath(Context context, String path) {
		String root = CommonLibHandler.getInstance().g_strRootDir;
		// Both "res/a" and "/res/a" become root + "/res/a".
		return path.startsWith("/") ? root + path : root + "/" + path;
	}

	/**
	 * Reads the stream to its end; the caller closes it.
	 */
	public static byte[] getBytesFromInputstream(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8 * 1024];
		int read;
		// read() returns -1 at the end. An empty stream gives an empty array, not null.
		while ((read = is.read(buffer)) != -1) {
			bos.write(buffer, 0, read);
		}
		return bos.toByteArray();
	}
}
