/*
 * Holds one userid string, null until set.
 */
package com.pet.dto;

public class GetRongCloudTokenJson {
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
