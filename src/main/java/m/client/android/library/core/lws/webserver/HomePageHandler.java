/*
 * Serves app files to an embedded HTTP server, so that the web views can load pages and resources
 * over HTTP. Each request's URI is decoded and first checked by checkHtmlFile against the screen
 * shown by the top MainActivity. A failed check ends in a redirect to the configured error page or
 * a generated 404 page. Otherwise the response gets a lazily written entity that pulls bytes from
 * memory, app storage or assets. Font bytes are kept in CommonLibHandler's memory cache, so later
 * requests skip the file read.
 */
package m.client.android.library.core.lws.webserver;

import android.content.Context;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URLConnection;
import java.net.URLDecoder;

import m.client.android.library.core.common.CommonLibHandler;
import m.client.android.library.core.managers.ActivityHistoryManager;
import m.client.android.library.core.utils.FileUtil;
import m.client.android.library.core.utils.IOUtils;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;
import m.client.android.library.core.view.MainActivity;

import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.entity.ContentProducer;
import org.apache.http.entity.EntityTemplate;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpRequestHandler;

public class HomePageHandler implements HttpRequestHandler {

	private Context context = null;
	CommonLibHandler commHandle = CommonLibHandler.getInstance();

	public HomePageHandler(final Context context) {
		super();
		this.context = context;
	}

	/**
	 * The body is not produced here: the EntityTemplate's writeTo runs later, when the server
	 * sends the response, so its reads and any exceptions happen then.
	 */
	public void handle(final HttpRequest request, final HttpResponse response,
			final HttpContext httpContext) throws HttpException, IOException {
		String contentType = "text/html";
		String decodedUri = URLDecoder.decode(request.getRequestLine().getUri(),
				"UTF-8");
		// Only one leading slash is removed, so "/res/a.html" becomes the relative path
		// "res/a.html" used for both asset and file lookups.
		if (decodedUri.startsWith("/")) {
			decodedUri = decodedUri.substring(1);
		}
		final String uri = decodedUri;
		
		if(checkHtmlFile(uri) == false) {
	        String errorPage = commHandle.g_strErrorPageName;
	        if(errorPage != null && errorPage.length() > 0) {
	        	// These are substring tests on the whole name: "error.html" becomes
	        	// "/res/error.html", but "err/http_fail.html" is left unchanged because it
	        	// contains "http".
	        	if(errorPage.contains("http") == false && errorPage.contains("https") == false && errorPage.contains("res") == false) {
	        		if(errorPage.startsWith("/") == false) {
	        			errorPage = "/" + errorPage;
	        		}
	        		errorPage = "/res" + errorPage;
	        	}
	        	response.setStatusCode(HttpStatus.SC_MOVED_TEMPORARILY);
	        	response.setHeader("Location", errorPage);
	        } else {
	         
	         	response.setStatusCode(HttpStatus.SC_NOT_FOUND);
	        	EntityTemplate notFound = new EntityTemplate(new ContentProducer() {
	        		public void writeTo(final OutputStream outstream) throws IOException {
	        			OutputStreamWriter writer = new OutputStreamWriter(outstream, "UTF-8");
	        			writer.write("<!DOCTYPE html> <html lang=\"en\"> <head> <style> * { margin:0; padding:0; }; html, body { width:100%; height: 100%; color:#646464; font-family:Helvetica, Arial, sans-serif; }; section { position: absolute; top: 0; left: 0; right: 0; width: 100%; min-height: 100%; }; .container { position: absolute; top: 50%; margin-top: -100px; width: 100%; text-align: center; }; .row { position: relative; width: 100%; float: left; clear: both; font-size: 24px; text-align: center; margin:16px 0; }; .row button { margin:0; padding: 8px; background-color: #646464; color: #e4e4e4; border:none; }; </style> </head> <body> <section> <div class=\"container\"> <div class=\"row\"> <p>");
	        			writer.write("File ");
	        			// The requested path is HTML-escaped before it is echoed into the page
	        			// body.
	        			writer.write(TextUtils.htmlEncode(uri));
	        			writer.write(" not found");
	        			writer.write("</p> </div> <div class=\"row\"> </div> </div> </section> </body> </html>");
	        			writer.flush();
	        		}

	        	});
	        	notFound.setContentType("text/html; charset=UTF-8");
	        	response.setEntity(notFound);
	        }
	        return;
		}
		

		HttpEntity entity = new EntityTemplate(new ContentProducer() {

			private ByteArrayOutputStream bos;

			public void writeTo(final OutputStream outstream)
					throws IOException {
				
				Logger.setStartTime();
				
				InputStream is = null;
				try {
					byte[] buf = null;
					bos = null;

					//폰트 파일(ttf, eot, woff)만 메모리에 캐싱한다.
					if( uri != null && (uri.toLowerCase().contains(".ttf") || uri.toLowerCase().contains(".eot") || uri.toLowerCase().contains(".woff")) ) {
						// The cache is keyed by the decoded URI; on a miss, bos is created so the
						// bytes streamed below are also collected for the cache.
						if(CommonLibHandler.getInstance().getTTFMemroy(uri) == null){
							bos = new ByteArrayOutputStream();
						}else{
							buf = CommonLibHandler.getInstance().getTTFMemroy(uri);
						}
					}

					//wnInterface.js는 메모리의 스크립트 문자열을 사용
					if(uri.contains("wni/wnInterface.js")){
						PLog.i("","--> import wnInterface.js");
						// The interface script always comes from the string held by
						// CommonLibHandler, even if a font or cached entry matched.
						buf = commHandle.getWJavascriptString().getBytes();
					//load file
					}else if (buf == null) {
						// The storage-root copy is read only outside develop mode and after the
						// first run; otherwise assets are tried first.
						if (!commHandle.g_bDevelopMode && !commHandle.g_bFirstExecuting && isInRootDir(uri)) {
							buf = IOUtils.getBytesFromFile(uri);
						}
						if (buf == null) {
							is = IOUtils.getStreamFromAsset(context, uri);
						}
						// is is null both when no asset was found and when buf was already filled
						// from the root directory, so either case reaches the file fallbacks.
						if (is == null) {

							String realPath = "/" + uri;
							File fp = new File(realPath);
							if (fp.exists() && isInRootDir(uri)) {
								buf = IOUtils.getBytesFromFile(uri);
							} else {
								// When "/"+uri does not exist inside the root, the path is
								// remapped by IOUtils.getRealPath and must still resolve inside
								// the root.
								realPath = IOUtils.getRealPath(context, realPath);
								fp = new File(realPath);
								if (fp.exists() && isInRootDir(realPath)) {
									buf = IOUtils.getBytesFromFile(realPath);
								}
							}
						}
					}

					int read = 0;
					if (buf != null) {
						outstream.write(buf);
						//폰트 메모리 캐싱
						if(bos != null){
							bos.write(buf);
						}
					} else if (is != null) {
						// Assets are copied in 8 KB chunks, and each chunk is mirrored into bos
						// when a font is being cached.
						byte[] readBuff = new byte[1024*8];
						BufferedInputStream bis = new BufferedInputStream(is);
						while((read = bis.read(readBuff)) != -1){
							outstream.write(readBuff,0,read);
							//폰트 메모리 캐싱
							if(bos != null){
								bos.write(readBuff,0,read);
							}
						}
						readBuff = null;
					}

					// The cache is filled only after the whole body has been written, so a read
					// that throws earlier leaves the font uncached.
					if(bos != null){
						CommonLibHandler.getInstance().putTTFMemroy(uri, bos.toByteArray());
						bos.flush();
						bos.close();
						bos = null;
					}

					if (outstream != null) {
						outstream.flush();
						outstream.close();
					}

					if (is != null) {
						is.close();
						is = null;
					}

					Logger.setEndTime();
				} catch (Exception e) {
					// Failures are only logged; the client then receives whatever bytes were
					// already written.
					e.printStackTrace();
				} finally {
					if (is != null) {
						is.close();
					}
				}
			}
		});

		// The MIME type is guessed from the file name alone and may be null for unknown
		// extensions.
		contentType = URLConnection.guessContentTypeFromName(uri);
		((EntityTemplate) entity).setContentType(contentType);
		response.setHeader("Access-Control-Allow-Origin", "*");

		response.setEntity(entity);

		if (uri.endsWith(".html") || uri.endsWith(".htm")) {
			try {
				AccessibilityManager am = (AccessibilityManager) context
						.getSystemService(Context.ACCESSIBILITY_SERVICE);

				am.isEnabled();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/** Files are served only from inside the app's storage root. */
	private boolean isInRootDir(String path) throws IOException {
		// The root gets a trailing separator so that a sibling such as "/data/wwwX" does not match
		// "/data/www". Canonical paths resolve "..", so "/data/www/../x" becomes "/data/x" and is
		// rejected.
		String root = new File(commHandle.g_strRootDir).getCanonicalPath() + File.separator;
		return new File(path).getCanonicalPath().startsWith(root);
	}

	/**
	 * Returns false only when the request names the current MainActivity screen and neither the
	 * ".enc" nor the plain file can be found. Any other request passes.
	 */
	private boolean checkHtmlFile(String html) {
		if(ActivityHistoryManager.getInstance().getTopActivity() instanceof MainActivity) {
			MainActivity mainActivity = (MainActivity)ActivityHistoryManager.getInstance().getTopActivity();
			if(mainActivity != null) {
				String html_file_name = mainActivity.screenName;
				if(html_file_name == null) return true;
				
				String[] html_list = html_file_name.split("/");
				if(html_list == null || html_list.length <= 0) return true;
				
				// Only the last path segment is compared: a screen "html/main/index.html" yields
				// "index.html", which "res/www/html/main/index.html" contains.
				html_file_name = html_list[html_list.length-1];
				if(!html.contains(html_file_name)) return true;
				
				// Production runs, and develop mode with external storage, look on the file
				// system. Develop mode on internal storage and the first run look in the assets.
				if((commHandle.g_bDevelopMode == false && commHandle.g_bFirstExecuting == false) 
						|| (CommonLibHandler.getInstance().g_bDevelopMode == true && CommonLibHandler.getInstance().g_bUsingExtStorage == true)) {
					File file = new File(html+".enc");
					if(file.exists()){
						return true;
					}
					
					file = new File(html);
					if(file.exists()){
						return true;
					}
				} else {
					if(FileUtil.isExistAssetsFile(context, html+".enc")) return true;
					if(FileUtil.isExistAssetsFile(context, html)) return true;
				}
			}
		}else {
			// Without a MainActivity on top, no screen is known, so every request is allowed.
			return true;
		}		

		return false;
	}
}
