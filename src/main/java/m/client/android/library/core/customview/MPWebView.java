package m.client.android.library.core.customview;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import java.util.List;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.common.Parameters;
import m.client.android.library.core.managers.WNInterfaceManager;
import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.PLog;

/**
 * WebView that carries a window name, the directory of its page, animation and orientation types,
 * and a Parameters bag that later calls add to.
 */
public class MPWebView extends WebView {
	// WebView Name 설정과 Language단에서의 File 경로
	private String name = "";
	private String filePath = "";
	
	private int animationType = 1;		//Animation Type
	private int orientationType = 0;       //Orientation Type
	protected Parameters parameters = null;	//Parameter(Animation, Resolution 등)
	private WNInterfaceManager wnInterfaceManager = null;
	private Context mContext;
	private boolean onHwAccelerate = false;
	
	public MPWebView(Context context) {
		super(context);
		mContext = context;
		
	}

	/**
	 * Language단에서의 Window Name 설정
	 * @param name : Window Name
	 */
	public void setName(String name) {
		this.name = name;
	}
	
	/**
	 * Language단에서의 Window Name 반환
	 * @return String Window Name
	 */
	public String getName() {
		return name;
	}

	/**
	 * Language단에서의 Window filePath 설정
	 * @param filePath 파일경로
	 */
	public void setFilePath(String filePath) {
		String[] temp_split = filePath.split("/");
		// Keeps everything up to the last path segment, so "www/html/main.html" becomes
		// "www/html/".
		this.filePath = filePath.substring(0,filePath.indexOf(temp_split[temp_split.length-1]));
	}
	
	/**
	 * Language단에서의 Window filePath 설정값 가져오기
	 * @return String Window filePath
	 */
	public String getFilePath() {
		return filePath;
	}
	

	private String getForegroundActivityPackageName(Context context) {
	    final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    final List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
	    return tasks.get(0).topActivity.getPackageName();
	}	

	@Override
	@TargetApi(11)
	public void loadUrl(String url) {
		// Stays null if the hit test throws, and then the load below goes ahead.
		HitTestResult result = null;
		try {
			result = this.getHitTestResult();
		} catch(NullPointerException e) {
			e.printStackTrace();
		}
		try {
			// 키보드 유지 중 입력창이 선택되어 있으면 javascript: 호출은 건너뛴다
			if(!(CommonLibHandler.getInstance().getIsKeepKeyboardEditText() && url.startsWith("javascript:") && result != null && result.getType() == HitTestResult.EDIT_TEXT_TYPE)) {
				super.loadUrl(url);
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Background and layer type are set again on every call, including javascript: calls, even
		// when the load was skipped or threw.
		setBackgroundColor(Color.TRANSPARENT);
		
		// The per-view flag wins over the global option. A global value other than "hardware" or
		// "software" leaves the layer type unchanged.
		if(onHwAccelerate) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);  //Added Hardware Acc.
			if(isHardwareAccelerated()) {
				PLog.d("MPWebView", "on Hardware Accelerate");
			}
		} else {
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// 옵션 : "hardware" : Hardware Acc, "software" : S/W Acc
				if(CommonLibHandler.getInstance().getHardWareAccelerated().equals("hardware")) {	
					setLayerType(View.LAYER_TYPE_HARDWARE, null);  //Added Hardware Acc.
				}else if(CommonLibHandler.getInstance().getHardWareAccelerated().equals("software")){
					setLayerType(View.LAYER_TYPE_SOFTWARE, null); // Added S/W Acc.
				}
			}
		}
	}
	
	
	/**
	 * 최초 Parameter(이미 Data가 있으면 이어 붙이기 위해 내부에서 putParams을 한다.) 설정
	 * @param str_params : 연결 Parameters 문자열 
	 */
	public void initParameters(String str_params) {
		//parameters Object가 없다면 생성을 해주고
		//이미 Data가 존재한다면 Delemiter(Animation=RIGHT&Resolution=768)를 통해 연결한다.
		if(null == parameters) {
			parameters = new Parameters(str_params);
		} else {
			parameters.putParams(str_params);
		}
	}
	
	/**
	 * 해당 Key에 대한 Parameter 값을 반환
	 * @param key : Key값
	 */
	public String getParameter(String key) {
		// A missing key gives "", never null.
		String ret = (String)parameters.getParam(key);
		if(ret == null) ret = "";
		return ret;
	}
	
	/**
	 * 해당 Key 값에 Parameter를 집어 넣으면서 기존 값의 덮어 씌운다.
	 * @param key : Key값
	 * @param value : 값
	 */
	public void setParameter(String key, String value) {
		// Same call as putParameter; both overwrite an existing key.
		parameters.putParam(key, value);
	}
	
	/**
	 * 해당 Key 값에 Parameter를 집어 넣는다.
	 * @param key : Key값
	 * @param value : 값
	 */
	public void putParameter(String key, String value) {
		parameters.putParam(key, value);
	}
	
	/**
	 * 미리 생성된 Parameter(Delemiter(Animation=RIGHT&Resolution=768) 형식)이 대한 입력
	 * @param str_params
	 */
	public void putParameters(String str_params) {
		parameters.putParams(str_params);
	}
	
	/**
	 * MPWebView에 Property로 설정된 값을 출력
	 * @return All Params
	 */
	public String listAllParameters() {
		String ret = parameters.listAllParameters();
		if(ret == null) ret = "";
		return ret;
	}
	
	/**
	 * 해당 Key 값의 Parameter를 삭제
	 * @param key : Key값
	 */
	public void removeParameter(String key) {
		parameters.remove(key);
	}
	
	/**
	 * MPWebView에 Property로 설정된 값을 삭제
	 */
	public void removeAllParameter() {
		parameters.removeAll();
	}
	
	/**
	 * MPWebView에 Property로 설정된 값을 제공
	 * @return Parameters
	 */
	public Parameters getParameter() {
		return parameters;
	}
	
	/**
	 * Animation Type 설정
	 * @param nAniType
	 */
	public void setAnimationType(int nAniType) {
		animationType = nAniType;
	}
	
	/**
	 * Animation Type 설정
	 * @param strAniType
	 */
	public void setAnimationType(String strAniType) {
		// CommonLibUtil maps the string to the int type. The int overload stores its argument as
		// given.
		animationType = CommonLibUtil.getAnimationType(strAniType);
	}
	
	
	
	public int getAnimationType() {
		return animationType;
	}
	
	public void setOrientationType(int nOrientationType) {
		orientationType = nOrientationType;
	}
	
	/**
	 * Orientation Type 설정
	 * @param strOrientationType
	 */
	public void setOrientationType(String strOrientationType) {
		int nType = CommonLibUtil.getOrientation(strOrientationType);
		setOrientationType(nType);
	}
	
	public int getOrientationType() {
		return orientationType;
	}
	
	/**
	 * MPWebView에 중심적인 WNInterfaceManager 설정 
	 * @param wnIfm : WNInterfaceManger
	 */
	public void setWNInterfaceManager(WNInterfaceManager wnIfm) {
		wnInterfaceManager = wnIfm;
	}
	
	/**
	 * MPWebView에 중심적인 WNInterfaceManager 제공 
	 * @return WNInterfaceManager
	 */
	public WNInterfaceManager getWNInterfaceManager() {
		return wnInterfaceManager;
	}

	/**
	 * Custom Layout에서 Hardware Accelerated 사용 설정함.
	 * true 설정시 LAYER_TYPE_HARDWARE
	 * @param flag
	 */
	public void setHwAccelerateFlag(boolean flag) {
		onHwAccelerate = flag;
	}
	

}
