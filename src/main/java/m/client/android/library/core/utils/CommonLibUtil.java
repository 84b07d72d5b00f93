package m.client.android.library.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.LibDefinitions;

import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;

public class CommonLibUtil {
	private static final String VARIABLE_PREFERENCES = "mp_variables";
	private static final Map<String, String> variables = new ConcurrentHashMap<String, String>();

	/**
	 * @return the string resource of that name, "" when the app has none
	 */
	public static String getResourceString(Context context, String name) {
		int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
		// getIdentifier() returns 0 when no such resource exists.
		return (id == 0) ? "" : context.getString(id);
	}

	/**
	 * @param strAniType LibDefinitions.string_ani 의 이름 (예: "SLIDE_LEFT")
	 * @return LibDefinitions.animations 의 값, 모르는 이름이면 ANI_DEFAULT
	 */
	public static int getAnimationType(String strAniType) {
		try {
			// Found by reflection, so renaming a constant sends its name to the fallback without a
			// compile error. A null name looks up "ANI_null" and also falls back.
			return LibDefinitions.animations.class.getField("ANI_" + strAniType).getInt(null);
		} catch (Exception e) {
			return LibDefinitions.animations.ANI_DEFAULT;
		}
	}

	/**
	 * @param strOrientation LibDefinitions.orientation 상수의 이름 (예: "LAND")
	 * @return 그 값, 모르는 이름이면 DEFAULT
	 */
	public static int getOrientation(String strOrientation) {
		try {
			// A null or unknown name, or a field that is not an int, falls back to DEFAULT.
			return LibDefinitions.orientation.class.getField(strOrientation).getInt(null);
		} catch (Exception e) {
			return LibDefinitions.orientation.DEFAULT;
		}
	}

	/**
	 * http 는 일반 소켓, 그 외(URL 이 null 일 때 포함)는 TLS 소켓. 신뢰하지 않는 인증서는
	 * useUntrustedCert 가 true 일 때만 받아들인다.
	 */
	public static SocketFactory getSocketFactory(URL url, boolean useUntrustedCert) {
		if (url != null && "http".equals(url.getProtocol())) {
			return PlainSocketFactory.getSocketFactory();
		}
		if (useUntrustedCert) {
			try {
				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				trustStore.load(null, null);
				SSLSocketFactory factory = new UntrustedSSLSocketFactory(trustStore);
				factory.setHostnameVerifier(SSLSocketFactory.ALLOW_ALL_HOSTNAME_VERIFIER);
				return factory;
			} catch (Exception e) {
				PLog.printTrace(e);
			}
		}
		// Also reached when building the factory above fails.
		return SSLSocketFactory.getSocketFactory();
	}

	/**
	 * 앱이 저장한 값. isPersistent 가 true 이면 앱을 다시 시작해도 남는 값이다.
	 */
	public static String getVariable(String name, boolean isPersistent) {
		if (isPersistent) {
			// Persistent and in-memory values are separate stores, so the same name can hold a
			// different value in each.
			return getPreferences().getString(name, null);
		}
		return variables.get(name);
	}

	/**
	 * 값을 저장한다. value 가 null 이면 지운다.
	 */
	public static void setVariable(String name, String value, boolean isPersistent) {
		if (isPersistent) {
			// Putting null in SharedPreferences removes the key. apply() updates the in-memory
			// copy at once and writes to disk later.
			getPreferences().edit().putString(name, value).apply();
		} else if (value == null) {
			variables.remove(name);
		} else {
			variables.put(name, value);
		}
	}

	private static SharedPreferences getPreferences() {
		// Needs CommonLibHandler.init() to have run first; before that the application context is
		// null.
		return CommonLibHandler.getInstance().getApplicationContext().getSharedPreferences(VARIABLE_PREFERENCES, Context.MODE_PRIVATE);
	}

	/**
	 * TLS sockets that accept any server certificate.
	 */
	private static class UntrustedSSLSocketFactory extends SSLSocketFactory {
		private final SSLContext sslContext = SSLContext.getInstance("TLS");

		UntrustedSSLSocketFactory(KeyStore trustStore) throws Exception {
			super(trustStore);
			TrustManager trustAll = new X509TrustManager() {
				public void checkClientTrusted(X509Certificate[] chain, String authType) {
				}

				public void checkServerTrusted(X509Certificate[] chain, String authType) {
				}

				public X509Certificate[] getAcceptedIssuers() {
					return new X509Certificate[0];
				}
			};
			sslContext.init(null, new TrustManager[] { trustAll }, new SecureRandom());
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}
}
