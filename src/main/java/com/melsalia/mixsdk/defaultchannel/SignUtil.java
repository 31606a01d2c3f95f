/*
 * Computes request signatures and lowercase MD5 hex digests for the channel's HTTP calls.
 */
package com.melsalia.mixsdk.defaultchannel;

import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class SignUtil {
	/**
	 * 签名方法：按键排序拼接参数值，再拼接appKey后取MD5
	 */
	public static String sign(HashMap<String, String> params, String appKey) {
		StringBuilder paramsStr = new StringBuilder();
		// The TreeMap orders keys by natural String order, so the values are joined in a fixed
		// order and the keys themselves are left out. For example, {b=2, a=1} with app key K
		// hashes "12K".
		Map<String, String> sortedParams = new TreeMap<String, String>(params);
		Set<String> keySet = sortedParams.keySet();
		for (String key : keySet) {
			paramsStr.append(sortedParams.get(key));
		}
		paramsStr.append(appKey);
		return encode(paramsStr.toString());
	}

	/**
	 * 数据进行MD5，得到16进制字符串结果
	 */
	public static String encode(String data) {
		// Any failure, including null input, returns null instead of throwing.
		try {
			byte[] byteArray = data.getBytes("UTF-8");
			MessageDigest instance = MessageDigest.getInstance("MD5");
			instance.update(byteArray);
			byte[] digest = instance.digest();

			int length = digest.length;

			char[] ret = new char[length * 2];
			int j = 0;

			for (int i = 0; i < length; i++) {
				// Each byte becomes two hex characters, high nibble first, so 0x3C gives "3c". The
				// mask keeps negative bytes from sign-extending into an out-of-range index.
				ret[j++] = HEX_CHARS[(0xF0 & digest[i]) >>> 4];
				ret[j++] = HEX_CHARS[0x0F & digest[i]];
			}

			return new String(ret);
		} catch (Exception e) {
			return null;
		}
	}

	static char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8',
			'9', 'a', 'b', 'c', 'd', 'e', 'f' };

	/**
	 * 未实现，始终返回null
	 */
	public String encode(byte[] data) {
		return null;
	}
}
