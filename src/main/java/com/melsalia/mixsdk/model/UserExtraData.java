/*
 * Carries one snapshot of a player's role for a game event: dataType picks the event from the
 * TYPE_ constants, and the other fields describe role, server, zone, party, power and friends.
 * Most string getters turn null or empty into an empty string, and getGender turns it into a fixed
 * default. Friends are held two ways, a list and a text form, and getFriendWithJson prefers the
 * text form once it is set. toString prints the raw fields, so it can show null where a getter
 * would not.
 */
package com.melsalia.mixsdk.model;

import android.text.TextUtils;

import java.util.ArrayList;

public class UserExtraData {

	/**
	 * 选服务器或角色
	 */
	public static final int TYPE_SELECT_SERVER= 1;
	/**
	 * 创建角色
	 */
	public static final int TYPE_CREATE_ROLE = 2;
	
	/**
	 * 进入游戏
	 */
	public static final int TYPE_ENTER_GAME = 3;
	/**
	 * 升级
	 */
	public static final int TYPE_LEVEL_UP = 4;
	
	/**
	 * 退出游戏
	 */
	public static final int TYPE_EXIT_GAME =5;
	
	/**
	 * Zero until setDataType is called, which matches none of the TYPE_ values.
	 */
	private int dataType;
	private String roleID;
	private String roleName;
	private String roleLevel;
	private String roleLevelMTime;
	private int serverID;
	private String serverName;
	private int moneyNum;
	private int vipLevel;
	private long createRoleTime;
	private String zoneID;
	private String zoneName;
	private int professionId;
	
	/**
	 * 职业
	 */
	private String profession;
	
	/**
	 * 性别
	 */
	private String gender;
	
	
	/**
	 * 玩家的战力
	 */
	private int power;
	
	
	/**
	 * 工会id
	 */
	private int partyid;
	/**
	 * 工会名称
	 */
	private String partyname;
	/**
	 * 工会角色ID
	 */
	private int partyroleid;
	/**
	 * 工会角色名称
	 */
	private String partyrolename;
	/**
	 * 玩家好友关系列表
	 */
	private  ArrayList friend;
	
	/**
	 * Text form of the friend list; once non-null it takes precedence over friend in
	 * getFriendWithJson.
	 */
	private String JsonFriend;
	
	public long getCreateRoleTime() {
		return createRoleTime;
	}
	public int getDataType() {
		return dataType;
	}
	/**
	 * 获取好友列表，数组类型的好友列表
	 * @return
	 */
	public ArrayList getFriend() {
		// Creates and keeps an empty list on the first call, so callers may add to the result and
		// the additions stay in this object.
		if(friend == null)
			return friend = new ArrayList();
		else
			return friend;
	}
	
	/**
	 * 获取好友列表 json类型的好友列表
	 * @return
	 */
	public String getFriendWithJson() {
		// Example: after setFriend("[a,b]") this returns that text even if setFriend(list) is
		// called later, because the list is consulted only while JsonFriend is null.
		if (JsonFriend != null)
			return JsonFriend;
		
		// Otherwise falls back to the list's toString; for example, a list holding the strings a
		// and b gives "[a, b]".
		if (friend == null)
			friend = new ArrayList();
		
		return friend.toString();
	}
	
	/**
	 * 设置json类型的好友列表
	 * @param strFriends 		用于保存好友列表的json字符串
	 */
	public void setFriend(String strFriends){
		JsonFriend = strFriends;
		// Null is replaced by a fixed placeholder text, so JsonFriend stays non-null and
		// getFriendWithJson keeps returning that text instead of the list.
		if (strFriends ==null) {
			JsonFriend ="无"; 
		}
	}
	
	public String getGender() {
		// TextUtils.isEmpty treats null and "" alike, so both give the fixed default rather than
		// null.
		if (TextUtils.isEmpty(gender))
			return "男";
		else
			return gender;
	}
	
	public int getMoneyNum() {
		return moneyNum;
	}
	public int getPartyid() {
		return partyid;
	}
	public String getPartyname() {
		// Same pattern as the other string getters: null or empty becomes "", so callers never
		// receive null here.
		if (TextUtils.isEmpty(partyname))
			return "";
		else
			return partyname;
	}
	public int getPartyroleid() {
		return partyroleid;
	}
	public String getPartyrolename() {
		if (TextUtils.isEmpty(partyrolename))
			return "";
		else
			return partyrolename;
	}
	public int getPower() {
		return power;
	}
	public String getProfession() {
		if (TextUtils.isEmpty(profession))
			return "";
		else
			return profession;
	}
	public int getProfessionId() {
		return professionId;
	}
	public String getRoleID() {
		if (TextUtils.isEmpty(roleID))
			return "";
		else
			return roleID;
	}
	public String getRoleLevel() {
		if (TextUtils.isEmpty(roleLevel))
			return "";
		else
			return roleLevel;
	}
	public String getRoleLevelMTime() {
		if (TextUtils.isEmpty(roleLevelMTime))
			return "";
		else
			return roleLevelMTime;
	}
	public String getRoleName() {
		if (TextUtils.isEmpty(roleName))
			return "";
		else
			return roleName;
	}
	public int getServerID() {
		return serverID;
	}
	public String getServerName() {
		if (TextUtils.isEmpty(serverName))
			return "";
		else
			return serverName;
	}
	public int getVipLevel() {
		return vipLevel;
	}
	public String getZoneID() {
		// Unlike the other string getters, zoneID and zoneName are returned as stored and may be
		// null.
		return zoneID;
	}
	public String getZoneName() {
		return zoneName;
	}
	public void setCreateRoleTime(long createRoleTime) {
		this.createRoleTime = createRoleTime;
	}
	public void setDataType(int dataType) {
		this.dataType = dataType;
	}
	/**
	 * Replaces the list reference without clearing JsonFriend, so it has no effect on
	 * getFriendWithJson once a text form is set.
	 */
	public void setFriend(ArrayList friend) {
		this.friend = friend;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setMoneyNum(int moneyNum) {
		this.moneyNum = moneyNum;
	}
	public void setPartyid(int partyid) {
		this.partyid = partyid;
	}
	public void setPartyname(String partyname) {
		this.partyname = partyname;
	}
	public void setPartyroleid(int partyroleid) {
		this.partyroleid = partyroleid;
	}
	public void setPartyrolename(String partyrolename) {
		this.partyrolename = partyrolename;
	}
	public void setPower(int power) {
		this.power = power;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public void setProfessionId(int professionId) {
		this.professionId = professionId;
	}
	public void setRoleID(String roleID) {
		this.roleID = roleID;
	}
	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}
	public void setRoleLevelMTime(String roleLevelMTime) {
		this.roleLevelMTime = roleLevelMTime;
	}
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}
	public void setServerID(int serverID) {
		this.serverID = serverID;
	}
	public void setServerName(String serverName) {
		this.serverName = serverName;
	}
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	public void setZoneID(String zoneID) {
		this.zoneID = zoneID;
	}
	public void setZoneName(String zoneName) {
		this.zoneName = zoneName;
	}

	@Override
	public String toString() {
		// Prints the raw fields, not the getter values, so unset strings appear as null and both
		// friend forms are shown.
		return "UserExtraData [dataType=" + dataType + ", roleID=" + roleID + ", roleName=" + roleName
				+ ", roleLevel=" + roleLevel + ", roleLevelMTime=" + roleLevelMTime + ", serverID=" + serverID
				+ ", serverName=" + serverName + ", moneyNum=" + moneyNum + ", vipLevel=" + vipLevel
				+ ", createRoleTime=" + createRoleTime + ", zoneID=" + zoneID + ", zoneName=" + zoneName
				+ ", professionId=" + professionId + ", profession=" + profession + ", gender=" + gender + ", power="
				+ power + ", partyid=" + partyid + ", partyname=" + partyname + ", partyroleid=" + partyroleid
				+ ", partyrolename=" + partyrolename + ", friend=" + friend + ", JsonFriend=" + JsonFriend + "]";
	}
	
	
}
