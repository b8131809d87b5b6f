/*
 * Mutable holder for a device identifier, a one-byte type code and an int parameter, read and
 * written through getters and setters.
 */
package com.pet.socket.dto;

public class SetGsensorUpParamJson {
    private String deviceId;
    /**
     * Primitive byte, so values span -128 to 127 and an unset field reads as 0.
     */
    private byte upType;
    private int upParam;


    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public byte getUpType() {
        return upType;
    }

    public void setUpType(byte upType) {
        this.upType = upType;
    }

    public int getUpParam() {
        return upParam;
    }

    public void setUpParam(int upParam) {
        this.upParam = upParam;
    }
}
