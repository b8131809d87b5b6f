/*
 * Starts PetLoginService from the given context with an explicit intent that carries no extras.
 */
package com.pet.util;

import android.content.Context;
import android.content.Intent;

import com.pet.service.PetLoginService;

/**
 * 启动后台服务
 */
public class ServiceUtils {

	/** 启动自动登录服务 */
	public static void startPetLoginService(Context context) {
		context.startService(new Intent(context, PetLoginService.class));
	}
}
