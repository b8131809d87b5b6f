/*
 * Mutable holder of a user id and an email string; both are null until set.
 */
package com.pet.dto;

public class EmailValidateJson {
	private String userId;

	private String email;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
