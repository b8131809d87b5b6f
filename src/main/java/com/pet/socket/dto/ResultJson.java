package com.pet.socket.dto;

/**
 * On success message holds the payload (JSON text for pushes); else error holds a ResultCode code.
 */
public class ResultJson {
    private Boolean result;
    private String error;
    private String message;

    public Boolean getResult() {
        return result;
    }

    public void setResult(Boolean result) {
        this.result = result;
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
