/*
 * Holds one userid string, null until set.
 */
package com.pet.dto;

public class GetGroupListJson {
	private String userid;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
