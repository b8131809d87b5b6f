/*
 * Carries a user id and a friend id with a fromSid and a size. fromSid and size are boxed, so both
 * may be null, and neither is range-checked.
 */
package com.pet.dto;

public class UserShareJson {
	private String userId;

	private String friendId;

	private Long fromSid;

	private Integer size;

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

	public Long getFromSid() {
		return fromSid;
	}

	public void setFromSid(Long fromSid) {
		this.fromSid = fromSid;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}
}
