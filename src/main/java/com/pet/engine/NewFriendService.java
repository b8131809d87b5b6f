/*
 * Keeps a local XML cache of followed users in new_friends.xml under the app's files directory.
 * Each user is held as a Bundle with userid, username, userportrait, usersex, attentiontime and
 * isattention. cacheNewFriend2Local does a read-modify-write. It parses the current file with
 * getNewFriendsFromCache, drops any entry with the same userid, puts the new one first and
 * rewrites the whole list through a temporary file. On the first call, when no file exists, it
 * writes a one-entry document directly. getNewFriendList reads the same file back, so the tag
 * names the serializers write must match the ones the pull parser looks for.
 */
package com.pet.engine;

import android.content.Context;
import android.os.Bundle;
import android.util.Xml;

import com.common.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

public class NewFriendService
{
	private static final String TAG = NewFriendService.class.getSimpleName();

	/**
	 * Returns the cached list, newest first as cacheNewFriend2Local writes it. Returns null when
	 * the file does not exist or cannot be opened. A parse error is handled inside
	 * getNewFriendsFromCache, which may then return only the entries read before the error.
	 */
	public static List<Bundle> getNewFriendList(Context context, String userId)
	{
		File xmlFile = new File(context.getFilesDir(), "new_friends.xml");
		if (!xmlFile.exists())
		{
			return null;
		}

		List<Bundle> newFriendList = null;
		FileInputStream in = null;
		try
		{
			in = new FileInputStream(xmlFile);
			// Only FileNotFoundException can reach the catch below, because getNewFriendsFromCache
			// catches its own exceptions.
			newFriendList = getNewFriendsFromCache(in);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		finally
		{
			// The close sits in finally so the stream is released whether or not parsing
			// succeeded; a close failure is only printed and the list is still returned.
			if (in != null)
			{
				try
				{
					in.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}

		return newFriendList;
	}

	/**
	 * =================================== 关注用户缓存 相关 =============================================
	 */

	/**
	 * 关注用户添加到新朋友缓存
	 *
	 * @param context
	 *            上下文
	 * @param newFriend
	 *            要被缓存的对象
	 * @param userId
	 *            当前用户 ID
	 * @throws Exception
	 */
	public static synchronized void cacheNewFriend2Local(Context context, Bundle newFriend, String userId) throws Exception
	{
		// The method is synchronized on the class, so two calls in this process cannot interleave
		// their read, merge and write of the file; the path is built the same way as in
		// getNewFriendList.
		File xmlFile = new File(context.getFilesDir(), "new_friends.xml");
		if (!xmlFile.exists())
		{
			// On the first write the file is created empty and then filled with a document holding
			// only this friend; cacheNewFriend closes the stream itself, so the close in finally
			// has no further effect.
			xmlFile.createNewFile();
			FileOutputStream out = new FileOutputStream(xmlFile);
			try
			{
				cacheNewFriend(newFriend, out);
			}
			finally
			{
				out.close();
			}
			LogUtil.d(TAG, "================ 第一次保存 userid_new_friend.xml 成功！ ==============");
		}
		else
		{
			List<Bundle> newFriendList;
			FileInputStream in = new FileInputStream(xmlFile);
			try
			{
				// The existing file is parsed fully and its stream closed before anything is
				// written, because the list is rewritten as a whole rather than edited in place.
				newFriendList = getNewFriendsFromCache(in);
			}
			finally
			{
				in.close();
			}
			// At most one earlier entry with the same userid is removed, so a user followed again
			// moves to the front instead of appearing twice. Example: cache [B, A] and new A gives
			// [B] after removal and [A, B] after the insert below.
			if (newFriendList != null && newFriendList.size() > 0)
			{
				String newFriendUserId = newFriend.getString("userid");
				for (Bundle temp : newFriendList)
				{
					String userid = temp.getString("userid");
					if (userid.equals(newFriendUserId))
					{
						// 存在该关注用户，先将该用户在列表中删除，以防重复
						newFriendList.remove(temp);
						// Breaking right after remove stops the for-each iterator from advancing
						// over the changed list, which would otherwise throw
						// ConcurrentModificationException.
						break;
					}
				}
			}

			// A null list here means the parser failed before handling the document start, so the
			// new friend becomes the only entry.
			if (newFriendList == null)
			{
				newFriendList = new ArrayList<Bundle>();
			}

			// Inserting at index 0 keeps the list newest first.
			newFriendList.add(0, newFriend);
			// The list is written to a temporary file first and then renamed over the cache file,
			// so a failed write leaves the old file in place.
			File tmpFile = new File(context.getFilesDir(), "new_friends.xml.tmp");
			FileOutputStream out = new FileOutputStream(tmpFile);
			try
			{
				cacheNewFriendList(newFriendList, out);
			}
			finally
			{
				out.close();
			}
			// This runs only after the temporary stream is closed, so the renamed file holds the
			// complete document.
			tmpFile.renameTo(xmlFile);
		}
	}

	/**
	 * 新朋友第一次写入 xml 文件
	 *
	 * @param contact
	 *            好友
	 * @param out
	 *            输出流
	 * @throws Exception
	 */
	private static void cacheNewFriend(Bundle contact, OutputStream out) throws Exception
	{
		// Writes a complete document with a single friend element, in the same element order as
		// one pass of the loop in cacheNewFriendList. username is URL-encoded so
		// getNewFriendsFromCache can decode it, e.g. "a b" is stored as "a+b". Booleans are
		// written as "true" or "false"; a missing boolean key reads as false from the Bundle.
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		// <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
		serializer.startDocument("UTF-8", true);
		// <newfriends>
		serializer.startTag(null, "newfriends");
		// <friend>
		serializer.startTag(null, "friend");

		// <userid>
		serializer.startTag(null, "userid");
		// 在元素包含文本 Element, <userid>42425</userid>
		serializer.text(contact.getString("userid"));
		// </userid>
		serializer.endTag(null, "userid");

		// <username>
		serializer.startTag(null, "username");
		// 在元素包含文本 Element, <username>用户名</username>
		serializer.text(URLEncoder.encode(contact.getString("username")));
		// </username>
		serializer.endTag(null, "username");

		// <userportrait>
		serializer.startTag(null, "userportrait");
		// 在元素包含文本 Element, <userportrait>头像地址</userportrait>
		serializer.text(contact.getString("userportrait"));
		// </userportrait>
		serializer.endTag(null, "userportrait");

		// <usersex>
		serializer.startTag(null, "usersex");
		// 在元素包含文本 Element, <usersex>true</usersex>
		serializer.text(String.valueOf(contact.getBoolean("usersex")));
		// </usersex>
		serializer.endTag(null, "usersex");

		// <attentiontime>
		serializer.startTag(null, "attentiontime");
		// 在元素包含文本 Element, <attentiontime>2015-01-01 19:35:50</attentiontime>
		serializer.text(contact.getString("attentiontime"));
		// </attentiontime>
		serializer.endTag(null, "attentiontime");

		// <isattention>
		serializer.startTag(null, "isattention");
		// 在元素包含文本 Element, <isattention>true</isattention>
		serializer.text(String.valueOf(contact.getBoolean("isattention")));
		// </isattention>
		serializer.endTag(null, "isattention");

		// </friend>
		serializer.endTag(null, "friend");
		// </newfriends>
		serializer.endTag(null, "newfriends");
		serializer.endDocument();
		// The method flushes and closes out itself, so the caller cannot write anything more to
		// that stream.
		out.flush();
		out.close();
	}

	/**
	 * 将得到的列表重新写成 xml 文件
	 *
	 * @param newFriendList
	 *            新朋友列表
	 * @param out
	 *            输出流
	 * @throws Exception
	 */
	private static void cacheNewFriendList(List<Bundle> newFriendList, OutputStream out) throws Exception
	{
		// Serializes the whole list in its iteration order under one newfriends root; an empty
		// list produces a root with no friend children. The stream is closed at the end, as in
		// cacheNewFriend.
		XmlSerializer serializer = Xml.newSerializer();
		serializer.setOutput(out, "UTF-8");
		// <?xml version="1.0" encoding="UTF-8" standalone="yes"?>
		serializer.startDocument("UTF-8", true);
		// <newfriends>
		serializer.startTag(null, "newfriends");
		// <friend>
		for (Bundle nfl : newFriendList)
		{
			serializer.startTag(null, "friend");

			// <userid>
			serializer.startTag(null, "userid");
			// 在元素包含文本 Element, <userid>42425</userid>
			serializer.text(nfl.getString("userid"));
			// </userid>
			serializer.endTag(null, "userid");

			// <username>
			serializer.startTag(null, "username");
			// 在元素包含文本 Element, <username>用户名</username>
			serializer.text(URLEncoder.encode(nfl.getString("username")));
			// </username>
			serializer.endTag(null, "username");

			// <userportrait>
			serializer.startTag(null, "userportrait");
			// 在元素包含文本 Element, <userportrait>头像地址</userportrait>
			serializer.text(nfl.getString("userportrait"));
			// </userportrait>
			serializer.endTag(null, "userportrait");

			// <usersex>
			serializer.startTag(null, "usersex");
			// 在元素包含文本 Element, <usersex>true</usersex>
			serializer.text(String.valueOf(nfl.getBoolean("usersex")));
			// </usersex>
			serializer.endTag(null, "usersex");

			// <attentiontime>
			serializer.startTag(null, "attentiontime");
			// 在元素包含文本 Element, <attentiontime>2015-01-01 19:35:50</attentiontime>
			serializer.text(nfl.getString("attentiontime"));
			// </attentiontime>
			serializer.endTag(null, "attentiontime");

			// <isattention>
			serializer.startTag(null, "isattention");
			// 在元素包含文本 Element, <isattention>true</isattention>
			serializer.text(String.valueOf(nfl.getBoolean("isattention")));
			// </isattention>
			serializer.endTag(null, "isattention");

			// </friend>
			serializer.endTag(null, "friend");
		}
		// </newfriends>
		serializer.endTag(null, "newfriends");
		serializer.endDocument();
		out.flush();
		out.close();
	}

	/**
	 * 将得到的新好友以追加的形式写成 xml 文件
	 *
	 * @param newFriend
	 *            新好友
	 * @param xmlFile
	 *            待追加内容的 xml
	 * @throws Exception
	 */
	private static void cacheNewFriendAppend(Bundle newFriend, File xmlFile) throws Exception
	{
		// 1.创建工厂
		DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
		// 2.创建解析器
		DocumentBuilder dbbuilder = dbfactory.newDocumentBuilder();
		// 3.指定解析文件
		Document doc = dbbuilder.parse(new FileInputStream(xmlFile));

		// 创建friend指定节点
		Element eFriend = doc.createElement("friend");
		// 创建userid指定节点
		Element eUserid = doc.createElement("userid");
		// 创建userid指定值
		Text tuserid = doc.createTextNode(newFriend.getString("userid"));
		// appendChild returns the node it appended, so the chained call puts the text inside its
		// field element and that element inside friend, giving
		// <friend><userid>…</userid>…</friend>.
		eFriend.appendChild(eUserid).appendChild(tuserid);

		// 创建username指定节点
		Element eUsername = doc.createElement("username");
		// 创建username指定值
		Text tUsername = doc.createTextNode(URLEncoder.encode(newFriend.getString("username")));
		eFriend.appendChild(eUsername).appendChild(tUsername);

		// 创建userportrait指定节点
		Element eUserportrait = doc.createElement("userportrait");
		// 创建userportrait指定值
		Text tUserportrait = doc.createTextNode(newFriend.getString("userportrait"));
		eFriend.appendChild(eUserportrait).appendChild(tUserportrait);

		// 创建usersex指定节点
		Element eUsersex = doc.createElement("usersex");
		// 创建usersex指定值
		Text tUsersex = doc.createTextNode(String.valueOf(newFriend.getBoolean("usersex")));
		eFriend.appendChild(eUsersex).appendChild(tUsersex);

		// 创建attentiontime指定节点
		Element eAttentiontime = doc.createElement("attentiontime");
		// 创建attentiontime指定值
		Text tAttentiontime = doc.createTextNode(newFriend.getString("attentiontime"));
		eFriend.appendChild(eAttentiontime).appendChild(tAttentiontime);

		// 创建isattention指定节点
		Element eIsattention = doc.createElement("isattention");
		// 创建isattention指定值
		Text tIsattention = doc.createTextNode(String.valueOf(newFriend.getBoolean("isattention")));
		eFriend.appendChild(eIsattention).appendChild(tIsattention);

		// 将这个内容写入到根节点
		doc.getDocumentElement().appendChild(eFriend);

		// 创建Transformer类
		Transformer tf = TransformerFactory.newInstance().newTransformer();
		// 将document写入
		DOMSource source = new DOMSource(doc);
		// Unlike cacheNewFriend2Local, this adds the friend after the root's existing children and
		// writes the transformed DOM straight back to the same file, with no temporary file.
		StreamResult rs = new StreamResult(new FileOutputStream(xmlFile));
		tf.transform(source, rs);
	}

	/**
	 * 从 输入流 获取 XML 文件内容，缓存
	 *
	 * @param xml
	 *            新朋友 XML 输入流
	 * @return List<Bundle>
	 */
	public static List<Bundle> getNewFriendsFromCache(InputStream xml)
	{
		// The list is created on the START_DOCUMENT event, which the parser reports first. So null
		// is returned only when an exception occurs before that event is handled; a later
		// exception returns the entries completed so far.
		List<Bundle> bList = null;
		Bundle bundle = null;

		try
		{
			// 创建XmlPullParser类对象
			XmlPullParser pullParser = Xml.newPullParser();
			// 调用方法设置解析的XML
			pullParser.setInput(xml, "UTF-8");
			// 获取事件的类型
			int eventType = pullParser.getEventType();
			// 开始解析
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// Each child tag is read with nextText, which consumes its text and its end tag.
				// Because of that, only friend end tags reach the END_TAG case below.
				switch (eventType)
				{
					// 判断当前事件是否为文档开始事件
					case XmlPullParser.START_DOCUMENT:
					{
						bList = new ArrayList<Bundle>();
						break;
					}

					// 判断当前事件是否为标签元素开始事件
					case XmlPullParser.START_TAG:
					{
						// 判断开始标签元素是否是 friend
						if ("friend".equals(pullParser.getName()))
						{
							// A fresh Bundle is made for each friend. A child tag outside a friend
							// element meets a null bundle, and the resulting exception ends
							// parsing through the catch below.
							bundle = new Bundle();
						}

						// 判断标签元素是否是 userid
						if ("userid".equals(pullParser.getName()))
						{
							// 得到userid标签里的内容
							String userid = pullParser.nextText();
							bundle.putString("userid", userid);
						}

						// 判断标签元素是否是 username
						if ("username".equals(pullParser.getName()))
						{
							// 得到username标签里的内容
							String username = pullParser.nextText().trim();
							// The literal text "null" becomes an empty name before URL decoding.
							// Decoding then reverses the encoding applied on write, e.g. "a+b"
							// back to "a b".
							if (username.equals("null"))
							{
								username = "";
							}
							username = URLDecoder.decode(username);
							bundle.putString("username", username);
						}

						// 判断标签元素是否是 userportrait
						if ("userportrait".equals(pullParser.getName()))
						{
							// 得到userportrait标签里的内容
							String userportrait = pullParser.nextText().trim();
							bundle.putString("userportrait", userportrait);
						}

						// 判断标签元素是否是 usersex
						if ("usersex".equals(pullParser.getName()))
						{
							// 得到usersex标签里的内容
							Boolean usersex = Boolean.valueOf(pullParser.nextText().trim());
							// Boolean.valueOf yields true only for "true" in any letter case, so
							// any other text, including empty, gives false.
							bundle.putBoolean("usersex", usersex);
						}

						// 判断标签元素是否是 attentiontime
						if ("attentiontime".equals(pullParser.getName()))
						{
							// 得到attentiontime标签里的内容
							String attentiontime = pullParser.nextText().trim();
							bundle.putString("attentiontime", attentiontime);
						}

						// 判断标签元素是否是 isattention
						if ("isattention".equals(pullParser.getName()))
						{
							// 得到isattention标签里的内容
							Boolean isattention = Boolean.valueOf(pullParser.nextText().trim());
							bundle.putBoolean("isattention", isattention);
						}
						break;
					}

					// 判断当前事件是否为标签元素结束事件
					case XmlPullParser.END_TAG:
						// 判断结束标签元素是否是 friend
						if ("friend".equals(pullParser.getName()))
						{
							// A bundle is added only when its friend end tag is seen, so an entry
							// cut short by a parse error is left out of the returned list.
							bList.add(bundle);// 把对象添加到集合对象
							bundle = null; // 情空上次保存的数据
						}
						break;
				}
				// 进入下一个元素并触发相应事件
				eventType = pullParser.next();
			}
			;

			LogUtil.d(TAG, "=========== Get cached NewFriend data from local. ==========");
			return bList;
		}
		catch (Exception e)
		{
			// Errors are logged, not thrown, and the list built so far is returned below.
			LogUtil.e(TAG, e);
		}
		return bList;
	}

}
