/*
 * Creates objects by class name through reflection and calls a named public method on them. One
 * instance per class name is cached in m_clsMap and reused by all later calls for that name. It
 * also looks up an activity class of the running app whose simple name contains a given text.
 */
package m.client.android.library.core.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import m.client.android.library.core.control.AbstractInterface;

public class ClassManager {
  
  private static ClassManager instance = null;
  /**
   * Keyed by fully qualified class name; once an entry is stored, every later invoke for that name
   * reuses it.
   */
  private Map<String, Object> m_clsMap =  null;

  private ClassManager() {
    m_clsMap = new HashMap<String, Object>();
  }

  public static ClassManager getInstance() {
    if (instance == null) {
      synchronized (ClassManager.class) {
        if (instance == null) {
          instance = new ClassManager();
        }
      }
    }
    return instance;
  }      
   
  public Object invoke( String clsName, String methodName, Class[] clsParams, Object[] params ) throws Exception {
	  return invoke( clsName, methodName, clsParams, params, null, null );
  }
  
  /**
   * Constructor arguments matter only when no instance is cached yet; after that the cached object
   * is reused. When constructor parameter types are given and the object implements
   * AbstractInterface, element 0 is cast to Activity and element 1 to WebView and set on it on
   * every call, so the arrays must hold them in that order.
   */
  public Object invoke( String clsName, String methodName, Class[] clsParams, Object[] params, Class[] clsConstuctorParams, Object[] constructorParams ) throws Exception {
	  Class cls = Class.forName( clsName );
	  Method method = null;
	  Object obj =  m_clsMap.get( clsName );
	  if ( obj == null ) {
		  Constructor constructor = null;
		  if ( clsConstuctorParams != null && clsConstuctorParams.length != 0 ) {			  
		      constructor = cls.getConstructor( clsConstuctorParams );
		      obj = constructor.newInstance( constructorParams );
		  } else {
			  constructor = cls.getConstructor(); 
		      obj = constructor.newInstance();
		  }
	      m_clsMap.put( clsName, obj );
	  }
	  if ( obj instanceof AbstractInterface && clsConstuctorParams != null && clsConstuctorParams.length != 0 ) {
		  ((AbstractInterface)obj).setActivity( (Activity)constructorParams[0] );
		  ((AbstractInterface)obj).setWebview( (WebView)constructorParams[1] );
	  }
	  // A null or empty clsParams selects the no-argument overload; getMethod finds only public
	  // methods, including inherited ones.
	  if ( clsParams != null &&  clsParams.length != 0 ) {
	     method = cls.getMethod( methodName, clsParams);
	     return method.invoke( obj, params );
	  } else {
	     method = cls.getMethod( methodName);
	     return method.invoke( obj );
	  }      
  }
    
  private Class[] getClasses( Object[] params ) {
	  if ( params == null ) return null;
	  
	  Class[] out = new Class[ params.length ];
	  int i = 0;
	  for ( Object tmp : params ) {
		  out[i] = tmp.getClass();
		  i++;
	  }
	  
	  return out;
  }
  
  public static Class getClass( Context cxt, String actName ) {
	  Class cls = null;
	  ActivityInfo[] activityInfos = null;
	  try {
		   activityInfos = cxt.getPackageManager().getPackageInfo( cxt.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
	  } catch (PackageManager.NameNotFoundException e) {
		  e.printStackTrace();
	  }

	  // Matches case-insensitively on the last dot-separated segment, so "main" finds
	  // "com.app.MainActivity". The first matching activity that loads is returned, or null if
	  // none does.
	  for (ActivityInfo info: activityInfos) {
		  String[] temp = info.name.split( "\\." );
		  String act = temp[temp.length - 1];
		  if (act.toUpperCase().contains( actName.toUpperCase() )) {
			  try {
				  cls = Class.forName(info.name);
				  break;
			  } catch (ClassNotFoundException e) {
				  e.printStackTrace();
			  }
		  }
	  }         
	  
	  return cls;
  }
}
