/*
 * Holds one user-behavior report for IAddiction.reportBehavior: a numeric behavior type and a
 * session id, both shown by toString.
 */
package com.melsalia.mixsdk.model;

public class BehaviorParams {

	/**
	 * Known values for behaviorType; the field defaults to 0, which matches neither.
	 */
	public static final int TYPE_USER_LOGIN = 0x0001;
	public static final int TYPE_USER_LOGOUT = 0x0002;
	
	private int behaviorType;
	private String sessionId;
	
	public int getBehaviorType() {
		return behaviorType;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setBehaviorType(int behaviorType) {
		this.behaviorType = behaviorType;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	
	@Override
	public String toString() {
		return "BehaviorParams [behaviorType=" + behaviorType + ", sessionId=" + sessionId + "]";
	}


	
}
