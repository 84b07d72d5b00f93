/*
 * Holds name/value pairs parsed from an ampersand-joined string in a LinkedHashMap, so
 * listAllParameters writes them back in first-insertion order. Putting a name that already exists
 * replaces its value but keeps its place.
 */
package m.client.android.library.core.common;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Name/value pairs written as "Animation=RIGHT&Resolution=768", kept in the order first given.
 */
public class Parameters {
	private Map<String, String> params = new LinkedHashMap<String, String>();

	public Parameters(String str_params) {
		putParams(str_params);
	}

	/**
	 * "name=value&name=value" 형식의 문자열을 추가한다. 같은 이름은 새 값으로 바뀐다.
	 */
	public void putParams(String str_params) {
		if (str_params == null) return;
		for (String pair : str_params.split("&")) {
			int index = pair.indexOf('=');
			// A pair with no '=' or with an empty name ('=x') is dropped, and only the first '='
			// splits, so 'a=b=c' stores a -> 'b=c'.
			if (index > 0) {
				params.put(pair.substring(0, index), pair.substring(index + 1));
			}
		}
	}

	public Object getParam(String key) {
		return params.get(key);
	}

	public void putParam(String key, String value) {
		params.put(key, value);
	}

	public String listAllParameters() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) sb.append('&');
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}

	public void remove(String key) {
		params.remove(key);
	}

	public void removeAll() {
		params.clear();
	}
}
