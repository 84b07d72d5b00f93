package m.client.android.library.core.common;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import m.client.android.library.core.utils.IOUtils;

/**
 * Singleton holding the app's settings and what the library keeps in memory: the font cache and
 * the text of wni/wnInterface.js.
 */
public class CommonLibHandler {
	private static CommonLibHandler instance = null;

	public String g_strErrorPageName = null;		// 페이지가 없을 때 보여줄 에러 페이지
	public boolean g_bDevelopMode = false;			// 개발 모드 : assets 의 파일을 사용
	public boolean g_bFirstExecuting = false;		// 최초 실행 : assets 의 파일을 사용
	public boolean g_bUsingExtStorage = false;		// 외부 저장소 사용
	public String g_strRootDir = null;				// 앱의 저장소 루트 경로 (앱 시작시 설정)
	public boolean g_bKeepKeyboardEditText = false;	// 키보드 유지 중 입력창의 javascript: 호출 건너뛰기
	public String g_strHardWareAccelerated = "";	// "hardware", "software", 그 외에는 플랫폼 기본값

	private Context appContext = null;
	private String wJavascriptString = "";
	/**
	 * Concurrent because server connection threads read and write it. Keys are paths without a
	 * leading slash. Entries are never removed here, so a font is still served after its file is
	 * deleted.
	 */
	private Map<String, byte[]> ttfMemory = new ConcurrentHashMap<String, byte[]>();

	private CommonLibHandler() {
	}

	public static CommonLibHandler getInstance() {
		if (instance == null) {
			synchronized (CommonLibHandler.class) {
				if (instance == null) {
					instance = new CommonLibHandler();
				}
			}
		}
		return instance;
	}

	/**
	 * 앱 시작시 호출 : 저장소 루트, wnInterface.js 문자열, 라이브러리 메시지를 준비한다.
	 */
	public void init(Context context) {
		// Only the application context is kept, so this singleton never holds on to an activity.
		appContext = context.getApplicationContext();
		g_strRootDir = context.getFilesDir().getAbsolutePath();
		// A missing asset gives an empty script instead of null.
		byte[] script = IOUtils.getBytesFromAsset(context, LibDefinitions.strings.APP_WNINTERFACE_PATH);
		wJavascriptString = (script == null) ? "" : new String(script);
		LibDefinitions.setLibDefinitionsMessage(context);
	}

	public Context getApplicationContext() {
		return appContext;
	}

	public boolean getIsKeepKeyboardEditText() {
		return g_bKeepKeyboardEditText;
	}

	public String getHardWareAccelerated() {
		// Null is read as "", which selects the platform default.
		return (g_strHardWareAccelerated == null) ? "" : g_strHardWareAccelerated;
	}

	public byte[] getTTFMemroy(String uri) {
		return ttfMemory.get(uri);
	}

	public void putTTFMemroy(String uri, byte[] data) {
		ttfMemory.put(uri, data);
	}

	public String getWJavascriptString() {
		return wJavascriptString;
	}
}
