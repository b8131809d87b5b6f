/*
 * Mutable holder of five String fields: userId, friendId, userName, userPortrait and userSex, each
 * with a getter and setter. Nothing is validated or defaulted, so every field is null until set,
 * and the class does not relate userId to friendId.
 */
package com.pet.dto;

public class AttentionUserJson {
	private String userId;

	private String friendId;

	private String userName;

	private String userPortrait;

	private String userSex;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPortrait() {
		return userPortrait;
	}

	public void setUserPortrait(String userPortrait) {
		this.userPortrait = userPortrait;
	}

	public String getUserSex() {
		return userSex;
	}

	public void setUserSex(String userSex) {
		this.userSex = userSex;
	}
}
