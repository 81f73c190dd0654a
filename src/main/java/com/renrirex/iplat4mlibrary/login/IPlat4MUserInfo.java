/*
 * Holds a user name and password pair as mutable fields. LoginUtils.getLoginInfo copies them into
 * the login EiInfo as parameter_userid and parameter_password.
 */
package com.renrirex.iplat4mlibrary.login;

/**
 * 用户信息实体类
 */
public class IPlat4MUserInfo {

	/**用户名*/
	private String mUserName;
	
	/**用户密码*/
	private String mUserPwd;
	
	public IPlat4MUserInfo(String userName,String userPwd){
		this.mUserName = userName;
		this.mUserPwd = userPwd;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getUserPwd() {
		return mUserPwd;
	}

	public void setUserPwd(String userPwd) {
		this.mUserPwd = userPwd;
	}
	
}
