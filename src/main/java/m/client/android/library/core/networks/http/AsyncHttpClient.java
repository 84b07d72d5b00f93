/*
 * Builds one Apache HttpClient per instance from a base URL, a timeout and an encoding, then runs
 * GET, POST, PATCH, PUT and DELETE requests on it asynchronously. Each request method builds the
 * request, copies caller headers onto it, and hands it with the shared client and context to an
 * AsyncHttpRequest on a single-thread executor, so requests run one at a time in submission order.
 * Interceptors ask for gzip and transparently inflate gzip responses. The cookie store set through
 * setCookieStore lives in the shared context and so applies to every later request. disconnect
 * ends the instance; it cannot be reused afterwards.
 */
package m.client.android.library.core.networks.http;

import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import m.client.android.library.core.utils.CommonLibUtil;
import m.client.android.library.core.utils.Logger;
import m.client.android.library.core.utils.PLog;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPatch;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.SyncBasicHttpContext;

/**
 *
 *	Async 네트워크 통신을 지원하는 Client Class
 *
 */
public class AsyncHttpClient {
	private final String CLASS_TAG = "NETWORK_PROCESSING"; // 디버깅용 TAG
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding"; // 요청 헤더 Accept-Encoding
	private static final String ENCODING_GZIP = "gzip"; // ENCODING
	
	/**
	 * Caps total pooled connections; the per-route cap set in the constructor is 20, so one host
	 * can use at most 20 of these 300.
	 */
	private int maxConnections = 300; // 최대 동시 접속 수
	private int socketTimeout = 5000; // Timeout 시간

	private String inEncoding = "UTF-8";
	private DefaultHttpClient httpClient = null; // 네트워크 커넥션 처리에 사용되는 Default Http Client
	

    private HttpContext httpContext = null; // 네트워크 커넥션에 사용되는 HTTP Context

    private ExecutorService threadPool; // 작업 실행 할 실행자
    /**
     * Static, so every instance sees the value passed to the most recently constructed client, not
     * its own.
     */
    public static boolean m_isSniSetupMode = false;
    
    /**
     * Also static and overwritten by each constructor call; it is read only in the constructor to
     * decide whether to install the custom redirect handler.
     */
    private static boolean m_redirectEnabled = true;

	/**
	 * 생성자
	 */
	public AsyncHttpClient(String userAgent, int timeout , String pEncoding ,String url, boolean m_useUntrustedCert,boolean isSniSetupMode, boolean redirectEnabled) {
	    // These statics are set first, before any parameter checks, so they change even for
	    // instances whose URL later fails to parse.
	    m_isSniSetupMode = isSniSetupMode;
	    m_redirectEnabled = redirectEnabled;
	    
		// A null user agent falls back to a fixed default string; a null encoding keeps UTF-8.
		if(userAgent==null)
			userAgent = "Morpheus Platform";
		
		// 헤더 INDODING 설정을 위해 별도로 셋팅
		if(pEncoding!=null){
			inEncoding = pEncoding;
		}
		// 네트워크 timeout 설정
		socketTimeout = timeout;
		PLog.d(CLASS_TAG, "socketTimeout: " + socketTimeout);

	    // The same timeout value feeds three limits: waiting for a pooled connection, establishing
	    // the TCP connection, and waiting between data packets.
	    final HttpParams httpParams = new BasicHttpParams();

	    ConnManagerParams.setTimeout(httpParams, timeout); // 연결 관리자를 위한 타임아웃(연결을 대기하는 시간)
	    ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(20)); // 최대 경로에 대한 연결 개수 설정
	    ConnManagerParams.setMaxTotalConnections(httpParams, maxConnections); // 연결 관리자를 위한 동시에 가용한 최대 커넥션 수

	    HttpConnectionParams.setConnectionTimeout(httpParams, timeout); // Http Connection을 위한 Timeout 시간 설정
	    HttpConnectionParams.setSoTimeout(httpParams, timeout); // TCP/IP Data처리 Timeout 설정
	    HttpConnectionParams.setTcpNoDelay(httpParams, true); // Nagle 알고리즘 비활성화

	    HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1); // Http Version 설정
	    HttpProtocolParams.setUserAgent(httpParams, userAgent); // User Agent 설정	    
	    HttpProtocolParams.setUseExpectContinue(httpParams, false); // 헤더의 100continue 설정
	    HttpProtocolParams.setContentCharset(httpParams, inEncoding); // 캐릭터셋 설정

	    final SchemeRegistry schemeRegistry = new SchemeRegistry();
	    URL _url = null;
	    try {
	    	_url = new URL(url);
	    	
	        
	    	int port = _url.getPort();
	    	if(port < 0)
	    	{
	    		if(_url.getProtocol().equals("http"))
	    		{
	    			port = 80;	
	    		}else{
	    			port = 443;
	    		}
	    	}
	    	// Only the scheme of the given URL is registered here, so requests to a URL with the
	    	// other scheme have no socket factory in this registry.
	    	SocketFactory socketFactory = CommonLibUtil.getSocketFactory(_url,m_useUntrustedCert);
	    	schemeRegistry.register(new Scheme(_url.getProtocol(), socketFactory, port));
	    	
	    } catch (MalformedURLException e) {
	    	// When the URL cannot be parsed, both "http" on 80 with a plain socket factory and
	    	// "https" on 443 are registered instead; _url is still null when passed to
	    	// getSocketFactory.
	    	e.printStackTrace();
	    	// Malformed URL Exception 발생시 처리 
	    	schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		    schemeRegistry.register(new Scheme("https", CommonLibUtil.getSocketFactory(_url,m_useUntrustedCert), 443));
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    // 쓰레드 세이프 커넥션 관리자 생성
	    ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(httpParams, schemeRegistry);


	    // 쓰레드 풀 생성
	    threadPool = Executors.newSingleThreadExecutor();
	
	    // 새로운 로컬 컨텍스트를 처리 ( Connection Context )
	    httpContext = new SyncBasicHttpContext(new BasicHttpContext());
	
	    // Http Client 생성
	    httpClient = new DefaultHttpClient(cm, httpParams);
	
	    // RedirectHandler 설정
        
	    if(m_redirectEnabled)
	    {
	        // Installed only when redirects are enabled; otherwise DefaultHttpClient keeps its own
	        // redirect handling.
	        httpClient.setRedirectHandler(new RedirectHandler() {

                // Scans every response header; if several Location headers are present, the last
                // one wins. Any exception while resolving returns null instead of throwing.
                public URI getLocationURI(HttpResponse response, HttpContext context) {
                    Log.e("HttpClient", "getLocationURI");
                    URI locationUri = null;

                    if (isRedirectRequested(response, context) == true) {
                        for (Header header : response.getAllHeaders()) {
                            Log.e("HttpClient", "Key : " + header.getName() + " ," + "Value : " + header.getValue());
                            try {
                                if (header.getName().equals("Location")) {
                                    // A relative Location is resolved against the URI of the request.
                                    HttpHost target = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);
                                    HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
                                    locationUri = URIUtils.resolve(URIUtils.rewriteURI(new URI(request.getRequestLine().getUri()), target), header.getValue());
                                }
                            } catch (Exception e) {
                                Log.e("HttpClient", "getLocationURI error.");
                                return null;
                            }
                        }
                    }
                    return locationUri;
                }

                public boolean isRedirectRequested(HttpResponse response, HttpContext context) {
                    int responseCode = response.getStatusLine().getStatusCode();
                    Log.e("HttpClient", "isRedirectRequested responseCode : " + responseCode);

                    // Only status 307 counts as a redirect here, so with this handler
                    // installed, 301, 302 and 303 responses are handed to the caller instead of
                    // being followed.
                    if (responseCode == HttpStatus.SC_TEMPORARY_REDIRECT) {
                        return true;
                    } else { 
                        return false;
                    }
                }
            });
	    }

	    // Adds "Accept-Encoding: gzip" to every outgoing request unless the caller already
	    // supplied an Accept-Encoding header, which is left untouched.
	    httpClient.addRequestInterceptor(new HttpRequestInterceptor() {

	    	public void process(final HttpRequest request, final HttpContext context) {

	    		if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
	    			request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
	    		}
	    	}
	    });


	    // Runs on every response; responses without an entity or without a Content-Encoding header
	    // pass through unchanged.
	    httpClient.addResponseInterceptor(new HttpResponseInterceptor() {

	    	public void process(final HttpResponse response, final HttpContext context) {

	    		final HttpEntity entity = response.getEntity();
	    		final Header encoding = (entity == null) ? null : entity.getContentEncoding();

	    		if (encoding != null) {
	    			for (HeaderElement element : encoding.getElements()) {
	    				if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
	    					// A header such as "Content-Encoding: GZIP" also matches because the
	    					// comparison ignores case; the break ensures the entity is wrapped
	    					// only once.
	    					response.setEntity(new InflatingEntity(response.getEntity()));

	    					break;
	    					}
	    			}
	    		}
	    	}
	    });
	
	    PLog.i(CLASS_TAG, "// Network connection pool creation is success!!");
	}

	/**
	 * 네트워크 timeout 을 변경하고 순환 리다이렉트를 허용한다.
	 */
	public void setTimeout(int _timeOut)
	{
		// Changes the shared client's params, so the new timeouts apply to every request executed
		// afterwards, including ones already queued.
		HttpParams httpParams = httpClient.getParams();
		// The connection-manager wait uses the socketTimeout field from the constructor, not
		// _timeOut, so only the connect and read timeouts take the new value.
		ConnManagerParams.setTimeout(httpParams, socketTimeout);
		HttpConnectionParams.setConnectionTimeout(httpParams, _timeOut);
		HttpConnectionParams.setSoTimeout(httpParams, _timeOut);
		httpParams.setParameter("http.protocol.allow-circular-redirects", true);
	}

	/**
	 * 쿠키 처리 객체를 등록한다.
	 */
	public void setCookieStore(CookieStore cookieStore)
	{
		// The context is shared by all requests from this instance, so cookies stored here are
		// sent with and updated by each of them.
		httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
	}

	/**
	 * 네트워크 http/get 전송 요청
	 */
	public void get(String url, AsyncHttpResponseHandler responseHandler) {
		get(url, null,null,"", responseHandler);
	}

	/**
	 * 네트워크 http/get 전송 요청
	 */
	public void get(String url, RequestParams header, RequestParams params, String requestString, AsyncHttpResponseHandler responseHandler) {

	    // With no params, requestString is turned into a new RequestParams; with params given,
	    // requestString is parsed into them as well. The short get overload passes an empty
	    // requestString.
	    if(params == null)	    {
	    	params = new RequestParams(requestString,inEncoding);
	    }else if(requestString != null){
	    	params.parseParamString(requestString);
	    }

	    if (params != null) {
	    	String paramString = params.getParamString();
	    	if (paramString != null && paramString.length() > 0) {
	    		url += "?" + paramString;
	    	}
	    }

	    HttpGet httpGet = new HttpGet(url);

	    if(header != null){
		    Enumeration<String> erHttpheadKeys = header.getKeys();
		    while(erHttpheadKeys.hasMoreElements())
		    {
		    	String key = erHttpheadKeys.nextElement();
		    	// Header values are cast to String, so each value stored in the header params must
		    	// be a String.
		    	httpGet.addHeader(key,(String) header.get(key)); 
		    }
	    }

	    // The executor has one thread, so a slow request delays every request queued after it.
	    threadPool.execute(new AsyncHttpRequest(httpClient, httpContext, httpGet, responseHandler));
	}

	/**
	 * 네트워크 http/post 전송 요청
	 */
	public void post(String url, AsyncHttpResponseHandler responseHandler) {
		post(url, null,null,"", responseHandler);
	}

	
	/**
	 * 네트워크 http/post 전송 요청
	 */
	public synchronized void post(String url, RequestParams httpHeadParams, RequestParams params, String requestString, AsyncHttpResponseHandler responseHandler) {

		PLog.i(CLASS_TAG, "// Will connet here[" + url + "]");
		// Unlike get, params and requestString go into the body, not the URL.
		HttpPost httpPost = new HttpPost(url);

		if(httpHeadParams != null)
		{
			Enumeration<String> erHttpheadKeys = httpHeadParams.getKeys();
			while(erHttpheadKeys.hasMoreElements())
			{
				String key = erHttpheadKeys.nextElement();
				httpPost.addHeader(key,(String) httpHeadParams.get(key));
				Logger.e(key + ": " + httpHeadParams.get(key));
			}
		}

		// A stored JSESSIONID value, when present and non-empty, is sent as the Cookie header.
		String JSESSIONID = CommonLibUtil.getVariable("JSESSIONID", true);

		if(!TextUtils.isEmpty(JSESSIONID)) {
			Logger.e("JSESSIONID header set");
			// setHeader rather than addHeader is used, so a Cookie header supplied through
			// httpHeadParams is overwritten by the session value.
			httpPost.setHeader("Cookie", JSESSIONID);			
		}

	    try {

		    // params take precedence: requestString becomes the body only when params is null and
		    // requestString is not blank, e.g. params null and "  " sends no body.
		    if(params!=null)
		    {
		    	HttpEntity httpEntity = params.getEntity();
		    	if (httpEntity != null) {
		    		httpPost.setEntity(httpEntity);
		    	}
		    }else if (requestString != null && requestString.trim().equals("") == false) {
		    	HttpEntity httpEntity = new StringEntity(requestString,inEncoding);
		    	if (httpEntity != null) {
		    		httpPost.setEntity(httpEntity);
		    	}
		    }

		    PLog.i(CLASS_TAG, "// Request Last String[" + requestString + "]");

	    } catch (Exception e) {
	        // A failure while building the body is only logged; the request is still queued and
	        // sent without a body.
	        PLog.printTrace(e);
	    }

	    // 리퀘스트 작업을 대기열에 추가 후 커넥션 오픈
	    threadPool.execute(new AsyncHttpRequest(httpClient, httpContext, httpPost, responseHandler));

	    PLog.i(CLASS_TAG, "////////////////////////////////////////////////////////////////////////////////");
	}
	
	/**
	 * 네트워크 http/patch 전송 요청
	 */
	public void patch(String url, AsyncHttpResponseHandler responseHandler) {
		patch(url, null,null,"", responseHandler);
	}

	
	/**
	 * 네트워크 http/patch 전송 요청
	 */
	public synchronized void patch(String url, RequestParams httpHeadParams, RequestParams params, String requestString, AsyncHttpResponseHandler responseHandler) {

		PLog.i(CLASS_TAG, "// Will connet here[" + url + "]");
		// Builds the request exactly as post does, with the same header, session cookie and body
		// rules, only with the PATCH method.
		HttpPatch httpPatch = new HttpPatch(url);
		
		if(httpHeadParams != null)
		{
			Enumeration<String> erHttpheadKeys = httpHeadParams.getKeys();
			while(erHttpheadKeys.hasMoreElements())
			{
				String key = erHttpheadKeys.nextElement();
				httpPatch.addHeader(key,(String) httpHeadParams.get(key));
				Logger.e(key + ": " + httpHeadParams.get(key));
			}
		}

		String JSESSIONID = CommonLibUtil.getVariable("JSESSIONID", true);

		if(!TextUtils.isEmpty(JSESSIONID)) {
			Logger.e("JSESSIONID header set");
			httpPatch.setHeader("Cookie", JSESSIONID);			
		}

	    try {

		    if(params!=null)
		    {
		    	HttpEntity httpEntity = params.getEntity();
		    	if (httpEntity != null) {
		    		httpPatch.setEntity(httpEntity);
		    	}
		    }else if (requestString != null && requestString.trim().equals("") == false) {
		    	HttpEntity httpEntity = new StringEntity(requestString,inEncoding);
		    	if (httpEntity != null) {
		    		httpPatch.setEntity(httpEntity);
		    	}
		    }

		    PLog.i(CLASS_TAG, "// Request Last String[" + requestString + "]");

	    } catch (Exception e) {
	        PLog.printTrace(e);
	    }

	    // 리퀘스트 작업을 대기열에 추가 후 커넥션 오픈
	    threadPool.execute(new AsyncHttpRequest(httpClient, httpContext, httpPatch, responseHandler));

	    PLog.i(CLASS_TAG, "////////////////////////////////////////////////////////////////////////////////");
	}

	/**
	 * 네트워크 http/put 전송 요청
	 */
	public void put(String url, AsyncHttpResponseHandler responseHandler) {
		put(url, null,null,"", responseHandler);
	}

	/**
	 * 네트워크 http/put 전송 요청
	 */
	public synchronized void put(String url, RequestParams httpHeadParams, RequestParams params, String requestString, AsyncHttpResponseHandler responseHandler) {

		PLog.i(CLASS_TAG, "// Will connet here[" + url + "]");
		// Same rules as post, but header values are not logged.
		HttpPut httpPut = new HttpPut(url);

		if(httpHeadParams != null)
		{
			Enumeration<String> erHttpheadKeys = httpHeadParams.getKeys();
			while(erHttpheadKeys.hasMoreElements())
			{
				String key = erHttpheadKeys.nextElement();
				httpPut.addHeader(key,(String) httpHeadParams.get(key));
			}
		}

		String JSESSIONID = CommonLibUtil.getVariable("JSESSIONID", true);

		if(!TextUtils.isEmpty(JSESSIONID)) {
			httpPut.setHeader("Cookie", JSESSIONID);			
		}

	    try {

		    if(params!=null)
		    {
		    	HttpEntity httpEntity = params.getEntity();
		    	if (httpEntity != null) {
		    		httpPut.setEntity(httpEntity);
		    	}
		    }else if (requestString != null && requestString.trim().equals("") == false) {
		    	HttpEntity httpEntity = new StringEntity(requestString,inEncoding);
		    	if (httpEntity != null) {
		    		httpPut.setEntity(httpEntity);
		    	}
		    }

		    PLog.i(CLASS_TAG, "// Request Last String[" + requestString + "]");

	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    threadPool.execute(new AsyncHttpRequest(httpClient, httpContext, httpPut, responseHandler));

	    PLog.i(CLASS_TAG, "////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");
	}

	/**
	 * 네트워크 http/delete 전송 요청
	 */
	public void delete(String url, AsyncHttpResponseHandler responseHandler) {
		delete(url, null,null,"", responseHandler);
	}

	/**
	 * 네트워크 http/delete 전송 요청 (요청 본문은 전송하지 않는다)
	 */
	@SuppressWarnings("deprecation")
	public synchronized void delete(String url, RequestParams httpHeadParams, RequestParams params, String requestString, AsyncHttpResponseHandler responseHandler) {

		PLog.i(CLASS_TAG, "// Will connet here[" + url + "]");
		// params and requestString are accepted for symmetry with the other methods; only
		// requestString is used, and only in the log line below.
		HttpDelete httpDelete = new HttpDelete(url);

		if(httpHeadParams != null)
		{
			Enumeration<String> erHttpheadKeys = httpHeadParams.getKeys();
			while(erHttpheadKeys.hasMoreElements())
			{
				String key = erHttpheadKeys.nextElement();
				httpDelete.addHeader(key,(String) httpHeadParams.get(key));
			}
		}

		String JSESSIONID = CommonLibUtil.getVariable("JSESSIONID", true);

		if(!TextUtils.isEmpty(JSESSIONID)) {
			httpDelete.setHeader("Cookie", JSESSIONID);			
		}

	    try {

		    PLog.i(CLASS_TAG, "// Request Last String[" + requestString + "]");

	    } catch (Exception e) {
	        e.printStackTrace();
	    }

	    threadPool.execute(new AsyncHttpRequest(httpClient, httpContext, httpDelete, responseHandler));

	    PLog.i(CLASS_TAG, "////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////");
	}

	/**
	 * 작업 쓰레드를 중지하고 접속 중인 소켓 접속을 종료 한다.
	 */
	public void disconnect()
	{
		// shutdownNow interrupts the running request and drops queued ones; closing the connection
		// manager then releases pooled sockets. After this the executor rejects new tasks, so the
		// instance cannot send again.
		threadPool.shutdownNow();
		httpClient.getConnectionManager().shutdown();
		
		httpClient = null;
	}

    /**
     * Wraps a gzip-encoded entity so callers read decompressed bytes through the usual entity API.
     */
    private static class InflatingEntity extends HttpEntityWrapper {

        public InflatingEntity(HttpEntity wrapped) {
            super(wrapped);
        }

        @Override
        public InputStream getContent() throws IOException {
            // Each call wraps a fresh stream from the underlying entity, so reading twice depends
            // on whether that entity's content is repeatable.
            return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength() {
            // The wrapped length is the compressed size, which does not match the inflated data,
            // so the length is reported as unknown.
            return -1;
        }
    }

	/**
	 * Returns null after disconnect has been called.
	 */
	public DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * Exposes the shared context, including any cookie store set on it.
	 */
	public HttpContext getHttpContext() {
		return httpContext;
	}
	
}
