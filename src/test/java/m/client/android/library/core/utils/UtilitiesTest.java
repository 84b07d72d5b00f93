/*
 * Tests three utilities inside a Robolectric app. AppManifestManager parses XML from an asset
 * path, a string or a stream and answers dotted-path get and tag-name find lookups. ClassManager
 * invokes methods by class name and keeps state between calls. FileIoUtil writes, appends, reads
 * in a given charset, copies with an overwrite flag, removes files and directories, and converts
 * bytes to and from hex.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.app.Application;
import android.webkit.WebView;

import java.io.ByteArrayInputStream;
import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.control.AbstractInterface;
import m.client.android.library.core.view.MainActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The manifest reader, the class invoker and the file utilities, in the started app. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
	/**
	 * The Robolectric application context, used for reading assets and looking up classes.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	/** Invoked by name through ClassManager. */
	public static class Counter {
		/**
		 * Persists between invokes; the test expects 1 and then 6, so ClassManager must reuse a
		 * single instance.
		 */
		private int count = 0;

		public int next() {
			return ++count;
		}

		public int add(Integer value) {
			// Takes a boxed Integer to match the Class[] { Integer.class } passed to invoke.
			return count += value;
		}
	}

	/** Invoked by name with constructor arguments. */
	public static class Bridge extends AbstractInterface {
		/**
		 * The body is empty, yet the test expects activity and webview to return the passed
		 * objects, so those fields are filled outside this constructor.
		 */
		public Bridge(Activity activity, WebView webview) {
		}

		public Object activity() {
			return activity;
		}

		public Object webview() {
			return webview;
		}
	}

	@Test
	public void manifestParsedFromAssetsStringAndStream() throws Exception {
		AppManifestManager manifest = AppManifestManager.getInstance();
		// A present asset returns true and a missing one returns false, as the last check here
		// shows.
		assertTrue(manifest.parse(app, "res/www/AppManifest.xml"));
		// Dotted paths start at the root tag, and "true" text comes back as a Boolean.
		assertEquals(true, manifest.get("manifest.settings.log"));
		assertEquals("res/www/html/index.html", manifest.find("startpage"));
		assertNull(manifest.get("manifest.settings.missing"));
		assertTrue(manifest.toString().contains("\"log\":true"));
		assertFalse(manifest.parse(app, "res/www/NoManifest.xml"));

		// Numeric text comes back as the Integer 30.
		manifest.parse("<manifest><network><timeout>30</timeout></network></manifest>");
		assertEquals(30, manifest.get("manifest.network.timeout"));
		manifest.parse(new ByteArrayInputStream("<app><list><item><id>a</id></item><item><id>b</id></item></list></app>".getBytes()));
		// find searches by tag name at any depth and returns the first match, "a", of the two
		// items.
		assertEquals("a", manifest.find("id"));
	}

	@Test
	public void classManagerInvokesByNameOnOneInstance() throws Exception {
		ClassManager classes = ClassManager.getInstance();
		String counter = Counter.class.getName();
		// Null types and args select a no-argument method; the result comes back boxed.
		assertEquals(1, classes.invoke(counter, "next", null, null));
		assertEquals(6, classes.invoke(counter, "add", new Class[] { Integer.class }, new Object[] { 5 }));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WebView webView = new WebView(activity);
		Class[] types = { Activity.class, WebView.class };
		Object[] args = { activity, webView };
		// The six-argument form adds constructor types and arguments for classes without a
		// no-argument constructor.
		assertSame(activity, classes.invoke(Bridge.class.getName(), "activity", null, null, types, args));
		assertSame(webView, classes.invoke(Bridge.class.getName(), "webview", null, null, types, args));

		assertEquals(MainActivity.class, ClassManager.getClass(app, "main"));
	}

	@Test
	public void fileIoUtilCopiesReadsWritesAndRemoves() throws Exception {
		String root = FileIoUtil.getRootPath();
		assertEquals(CommonLibHandler.getInstance().g_strRootDir, root);
		new File(root + "/src/sub").mkdirs();
		assertTrue(FileIoUtil.writeFile(root + "/src/a.txt", "한글 "));
		// The second write appends, so the file reads "한글 " + "text".
		assertTrue(FileIoUtil.writeFile(root + "/src/a.txt", "text"));
		assertEquals("한글 text", FileIoUtil.readFile(root + "/src/a.txt", "UTF-8"));
		FileIoUtil.writeFile(root + "/src/sub/b.txt", "b");
		FileIoUtil.writeFile(root + "/src/NOTES", "n");
		new File(root + "/src/v1.0").mkdirs();
		FileIoUtil.writeFile(root + "/src/v1.0/c.txt", "c");

		// The source tree includes a subdirectory, an extensionless file and a dotted directory
		// name, and all three are checked after the copy.
		assertTrue(FileIoUtil.copyFiles(root + "/src", root + "/dst", "NO"));
		assertEquals("b", FileIoUtil.readFile(root + "/dst/sub/b.txt", "UTF-8"));
		assertEquals("n", FileIoUtil.readFile(root + "/dst/NOTES", "UTF-8"));
		assertEquals("c", FileIoUtil.readFile(root + "/dst/v1.0/c.txt", "UTF-8"));
		// With "NO" the copy refuses existing targets, so repeating the copy returns false.
		assertFalse(FileIoUtil.copyFiles(root + "/src", root + "/dst", "NO"));
		assertFalse(FileIoUtil.copyFile(root + "/src/a.txt", root + "/dst/sub/b.txt", "NO"));
		// "YES" overwrites, so b.txt then holds a.txt's contents.
		assertTrue(FileIoUtil.copyFile(root + "/src/a.txt", root + "/dst/sub/b.txt", "YES"));
		assertEquals("한글 text", FileIoUtil.readFile(root + "/dst/sub/b.txt", "UTF-8"));

		File euckr = new File(root + "/euckr.txt");
		java.nio.file.Files.write(euckr.toPath(), "한글".getBytes("EUC-KR"));
		// The bytes are written as EUC-KR and read back with that charset.
		assertEquals("한글", FileIoUtil.readFile(euckr.getPath(), "EUC-KR"));

		FileIoUtil.removeFile(euckr.getPath());
		assertFalse(euckr.exists());
		FileIoUtil.removeDir(root + "/dst");
		assertFalse(new File(root + "/dst").exists());

		byte[] bytes = { 0x3A, (byte) 0xFF, 0x00 };
		// Each byte becomes two lowercase hex digits: 0x3A gives "3a", 0xFF gives "ff" and 0x00
		// gives "00".
		assertEquals("3aff00", FileIoUtil.toHexString(bytes, 0, 3));
		assertArrayEquals(bytes, FileIoUtil.toBytesFromHexString("3aff00"));
	}
}
