/*
 * Request body that binds a push client id to a user; GeXinService fills userId and geXinClientId
 * and serializes it with JsonUtil, leaving gmtCommit null.
 */
package com.pet.dto;

public class BindGeXinClientIdJson {
	private String userId;
	private String geXinClientId;

	private Long gmtCommit;

	public Long getGmtCommit() {
		return gmtCommit;
	}

	public void setGmtCommit(Long gmtCommit) {
		this.gmtCommit = gmtCommit;
	}

	public BindGeXinClientIdJson() {
		super();
	}

	/**
	 * Sets only the two ids; gmtCommit stays null until its setter is called.
	 */
	public BindGeXinClientIdJson(String userId, String geXinClientId) {
		super();
		this.userId = userId;
		this.geXinClientId = geXinClientId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGeXinClientId() {
		return geXinClientId;
	}

	public void setGeXinClientId(String geXinClientId) {
		this.geXinClientId = geXinClientId;
	}

	

}
