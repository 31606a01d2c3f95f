/*
 * Payment outcome callback: onSuccess carries no data, onError carries a message.
 */
package com.melsalia.mixsdk.defaultchannel;

public interface PayCallback {
	void onSuccess();

	void onError(String message);

}
