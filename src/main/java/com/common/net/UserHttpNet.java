/*
 * Builds the JSON request bodies for user-account calls: registration, login, password changes,
 * phone and email binding, feedback, friend remark names and message paging. Every public method
 * follows one pattern. It assembles a body, either by putting fields into a fresh JSONObject or by
 * serializing a request object with JsonUtil.toJson. It then calls the inherited get once with the
 * caller's Context and HttpResult, the shared SERVER_PATH_TYPE prefix, an endpoint name and that
 * body. No method keeps request state between calls or reads a response; the HttpResult is only
 * passed along to get.
 */
package com.common.net;

import android.content.Context;

import com.common.net.vo.Feedback;
import com.common.net.vo.User;
import com.common.net.vo.UserFriend;
import com.common.util.JsonUtil;
import com.pet.dto.EmailRegisterJson;
import com.pet.dto.EmailValidateJson;
import com.pet.dto.LoginJson;
import com.pet.dto.ThirdPartyLoginJson;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserHttpNet extends BaseHttpNet {
	/**
	 * 登录
	 */
	public static final String LOGIN_REQUEST_PATH = "login";
	
	/**
	 * Alternative login endpoint name exposed as a constant; the login method below targets the
	 * literal "login" instead of either constant.
	 */
	public static final String I18N_LOGIN_REQUEST_PATH = "login_mobile_i18n";
	
	/**
	 * 第三方登录
	 */
	public static final String THIRD_LOGIN_REQUEST_PATH = "thirdlogin";

	/**
	 * Path prefix passed with every request in this class, paired in each get call with a
	 * per-method endpoint name such as "register" or "getsmscode".
	 */
	private final String SERVER_PATH_TYPE = "/pet-server/user/";

	/**
	 * 注册
	 */
	public void register(Context context, HttpResult httpResult,
			String mobile, String validateCode, String pwd, Boolean sex) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			jsonOjbect.put("mobile", mobile);
			jsonOjbect.put("validate", validateCode);
			jsonOjbect.put("password", pwd);
			// sex is a Boolean object, and JSONObject.put with a null value removes the mapping,
			// so a null sex leaves the "sex" field out of the body.
			jsonOjbect.put("sex", sex);
		} catch (JSONException e) {
			// On JSONException the stack trace is printed and execution continues, so the request
			// is still sent with whatever fields were added before the failure.
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "register",
				jsonOjbect.toString());
	}

	/**
	 * 邮箱注册
	 */
	public void emailRegister(Context context, HttpResult httpResult,
			EmailRegisterJson emailRegisterJson) {
		// Starts as null, so if toJson throws IOException, get is still called, with a null body.
		String requestJsonString = null;
		try {
			requestJsonString = JsonUtil.toJson(emailRegisterJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "email_register", requestJsonString);
	}

	/**
	 * 登录
	 */
	public void login(Context context, HttpResult httpResult, String user,
			String pwd) {
		// Defaults to an empty string, so a serialization failure sends "" rather than null,
		// unlike the other methods that serialize objects.
		String login = "";
		try {
			LoginJson loginJson = new LoginJson();
			loginJson.setLoginName(user);
			loginJson.setPassword(pwd);
			// Current epoch milliseconds are added on every call, so two logins with the same
			// credentials produce different bodies.
			loginJson.setGmtCommit(System.currentTimeMillis());
			login = JsonUtil.toJson(loginJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "login", login);
	}

	/**
	 * 修改登录密码
	 */
	public void modifyPwd(Context context, HttpResult httpResult, String id,
			String oldPwd, String newPwd) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			jsonOjbect.put("id", id);
			jsonOjbect.put("oldPwd", oldPwd);
			jsonOjbect.put("newPwd", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "modifyPwd",
				jsonOjbect.toString());
	}

	/**
	 * 更新用户信息
	 */
	public void updateUser(Context context, HttpResult httpResult,
			User record) {
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "updateUser", json);
	}

	/**
	 * 获取消息列表
	 */
	public void getMessageList(Context context, HttpResult httpResult,
			String userId, int pageNum, int pageSize) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			// The user id is sent under the key "shareid", not "userid" as in the binding methods
			// below.
			jsonOjbect.put("shareid", userId);
			// Paging values are sent exactly as given; nothing here checks their range, so a zero
			// or negative page number or size reaches get unchanged.
			jsonOjbect.put("pageNum", pageNum);
			jsonOjbect.put("pageSize", pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "getMessageList",
				jsonOjbect.toString());
	}

	/**
	 * 添加意见反馈
	 */
	public void addFeedback(Context context, HttpResult httpResult,
			Feedback feekBack) {
		String json = null;
		try {
			json = JsonUtil.toJson(feekBack);
		} catch (IOException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "addFeedback", json);
	}

	/**
	 * 设置好友备注名
	 */
	public void setUserRemarkName(Context context, HttpResult httpResult,
			UserFriend record) {
		String json = null;
		try {
			json = JsonUtil.toJson(record);
		} catch (IOException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "setremark", json);
	}

	/**
	 * 第三方登录
	 */
	public void thirdLogin(Context context, HttpResult httpResult,
			ThirdPartyLoginJson thridPartyJson) {
		String json = null;

		try {
			// The timestamp is set on the caller's request object just before serialization, so it
			// reflects when this call was made; if toJson then throws, json stays null.
			thridPartyJson.setGmtCommit(System.currentTimeMillis());
			json = JsonUtil.toJson(thridPartyJson);
		} catch (IOException e) {
			e.printStackTrace();
		}

		get(context, httpResult, this.SERVER_PATH_TYPE, THIRD_LOGIN_REQUEST_PATH, json);
	}

	/**
	 * 获取短信验证码
	 */
	public void getSMSCode(Context context, HttpResult httpResult,
			String phoneNumber) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			jsonOjbect.put("mobile", phoneNumber);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "getsmscode",
				jsonOjbect.toString());
	}

	/**
	 * 用户收到验证码重设置密码
	 */
	public void newPwd(Context context, HttpResult httpResult,
			String validateCode, String mobile, String newPwd) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			// The verification code goes under "code" here, while register sends it under
			// "validate".
			jsonOjbect.put("code", validateCode);
			jsonOjbect.put("mobile", mobile);
			jsonOjbect.put("password", newPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "newpwd",
				jsonOjbect.toString());
	}

	/**
	 * 发送密码到邮箱
	 */
	public void emailReceivePasswd(Context context, HttpResult httpResult,
			String email) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("email", email);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, SERVER_PATH_TYPE, "email_receive_passwd", jsonObject.toString());
	}

	/**
	 * 设置手机号码和密码
	 */
	public void setMobileAndPassword(Context context, HttpResult httpResult,
			String validateCode, String mobile, String userId, String nPwd) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			// Same keys as newPwd plus "userid", which ties the new mobile and password to an
			// existing account.
			jsonOjbect.put("userid", userId);
			jsonOjbect.put("code", validateCode);
			jsonOjbect.put("mobile", mobile);
			jsonOjbect.put("password", nPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "setmobileandpasswd",
				jsonOjbect.toString());
	}

	/**
	 * 用户绑定新手机号码
	 */
	public void bindNewMobile(Context context, HttpResult httpResult,
			String validateCode, String mobile, String userId) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			jsonOjbect.put("userid", userId);
			jsonOjbect.put("code", validateCode);
			jsonOjbect.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "bindnewmobile",
				jsonOjbect.toString());
	}

	/**
	 * 用户绑定验证唯一的手机号码
	 */
	public void validatePhoneWithUser(Context context,
			HttpResult httpResult, String validateCode, String mobile,
			String userId) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			// Uses the same "validateidentity" endpoint as validateIdentity below, but also sends
			// "userid"; the other method sends only code and mobile.
			jsonOjbect.put("userid", userId);
			jsonOjbect.put("code", validateCode);
			jsonOjbect.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "validateidentity",
				jsonOjbect.toString());
	}

	/**
	 * 验证手机号码和验证码
	 */
	public void validateMobileCode(Context context,
			HttpResult httpResult, String validateCode, String mobile) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			jsonOjbect.put("code", validateCode);
			jsonOjbect.put("mobile", mobile);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "validatemobilecode",
				jsonOjbect.toString());
	}

	/**
	 * 用户绑定验证本人的手机号码
	 */
	public void validateIdentity(Context context, HttpResult httpResult,
			String mobileNo, String code) {
		JSONObject jsonOjbect = new JSONObject();
		try {
			jsonOjbect.put("code", code);
			jsonOjbect.put("mobile", mobileNo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "validateidentity",
				jsonOjbect.toString());
	}

	/**
	 * 发送邮箱验证
	 */
	public void sendEmailValidate(Context context, HttpResult httpResult, EmailValidateJson emailValidateJson) {
		String requestJsonString = null;
		try {
			// The same EmailValidateJson type is serialized for bindNewEmail; only the endpoint
			// name differs between the two methods.
			requestJsonString = JsonUtil.toJson(emailValidateJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "send_email_validate", requestJsonString);
	}

	/**
	 * 邮箱绑定
	 */
	public void bindNewEmail(Context context, HttpResult httpResult, EmailValidateJson emailValidateJson) {
		String requestJsonString = null;
		try {
			requestJsonString = JsonUtil.toJson(emailValidateJson);
		} catch (IOException e) {
			e.printStackTrace();
		}
		get(context, httpResult, this.SERVER_PATH_TYPE, "bind_new_email", requestJsonString);
	}
}
