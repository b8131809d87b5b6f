/*
 * Pairs a user id with a friend id, both plain strings with no checks, so either may be null.
 */
package com.pet.dto;

public class UserFriendJson {
	private String userId;

	private String friendId;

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
}
