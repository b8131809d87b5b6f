/*
 * Holds a login name, a password and a gmtCommit value behind plain getters and setters; nothing
 * is validated or transformed.
 */
package com.pet.dto;

public class LoginJson {
	private String loginName;

	private String password;

	/**
	 * A boxed Long, so it stays null if never set.
	 */
	private Long gmtCommit;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public Long getGmtCommit() {
		return gmtCommit;
	}

	public void setGmtCommit(Long gmtCommit) {
		this.gmtCommit = gmtCommit;
	}
}
