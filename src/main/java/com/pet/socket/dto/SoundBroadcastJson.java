/*
 * Holder for a device identifier, a one-byte sound type and a sound source string, built empty or
 * with all three values at once.
 */
package com.pet.socket.dto;

public class SoundBroadcastJson {

    private String deviceId;
    private byte soundType;
    private String soundSrc;
    /**
     * Package-private with no accessor, so only code in com.pet.socket.dto can reach it; neither
     * constructor sets it, leaving 0.
     */
    int mark;

    public SoundBroadcastJson(){

    }

    public SoundBroadcastJson(String deviceId, byte soundType, String soundSrc) {
        this.deviceId = deviceId;
        this.soundType = soundType;
        this.soundSrc = soundSrc;
    }

    public byte getSoundType() {
        return soundType;
    }

    public void setSoundType(byte soundType) {
        this.soundType = soundType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSoundSrc() {
        return soundSrc;
    }

    public void setSoundSrc(String soundSrc) {
        this.soundSrc = soundSrc;
    }

}
