/*
 * Carries one socket request as a command byte, a digest string and a params string, all set and
 * read through plain accessors.
 */
package com.pet.socket.dto;

public class CommonRequestJson {
    /**
     * A primitive byte, so it reads 0 when never set.
     */
    private byte cmd;
    private String digest;
    private String params;

    public byte getCmd() {
        return cmd;
    }

    public void setCmd(byte cmd) {
        this.cmd = cmd;
    }

    public String getDigest() {
        return digest;
    }

    public void setDigest(String digest) {
        this.digest = digest;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
