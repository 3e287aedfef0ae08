/*
 * Holds a numeric id and a login state string; they start as 0 and null.
 */
package com.fentelor.mds.model;

public class LoginState {
	private long id;
	private String LoginState;

	public long getId() {
		return id;
	}

	public String getLoginState() {
		return LoginState;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setLoginState(String loginState) {
		LoginState = loginState;
	}

}
