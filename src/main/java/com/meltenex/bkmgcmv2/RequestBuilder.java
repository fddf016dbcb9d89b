/*
 * Builds Apache HttpClient GET and POST requests from a path and maps of query, body and header
 * values. The public builders call getURL first, which appends URL-encoded query pairs and
 * resolves a schemeless result against baseURL. getRequest then makes a POST with a UTF-8 form
 * body when it gets a body map, or a GET otherwise, and adds the headers. In both the query and
 * the body, List values are joined with "|". baseURL is read each time a URL is built, so it must
 * be set before relative paths are built.
 */
package com.meltenex.bkmgcmv2;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.message.BasicNameValuePair;

public class RequestBuilder {
		
	/**
	 * Prefix for paths that parse to a URI with no scheme; when null, such paths stay relative.
	 */
	public String baseURL;
	
	public String getBaseURL(){return baseURL;}
	public void setBaseURL(String url){baseURL=url;}
		
	/**
	 * Joins elements with "|" in list order, e.g. ["a","b","c"] gives "a|b|c"; a null or empty
	 * list gives "".
	 */
	private String getStringFromArray(List<String>values)
	{
		String listOfValues = "";
		if(values!=null && values.size()>0){
			for(String element : values){
				if(listOfValues.length()>0)
					listOfValues = listOfValues.concat("|");
				listOfValues = listOfValues.concat(element);
			}
		}
		else
			return listOfValues;
		
		return listOfValues;
	}

	/**
	 * The kind of request is chosen by bodyParameters alone: non-null means POST, null means GET.
	 * The path argument is not read.
	 */
	private HttpRequestBase getRequest(URI url, Map<String, Object> bodyParameters, Map<String, Object> headers, String path) throws UnsupportedEncodingException
	{
		HttpRequestBase requestBase;
		
		if(bodyParameters!=null){
			HttpPost postRequest = new HttpPost();
			requestBase = postRequest;
			postRequest.setURI(url);	
			
			Set<String>paramKeySet = bodyParameters.keySet();
			ArrayList<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
						
			Log.i(this.getClass().toString(),"------------------------------------------------");
			Log.i(this.getClass().toString(), "URL: " + url);
			for(String paramKey : paramKeySet)
			{
				//get value
				Object value = bodyParameters.get(paramKey);
				// A null value is sent as an empty field, e.g. {name:null} becomes "name=" in the
				// form body.
				if (value == null)
					value = "";
				
				//Check type
				Class<? extends Object> elementClass = value.getClass();
				String stringValue;
				if(List.class.isAssignableFrom(elementClass))
				{
					stringValue = getStringFromArray((List<String>)value);
				}
				else
				{
					stringValue = value.toString();
				}
				// Only the key is logged: the value may be a password or a token.
				Log.i(this.getClass().toString(),"Post Data : {k:" + paramKey + "}");
				parameters.add(new BasicNameValuePair(paramKey, stringValue));
			}
				
			// Form fields follow the key order of the given map, so a HashMap gives no fixed field
			// order.
			UrlEncodedFormEntity urlEncoder = new UrlEncodedFormEntity(parameters, "UTF-8");
			postRequest.setEntity(urlEncoder);
			Log.i(this.getClass().toString(),"------------------------------------------------");
		}else{
			HttpGet getRequest = new HttpGet();
			requestBase = getRequest;
			getRequest.setURI(url);	
		}
		
		// Headers are added for both POST and GET; each value is sent as its toString().
		if(headers!=null && headers.size()>0){
			
			Set<String>headersKeySet = headers.keySet();
			
			for(String key : headersKeySet)
			{
				Object value = headers.get(key);
				requestBase.addHeader(key, value.toString());
								
				// Only the name is logged: the value may carry credentials.
				Log.i(this.getClass().toString(),"HTTP Header : " + key + ".");
			}
		}
		
		return requestBase;
		
	}
	
	private URI getURL(String path, Map<String, Object> queryParameters) { 
		String tmpURL = path;
		
		if(queryParameters!=null && !queryParameters.isEmpty()){
			Set<String>paramKeySet = queryParameters.keySet();
			
			boolean isFirst = false;
			
			// If the path already holds "?", isFirst stays false, so even the first new pair is
			// joined with "&". For example, "/a?x=1" plus {y:2} gives "/a?x=1&y=2".
			if(path != null && path.indexOf("?")==-1){
				tmpURL = tmpURL.concat("?");
				isFirst = true;
			}
			
			for(String queryKey : paramKeySet)
			{
				//get value
				Object value = queryParameters.get(queryKey);
				if (value == null)
					value = "";
				
				//Check type
				Class<? extends Object> elementClass = value.getClass();
				String stringValue;
				if(List.class.isAssignableFrom(elementClass))
				{
					stringValue = getStringFromArray((List<String>)value);
				}
				else if (Number.class.getClass().isAssignableFrom(elementClass))
				{
					float number = ((Number) value).floatValue();
					stringValue = Float.toString(number);
				}
				else
				{
					stringValue = value.toString();
				}
				
				String keyValue = queryKey;
				try {
					// Key and value are both form-encoded, e.g. "a b&c" becomes "a+b%26c", so they
					// cannot split or break the query.
					stringValue = URLEncoder.encode(stringValue, "UTF-8");
					keyValue = URLEncoder.encode(queryKey, "UTF-8");
				} catch (UnsupportedEncodingException e) {}
				
				if(!isFirst)
					tmpURL = tmpURL.concat("&");
				else
					isFirst = false;
								
				tmpURL = tmpURL.concat(keyValue).concat("=").concat(stringValue);
			}
		}	
		
		URI url=null;
		try {
			url = new URI(tmpURL);
		} catch (URISyntaxException e) {
			// A path that is no URI (e.g. with a space) is the caller's error: it is reported,
			// not left as a null url.
			throw new IllegalArgumentException(e);
		}
		
		//Compose complete URL
		if(this.baseURL != null && url.getScheme()==null)
		{
			try {
				url = new URI(this.baseURL + tmpURL);
			} catch (URISyntaxException e) {}
		}
		
		return url; 
	}

	public HttpPost buildPostRequest(String path, Map<String, Object> postParameters) throws UnsupportedEncodingException { return buildPostRequest(path, postParameters, null, null); }
	public HttpPost buildPostRequest(String path, Map<String, Object> bodyParameters, Map<String, Object> queryParameters) throws UnsupportedEncodingException { return buildPostRequest(path, bodyParameters, queryParameters, null); }
	public HttpPost buildPostRequest(String path, Map<String, Object> bodyParameters, Map<String, Object> queryParameters, Map<String, Object> headers) throws UnsupportedEncodingException
	{
		URI url = getURL(path, queryParameters);		
		// A null body is a POST with no form fields: getRequest builds a GET for a null map.
		return (HttpPost)getRequest(url, bodyParameters != null ? bodyParameters : new HashMap<String, Object>(), headers, path);
	}
	
	
	public HttpGet buildGetRequest(String path) throws UnsupportedEncodingException { return buildGetRequest(path, null, null); }
	public HttpGet buildGetRequest(String path, Map<String, Object> parameters) throws UnsupportedEncodingException { return buildGetRequest(path, parameters, null); }
	/**
	 * With no body map, getRequest builds an HttpGet, which makes this cast hold.
	 */
	public HttpGet buildGetRequest(String path, Map<String, Object> queryParameters, Map<String, Object> headers) throws UnsupportedEncodingException
	{
		URI url = getURL(path, queryParameters);		
		return (HttpGet)getRequest(url, null, headers, path);
	}
	
	
}
