package com.amap.api.location;

/** Stand-in for AMap's location error: 0 means the fix succeeded. */
public class AMapLocException extends Exception {
    private final int errorCode;

    public AMapLocException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
