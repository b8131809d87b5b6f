/*
 * Decodes a server reply into a RspBundle that carries either readable error text or the success
 * message.
 */
package com.pet.socket.core;

import com.common.util.JsonUtil;
import com.pet.application.PetApplication;
import com.pet.socket.code.ResultCode;
import com.pet.socket.dto.CommonResponseJson;
import com.pet.socket.dto.ResultJson;

public class LongConnCommonRsp {
	/**
	 * The reply is parsed twice: the outer JSON's response field is itself a JSON string that
	 * holds the ResultJson. On failure, ResultCode turns the error code into text using the
	 * application context.
	 */
	public static RspBundle getCommMsg(String json) {
		RspBundle bundle = new RspBundle();
		CommonResponseJson comm = JsonUtil.fromJson(json, CommonResponseJson.class);
		String rsp = comm.getResponse();
		ResultJson result = JsonUtil.fromJson(rsp, ResultJson.class);
		boolean succ = result.getResult();
		bundle.result = succ;
		if (!succ) {
			bundle.error = ResultCode.getResult(PetApplication.getInstance(), result.getError());
		} else {
			bundle.message = result.getMessage();
		}
		return bundle;
	}
}
