/*
 * Bean holding a device id and a boxed commit timestamp; both stay null until set.
 */
package com.pet.dto;

public class FindPetJson {
	
	private Long gmtCommit;
	
	private String deviceId;

	public Long getGmtCommit() {
		return gmtCommit;
	}

	public void setGmtCommit(Long gmtCommit) {
		this.gmtCommit = gmtCommit;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceId() {
		return deviceId;
	}

}
