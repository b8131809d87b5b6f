/*
 * Has the same paging fields as ShareFriendJson, but its user id is the lower-case property
 * userid, reached through getUserid and setUserid.
 */
package com.pet.dto;

public class ShareJson {
	private String userid;



	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	private Long fromSid;

	private Integer size;

	private Long gmtCommit;

	public ShareJson() {
		super();
	}

	/**
	 * Leaves userid null; only setUserid can fill it, since no constructor takes it.
	 */
	public ShareJson(Long fromSid, Integer size, Long gmtCommit) {
		super();
		this.fromSid = fromSid;
		this.size = size;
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

	public Long getGmtCommit() {
		return gmtCommit;
	}

	public void setGmtCommit(Long gmtCommit) {
		this.gmtCommit = gmtCommit;
	}

}
