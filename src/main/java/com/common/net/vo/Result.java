/*
 * Bean with a primitive success flag and two strings.
 */
package com.common.net.vo;

public class Result {
    /**
     * As a primitive boolean, success defaults to false and can never be null, and its getter is
     * isSuccess.
     */
    private boolean success;

    private String error;

    private String message;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
