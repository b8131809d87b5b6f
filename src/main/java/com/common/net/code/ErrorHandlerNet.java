/*
 * Turns server error codes into localized message strings. A static table maps code strings to
 * Android string resource ids and is filled on first lookup. getValue resolves a code through that
 * table using the caller's Context. A code with no entry comes back as the raw key string instead
 * of a message.
 */
package com.common.net.code;

import android.content.Context;

import com.common.R;

import java.util.Hashtable;

/**
 * 错误处理类
 * 
 */
public final class ErrorHandlerNet {

	/**
	 * Shared by all callers and filled only by initValues, never cleared here. Several codes share
	 * one message: PWD_IS_EMPTY and PWD_IS_ERROR both map to error_code_pwd_error. Hashtable
	 * rejects null keys, so lookups with null throw NullPointerException.
	 */
	private static final Hashtable<String, Integer> ht = new Hashtable<String, Integer>();

	/**
	 * Registers both camelCase codes such as "UserIsEmpty" and upper-snake codes such as
	 * "USER_IS_EMPTY". Lookups are exact and case-sensitive, so each spelling needs its own entry.
	 */
	private static void initValues() {
		ht.put("ERROR_NET", R.string.ERROR_NET);
		ht.put("UserIsEmpty", R.string.login_UserIsEmpty);
		ht.put("PwdIsEmpty", R.string.login_PwdIsEmpty);
		ht.put("UserIsError", R.string.login_UserIsError);
		ht.put("PwdIsError", R.string.login_PwdIsError);
		ht.put("UserIsNotExist", R.string.login_UserIsNotExist);
		ht.put("UserIsExist", R.string.register_UserIsExist);

		ht.put("OldPwdIsError", R.string.modifyPwd_OldPwdIsError);

		ht.put("SERVER_ERROR", R.string.error_code_server_error);
		ht.put("REQUEST_ILLEGAL", R.string.error_code_request_illegal);
		ht.put("RANDOM_CODE_ERROE", R.string.error_code_codeerror);
		ht.put("EXCEED_MAX_COUNT", R.string.error_code_exceed_max_count);
		ht.put("DEVICE_HAS_BAND", R.string.error_code_device_has_bind);
		ht.put("DEVICE_PWD_ERROR", R.string.error_code_device_pwd_error);
		ht.put("DEVICE_NO_EXIST", R.string.error_code_device_not_exits);
		ht.put("PET_NOT_BAND_DEVICE", R.string.error_code_pet_not_bind_device);
		ht.put("MOBILE_PREFIX_IS_EMPTY", R.string.error_code_prefix_is_empty);
		ht.put("USER_IS_EMPTY", R.string.error_code_username_error);
		ht.put("PWD_IS_EMPTY", R.string.error_code_pwd_error);
		ht.put("USER_IS_ERROR", R.string.error_code_user_not_exits);
		ht.put("PWD_IS_ERROR", R.string.error_code_pwd_error);
		ht.put("USER_IS_NOT_EXIST", R.string.error_code_user_not_exits);
		ht.put("USER_NO_LOGIN", R.string.error_code_user_not_login);
		ht.put("UPDATE_USER_ERROR", R.string.error_code_update_user_error);
		ht.put("NOT_THIRD_PARTY_TYPE", R.string.error_code_not_third_prat_type);
		ht.put("RONG_CLOUD_SERVER_ERROR", R.string.error_code_not_rongcloud_server_error);
		ht.put("HAVE_ADDED_FRIEND", R.string.error_code_have_adder_friend);
		ht.put("NO_PERMISSION_DISMISS_GROUP", R.string.error_code_no_permission_dismiss_group);
		ht.put("GROUP_NOT_EXIST", R.string.error_code_group_not_exits);
		ht.put("DONT_JOIN_THIS_GROUP",R.string.error_code_dont_join_this_group);
		ht.put("HAVE_JOINED_GROUP",R.string.error_code_have_join_group);
		ht.put("CODE_NULL_OR_EXPIRED", R.string.error_code_null_or_expired);
		ht.put("CODE_ERROR", R.string.error_code_error_code);
		ht.put("MOBILE_BEEN_REGISTER", R.string.error_code_mobile_been_register);
		ht.put("EMAIL_BEEN_REGISTER", R.string.error_code_email_been_register);
		ht.put("ISNT_MOBILE_NO", R.string.error_code_illegal_mobile);
		ht.put("ILLEGAL_EMAIL", R.string.error_code_illegal_email);
		ht.put("PHONE_HAS_BEEN_BOUND", R.string.error_code_phone_has_been_bind);
		ht.put("EMAIL_NO_BOOK_IN", R.string.error_code_user_no_book_in);
		ht.put("SAME_EMAIL", R.string.error_code_same_email);
		ht.put("EMAIL_HAS_ACTIVED", R.string.error_code_email_has_actived);
		ht.put("SENT_EMAIL_FAILURE", R.string.error_code_send_email_failure);
		ht.put("EMAIL_AND_ID_CANNOT_NULL", R.string.error_code_email_id_can_not_empty);
		ht.put("EMAIL_MISMATCH", R.string.error_code_email_mismatch);
		ht.put("DB_NO_EMAIL_RANDOM", R.string.error_code_db_no_email_random);
		ht.put("OLD_PWD_IS_ERROR", R.string.error_code_old_pwd_error);
		ht.put("FILE_UPLOAD_FAILURE", R.string.error_code_file_upload_failure);
		ht.put("FILE_UPLOAD_OVER_LARGE", R.string.error_code_file_upload_over_large);
		ht.put("FILE_UPLOAD_EMPTY", R.string.error_code_file_upload_empty);
		ht.put("HAS_ATTENTIONED", R.string.error_code_has_attentioned);
	}

	/**
	 * @param key
	 *            根据错误码获取错误信息
	 */
	public static String getValue(Context mContext, String error, String key) {
		// An empty table is the only marker of "not yet initialised"; the first call of any kind
		// fills it.
		if (ht.size() == 0) {
			initValues();
		}
		Integer resInt = null;
		// The key "Failure" means the specific code is carried in error. For example, key
		// "Failure" with error "CODE_ERROR" yields error_code_error_code. key must be non-null
		// because equals is called on it, and error must be non-null in this branch because
		// Hashtable.get(null) throws.
		if (key.equals("Failure")) {
			resInt = ht.get(error);
			if (resInt == null) {
				// Fallback lookup of "Failure" itself; the table has no such entry, so an unknown
				// error with key "Failure" ends up returning the string "Failure".
				resInt = ht.get(key);
			}
		} else {
			// Any other key is looked up directly, e.g. "ERROR_NET" resolves to
			// R.string.ERROR_NET, and error is ignored.
			resInt = ht.get(key);
		}
		// Without a resource the key is returned, never error, so the caller gets the raw code
		// text rather than null.
		return null != resInt ? mContext.getString(resInt.intValue()) : key;
	}
}
