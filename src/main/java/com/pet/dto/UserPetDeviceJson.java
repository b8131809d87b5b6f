/*
 * Pairs a user id with a pet id as plain string properties; neither is checked, so both may be
 * null.
 */
package com.pet.dto;

public class UserPetDeviceJson {
	private String userId;

	private String petId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getPetId() {
		return petId;
	}

	public void setPetId(String petId) {
		this.petId = petId;
	}
}
