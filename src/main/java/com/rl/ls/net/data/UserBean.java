/*
 * Holds a user's profile fields and checks user type strings against the UserType constant names.
 */
package com.rl.ls.net.data;

/**
 * 用户信息
 * 
 */
public class UserBean {
	public String id;

	public String depid;
	public String userName;
	public String type;

	public String url;
	public String status;

	public String phone;

	public String loginName;

	public String XQLH;
	public String xqName;
	/** 楼栋号 */
	public String floorName;
	/** 单元号 */
	public String unitName;
	/** 房号 */
	public String roomName;

	/**
	 * 用户类型
	 * 
	 */
	public static enum UserType {
		wy_yz, wy_zh, wy_hz, wy_gly, wy_wxry;

	}

	/**
	 * Returns true only for wy_yz, wy_zh or wy_hz, compared case-sensitively. Null, wy_gly,
	 * wy_wxry or any other text gives false.
	 */
	public static boolean isCheckYz(String userType) {
		if (userType != null && (userType.equals(UserType.wy_yz.name()) || userType.equals(UserType.wy_zh.name()) || userType.equals(UserType.wy_hz.name())))
			return true;
		else
			return false;
	}

  /**
   * True only for wy_hz, so any type that passes this check also passes isCheckYz.
   */
  public static boolean isCheckHz(String userType) {
    if (userType != null && userType.equals(UserType.wy_hz.name()))
      return true;
    else
      return false;
  }
	
	
}
