package com.pet.engine;

import android.util.Xml;

import com.common.net.vo.ShareAssociateUser;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 分享提醒(我收藏的、我参与的)的本地缓存, 每项为分享"share"和未读数"noreadnum"
 */
public class ShareRemindService {

	public static final String TAG = ShareRemindService.class.getSimpleName();

	/** 收到提醒: 已缓存的分享更新内容并未读数加1, 新分享放在最前, 未读数为1 */
	public static synchronized void cacheRemindShare(ShareAssociateUser share, File xmlFile) throws Exception {
		List<Map<String, Object>> shares = readShares(xmlFile);
		Map<String, Object> item = findShare(shares, share.getShareid());
		if (item == null) {
			item = newItem(share);
			shares.add(0, item);
		}
		item.put("share", share);
		item.put("noreadnum", (Integer) item.get("noreadnum") + 1);
		cacheShares(shares, new FileOutputStream(xmlFile));
	}

	/** 将提醒列表以xml写入输出流, 写完后关闭输出流 */
	public static synchronized void cacheShares(List<Map<String, Object>> shares, OutputStream out) throws Exception {
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		serializer.startDocument("UTF-8", true);
		serializer.startTag(null, "shares");
		for (Map<String, Object> item : shares) {
			serializer.startTag(null, "share");
			serializer.attribute(null, "noreadnum", String.valueOf(item.get("noreadnum")));
			serializer.text(JsonUtil.toJson(item.get("share")));
			serializer.endTag(null, "share");
		}
		serializer.endTag(null, "shares");
		serializer.endDocument();
		out.close();
	}

	/** 读出提醒列表并关闭输入流, 解析出错时返回已读出的部分 */
	public static List<Map<String, Object>> getSharesFromCache(InputStream in) {
		List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "share".equals(parser.getName())) {
					Map<String, Object> item = new HashMap<String, Object>();
					item.put("noreadnum", Integer.valueOf(parser.getAttributeValue(null, "noreadnum")));
					item.put("share", JsonUtil.fromJson(parser.nextText(), ShareAssociateUser.class));
					shares.add(item);
				}
			}
			in.close();
		} catch (Exception e) {
			LogUtil.e(TAG, e);
		}
		return shares;
	}

	/**
	 * 修改缓存中一条分享并重新保存: "noreadnum"清零未读数, "isfond"设点赞数与点赞标志,
	 * "isfavor"设收藏标志, "comment"设评论数. 缓存中没有该分享时, 给了share则先加入
	 */
	public static synchronized void modifyShareToLocal(File xmlFile, String shareid, String tagName,
			Integer tagValue, Boolean isTrue, ShareAssociateUser share) throws Exception {
		List<Map<String, Object>> shares = readShares(xmlFile);
		Map<String, Object> item = findShare(shares, shareid);
		if (item == null) {
			if (share == null) {
				return;
			}
			item = newItem(share);
			shares.add(0, item);
		}
		ShareAssociateUser cached = (ShareAssociateUser) item.get("share");
		if ("noreadnum".equals(tagName)) {
			item.put("noreadnum", 0);
		} else if ("isfond".equals(tagName)) {
			cached.setFond(tagValue);
			cached.setIsfond(isTrue);
		} else if ("isfavor".equals(tagName)) {
			cached.setIsfavor(isTrue);
		} else if ("comment".equals(tagName)) {
			cached.setComment(tagValue);
		}
		cacheShares(shares, new FileOutputStream(xmlFile));
	}

	private static List<Map<String, Object>> readShares(File xmlFile) throws Exception {
		return xmlFile.exists() ? getSharesFromCache(new FileInputStream(xmlFile))
				: new ArrayList<Map<String, Object>>();
	}

	private static Map<String, Object> findShare(List<Map<String, Object>> shares, String shareid) {
		for (Map<String, Object> item : shares) {
			if (((ShareAssociateUser) item.get("share")).getShareid().equals(shareid)) {
				return item;
			}
		}
		return null;
	}

	private static Map<String, Object> newItem(ShareAssociateUser share) {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("share", share);
		item.put("noreadnum", 0);
		return item;
	}
}
