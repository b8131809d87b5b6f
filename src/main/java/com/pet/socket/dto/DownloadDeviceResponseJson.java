/*
 * Mutable holder pairing a device identifier string with a boolean result flag, which reads false
 * until setRespResult stores true.
 */
package com.pet.socket.dto;

public class DownloadDeviceResponseJson {
    private String deviceId;
    private boolean respResult;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public boolean isRespResult() {
        return respResult;
    }

    public void setRespResult(boolean respResult) {
        this.respResult = respResult;
    }
}
