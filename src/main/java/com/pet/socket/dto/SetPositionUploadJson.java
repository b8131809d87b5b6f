/*
 * Holder for a device identifier, an upload type and an upload parameter, filled all at once by
 * the three-argument constructor or field by field through setters after the empty one.
 */
package com.pet.socket.dto;

public class SetPositionUploadJson {
    private String deviceId;
    /**
     * Boxed types, so an unset type or parameter reads as null, and unboxing such a getter result
     * into a primitive throws NullPointerException.
     */
    private Byte uploadType;
    private Integer uploadParam;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Byte getUploadType() {
        return uploadType;
    }

    public void setUploadType(Byte uploadType) {
        this.uploadType = uploadType;
    }

    public Integer getUploadParam() {
        return uploadParam;
    }

    public void setUploadParam(Integer uploadParam) {
        this.uploadParam = uploadParam;
    }

    public SetPositionUploadJson(String deviceId, Byte uploadType, Integer uploadParam) {
        this.deviceId = deviceId;
        this.uploadType = uploadType;
        this.uploadParam = uploadParam;
    }

    public SetPositionUploadJson() {
    }
}
