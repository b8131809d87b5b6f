/*
 * Sends share (mood post) requests: liking, listing associated users, publishing, commenting,
 * fetching one share, favoriting and withdrawing. Most methods serialize a key or value object
 * with JsonUtil. getCommentList and newShareComment instead forward a JSON string the caller has
 * already built. Each call ends in the inherited get with the share prefix and a lowercase action
 * name. Where serialization fails, a message goes to standard output along with the stack trace,
 * and get is then called with a null body.
 */
package com.common.net;

import android.content.Context;

import com.common.net.vo.Share;
import com.common.net.vo.ShareFavorKey;
import com.common.net.vo.ShareFondKey;
import com.common.net.vo.ShareParticipateKey;
import com.common.util.JsonUtil;
import com.pet.dto.ShareJson;

import java.io.IOException;

public final class ShareHttpNet extends BaseHttpNet {
	private final String SERVER_PATH_TYPE = "/pet-server/share/";

	/**
	 * Takes a ShareFondKey, the same key type that getShareByShareId uses, and sends it under the
	 * action dianzan.
	 */
	public void DianZan(Context context, HttpResult result,
			ShareFondKey shareFondKey) {
		String json = null;

		try {
			json = JsonUtil.toJson(shareFondKey);
		} catch (IOException e) {
			System.out.println("JSON 解析异常！");
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "dianzan", json);
	}

	/**
	 * 获取与指定用户相关的用户详细信息
	 * 
	 * @param context
	 * @param result
	 * @param shareJson
	 */
	public void listAssociateUser(Context context, HttpResult result,
			ShareJson shareJson) {
		String json = null;

		try {
			json = JsonUtil.toJson(shareJson);
		} catch (IOException e) {
			System.out.println("JSON 解析异常！");
			e.printStackTrace();
		}

		this.get(context, result, SERVER_PATH_TYPE, "listassociateuser", json);
	}

	/**
	 * 发表心情
	 * 
	 * @param context
	 * @param result
	 * @param share
	 */
	public void publishShare(Context context, HttpResult result, Share share) {
		String json = null;

		try {
			json = JsonUtil.toJson(share);
		} catch (IOException e) {
			System.out.println("JSON 解析异常！");
			e.printStackTrace();
		}

		this.get(context, result, SERVER_PATH_TYPE, "create", json);
	}
	
	/**
	 * 获取评论列表
	 */
	public void getCommentList(Context context, HttpResult result, 
			String paramsJson)
	{
		// paramsJson is forwarded untouched, so the caller must supply the full body. Nothing here
		// checks that it is valid JSON or non-null.
		this.get(context, result, SERVER_PATH_TYPE, "getcomments", paramsJson);
		
	}
	
	/**
	 * 发表评论
	 */
	public void newShareComment(Context context, HttpResult result, 
			String paramsJson)
	{
		this.get(context, result, SERVER_PATH_TYPE, "newsharecomment", paramsJson);
		
	}
	
	/**
	 * 按编号获取心情详细信息
	 */
	public void getShareByShareId(Context context, HttpResult result, 
			ShareFondKey shareFondKey)
	{
		// The share is looked up by a ShareFondKey, the same type DianZan sends, so whatever
		// fields that object holds identify it.
		String json = null;
		try {
			json = JsonUtil.toJson(shareFondKey);
		} catch (IOException e) {
			System.out.println("JSON 解析异常！");
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "getsharebyid", json);
		
	}
	
	/**
	 * 收藏心情
	 */
	public void favorShare(Context context, HttpResult result, 
			ShareFavorKey shareFavorKey)
	{
		String json = null;
		try {
			json = JsonUtil.toJson(shareFavorKey);
		} catch (IOException e) {
			System.out.println("JSON 解析异常！");
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "favor", json);
		
	}
	
	/**
	 * 取消收藏心情
	 */
	public void dismissFavorShare(Context context, HttpResult result, 
			ShareFavorKey shareFavorKey)
	{
		// Takes the same ShareFavorKey as favorShare; only the action name differs, dismissfavor
		// instead of favor.
		String json = null;
		try {
			json = JsonUtil.toJson(shareFavorKey);
		} catch (IOException e) {
			System.out.println("JSON 解析异常！");
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "dismissfavor", json);
		
	}
	
	/**
	 * 取消参与
	 */
	public void dismissParticipateShare(Context context, HttpResult result, 
			ShareParticipateKey shareParticipateKey)
	{
		String json = null;
		try {
			json = JsonUtil.toJson(shareParticipateKey);
		} catch (IOException e) {
			System.out.println("JSON 解析异常！");
			e.printStackTrace();
		}
		this.get(context, result, SERVER_PATH_TYPE, "dismissparticipate", json);
		
	}
}
