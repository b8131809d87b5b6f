/*
 * Mutable holder of email, password and randomCode strings with plain getters and setters. Nothing
 * is checked or encoded here; the password is kept exactly as set.
 */
package com.pet.dto;

public class EmailRegisterJson {
	private String email;

	private String password;

	private String randomCode;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getRandomCode() {
		return randomCode;
	}

	public void setRandomCode(String randomCode) {
		this.randomCode = randomCode;
	}
}
