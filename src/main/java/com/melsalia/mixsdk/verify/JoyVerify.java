/*
 * Gets a login token from the auth server and turns the reply into a JoyToken. auth signs the app
 * ID, current channel, extension and app key, posts that signature with the SDK, device and
 * channel fields to the auth URL, and passes the response text to parseAuthResult. Every failure
 * comes back as a JoyToken rather than as an exception.
 */
package com.melsalia.mixsdk.verify;

import android.text.TextUtils;
import android.util.Log;

import com.melsalia.mixsdk.JoySDK;
import com.melsalia.mixsdk.constants.Constants;
import com.melsalia.mixsdk.constants.JoyStatus;
import com.melsalia.mixsdk.constants.JoyStatusLogin;
import com.melsalia.mixsdk.defaultchannel.SignUtil;
import com.melsalia.mixsdk.utils.JoyHttpUtils;
import com.melsalia.mixsdk.utils.DeviceUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JoyVerify {
	private final static String TAG = "JoyVerify";

	/**
	 * Any exception while signing, posting or parsing is printed, and the default JoyToken made
	 * below is returned, so callers never get null.
	 */
	public static JoyToken auth(String extension) {

		JoyToken result = new JoyToken();
		try {
			Map<String,String> paramsMap = new HashMap<String,String>();
			// The signed text is the four values joined with no separator, in this order;
			// reordering them or adding a field changes the signature.
			StringBuilder sb = new StringBuilder();
			sb.append(JoySDK.getInstance().getAppID());
			sb.append(JoySDK.getInstance().getCurrChannel());
			sb.append(extension);
			sb.append(JoySDK.getInstance().getAppKey());

			String signature = SignUtil.encode(sb.toString());
			
			paramsMap.put("action", "getToken");
			paramsMap.put("appID", String.valueOf(JoySDK.getInstance().getAppID()));
			paramsMap.put("channelID", String.valueOf(JoySDK.getInstance().getCurrChannel()));
			// The sub-channel is sent but is not part of the signed text.
			paramsMap.put("subChannelID", String.valueOf(JoySDK.getInstance().getCurrChannelSub()));
			paramsMap.put("extension", extension);
			paramsMap.put("signature", signature);
			paramsMap.put("sdkVersion", "V1.5.4.210517");
			paramsMap.put("osType", "2");
			paramsMap.put("platformTag", "sampleplatform");
			paramsMap.put("commonData", DeviceUtil.getDeviceInfoJson(JoySDK.getInstance().getContext()));
			// The status is set before the post, so it reads CallAuth even when the post throws.
			JoyStatus.getInstance().setJoyStatus(JoyStatusLogin.CallAuth);
			JoyHttpUtils httpUtils = new JoyHttpUtils();
			String response = httpUtils.httpPostByConnect(JoySDK.getInstance().getAuthURL(), paramsMap);

			result = parseAuthResult(response);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Gives a filled success token only when "result" equals HTTP_RESULT_OK. Otherwise it gives a
	 * token carrying the server's "msg", or a fixed message for an empty reply or for JSON that
	 * fails to parse, which includes a reply with no "result" key.
	 */
	private static JoyToken parseAuthResult(String response) {

		JoyToken result = null;
		
		if(response != null && !TextUtils.isEmpty(response)){
			
			try {
				JSONObject obj = new JSONObject(response);
				int resultState = obj.getInt("result");
				if(resultState == Constants.HTTP_RESULT_OK){
					
					JSONObject dataOj = obj.getJSONObject("data");
					if(dataOj != null){
					
						result = new JoyToken();
						result.setSuccess(true);
						// Missing keys do not fail here: optString gives an empty string and
						// optInt gives 0.
						result.setSdkUserId(dataOj.optString("sdkUid"));
						result.setUserId(dataOj.optInt("uid"));
						result.setUserName(dataOj.optString("username"));
						// is_adult may come as a number or a string, and any value other than 0 means
						// adult. An absent, empty or non-numeric value counts as not adult, so the
						// login's own isAdult decides (AdultAuthTask).
						result.setIsAdult(dataOj.optInt("is_adult")!=0);
						result.setToken(dataOj.optString("token"));
						result.setExtend(dataOj.optString("extension"));
						
					}else{
						
						result = new JoyToken("json 数据为空");
					}
					
				}else{
					Log.d(TAG,"auth failed. the state is " + resultState);
					
					result = new JoyToken(obj.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				result = new JoyToken("解析异常");
			}
		}else{
			result = new JoyToken("认证服务器错误");
		}
		
		return result;
	}
}
