/*
 * Carries the fields of a third-party sign-in: thirdType and thirdId, a user name, a portrait, sex
 * and a gmtCommit value.
 */
package com.pet.dto;

public class ThirdPartyLoginJson {
	private String thirdType;

	private String thirdId;

	private String userName;

	private String portrait;

	/**
	 * A boxed Boolean, so it is null when unset.
	 */
	private Boolean sex;

	/**
	 * A boxed Long; it is null when unset, and no unit or range is enforced here.
	 */
	private Long gmtCommit;

	public String getThirdType() {
		return thirdType;
	}

	public void setThirdType(String thirdType) {
		this.thirdType = thirdType;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}

	public Boolean getSex() {
		return sex;
	}

	public void setSex(Boolean sex) {
		this.sex = sex;
	}

	public Long getGmtCommit() {
		return gmtCommit;
	}

	public void setGmtCommit(Long gmtCommit) {
		this.gmtCommit = gmtCommit;
	}
}
