/*
 * Holds one lazily created, parsed copy of an XML app manifest, converted to a JSON tree by
 * org.json's XML.toJSONObject. Each parse overload reads the XML from an asset path, a string or a
 * stream and replaces m_jsonRoot. get, find and toString then read that tree, so a parse must come
 * first.
 */
package m.client.android.library.core.utils;

import android.content.Context;

import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

public class AppManifestManager {
	private static AppManifestManager instance = null;
	public JSONObject m_jsonRoot = null;

	private AppManifestManager() {
	}

	
	public static AppManifestManager getInstance() {
		if (instance == null) {
			synchronized (ClassManager.class) {
				if (instance == null) {
					instance = new AppManifestManager();
				}
			}
		}
		return instance;
	}
	
	public boolean parse( Context cxt, String fpath ){
		// A null result means the asset could not be read, and this is reported as false without
		// attempting to parse.
		byte []bytes = IOUtils.getBytesFromAsset( cxt, fpath );
		
		if ( bytes == null) return false;
		
		try {
			// Bytes are decoded with the platform default charset.
			parse( new String( bytes ) );				
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		
		return true;
	}
	
	
	public void parse( String xml ) throws Exception{		
		m_jsonRoot = XML.toJSONObject(xml);	
	} 

	/**
	 * @return false when the stream could not be read or parsed
	 */
	public boolean parse( InputStream is ){
		try {
			parse( new String( IOUtils.getBytesFromInputstream( is ) ) );
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} 
		return true;
	}
	
	public Object get( String key ){
		return XMLUtils.get( m_jsonRoot, key );
	}
	
	public Object find( String key ){
		return XMLUtils.find( m_jsonRoot, key );
	}
	
	@Override
	public String toString() {
		// Before any successful parse, this logs a notice and yields an empty string.
		if ( m_jsonRoot == null ) {
			Logger.print( "you have to parse the appmanifest, before getting the value !!" );
			return "";
		} else {			
			try {									
				return m_jsonRoot.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} 
		
		return "";		
	}	
}
