/*
 * Holds a device id and a start and end time. The Date setters and getters keep the caller's own
 * Date objects, so later changes to those objects show through here. Nothing checks that start
 * precedes end.
 */
package com.pet.dto;

import java.util.Date;

public class GetGpsJson {
	private String deviceId;

	private Date startTime;

	private Date endTime;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
}
