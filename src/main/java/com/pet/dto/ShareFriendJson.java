/*
 * Bean carrying a paging start id, a page size, a user id and a commit timestamp, all boxed so
 * that an unset value stays null.
 */
package com.pet.dto;

public class ShareFriendJson {

	private Long fromSid;

	private Integer size;

	private String userId;

	private Long gmtCommit;

	public ShareFriendJson() {
		super();
	}

	/**
	 * Fills all four fields in one call; the no-argument constructor leaves them null so they can
	 * be filled through setters.
	 */
	public ShareFriendJson(Long fromSid, Integer size, String userId, Long gmtCommit) {
		super();
		this.fromSid = fromSid;
		this.size = size;
		this.userId = userId;
		this.gmtCommit = gmtCommit;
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

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Long getGmtCommit() {
		return gmtCommit;
	}

	public void setGmtCommit(Long gmtCommit) {
		this.gmtCommit = gmtCommit;
	}

}
