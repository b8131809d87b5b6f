/*
 * Holds three string properties, a user id, a new group id and a group name, behind plain getters
 * and setters with no checks, so each stays null until set.
 */
package com.pet.dto;

public class JoinGroupJson {
	private String userId;

	private String newGroupId;

	private String groupName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNewGroupId() {
		return newGroupId;
	}

	public void setNewGroupId(String newGroupId) {
		this.newGroupId = newGroupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
}
