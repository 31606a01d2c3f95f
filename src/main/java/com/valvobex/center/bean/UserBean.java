/*
 * Mutable record matching one ssc_user row; DBHelper's query fills it and saveUser writes it back.
 */
package com.valvobex.center.bean;

/**
 * A logged-in account as saved on the device. lastLoginTime is in seconds, loginedTime (play time
 * counted for anti-addiction) in minutes; age 0 means not verified.
 */
public class UserBean {

	/**
	 * Primary key of the row, so saving another user with the same uId replaces it.
	 */
	private long uId;
	private String token;
	private String uName;
	private String phone;
	private int age;
	/**
	 * Orders the accounts; the highest value counts as the last login.
	 */
	private long lastLoginTime;
	/**
	 * The only field that updateLoginedTime writes.
	 */
	private int loginedTime;

	public long getUId() {
		return uId;
	}

	public void setUId(long uId) {
		this.uId = uId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUName() {
		return uName;
	}

	public void setUName(String uName) {
		this.uName = uName;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public long getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}

	public int getLoginedTime() {
		return loginedTime;
	}

	public void setLoginedTime(int loginedTime) {
		this.loginedTime = loginedTime;
	}
}
