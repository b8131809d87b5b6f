package com.pet.socket.dto;

/**
 * Device server answer; response holds a ResultJson as JSON text.
 */
public class CommonResponseJson {
    private String response;

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }
}
