/*
 * Carries one pet's details tied to a userid: name, sex, birth date, tribe, type, province, city
 * and portrait. All are plain properties with no validation.
 */
package com.pet.dto;

import java.util.Date;

public class PetJson {
	private String userid;

	private String name;

	/**
	 * A boxed Boolean, so it has three states: true, false, or null when not set.
	 */
	private Boolean sex;

	private Date birth;

	private String tribe;

	private String type;

	private String province;

	private String city;

	private String portrait;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Boolean getSex() {
		return sex;
	}

	public void setSex(Boolean sex) {
		this.sex = sex;
	}

	public Date getBirth() {
		return birth;
	}

	/**
	 * Stores the caller's Date object itself, so later changes to that object show up here.
	 */
	public void setBirth(Date birth) {
		this.birth = birth;
	}

	public String getTribe() {
		return tribe;
	}

	public void setTribe(String tribe) {
		this.tribe = tribe;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getPortrait() {
		return portrait;
	}

	public void setPortrait(String portrait) {
		this.portrait = portrait;
	}
}
