/*
 * Collects HTTP request parameters as a name-to-value map and turns them into either a URL-encoded
 * query string or a form-encoded request body. Parameters come in through put or by parsing an
 * "a=1&b=2" string. getParamString and getEntity each build a fresh pair list from the map and
 * encode it with the instance's charset.
 */
package m.client.android.library.core.networks.http;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

import m.client.android.library.core.utils.PLog;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {

	/**
	 * Charset used when encoding; the constructors set it after init, so it stays UTF-8 unless a
	 * type is passed.
	 */
	private String ENCODING = "UTF-8";
	private ConcurrentHashMap<String, String> urlParams;

	public RequestParams() {
		this.init();
	}
	
	public RequestParams( String encodingType ) {
		this.init();
		this.ENCODING = encodingType;
	}	

	public RequestParams( String paramString, String encodingType ) {
		this.init();
		this.ENCODING = encodingType;
		this.parseParamString(paramString);
	}
	
	/**
	 * ConcurrentHashMap rejects null keys and values, so a null argument throws
	 * NullPointerException; a repeated key replaces the earlier value.
	 */
	public void put(String key, String value) {
		this.urlParams.put(key, value);
	}
	
	public Object get(String key) {
		return this.urlParams.get(key);
	}
	
	public Enumeration<String> getKeys() {
		return this.urlParams.keys();
	}
	
	public void remove(String key) {
		this.urlParams.remove(key);	
	}
	
	public void parseParamString(String szParam) {
		try {
			StringTokenizer st = new StringTokenizer(szParam, "&");
			while (st.hasMoreTokens()) {
				String retToken = st.nextToken();
				// Splits at the first '=', so "c=x=y" stores c→"x=y"; a token with no '=', such as
				// "b", is dropped, and names and values are stored without URL-decoding.
				if ( retToken.indexOf( '=' ) > -1 ) {
					String name = retToken.substring(0, retToken.indexOf( '=' ) );
					String value = retToken.substring(retToken.indexOf( '=' ) + 1);
					this.urlParams.put(name, value);
				}
			}
		} catch ( Exception e ) {
			PLog.printTrace(e);			
		}
	}
	
	public String getParamString() {
		return URLEncodedUtils.format(this.getParamsList(), ENCODING);
	}
	
	public HttpEntity getEntity() {
		UrlEncodedFormEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(getParamsList(), ENCODING);			
		} catch (UnsupportedEncodingException e) {
			PLog.printTrace(e);
		}
        
		// Null when the encoding name is not supported.
		return entity;
	}
	
	public int getParamsCount() {
		return this.urlParams.size();
	}

	private void init() {
		this.urlParams = new ConcurrentHashMap<String, String>();
		
	}
	
	/**
	 * Pair order follows the map's iteration order, not the order of insertion.
	 */
	private List<BasicNameValuePair> getParamsList() {
		List<BasicNameValuePair> lparams = new LinkedList<BasicNameValuePair>();
		
		for(Map.Entry<String, String> entry : this.urlParams.entrySet()) {
			lparams.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
		}
		
		return lparams;
	}
	
}
