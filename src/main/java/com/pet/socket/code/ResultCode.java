/*
 * Maps server error-code strings to string resources and turns a code into display text, falling
 * back to the raw code when it is unknown.
 */
package com.pet.socket.code;

import android.content.Context;

import com.common.R;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

/**
 * 错误码转文字
 */
public enum ResultCode {
	SERVER_ERROR("0001", R.string.socket_server_error),
    USER_NO_EXIST("1001", R.string.socket_user_no_exist),
    PASSWORD_ERROR("1002", R.string.socket_password_error),
    DEVICE_NO_ONLINE("2001", R.string.socket_device_no_online);
	
	private String code;
    private Integer result;
    
    private static final Map<String,Integer> lookup = new HashMap<String,Integer>();
    
    static {
         // The enum constants are built before this block runs, so each getCode() is already set;
         // if two constants shared a code, the later one's resource would win.
         for (ResultCode s : EnumSet.allOf(ResultCode.class))
              lookup.put(s.getCode(), s.getResult());
    }
    
    ResultCode(String code, Integer result){
    	this.code = code;
        this.result = result;
    }

    public String getCode() {
		return code;
	}

	/**
	 * lookup is filled once when the class loads, so codes or results changed through the setters
	 * do not affect getResult(Context, String).
	 */
	public void setCode(String code) {
		this.code = code;
	}

	public Integer getResult() {
		return result;
	}

	public void setResult(Integer result) {
		this.result = result;
	}

	public static String getResult(Context context, String code) {
		Integer result = lookup.get(code);
		if(result == null){
			// An unregistered code such as "9999" gives "error_code: 9999", and a null code gives
			// "error_code: null".
			return "error_code: " + code;
		}
		return context.getString(result);
    }
}
