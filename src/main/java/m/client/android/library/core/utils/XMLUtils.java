package m.client.android.library.core.utils;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Looks up values in a tree parsed from XML by org.json.XML.
 */
public class XMLUtils {

	/**
	 * @param key dotted path from the root, such as "manifest.settings.log"
	 * @return the value at that path, null when absent
	 */
	public static Object get(JSONObject root, String key) {
		Object node = root;
		for (String name : key.split("\\.")) {
			// A null root gives null, and so does a path that runs into an array or a plain value.
			if (!(node instanceof JSONObject)) return null;
			node = ((JSONObject) node).opt(name);
		}
		return node;
	}

	/**
	 * @return the first value stored under key anywhere in the tree, null when absent
	 */
	public static Object find(Object node, String key) {
		if (node instanceof JSONObject) {
			JSONObject object = (JSONObject) node;
			// A key on this object wins over deeper ones. Among children, the order of keys()
			// decides which match comes first. JSONObject.NULL is not null and is returned.
			if (object.has(key)) return object.opt(key);
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				Object found = find(object.opt(keys.next()), key);
				if (found != null) return found;
			}
		} else if (node instanceof JSONArray) {
			JSONArray array = (JSONArray) node;
			for (int i = 0; i < array.length(); i++) {
				Object found = find(array.opt(i), key);
				if (found != null) return found;
			}
		}
		return null;
	}
}
