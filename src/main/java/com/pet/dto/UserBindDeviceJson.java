/*
 * Bean describing a device binding: BLE MAC, device id and password, bound phone, pet id, user id
 * and commit timestamp, each with a getter and setter and each null until set.
 */
package com.pet.dto;

public class UserBindDeviceJson {

	public String getBleMac() {
		return bleMac;
	}

	public void setBleMac(String bleMac) {
		this.bleMac = bleMac;
	}

	/**
	 * Where fields sit among the accessors does not change the bean properties; each property name
	 * comes from its getter and setter pair.
	 */
	private String bleMac;
	private Long gmtCommit;

	public Long getGmtCommit() {
		return gmtCommit;
	}

	public void setGmtCommit(Long gmtCommit) {
		this.gmtCommit = gmtCommit;
	}

	private String devicePwd;

	private String bindPhone;

	private String deviceId;
	private String petId;

	private String userId;

	public String getDevicePwd() {
		return devicePwd;
	}

	public void setDevicePwd(String devicePwd) {
		this.devicePwd = devicePwd;
	}

	public String getBindPhone() {
		return bindPhone;
	}

	public void setBindPhone(String bindPhone) {
		this.bindPhone = bindPhone;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPetId() {
		return petId;
	}

	public void setPetId(String petId) {
		this.petId = petId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
