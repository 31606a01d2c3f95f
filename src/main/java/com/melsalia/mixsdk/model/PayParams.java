/*
 * Plain bean the game fills to describe one purchase before handing it to an IPay plugin. Nothing
 * is validated: unset strings stay null and unset numbers 0, so each plugin decides which fields
 * it needs.
 */
package com.melsalia.mixsdk.model;

/**
 * 游戏下单参数
 */
public class PayParams {

	/**
	 * Note the upper-case ID in the accessor names, unlike getOrderId in PayParams2.
	 */
	private String orderID;
	private String productId;
	private String productName;
	private String productDesc;
	/**
	 * 价格（元）
	 */
	private float price;
	/**
	 * 兑换比例
	 */
	private int ratio;
	/**
	 * Stored apart from price and ratio; nothing here derives it from them, so the caller must set
	 * all three consistently.
	 */
	private int coinNum;
	private String roleId;
	private String roleName;
	private int roleLevel;
	private String serverId;
	private String serverName;
	/**
	 * Kept as a string, not a number.
	 */
	private String vip;
	/**
	 * 透传参数
	 */
	private String extension;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public int getRatio() {
		return ratio;
	}

	public void setRatio(int ratio) {
		this.ratio = ratio;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public int getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(int roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getVip() {
		return vip;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public String getExtension() {
		return extension;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}
}
