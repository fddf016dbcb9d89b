package com.meltenex.bcubecore.agents;

import com.solderix.bkmcache.BKMCache;
import com.solderix.bkmcache.BKMCacheFactory;
import com.solderix.bkmhttp.BKMConnection;
import com.solderix.bkmhttp.BKMRequest;
import com.solderix.bkmhttp.BKMRequestBuilder;
import com.solderix.bkmhttp.BKMRequestHandler;
import com.solderix.bkmhttp.BKMResponse;
import com.solderix.bkmlog.BKMLog;
import com.meltenex.bcubecore.bootstrap.BKMConfiguration;
import com.meltenex.bcubecore.managers.BKMApplicationManager;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

/**
 * Data Manager Helper
 * Handles all the request related with the application
 * 
 */
public class BKMDataManagerHelper {

	public BKMDataManagerHelper() {
		super();
	};
	
	/**
	 * SHA1
	 */
	
	private static String convertToHex(byte[] data){
		StringBuilder buf = new StringBuilder();
		
		for (byte b : data) {
		int halfbyte = (b >>> 4) & 0x0F;
		int two_halfs= 0;
		do {
		buf.append((0 <= halfbyte) && (halfbyte <= 9) ? (char) ('0' + halfbyte) : (char) ('a' + (halfbyte - 10)));
		halfbyte = b & 0x0F;
		} while (two_halfs++ < 1);
		}
		
		return buf.toString();		
		}

	public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException{
		MessageDigest md = MessageDigest.getInstance("SHA-1");
		md.update(text.getBytes("iso-8859-1"), 0, text.length());
		byte[] sha1hash = md.digest();
		return convertToHex(sha1hash);	
		}
	
	/**
	 * Generate a signature based on the string in the SHA1 algorithm
	 * 
	 * @param values The values where to generate the signature
	 * @return The signature, an empty string if there are no values, or null on error
	 */
	
	public String getSign(List<String> values) {
		
		String signature = "";
		
		if (values != null && values.size() > 0) {
			
			StringBuilder builder = new StringBuilder();
			for (String string : values) {
				builder.append(string);
			}
			String toSign = builder.toString();
			
			// Generating the signature
			try {
				signature = SHA1(toSign);
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
				return null;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				return null;
			}
			
		}
		
		return signature;
	}
	
	/**
	 * Generate a URL based on the data passed by parameters
	 * 
	 * @param baseUrl The base of the url
	 * @param text The path appended to the base url
	 * @param params The parameters to attach in the url
	 * @return The url
	 */
	
	public String getUrl(String baseUrl, String text, HashMap<String,String> params) {
		
		String url = "";

		try {
			
			BKMConfiguration configuration = BKMApplicationManager.getInstance().getConfiguration();
			HashMap<String, Object> parHashMap = (params != null) ? new HashMap<String, Object>(params) : new HashMap<String, Object>();
			BKMRequestBuilder requestBuilder = new BKMRequestBuilder();
			requestBuilder.baseUrl = configuration.getBaseUrl();
			
			try {
				BKMRequest request = requestBuilder.buildGetBaseRequestWithPath(baseUrl + text, parHashMap);
				URI uri = request.getUrlRequest().getURI();
				url = uri.toURL().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return url;
		
	}
	
	
	/**
	 * Launch a url
	 * 
	 * @param url The url of the data to be returned
	 * @return The data of the url
	 */
	
	public String launchUrl(String url) {
		return launchUrl(url,null);
	}

	/**
	 * Launch an url (GET)
	 * 
	 * @param url The url of the data to be returned
	 * @return The data of the url
	 */
	
	public String launchUrl(String url, HashMap<String,Object> headers) {
		
		String data = null;
		try {

			BKMRequestBuilder requestBuilder = new BKMRequestBuilder();
			BKMRequest bkmRequest = requestBuilder.buildGetBaseRequestWithPath(url, null, headers);
			bkmRequest.saveDataInCache = false;
			bkmRequest.requestBehavior = BKMRequest.RequestBehavior.DontReadFromCache;
			
			// Connection
			BKMConnection bkmConnection = new BKMConnection(BKMApplicationManager.getInstance().getContext());
		
			// Request Handler
			BKMRequestHandler requestHandler = new BKMRequestHandler(BKMApplicationManager.getInstance().getContext());
			
			BKMResponse response = bkmConnection.sendSYNCRequest(bkmRequest,requestHandler);
			// Only a 2xx answer's body is data: an error body (e.g. a 404's JSON) would be read as
			// the asked object and kept in the cache.
			if (response.responseStatusCode() / 100 == 2)
				data = response.responseDataInputStream().getTextContent();   // returns the remote HTTP response!

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
		
	}
	
	/**
	 * Launch an url (POST)
	 * 
	 * @param url The url of the data to be returned
	 * @return The data of the url
	 */
	
	public String launchPostUrl(String url) {
		return launchPostUrl(url, new HashMap<String, Object>(), null);
	}

	/**
	 * Launch an url (POST)
	 * 
	 * @param url The url of the data to be returned
	 * @return The data of the url
	 */
	
	public String launchPostUrl(String url, HashMap<String, Object> bodyParams) {
		
		return launchPostUrl(url,bodyParams,null);
		
	}
	
	/**
	 * Launch an url (POST)
	 * 
	 * @param url The url of the data to be returned
	 * @return The data of the url
	 */
	
	public String launchPostUrl(String url, HashMap<String, Object> bodyParams, HashMap<String,Object> headers) {
		
		String data = null;
		try {

			BKMRequestBuilder requestBuilder = new BKMRequestBuilder();
			BKMRequest bkmRequest = requestBuilder.buildPostBaseRequestWithPath(url, bodyParams, null, headers);
			bkmRequest.saveDataInCache = false;
			bkmRequest.requestBehavior = BKMRequest.RequestBehavior.DontReadFromCache;
			
			// Connection
			BKMConnection bkmConnection = new BKMConnection(BKMApplicationManager.getInstance().getContext());
		
			// Request Handler
			BKMRequestHandler requestHandler = new BKMRequestHandler(BKMApplicationManager.getInstance().getContext());

			BKMResponse response = bkmConnection.sendSYNCRequest(bkmRequest, requestHandler);
			data = response.responseDataInputStream().getTextContent();   // returns the remote HTTP response!

		} catch (Exception e) {
			e.printStackTrace();
		}

		return data;
		
	}	
	
	private void saveContentInCache(String content, String url) {
		
		if (content != null && url != null) {
			
			try {
				
				// Getting the Key
				BKMCache contentCache = BKMCacheFactory.getContentCache(BKMApplicationManager.getInstance().getContext());
				String itemId = null;
				try {
					itemId = BKMDataManagerHelper.SHA1(url);
				} catch (Exception e1) {
				}
				
				// Saving the info
				if (contentCache != null && itemId != null) {
					contentCache.addItemWithString(content, itemId);
				}
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	private String getCacheContent(String url) {
		
		String content = null;
		
		if (url != null) {

			try {
				
				BKMCache contentCache = BKMCacheFactory.getContentCache(BKMApplicationManager.getInstance().getContext());
				String itemId = null;
				try {
					itemId = BKMDataManagerHelper.SHA1(url);
				} catch (Exception e1) {
				}
				
				content = contentCache.getItemStringWithId(itemId);
				
			} catch (Exception e) {
				e.printStackTrace();
			}				
			
		}
		
		
		return content;
		
	}
	
	/**
	 * Launch an url (GET)
	 * 
	 * @param url The url of the data to be returned
	 * @return The data of the url
	 */
	
	public <T> Object launchUrlWithCache(String url, Class<T> classOfT) {
		return this.launchUrlWithCache(url, null, classOfT);
	}

	/**
	 * Launch an url (GET)
	 * 
	 * @param url The url of the data to be returned
	 * @return The data of the url
	 */
	
	public <T> Object launchUrlWithCache(String url, HashMap<String,Object> headers, Class<T> classOfT) {
		Object object = null;
		// Cache
		String jsonString = this.getCacheContent(url);
		boolean inCache = false;
		if (jsonString != null) {
			inCache = true;
			BKMLog.logD("CachedUrl: Loading from Cache [" + classOfT.getName() +"] " + url);
		} else {
			inCache = false;
			jsonString = this.launchUrl(url, headers);
			BKMLog.logD("CachedUrl: Loading New Content [" + classOfT.getName() +"] " + url);
		}

		Gson gson = new Gson();
		try {
			object = gson.fromJson(jsonString, classOfT);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Cache
		if (!inCache && object != null) {
			this.saveContentInCache(jsonString, url);
		}
		
		return object;
	}	
	
	/**
	 * From a simple json string, returns the object
	 * 
	 * @param text The json string
	 * @param classOfT The class of the object to generate
	 * @return The generated object
	 */
	
	public Object fromJson(String text, Class<?> classOfT ) {
		
		Object object = null;
		if (text != null) {
			if (text.length() !=0) {
				Gson gson = new Gson();
				object = gson.fromJson(text, classOfT);
			}
		}
		
		return object;
	}
}
