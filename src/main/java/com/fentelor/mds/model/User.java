/*
 * Serializable holder of an account's profile and login fields, set and read through plain getters
 * and setters that check nothing.
 */
package com.fentelor.mds.model;

import java.io.Serializable;

public class User implements Serializable {
	/**
	 * An explicit UID keeps serialized instances readable after class changes that would alter the
	 * computed one.
	 */
	private static final long serialVersionUID = 1L;
	private String userName;
	private String password;
	private String email;
	private String tel;
	private String phone;
	private String companyName;
	private String position;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getPosition() {
		return position;
	}
	public void setPosition(String position) {
		this.position = position;
	}
}
