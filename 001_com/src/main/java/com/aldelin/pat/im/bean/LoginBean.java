/*
 * Serializable holder for a login result: user ID and token, plus expiry time and an error code
 * and message.
 */
package com.aldelin.pat.im.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {

	private static final long serialVersionUID = -6866975253525797085L;
	public long expiredTime;
	public String errMsg;
	public int  errCode;
	public String userID;
	public String token;

	public LoginBean() {
	}

	public LoginBean(String userID, String token) {
		this.userID = userID;
		this.token = token;
	}
}
