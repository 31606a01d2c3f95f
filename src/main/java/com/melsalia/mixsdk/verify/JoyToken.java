/*
 * Result of a login verification passed to the game: a success flag, account ids and a token on
 * success, or just an error message on failure.
 */
package com.melsalia.mixsdk.verify;

/**
 * 登录认证结果
 */
public class JoyToken {

	private boolean success;
	private String sdkUserId;
	/**
	 * An int, while sdkUserId is kept as text.
	 */
	private int userId;
	private String userName;
	private boolean isAdult;
	private String token;
	private String extend;
	/**
	 * Set only by the failure constructor; there is no setter.
	 */
	private String errorMsg;

	/**
	 * Every field keeps its default, so success stays false until setSuccess(true) is called.
	 */
	public JoyToken() {
	}

	/**
	 * 认证失败
	 * @param errorMsg 失败原因
	 */
	public JoyToken(String errorMsg) {
		this.success = false;
		this.errorMsg = errorMsg;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getSdkUserId() {
		return sdkUserId;
	}

	public void setSdkUserId(String sdkUserId) {
		this.sdkUserId = sdkUserId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean getIsAdult() {
		return isAdult;
	}

	public void setIsAdult(boolean isAdult) {
		this.isAdult = isAdult;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	@Override
	public String toString() {
		// The text includes the token value.
		return "JoyToken [success=" + success + ", sdkUserId=" + sdkUserId + ", userId=" + userId
				+ ", userName=" + userName + ", isAdult=" + isAdult + ", token=" + token
				+ ", extend=" + extend + ", errorMsg=" + errorMsg + "]";
	}
}
