/*
 * Fetches pages of shared posts for two feeds, one for all users and one for the people a user
 * follows, from a REST service. Each outcome goes to the caller's Handler as a message code, with
 * the parsed ShareAssociateUser list as obj on success. Each feed is mirrored in an XML file in
 * the app's files directory: a first page replaces the file through cacheShares, a later page is
 * appended through cacheMoreShares, and getSharesFromCache reads either file back.
 * modifyShareToLocal rereads a cache, changes one share and rewrites the whole file. The static
 * HAS_MORE flags are shared state that successful and empty fetches update, and the writing
 * methods are static synchronized, so they lock on the class and do not interleave.
 */
package com.pet.engine;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.Xml;

import com.common.net.vo.ShareAssociateUser;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pet.dto.ShareFriendJson;
import com.pet.dto.ShareJson;
import com.pet.util.Utils;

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
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.http.Header;
import org.codehaus.jackson.type.TypeReference;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 分享业务类
 * 
 */
public class ShareService {
    
    public static final String TAG = ShareService.class.getSimpleName(); 
    
    /**
     * Page size put into every request, for first pages and later pages alike.
     */
    private final static int SIZE = 10; // 获取最新的分享信息size

    /**
     * The all-users cache has one fixed name with no user id in it, so every user on the device
     * reads and writes the same file.
     */
    public static final String FIX_SHARES_ALL_XML = "user_shares_all.xml"; // 保存所有最新的分享的文件
    
    /**
     * Appended to a user id to name the followed-feed cache, e.g. user id 42 gives
     * 42_shares_friends.xml, so each user has their own file.
     */
    public static final String FIX_SHARES_FRIENDS_XML = "_shares_friends.xml"; // 保存我的朋友分享的文件后缀

    /**
     * getSharesFromCache compares its from argument only with TYPE_ALL; any other value,
     * TYPE_FRIENDS included, selects the followed-users file.
     */
    public static final String TYPE_ALL = "all"; // 显示所有的数据
    public static final String TYPE_FRIENDS = "friends"; // 仅显示我关注的人的数据
    
    /**
     * Message.what codes for the all-users feed; GET_LAST_SHARES, GET_MORE_SHARES and
     * NOT_MORE_SHARES carry the parsed list as Message.obj, the others carry null.
     */
    public static final int GET_LAST_SHARES = 11;  // 获取最新分享的消息代码
    public static final int SERVER_UNEXPECTED_RESPONSE = 12; // 服务端相应有问题
    public static final int GET_LAST_SHARES_ERROR = 13; // 获取最新分享出错
    public static final int CONNECT_TIMEOUT = 14; // 连接超时
    public static final int GET_MORE_SHARES = 15; // 获取更多分享
    public static final int GET_MORE_SHARES_ERROR = 16; // 获取更多分享出错
    public static final int NOT_MORE_SHARES = 17; // 没有更多的分享数据
    
    /**
     * Each followed-feed code is the matching all-feed code times 100 (11 becomes 1100, 17 becomes
     * 1700), so a Handler that serves both feeds can tell the replies apart.
     */
    public static final int GET_LAST_FRIENDS_SHARES = 1100;  // 获取我关注的人的最新分享的消息代码
    public static final int SERVER_UNEXPECTED_RESPONSE_FRIENDS = 1200; // 服务端相应有问题
    public static final int GET_LAST_FRIENDS_SHARES_ERROR = 1300; // 获取我关注的人的最新分享出错
    public static final int CONNECT_TIMEOUT_FRIENDS = 1400; // 连接超时
    public static final int GET_MORE_FRIENDS_SHARES = 1500; // 获取更多我关注的人的分享
    public static final int GET_MORE_FRIENDS_SHARES_ERROR = 1600;
    public static final int NOT_MORE_FRIENDS_SHARES = 1700; // 没有更多我关注的人的分享
    
    /**
     * Set to true by a getLastShares call whose response has result true, and to false when
     * getMoreShares receives an empty or null page; it is public so callers can read it.
     */
    public static boolean HAS_MORE_SHARE = true;
    
    /**
     * Set to true by every 200 response to getLastFriendsShares, even one that then fails to
     * parse, and to false when getMoreFriendsShares receives an empty or null page.
     */
    public static boolean HAS_MORE_FRIENDS_SHARE = true; 
        
    /**
     * Requests the newest SIZE shares of the all-users feed for userId; the outcome reaches the
     * caller only as a Handler message, and exceptions raised while building the request propagate
     * to the caller.
     */
    public static void getLastShares(final Handler handler, final Context context, final String userId) throws Exception {
        ShareJson json = new ShareJson();
        json.setSize(SIZE);
        json.setUserid(userId);
        Map<String, String> map = new HashMap<String, String>();
        // The whole request object goes as JSON under the single key params, and
        // RestClient.refactUrl builds the final URL from the path and this map.
        map.put("params", JsonUtil.toJson(json));
        String url = RestClient.refactUrl("share/listassociateuser.json", map);
        RestClient.syncGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                // A status other than 200 that still reaches onSuccess is reported as
                // SERVER_UNEXPECTED_RESPONSE.
                if (200 == statusCode) {
                    Log.i("getLastShares", json.toString());
                    boolean result = false;
                    try {
                        // A missing or non-boolean result key is logged and treated as false, and
                        // when result is false no message at all is sent to the Handler.
                        result = json.getBoolean("result");
                    } catch (JSONException e) {
                        LogUtil.e(TAG, e);
                    }
                    if (result) { 
                        LogUtil.d(TAG, "===== 成功获取最新分享数据！ =====");
                        HAS_MORE_SHARE = true;
                        // sent records that the list has already reached the Handler, so a later
                        // failure while writing the cache is only logged and is not followed by
                        // GET_LAST_SHARES_ERROR.
                        boolean sent = false;
                        try {
                             TypeReference<List<ShareAssociateUser>> type = new TypeReference<List<ShareAssociateUser>>() {};
                             // The message field holds the list as a JSON string; the
                             // TypeReference tells JsonUtil the element type, since a plain List
                             // class would lose it.
                             List<ShareAssociateUser> shares = JsonUtil.fromJson(json.getString("message"), type);
                             // The list is posted before the cache is written, so the UI gets the
                             // data even if the file write fails.
                             handler.sendMessage(handler.obtainMessage(GET_LAST_SHARES, shares));
                             sent = true;
                             /* cache to local file */
                             File xmlFile = new File(context.getFilesDir(), FIX_SHARES_ALL_XML);
                             OutputStream out = new FileOutputStream(xmlFile);
                             ShareService.cacheShares(shares, out);
                             LogUtil.d(TAG, "===== 成功保存最新分享数据xml文件  =====");
                        } catch (Exception e) {
                            LogUtil.e(TAG,e);
                            if (!sent) {
                                // Only parse failures get here with sent still false, e.g. a
                                // message key that is missing or not a JSON list.
                                handler.sendMessage(handler.obtainMessage(GET_LAST_SHARES_ERROR, null));
                            }
                        }
                    } 
                } else {
                    handler.sendMessage(handler.obtainMessage(SERVER_UNEXPECTED_RESPONSE, null));
                }
            }
            // All three failure overloads report CONNECT_TIMEOUT, whatever the status, cause or
            // body.
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT, null)); 
            }
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT, null));
            }
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) { 
                handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT, null));
              }
        });
    }
    
    /**
     * Same flow as getLastShares for the followed-users feed, with its own endpoint, its own
     * message codes and a cache file named after userId.
     */
    public static void getLastFriendsShares(final Handler handler, final Context context, final String userId) throws Exception {
        ShareFriendJson json = new ShareFriendJson();
        json.setSize(SIZE);
        json.setUserId(userId);
        Map<String, String> map = new HashMap<String, String>();
        map.put("params", JsonUtil.toJson(json));
        String url = RestClient.refactUrl("share/listfriendsassociateuser.json", map);
        RestClient.syncGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                // No result flag is checked here; any 200 body is parsed, and
                // HAS_MORE_FRIENDS_SHARE is reset before parsing, so it stays true even if parsing
                // then fails.
                if (200 == statusCode) {
                    LogUtil.d(TAG,"=====成功获取我关注的人的最新分享数据！  =====");
                    HAS_MORE_FRIENDS_SHARE = true;
                    try {
                        TypeReference<List<ShareAssociateUser>> type = new TypeReference<List<ShareAssociateUser>>() {};
                        // Declared final so the writer thread below can capture it.
                        final List<ShareAssociateUser> shares = JsonUtil.fromJson(json.getString("message"), type);
                        handler.sendMessage(handler.obtainMessage(GET_LAST_FRIENDS_SHARES, shares));
                        /* cache to local file */
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The name comes from the userId argument, while
                                    // getSharesFromCache builds it from Utils.getUserId(), so the
                                    // two must agree for this cache to be found again.
                                    File xmlFile = new File(context.getFilesDir(), userId+FIX_SHARES_FRIENDS_XML);
                                    OutputStream out = new FileOutputStream(xmlFile); 
                                    ShareService.cacheShares(shares, out);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        LogUtil.d(TAG,"===== 成功保存我关注的人的最新分享数据xml文件  =====");
                    } catch (Exception e) {
                        LogUtil.e(TAG,e);
                        // Reached only by parse failures, since the file write happens on its own
                        // thread and its errors stay there.
                        handler.sendMessage(handler.obtainMessage(GET_LAST_FRIENDS_SHARES_ERROR, null));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(SERVER_UNEXPECTED_RESPONSE_FRIENDS, null));
                }
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT_FRIENDS, null));
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT_FRIENDS, null));
            }

            // A connect timeout produces two messages: CONNECT_TIMEOUT_FRIENDS, then
            // GET_LAST_FRIENDS_SHARES_ERROR, which this overload sends for every failure. The
            // timeout is recognised by simple class name alone.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                if("ConnectTimeoutException".equals(throwable.getClass().getSimpleName())) {
                    handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT_FRIENDS, null));
                }
                handler.sendMessage(handler.obtainMessage(GET_LAST_FRIENDS_SHARES_ERROR, null));
            }
        });
    }
    
    /**
     * Fetches the next SIZE shares of the all-users feed; the request differs from getLastShares
     * only by carrying fromSid. An empty page clears HAS_MORE_SHARE and sends NOT_MORE_SHARES, and
     * a non-empty page is sent as GET_MORE_SHARES and appended to the cache.
     */
    public static void getMoreShares(final Handler handler,final Long fromSid, 
            final Context context, final String userId) throws Exception {
        ShareJson json = new ShareJson();
        json.setFromSid(fromSid);
        json.setSize(SIZE);
        json.setUserid(userId);
        Map<String, String> map = new HashMap<String, String>();
        map.put("params", JsonUtil.toJson(json));
        String url = RestClient.refactUrl("share/listassociateuser.json", map);
        RestClient.syncGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                if (200 == statusCode) {
                    try {
                        TypeReference<List<ShareAssociateUser>> type = new TypeReference<List<ShareAssociateUser>>() {};
                        final List<ShareAssociateUser> shares = JsonUtil.fromJson(json.getString("message"), type);
                        // For example, a message of [] parses to an empty list, so HAS_MORE_SHARE
                        // becomes false and NOT_MORE_SHARES carries that empty list, or null if
                        // parsing gave null; nothing is cached in that case.
                        if(shares == null || shares.size() == 0) {
                            HAS_MORE_SHARE = false;
                            handler.sendMessage(handler.obtainMessage(NOT_MORE_SHARES, shares));
                        } else {
                            handler.sendMessage(handler.obtainMessage(GET_MORE_SHARES, shares));
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // The page is appended rather than replacing the file, so
                                        // the all-users file holds the first page plus every later
                                        // page fetched since the last getLastShares.
                                        File xmlFile = new File(context.getFilesDir(), FIX_SHARES_ALL_XML);
                                        ShareService.cacheMoreShares(shares, xmlFile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                        LogUtil.e(TAG,e);
                        // Parse failures on a 200 response end here; errors from the writer thread
                        // are only printed inside that thread.
                        handler.sendMessage(handler.obtainMessage(GET_MORE_SHARES_ERROR, null));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(SERVER_UNEXPECTED_RESPONSE, null));
                }
            }
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT, null));
            }
            // As in getLastFriendsShares, a connect timeout yields CONNECT_TIMEOUT followed by
            // GET_MORE_SHARES_ERROR, and other failures yield only the error code.
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                if ("ConnectTimeoutException".equals(throwable.getClass().getSimpleName())) {
                    handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT, null));
                }
                handler.sendMessage(handler.obtainMessage(GET_MORE_SHARES_ERROR, null));
            }
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT, null));
            }
        });
    }
    
    /**
     * 获取更多关注的人的分享数据
     * @param handler
     * @param fromSid
     * @param context
     * @param userId
     * @throws Exception
     */
    public static void getMoreFriendsShares(final Handler handler,final Long fromSid,final Context context,final String userId) throws Exception {
        // Mirrors getMoreShares for the followed-users feed: it uses the same fromSid and SIZE
        // request, and sends the friends message codes while updating HAS_MORE_FRIENDS_SHARE.
        ShareFriendJson json = new ShareFriendJson();
        json.setFromSid(fromSid);
        json.setUserId(userId);
        json.setSize(SIZE);
        Map<String, String> map = new HashMap<String, String>();
        map.put("params", JsonUtil.toJson(json));
        String url = RestClient.refactUrl("share/listfriendsassociateuser.json", map);
        RestClient.syncGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
                if (200 == statusCode) {
                    try {
                        TypeReference<List<ShareAssociateUser>> type = new TypeReference<List<ShareAssociateUser>>() {};
                        final List<ShareAssociateUser> shares = JsonUtil.fromJson(json.getString("message"), type);
                        if(shares == null || shares.size() == 0) {
                            HAS_MORE_FRIENDS_SHARE = false;
                            handler.sendMessage(handler.obtainMessage(NOT_MORE_FRIENDS_SHARES, shares));
                        } else {
                            handler.sendMessage(handler.obtainMessage(GET_MORE_FRIENDS_SHARES, shares));
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                    // Appends to the per-user file that getLastFriendsShares
                                    // replaced. If that file does not exist yet, opening it for
                                    // parsing throws, and the exception is only printed by this
                                    // thread.
                                    File xmlFile = new File(context.getFilesDir(), userId+FIX_SHARES_FRIENDS_XML);
                                    ShareService.cacheMoreShares(shares, xmlFile);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Parse errors are printed to the stack trace instead of LogUtil and
                        // reported to the Handler as GET_MORE_FRIENDS_SHARES_ERROR.
                        handler.sendMessage(handler.obtainMessage(GET_MORE_FRIENDS_SHARES_ERROR, null));
                    }
                } else {
                    handler.sendMessage(handler.obtainMessage(SERVER_UNEXPECTED_RESPONSE_FRIENDS, null));
                }
            }
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT_FRIENDS, null));
            }
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
                if ("ConnectTimeoutException".equals(throwable.getClass().getSimpleName())) {
                    handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT_FRIENDS, null));
                }
                // A connect timeout sends CONNECT_TIMEOUT_FRIENDS and then
                // GET_MORE_FRIENDS_SHARES_ERROR, so the Handler receives two messages.
                handler.sendMessage(handler.obtainMessage(GET_MORE_FRIENDS_SHARES_ERROR, null));
            }

            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                handler.sendMessage(handler.obtainMessage(CONNECT_TIMEOUT_FRIENDS, null));
            }
        });
    }
    
    /**
     * 将分享数据以xml格式写入输出流，写完后关闭输出流
     * @param shares
     * @param out
     * @throws Exception
     */
    public static synchronized void cacheShares(List<ShareAssociateUser> shares, OutputStream out) throws Exception {
        // The layout written here is the one getSharesFromCache reads and cacheMoreShares repeats:
        // a shares root with one share element per item, each holding 20 child elements in a fixed
        // order.
        try {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(out, "UTF-8");
        // The encoding given to startDocument matches the one given to setOutput, so the
        // declaration agrees with the bytes written; standalone is declared true.
        serializer.startDocument("UTF-8", true); 
        serializer.startTag(null, "shares");

        // An empty list writes a shares root with no children, which reads back as an empty list.
        for(ShareAssociateUser share : shares) {
            serializer.startTag(null, "share");
            
            serializer.startTag(null, "isfavor");
            // String.valueOf and the +"" concatenations below both turn a null field into the text
            // null; getSharesFromCache maps that text back to an empty string, 0 or false,
            // depending on the field.
            serializer.text(String.valueOf(share.isIsfavor()));
            serializer.endTag(null, "isfavor");
            
            serializer.startTag(null,"isfond");
            serializer.text(String.valueOf(share.getIsfond()));
            serializer.endTag(null, "isfond");
            
            serializer.startTag(null, "portrait");
            serializer.text(share.getPortrait()+"");
            serializer.endTag(null, "portrait");
            
            serializer.startTag(null, "username");
            // Free-text fields are URL-encoded, so spaces become + and non-ASCII characters become
            // %XX escapes, and getSharesFromCache decodes them again. A null username is first
            // turned into the text null and then encoded.
            serializer.text(URLEncoder.encode(share.getUsername()+""));
            serializer.endTag(null, "username");
                
            serializer.startTag(null, "sex");
            serializer.text(String.valueOf(share.getSex()));
            serializer.endTag(null, "sex");
                
            serializer.startTag(null, "usertag");
            serializer.text(String.valueOf(share.getUsertag()));
            serializer.endTag(null, "usertag");
                
            serializer.startTag(null, "shareid");
            serializer.text(share.getShareid()+"");
            serializer.endTag(null, "shareid");
            
            serializer.startTag(null, "userid");
            serializer.text(share.getUserid()+"");
            serializer.endTag(null, "userid");
                
            serializer.startTag(null, "sharetime");
            // Stored as Date.toString text, which getSharesFromCache turns back into a Date with
            // the Date(String) constructor.
            serializer.text(String.valueOf(share.getSharetime()));
            serializer.endTag(null, "sharetime");
              
            serializer.startTag(null, "sharetitle");
            serializer.text(URLEncoder.encode(share.getSharetitle()+""));
            serializer.endTag(null, "sharetitle");
                
            serializer.startTag(null, "content");
            serializer.text(URLEncoder.encode(share.getContent()+""));
            serializer.endTag(null, "content");
                
            serializer.startTag(null, "comment");
            serializer.text(String.valueOf(share.getComment()));
            serializer.endTag(null, "comment");
                
            serializer.startTag(null, "fond");
            serializer.text(String.valueOf(share.getFond()));
            serializer.endTag(null, "fond");
                
            serializer.startTag(null, "attention");
            serializer.text(String.valueOf(share.getAttention()));
            serializer.endTag(null, "attention");
            
            serializer.startTag(null,"scan");
            serializer.text(String.valueOf(share.getScan()));
            serializer.endTag(null, "scan");
            
            serializer.startTag(null,"shareaddress");
            serializer.text(share.getShareaddress()+"");
            serializer.endTag(null, "shareaddress");
            
            serializer.startTag(null,"type");
            serializer.text(String.valueOf(share.getType()));
            serializer.endTag(null, "type");
            
            serializer.startTag(null,"sharedetailtype");
            serializer.text(String.valueOf(share.getSharedetailtype()));
            serializer.endTag(null, "sharedetailtype");
            
            serializer.startTag(null,"shareimages");
            serializer.text(share.getShareimages()+"");
            serializer.endTag(null, "shareimages");
            
            serializer.startTag(null,"sid");
            serializer.text(String.valueOf(share.getSid()));
            serializer.endTag(null, "sid");
                
            serializer.endTag(null, "share");
        }
        serializer.endTag(null, "shares");
        serializer.endDocument();
        // Flushing before the finally pushes any buffered bytes to the file before the stream is
        // closed.
        out.flush();
        } finally {
            // The caller's stream is closed even when serialisation fails, so a caller hands the
            // stream over and must not use it again. Since callers open it first, which empties
            // the file, a failure here leaves the file truncated.
            out.close();
        }
    }
    
    /**
     * Appends shares to the XML cache at xmlFile by loading it as a DOM tree, adding one share
     * element per item under the existing root and writing the whole tree back. The file must
     * exist and hold a well-formed document, or the parse throws before anything is written.
     */
    static synchronized void cacheMoreShares(List<ShareAssociateUser> shares, File xmlFile) throws Exception{
        FileInputStream in = new FileInputStream(xmlFile);

        Document doc;
        try {
            DocumentBuilderFactory dbfactory = DocumentBuilderFactory.newInstance();
            DocumentBuilder dbbuilder = dbfactory.newDocumentBuilder();

            // The whole file is read into memory, and the input is closed before the output is
            // opened on the same path.
            doc = dbbuilder.parse(in);
        } finally {
            in.close();
        }
        // open the output only after parsing, otherwise the file is truncated before it is read
        FileOutputStream out = new FileOutputStream(xmlFile);
      
        for(ShareAssociateUser share : shares) {
            // Children are built in the same order and with the same encoding as in cacheShares,
            // so appended entries read back exactly like first-page entries.
            Element eShare = doc.createElement("share");
            Element eIsfavor = doc.createElement("isfavor");
            Text tIsfavor = doc.createTextNode(String.valueOf(share.isIsfavor()));
            eShare.appendChild(eIsfavor).appendChild(tIsfavor);
            
            Element eIsfond = doc.createElement("isfond");
            Text tIsfond = doc.createTextNode(String.valueOf(share.getIsfond()));
            eShare.appendChild(eIsfond).appendChild(tIsfond);
            
            Element ePortrait = doc.createElement("portrait");
            Text tPortrait = doc.createTextNode(share.getPortrait()+"");
            eShare.appendChild(ePortrait).appendChild(tPortrait);
            
            Element eUsername = doc.createElement("username");
            Text tUsername = doc.createTextNode(URLEncoder.encode(share.getUsername()+""));
            eShare.appendChild(eUsername).appendChild(tUsername);
                
            Element eSex = doc.createElement("sex");
            Text tSex = doc.createTextNode(String.valueOf(share.getSex()));
            eShare.appendChild(eSex).appendChild(tSex);
                
            Element eUsertag = doc.createElement("usertag");
            Text tUsertag = doc.createTextNode(String.valueOf(share.getUsertag()));
            eShare.appendChild(eUsertag).appendChild(tUsertag);
                
            Element eShareid = doc.createElement("shareid");
            Text tShareid = doc.createTextNode(share.getShareid()+"");
            eShare.appendChild(eShareid).appendChild(tShareid);
            
            Element eUserid = doc.createElement("userid");
            Text tUserid = doc.createTextNode(share.getUserid()+"");
            eShare.appendChild(eUserid).appendChild(tUserid);
                
            Element eSharetime = doc.createElement("sharetime");
            Text tSharetime = doc.createTextNode(String.valueOf(share.getSharetime()));
            eShare.appendChild(eSharetime).appendChild(tSharetime);
              
            Element eSharetitle = doc.createElement("sharetitle");
            Text tSharetitle = doc.createTextNode(URLEncoder.encode(share.getSharetitle()+""));
            eShare.appendChild(eSharetitle).appendChild(tSharetitle);
                
            Element eContent = doc.createElement("content");
            Text tContent = doc.createTextNode(URLEncoder.encode(share.getContent()+""));
            eShare.appendChild(eContent).appendChild(tContent);
                
            Element eComment = doc.createElement("comment");
            Text tComment = doc.createTextNode(String.valueOf(share.getComment()));
            eShare.appendChild(eComment).appendChild(tComment);
                
            Element eFond = doc.createElement("fond");
            Text tFond = doc.createTextNode(String.valueOf(share.getFond()));
            eShare.appendChild(eFond).appendChild(tFond);
                
            Element eAttention = doc.createElement("attention");
            Text tAttention = doc.createTextNode(String.valueOf(share.getAttention()));
            eShare.appendChild(eAttention).appendChild(tAttention);
            
            Element eScan = doc.createElement("scan");
            Text tScan = doc.createTextNode(String.valueOf(share.getScan()));
            eShare.appendChild(eScan).appendChild(tScan);
            
            Element eShareaddress = doc.createElement("shareaddress");
            Text tShareaddress = doc.createTextNode(share.getShareaddress()+"");
            eShare.appendChild(eShareaddress).appendChild(tShareaddress);
            
            Element eType = doc.createElement("type");
            Text tType = doc.createTextNode(String.valueOf(share.getType()));
            eShare.appendChild(eType).appendChild(tType);
            
            Element eSharedetailtype = doc.createElement("sharedetailtype");
            Text tSharedetailtype = doc.createTextNode(String.valueOf(share.getSharedetailtype()));
            eShare.appendChild(eSharedetailtype).appendChild(tSharedetailtype);
            
            Element eShareimages = doc.createElement("shareimages");
            Text tShareimages = doc.createTextNode(share.getShareimages()+"");
            eShare.appendChild(eShareimages).appendChild(tShareimages);
            
            Element eSid = doc.createElement("sid");
            Text tSid = doc.createTextNode(String.valueOf(share.getSid()));
            eShare.appendChild(eSid).appendChild(tSid);
            
            // Each new share goes after the existing ones under the root, so shares from pages
            // fetched earlier come first in the file.
            doc.getDocumentElement().appendChild(eShare);
        }

        // A default Transformer copies the tree as it is to out, replacing the old file contents
        // with the old shares plus the new ones.
        Transformer tf = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StreamResult rs = new StreamResult(out);
        tf.transform(source, rs);
        in.close();
        // If the transform throws, the method exits before this point, leaving the file already
        // emptied by the FileOutputStream constructor.
        out.flush();
        out.close();
    }
    
    /**
     * Return cached shares.
     * Now 2 types from : 
     * 1.ShareService.TYPE_ALL; 
     * 2.ShareService.TYPE_FRIENDS;
     * @param context
     * @param from ShareService.TYPE_ALL or ShareService.TYPE_FRIENDS
     * @return
     */
    public static List<ShareAssociateUser> getSharesFromCache(Context context, String from)  {
        // Returns null if the parser never reports START_DOCUMENT. If parsing fails part way, the
        // error is logged and the shares completed so far are returned.
        List<ShareAssociateUser> shares = null;
        ShareAssociateUser share = null;
        File xmlFile = null;
        // from must not be null because it is dereferenced here. Only TYPE_ALL picks the shared
        // file; any other value picks the file of the current Utils.getUserId().
        if(from.equals(TYPE_ALL)) {
            xmlFile = new File(context.getFilesDir(), FIX_SHARES_ALL_XML);
        } else {
            xmlFile = new File(context.getFilesDir(), Utils.getUserId()+FIX_SHARES_FRIENDS_XML);
        }
        InputStream in = null;
        // A missing cache is first created empty so the stream can be opened. Creation errors are
        // only logged, and an open that fails leaves in as null when it reaches the parser.
        if(!xmlFile.exists()) {
            try {
                xmlFile.createNewFile();
            } catch (IOException e) {
                LogUtil.e(TAG, e);
            }
        }
        try {
            in = new FileInputStream(xmlFile);
        } catch (FileNotFoundException e) {
            LogUtil.e(TAG, e);
        }
        try {
            XmlPullParser pullParser = Xml.newPullParser();
            pullParser.setInput(in, "UTF-8");
            int event = pullParser.getEventType();
            // In this pull loop, each START_TAG is compared against every field name in turn, and
            // nextText reads the element's text and moves the parser to its END_TAG.
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // The list is created at the start of the document, so any readable file,
                        // even an empty shares root, gives a list rather than null.
                        shares = new ArrayList<ShareAssociateUser>();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("share".equals(pullParser.getName())) {
                            // Field tags write into the share started here; a field element that
                            // is not inside a share meets a null share, and the catch then ends
                            // the read.
                            share = new ShareAssociateUser();
                        }
                        if ("isfavor".equals(pullParser.getName())) {
                            String favor = pullParser.nextText();
                            // Boolean.valueOf returns true only for the text true in any letter
                            // case; null, an empty string or any other text becomes false.
                            share.setIsfavor(Boolean.valueOf(favor));
                        }
                        if("isfond".equals(pullParser.getName())){
                            String isfond = pullParser.nextText();
                            share.setIsfond(Boolean.valueOf(isfond));
                        }
                        if ("portrait".equals(pullParser.getName())) {
                            String portrait = pullParser.nextText();
                            // The text null marks a field that was null when written, and string
                            // fields get an empty string back instead.
                            if(portrait.equals("null")) {
                                portrait = "";
                            }
                            share.setPortrait(portrait);
                        }
                        if ("username".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if (str.equals("null")) {
                                str = "";
                            }
                            // Decoding reverses the URLEncoder step in cacheShares, e.g. a+b or
                            // a%20b becomes a b.
                            String name = URLDecoder.decode(str);
                            share.setUsername(name);
                        }
                        if ("sex".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if(str.equals("null")) {
                                str = "";
                            }
                            share.setSex(Boolean.valueOf(str));
                        }
                        if ("usertag".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if(str.equals("null")) {
                                // Numeric fields map null to 0 before Integer.valueOf, which would
                                // otherwise throw and stop the whole read.
                                str = "0";
                            }
                            share.setUsertag(Integer.valueOf(str));
                        }
                        if ("shareid".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            share.setShareid(str);
                        }
                        if ("userid".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            share.setUserid(str);
                        }
                        if ("sharetime".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            // The text is the Date.toString form written by cacheShares, parsed
                            // back with the Date(String) constructor.
                            share.setSharetime(new Date(str));
                        }
                        if ("sharetitle".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if (str.equals("null")) {
                                str = "";
                            }
                            String sharetitle = URLDecoder.decode(str);
                            share.setSharetitle(sharetitle);
                        }
                        if ("content".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if (str.equals("null")) {
                                str = "";
                            }
                            String content = URLDecoder.decode(str);
                            share.setContent(content);
                        }
                        if ("comment".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if (str.equals("null")) {
                                str = "0";
                            }
                            share.setComment(Integer.valueOf(str));
                        }
                        if ("fond".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if (str.equals("null")) {
                                str = "0";
                            }
                            share.setFond(Integer.valueOf(str));
                        }
                        if ("attention".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if (str.equals("null")) {
                                str = "0";
                            }
                            share.setAttention(Integer.valueOf(str));
                        }
                        if ("scan".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if (str.equals("null")) {
                                str = "0";
                            }
                            share.setScan(Integer.valueOf(str));
                        }
                        if ("shareaddress".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if(str.equals("null")) {
                                str = "";
                            }
                            share.setShareaddress(str);
                        }
                        if ("type".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if(str.equals("null")) {
                                str = "0";
                            }
                            share.setType(Integer.valueOf(str));
                        }
                        if ("sharedetailtype".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if(str.equals("null")) {
                                str = "0";
                            }
                            share.setSharedetailtype(Integer.valueOf(str));
                        }
                        if ("shareimages".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            if(str.equals("null")) {
                                str = "";
                            }
                            share.setShareimages(str);
                        }
                        if ("sid".equals(pullParser.getName())) {
                            String str = pullParser.nextText().trim();
                            // sid has no null mapping; text that is not a whole number makes
                            // Long.valueOf throw, and the read stops with the shares gathered so
                            // far.
                            share.setSid(Long.valueOf(str));
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if ("share".equals(pullParser.getName())) {
                            // A share joins the list only at its closing tag, so a share cut short
                            // by a parse error is left out.
                            shares.add(share);
                            share = null;
                        }
                        break;
                    default:
                        break;
                }
                event = pullParser.next();
            }
            LogUtil.d(TAG, "=========== Get cached shares data from local. ==========");
        } catch (Exception ex) {
            LogUtil.e(TAG, ex);
        } finally {
        	// The stream is closed whether parsing succeeded or failed, and a failure to close is
        	// only printed.
        	if(in != null) {
	        	try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        	}
        }
        return shares;
    }
    
    /**
     *  修改本地缓存中某条分享的点赞/收藏/评论数据并重新保存
     * @param context
     * @param from
     * @param xmlFile 需要修改的本地缓存文件
     * @param shareid
     * @param tagName
     * @param tagValue
     * @param isTrue
     * @throws Exception
     */
    public static synchronized void modifyShareToLocal(Context context, String from, File xmlFile, String shareid, 
            String tagName, Integer tagValue, Boolean isTrue) throws Exception {
        
        // Rereads the cache chosen by from, changes the first share whose shareid matches, and
        // rewrites xmlFile with the whole list through cacheShares. xmlFile should be the file
        // that from selects, or the other cache is overwritten with this list. If no share matches
        // or tagName is not isfond, isfavor or comment, nothing is written.
        List<ShareAssociateUser> shares = ShareService.getSharesFromCache(context, from); 
        // For isfond, tagValue is the new fond count and isTrue the new isfond flag, e.g. tagValue
        // 5 with isTrue true stores fond 5 and isfond true.
        if("isfond".equals(tagName)) {
            for(ShareAssociateUser share : shares) {
                if(share.getShareid().equals(shareid)) {
                    share.setFond(tagValue);
                    share.setIsfond(isTrue);
                    // Opening the stream empties the file at once, but the full list is already in
                    // memory, so cacheShares writes it back with the one change.
                    OutputStream out = new FileOutputStream(xmlFile);
                    ShareService.cacheShares(shares, out);
                    break;
                }
            }
        } else if("isfavor".equals(tagName)) {
            for(ShareAssociateUser share : shares) {
                if(share.getShareid().equals(shareid)) {
                    // isfavor uses only isTrue, and tagValue is ignored.
                    share.setIsfavor(isTrue);
                    OutputStream out = new FileOutputStream(xmlFile);
                    ShareService.cacheShares(shares, out);
                    break;
                }
            }
        } else if("comment".equals(tagName)) {
            for(ShareAssociateUser share : shares) {
                if(share.getShareid().equals(shareid)) {
                    // comment uses only tagValue as the new comment count, and isTrue is ignored.
                    share.setComment(tagValue);
                    OutputStream out = new FileOutputStream(xmlFile);
                    ShareService.cacheShares(shares, out);
                    break;
                }
            }
        }
    }
}
