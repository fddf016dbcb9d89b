package com.meltenex.bkmgcmv2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.solderix.bkmhttp.BKMConnection;
import com.solderix.bkmhttp.BKMRequest;
import com.solderix.bkmhttp.BKMRequestBuilder;
import com.solderix.bkmhttp.BKMRequestHandler;
import com.solderix.bkmhttp.BKMResponse;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;

public class BKMGCMV2MeltenexServices {
		
	private Context mContext = null;
	
	//Services parameters
	private final String GCM_IS_TABLET="1";
	private final String GCM_IS_MOBILE="0";
	private final String GCM_PLATFORM="0";
	
	private final String GCM_UDID_KEY="openUDID";
	private final String GCM_TOKEN_KEY="token";
	private final String GCM_APP_ID_KEY="appId";
	private final String GCM_PLATFORM_KEY="platform";
	private final String GCM_DEVICE_TYPE_KEY="deviceType";
	private final String GCM_SIGN_KEY="signature";
	private final String GCM_USER_ID_KEY="userId";
	
	private final String BKM_GCM_REGISTRATION_ID_PATH="/bbtmobilenotification/register-device.html";
	private final String BKM_GCM_REGISTRATION_USER_PATH="/bbtmobilenotification/register-user.html";
	
	public BKMGCMV2MeltenexServices(Context context)
	{
		this.mContext = context;
	}
		
	//Getting device type (Phone or Tablet)
	private String deviceType ()
	{
		DisplayMetrics dm = this.mContext.getResources().getDisplayMetrics();
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		double screenInches = Math.sqrt(x + y);
		return screenInches>=7.0?GCM_IS_TABLET:GCM_IS_MOBILE;
	}

	
	//Generate SHA-1
	private byte[] generateSHA1(byte[] stringValue) {
		byte[] encryted = null;
		
		MessageDigest sha = null;
		try {
			sha = MessageDigest.getInstance("SHA-1");			
			sha.reset();
			sha.update(stringValue);
			encryted = sha.digest();
		}
		catch (Exception ex) {
			encryted = null;
		}
		
		return encryted;
	}
	
	@SuppressLint("DefaultLocale")
	private String sha1(String str) {
		
		byte[] encStr = generateSHA1(str.getBytes());			
		if (encStr!=null)
		{
			StringBuffer encHex = new StringBuffer(encStr.length*2);
			for (int i=0;i<encStr.length;i++){
				int byteCode = encStr[i] & 0xFF;
				if (byteCode <0x10)
					encHex.append('0');
				encHex.append(Integer.toHexString(byteCode));
			}
									
			return encHex.toString().toLowerCase();
		}
		
		return "";
	}
	
	//Post method to send register deviceId or register user
	@SuppressWarnings("deprecation")
	private String launchPostUrl(String urlString, HashMap <String, Object> postParams, HashMap <String, Object> headers)
	{
		try
		{
            BKMRequestBuilder builder = new BKMRequestBuilder();
			BKMRequest request = builder.buildPostBaseRequestWithPath(urlString, postParams, null, headers);
			request.saveDataInCache = false;
			request.requestBehavior = BKMRequest.RequestBehavior.DontReadFromCache;
						
			BKMConnection connection = new BKMConnection(mContext);
			BKMRequestHandler handler = new BKMRequestHandler(mContext);
			
			BKMResponse response = connection.sendSYNCRequest(request, handler);
            if (response.responseStatusCode() == 200) {
                return response.responseDataInputStream().getTextContent();
            }
		}
		catch (Exception ignored) {
		}
		
		//If response is not ok or if there is an error, return null
		return null;
	}
	
	//Get request parameters for register deviceId method
	private HashMap<String, Object> getRegIdParams(String regId, BKMGCMDataSource dataSource)
	{
		HashMap<String, Object> postParams = null;
		
		//Get datasource parameters
		String _udid = dataSource.getUDID();
		String _appKey = dataSource.getAppKey();
		String _secretKey = dataSource.getSecretKey();
		
		//Generate request parameters
		if (_appKey!=null && _secretKey != null)
		{
			String signatureValue, deviceTypeValue, platformValue, deviceTokenValue;
			
			//deviceToken value
			deviceTokenValue = regId;
			
			if (_udid==null||_udid.length()==0)
			{
				_udid = getInstallationUdid();
			}
			
			//device is tablet?
			deviceTypeValue = deviceType();
			
			//device platform
			platformValue = GCM_PLATFORM;
			
			postParams = new HashMap<String, Object>();
			postParams.put(GCM_UDID_KEY, _udid);
			postParams.put(GCM_APP_ID_KEY, _appKey);
			postParams.put(GCM_PLATFORM_KEY, platformValue);
			postParams.put(GCM_DEVICE_TYPE_KEY, deviceTypeValue);
			postParams.put(GCM_TOKEN_KEY, deviceTokenValue);
					
			String signData = _udid + _appKey + platformValue + deviceTypeValue + deviceTokenValue + _secretKey;
			signatureValue = sha1(signData);
			postParams.put(GCM_SIGN_KEY, signatureValue);			
		}
		
		return postParams;
	}
	
	//Get request parameters for register user Id method
	private HashMap<String, Object> getUserIdParams(String userId, BKMGCMDataSource dataSource)
	{
		HashMap<String, Object> postParams = null;
		
		//Get datasource parameters
		String _udid = dataSource.getUDID();
		String _appKey = dataSource.getAppKey();
		String _secretKey = dataSource.getSecretKey();
		
		//Generate request parameters
		if (_appKey!=null && _secretKey!=null)
		{
			String signatureValue, appIdValue;
			
			if (_udid==null||_udid.length()==0)
			{
				// The same id as the device registration sends.
				_udid = getInstallationUdid();
			}
			
			appIdValue = dataSource.getAppKey();			
			String secretKey = dataSource.getSecretKey();
			
			postParams = new HashMap<String, Object>();
					
			String signData = _udid + appIdValue + userId + secretKey;
			signatureValue = sha1(signData);			
			postParams.put(GCM_SIGN_KEY, signatureValue);			
			postParams.put(GCM_UDID_KEY, _udid);
			postParams.put(GCM_APP_ID_KEY, appIdValue);
			postParams.put(GCM_USER_ID_KEY, userId);
		}
		
		return postParams;
	}
	
	/**
	 * The register device method registers the existent deviceId (created by Google GCM framework)
	 * 
	 * @param registerId
	 * 
	 * @return The register controller response or null if error
	 */
	public String meltenexRegisterId(String registerId, BKMGCMDataSource dataSource)
	{
		String response = null;
		
		if (mContext!=null && registerId!=null && dataSource!=null)
		{
			String _url = dataSource.getBaseUrl();			
			HashMap<String, Object> postParams = getRegIdParams(registerId, dataSource);
			
			if (_url != null && postParams != null)
			{
				String sUrl = _url + BKM_GCM_REGISTRATION_ID_PATH;		
				response = launchPostUrl(sUrl, postParams, null);
			}
		}
		
		return response;
	}
	
	/**
	 * This method registers a user Id to the default Push Notification service
	 *
	 * @param userId - User Id associated to the Push notification service
	 *
	 * @return The register controller response or null if error
	 */
	public String meltenexRegisterUser(String userId, BKMGCMDataSource dataSource)
	{
		String response = null;
		
		if (mContext!=null && userId!=null && dataSource!=null)
		{
			String _url = dataSource.getBaseUrl();			
			HashMap<String, Object> postParams = getUserIdParams(userId, dataSource);
			
			if (_url != null && postParams != null)
			{
				String sUrl = _url + BKM_GCM_REGISTRATION_USER_PATH;		
				response = launchPostUrl(sUrl, postParams, null);
			}
		}
		
		return response;
	}

	/**
	 * The random id kept for the installation, made at its first use: it stands for the device,
	 * as getDeviceId throws on API 29+.
	 */
	private String getInstallationUdid() {
		SharedPreferences prefs = mContext.getSharedPreferences(GCM_UDID_KEY, Context.MODE_PRIVATE);
		String udid = prefs.getString(GCM_UDID_KEY, null);
		if (udid == null) {
			udid = UUID.randomUUID().toString();
			prefs.edit().putString(GCM_UDID_KEY, udid).commit();
		}
		return udid;
	}
}
