/*
 * Holds the library's shared constants, grouped into nested classes by topic: error codes and
 * their message texts, asset and license paths, media and thread tags, load and history states,
 * activity and system action ids, page animations, orientations, colors, picker modes, network
 * types, and storage and certificate keys. Every field is final except the messages fields, which
 * keep their initial values until setLibDefinitionsMessage fills them from the app's string
 * resources. Values are unique only inside one nested class. Several groups each start counting
 * from zero, so compare a value only against its own group.
 */
package m.client.android.library.core.common;

import android.content.Context;

import m.client.android.library.core.utils.CommonLibUtil;

public final class LibDefinitions {
	/**
	 * Set one below libactivities.ACTY_BASE (0xf000 against 0xf001), so it sits just outside the
	 * action id chain.
	 */
	public final static int LAYOUT_MAINVIEW_ID = 0xf000;

	/**
	 * Class Name        : errstatus
     * Description       : error status codes
	 */
	static public final class errstatus {
		public final static int ERROR_CANT_FIND_NETWORK = 404;
		public final static int ERROR_WAITING_TIMEOUT = 9998;
		public final static int ERROR_INTERNAL_NETWORK = 9997;
		/**
		 * An alias, not a separate code: it equals ERROR_INTERNAL_NETWORK (9997), so a caller
		 * cannot tell the two apart by value. A switch also cannot list both as case labels,
		 * because Java rejects duplicate case constants.
		 */
		public final static int ERROR_TRANSFERING_NETWORK = ERROR_INTERNAL_NETWORK;
		
		public final static int ERROR_RETUREND_SERVER_ERROR = 39321;
		
		public final static int ERROR_CANCEL = 9995;
		
		public final static int ERROR_URL = 9994;
		/**
		 * With this entry the values 9994 through 9998 are each taken by one name (9997 by two,
		 * through the alias), so a new code in that band would collide with an existing one.
		 */
		public final static int ERROR_CONNECTION = 9996;
		
	}
	
	/**
	 * These are mutable static fields, not constants. They hold their initial values until
	 * setLibDefinitionsMessage runs, and every later call overwrites them for the whole process.
	 */
	static public class messages {
		public static String ERROR_MSG_CANT_FIND_NETWORK = "";
		public static String ERROR_MSG_WAITING_TIMEOUT = "";
		public static String ERROR_MSG_TRANSFERING_NETWORK = "";
		public static String ERROR_MSG_URL_ERROR = "";
		public static String ERROR_MSG_INTERNAL_NETWORK = "";
	}
	
	/**
	 * Fills each messages field by looking up a string resource by name through
	 * CommonLibUtil.getResourceString with the given Context. It must run before anything reads
	 * the messages, and each call replaces all five texts.
	 */
	public static void setLibDefinitionsMessage(Context ctx) {
		messages.ERROR_MSG_CANT_FIND_NETWORK = CommonLibUtil.getResourceString(ctx, "mp_network_connection_error");
		messages.ERROR_MSG_WAITING_TIMEOUT = CommonLibUtil.getResourceString(ctx, "mp_network_timeout");
		// This resource differs from the one used for the internal-network message below, even
		// though both error codes are 9997. The text shown therefore depends on which messages
		// field the caller reads, not on the code.
		messages.ERROR_MSG_TRANSFERING_NETWORK = CommonLibUtil.getResourceString(ctx, "mp_network_error");
		messages.ERROR_MSG_URL_ERROR = CommonLibUtil.getResourceString(ctx, "mp_network_url_error");
		messages.ERROR_MSG_INTERNAL_NETWORK = CommonLibUtil.getResourceString(ctx, "error_msg_internal_network1");
	}
	
	/**
	 * Class Name        : strings
     * Description       : const string
	 */
	static public final class strings {
		/**
		 * Each manifest name exists in two forms, one under res/www and one directly under res.
		 */
		public static final String APP_MANIFEST_PATH = "res/www/AppManifest.xml";
		public static final String APP_MANIFEST_MULTIPATH = "res/AppManifest.xml";
		public static final String MANIFEST_PATH = "res/www/Manifest.xml";
		public static final String MANIFEST_MULTIPATH = "res/Manifest.xml";
		/**
		 * Lists the manifest paths in a fixed order: Manifest.xml under res/www, then under res,
		 * then AppManifest.xml under res/www, then under res. Code that walks the array meets them
		 * in that order.
		 */
		public static final String MANIFEST_FILES[] = {MANIFEST_PATH, MANIFEST_MULTIPATH, APP_MANIFEST_PATH, APP_MANIFEST_MULTIPATH};

		public static final String APP_ROOTING_CHECK_PATH = "native/checkrooting.plist";
		public static final String APP_WNINTERFACE_PATH = "wni/wnInterface.js";
		 /** license file paths **/
		public static final String APP_LICENSE_MCORE_PATH = "res/mcore.mobile.lic";
		public static final String APP_LICENSE_MORPHEUS_PATH = "res/morpheus.mobile.lic";
		public static final String APP_LICENSE_ABLE_PATH = "res/able.mobile.lic";
		/**
		 * Collects the three license file paths in the order mcore, morpheus, able.
		 */
		public static final String APP_LICENSE_PATH[] = {APP_LICENSE_MCORE_PATH, APP_LICENSE_MORPHEUS_PATH, APP_LICENSE_ABLE_PATH};
	    /**
	     * Begins with a dot so it can be appended straight to a file name, as "a.lic" becomes
	     * "a.lic.enc".
	     */
	    public static final String CIPHER_EXT_NAME = ".enc";
	    /**
	     * MOVIE and VIDEO are distinct strings, so a comparison against one never matches the
	     * other.
	     */
	    public static final String MOVIE = "MOVIE";
		public static final String VIDEO = "VIDEO";
		public static final String PHOTO = "PHOTO";
		public static final String VOICE = "VOICE";
		public static final String ALL = "ALL";
		public static final String COMMON = "COMMON";
		public static final String NATIVE = "NATIVE";
		public static final String WEB = "WEB";
		public static final String UI_THREAD = "UI_THREAD";
	}
	
	
	/**
	 * Class Name        : constants
     * Description       : constants
	 */
	static public final class constants {
		/**
		 * Three sequential states, each one more than the last: FIRST_LOAD 0, VERSION_CHECK 1,
		 * ENDED_INITIALIZ 2.
		 */
		public static final int FIRST_LOAD = 0;
		public static final int VERSION_CHECK = FIRST_LOAD + 1;
		public static final int ENDED_INITIALIZ = VERSION_CHECK + 1;
		
		/** transfer kind **/
		public final static int TRANS_KIND_UPLOAD = 0;
		/**
		 * Transfer kinds run 0 (upload), 1 (download), 2 (download list info).
		 */
		public final static int TRANS_KIND_DOWNLOAD = 1;
		public final static int TRANS_KIND_DOWNLOADLIST_INFO = 2;
		
		/** activity history **/
		public final static int ACTY_NORMAL = 0;
		/**
		 * With ACTY_NORMAL at 0, the history modes run 0 to 5, the same range other groups use, so
		 * a mode value has meaning only where a history mode is expected.
		 */
		public final static int ACTY_SINGLE_TOP = 1;
		public final static int ACTY_NEW_TASK = 2;
		public final static int ACTY_NO_HISTORY = 3;
		public final static int ACTY_REORDER_TO_FRONT = 4;
		public final static int ACTY_CLEAR_TOP = 5;
		
		/** page load stauts **/
		public final static int PAGE_LOAD_STAUTS_INIT = 0;
		/**
		 * Page load statuses run from 0 (PAGE_LOAD_STAUTS_INIT) to 3, and the TAB values below
		 * reuse 0 to 2.
		 */
		public final static int PAGE_LOAD_STAUTS_NORMAL = 1;
		public final static int PAGE_LOAD_STAUTS_TAB = 2;
		public final static int PAGE_LOAD_STAUTS_REPLACE = 3;
		
		/** TAB INIT **/
		public final static int TAB_INIT_ONINIT = 0;
		public final static int TAB_INIT_ONRESTORE = 1;
		public final static int TAB_BACK_PAGE = 2;
	}
	
	/**
	 * Class Name        : libactivities
     * Description       : activity and system action ids
	 */
	static public final class libactivities {
		/**
		 * Action ids form one chain in which each is the previous plus one, from ACTY_BASE 0xf001
		 * (61441) to ACTY_CROP_PICKER at 0xf01b (61467). Inserting an entry mid-chain shifts every
		 * later value by one.
		 */
		public final static int ACTY_BASE = 0xf001;
		public final static int ACTY_MAIN = ACTY_BASE + 1;
		public final static int ACTY_SUB = ACTY_MAIN + 1;
		
		public final static int ACTY_IMAGE_PICKER = ACTY_SUB + 1;
		public final static int ACTY_MOVIE_PICKER = ACTY_IMAGE_PICKER + 1;
		public final static int ACTY_LISTIMAGE1 = ACTY_MOVIE_PICKER + 1;
		public final static int ACTY_LISTIMAGE2 = ACTY_LISTIMAGE1 + 1;
		public final static int ACTY_TAKE_PHOTO = ACTY_LISTIMAGE2 + 1;
		public final static int ACTY_TAKE_MOVIE = ACTY_TAKE_PHOTO + 1;
		public final static int ACTY_TAKE_VOICE = ACTY_TAKE_MOVIE + 1;
		public final static int ACTY_VIDEO_VIEW = ACTY_TAKE_VOICE + 1;
		public final static int ACTY_WEBBROWSER = ACTY_VIDEO_VIEW  + 1;
		
		public final static int ACTY_SECU_KEYBOARD = ACTY_WEBBROWSER + 1;
		public final static int ACTY_VOICE_PICKER = ACTY_SECU_KEYBOARD + 1;
		public final static int ACTY_TRANSPARENT = ACTY_VOICE_PICKER + 1;
		public final static int ACTY_START_PAGE = ACTY_TRANSPARENT + 1;
		public final static int SYS_CALL = ACTY_START_PAGE + 1;
		public final static int SYS_CALL_MARKET = SYS_CALL + 1;
		public final static int SYS_ANOTHER_APP = SYS_CALL_MARKET + 1;
		public final static int SYS_CONNECT_MAP = SYS_ANOTHER_APP + 1;
		public final static int SYS_SEND_MAIL = SYS_CONNECT_MAP + 1;
		public final static int SYS_SEND_MSG = SYS_SEND_MAIL + 1;
		public final static int SYS_URL = SYS_SEND_MSG + 1;
		public final static int ACTY_AUDIO_PLAY = SYS_URL + 1;
		public final static int ACTY_CROP_PHOTO = ACTY_AUDIO_PLAY + 1;
		public final static int ACTY_ALL_PICKER = ACTY_CROP_PHOTO + 1;
		public final static int ACTY_CROP_PICKER = ACTY_ALL_PICKER + 1;
		
		/**
		 * Set well above the end of the chain (0xf01b), so the plugin and custom ids (0xFF01 and
		 * 0xFFFF, that is 65281 and 65535) stay clear of the sequential ids unless the chain grows
		 * by more than 3800 entries.
		 */
		public final static int ACTY_PLUGIN = 0xFF01;

		public final static int ACTY_CUSTOM = 0xFFFF;
	}
	
	
	/**
	 * Class Name        : string_ani
     * Description       : constants of String type : activity transition animation
	 */
	static public final class string_ani {
		/** page transition animations **/
		public static final String ANI_NONE = "NONE";					// ANI_NONE
		/**
		 * Each string equals its field name without the ANI_ prefix, for example ANI_SLIDE_LEFT
		 * holds "SLIDE_LEFT".
		 */
		public static final String ANI_DEFAULT = "DEFAULT";				// ANI_DEFAULT
		public static final String ANI_SLIDE_LEFT = "SLIDE_LEFT";		// ANI_SLIDE_LEFT
		public static final String ANI_SLIDE_RIGHT = "SLIDE_RIGHT";		// ANI_SLIDE_RIGHT
		public static final String ANI_SLIDE_TOP = "SLIDE_TOP";			// ANI_SLIDE_TOP
		public static final String ANI_SLIDE_BOTTOM = "SLIDE_BOTTOM";	// ANI_SLIDE_BOTTOM
		public static final String ANI_ZOOM_IN = "ZOOM_IN";				// ANI_ZOOM_IN
		public static final String ANI_ZOOM_OUT = "ZOOM_OUT";			// ANI_ZOOM_OUT
		public static final String ANI_FADE = "FADE";					// ANI_FADE
		public static final String ANI_MODAL_UP = "MODAL_UP";			// ANI_MODAL_UP
		public static final String ANI_MODAL_DOWN = "MODAL_DOWN";		// ANI_MODAL_DOWN
		public static final String ANI_MODAL_LEFT = "MODAL_LEFT";		// ANI_MODAL_LEFT
		public static final String ANI_MODAL_RIGHT = "MODAL_RIGHT";		// ANI_MODAL_RIGHT
	}
	
	
	/**
	 * Class Name        : animations
     * Description       : constants of int type : activity transition animation
	 */
	static public final class animations {
		/** page transition animations **/
		public final static int ANI_NONE = 0; 				// ANI_NONE
		/**
		 * Holds the same 13 names as string_ani, in the same order, and each int equals that
		 * name's position in the list, from ANI_NONE 0 to ANI_MODAL_RIGHT 12.
		 */
		public final static int ANI_DEFAULT = 1; 			// ANI_DEFAULT
		public final static int ANI_SLIDE_LEFT = 2;			// ANI_SLIDE_LEFT
		public final static int ANI_SLIDE_RIGHT = 3; 		// ANI_SLIDE_RIGHT
		public final static int ANI_SLIDE_TOP = 4; 			// ANI_SLIDE_TOP
		public final static int ANI_SLIDE_BOTTOM = 5; 		// ANI_SLIDE_BOTTOM
		public final static int ANI_ZOOM_IN = 6; 			// ANI_ZOOM_IN
		public final static int ANI_ZOOM_OUT = 7; 			// ANI_ZOOM_OUT
		public final static int ANI_FADE = 8; 				// ANI_FADE
		public final static int ANI_MODAL_UP = 9; 			// ANI_MODAL_UP
		public final static int ANI_MODAL_DOWN = 10; 		// ANI_MODAL_DOWN
		public final static int ANI_MODAL_LEFT = 11; 		// ANI_MODAL_LEFT
		public final static int ANI_MODAL_RIGHT = 12; 		// ANI_MODAL_RIGHT
	}
	
	
	/**
	 * Class Name        : orientation
     * Description       : constants of orientation type
	 */
	static public final class orientation {
		/**
		 * Chained from DEFAULT 0: PORT 1, LAND 2, ALL 3, LAND_REVERSE 4, PORT_REVERSE 5. The
		 * reverse variants come after ALL, so the values are not grouped by axis.
		 */
		public final static int DEFAULT = 0;
		public final static int PORT = DEFAULT + 1;
		public final static int LAND = PORT + 1;
		public final static int ALL = LAND + 1;
		public final static int LAND_REVERSE = ALL + 1;
		public final static int PORT_REVERSE = LAND_REVERSE + 1;
	}
	
	
	/**
	 * Class Name        : colors
     * Description       : constants of color type
	 */
	static public final class colors {
		/**
		 * Every color keeps zero in the top byte and sets only the lower 24 bits. COLOR_EGRD_BACK
		 * and COLOR_FOCUS_BACK share one value, as do COLOR_DISABLE_FORE and COLOR_DISABLE_LINE.
		 */
		public static final int COLOR_TRANSPARENT	= 0x00EDEDED;
		public static final int COLOR_BACK			= 0x00FFFFFF;
		public static final int COLOR_FORE			= 0x003F3C3B;
		public static final int COLOR_OUTLINE		= 0x00373EFF;
		public static final int COLOR_INLINE		= 0x00BAB7A3;
		public static final int COLOR_SGRD_BACK		= 0x00EA002C;
		public static final int COLOR_EGRD_BACK		= 0x00FF7801;
		public static final int COLOR_FOCUS_BACK	= 0x00FF7801;
		public static final int COLOR_FOCUS_FORE	= 0x00BB0000;
		public static final int COLOR_FOCUS_LINE	= 0x00FE741C;
		public static final int COLOR_DISABLE_BACK	= 0x00D6D3CE;
		public static final int COLOR_DISABLE_FORE	= 0x00848284;
		public static final int COLOR_DISABLE_LINE	= 0x00848284;
	}
	public static final class picker {
		/**
		 * Picker modes chain from DEFALUT 0 up to DMY 9, ten values in all.
		 */
		public static final int DEFALUT = 0;
		public static final int HM12 = DEFALUT + 1;
		public static final int HM24 = HM12 + 1;
		public static final int YMD = HM24 + 1;
		public static final int YM = YMD + 1;
		public static final int MMYYYY = YM + 1;
		public static final int YYYY = MMYYYY + 1;
		public static final int MM = YYYY + 1;
		public static final int DD = MM + 1;
		public static final int DMY = DD + 1;
	}
	public final static class pickerFocus {
		/**
		 * Focus modes are NONE 0, FOCUS 1, LONGPRESS 2.
		 */
		public final static int NONE = 0;
		public final static int FOCUS = NONE + 1;
		public final static int LONGPRESS = FOCUS + 1;
	}
	
	/**
	 * Class Name        : network
     * Description       : constants of network type
	 */
	public final static class network {
		/**
		 * Types chain from MOBILE 0 to BLUETOOTH 3, while DEFAULT is set apart at -1 so it never
		 * equals a chained type.
		 */
		public final static int MOBILE = 0;
		public final static int WIFI = MOBILE + 1;
		public final static int WIBRO = WIFI + 1;
		public final static int BLUETOOTH = WIBRO + 1;
		public final static int DEFAULT = -1;
	}
	
	
	/**
	 * Class Name        : str_media
     * Description       : constants of media type
	 */
	public final static class str_media {
		/**
		 * Storage names whose text equals the field name.
		 */
		public final static String INTERNAL = "INTERNAL";
		public final static String EXTERNAL = "EXTERNAL";
		public final static String TARGET_STORAGE = "TARGET_STORAGE";
	}	
	
	
	/**
	 * Class Name        : str_certificatioin
     * Description       : constants of certification strings type
	 */
	public final static class str_certificatioin {
		/**
		 * Unlike the other string groups, these texts differ from their field names: PATH holds
		 * "CERT_PATH" and PASSWORD holds "CERT_PASSWORD".
		 */
		public final static String PATH = "CERT_PATH";
		public final static String PASSWORD = "CERT_PASSWORD";
	}
}
