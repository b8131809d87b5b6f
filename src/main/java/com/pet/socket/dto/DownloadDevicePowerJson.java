/*
 * Holds a single int power value, which reads 0 until set.
 */
package com.pet.socket.dto;

public class DownloadDevicePowerJson {
    private int power;

    public int getPower() {
        return power;
    }

    public void setPower(int power) {
        this.power = power;
    }
}
