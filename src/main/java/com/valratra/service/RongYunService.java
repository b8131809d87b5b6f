/*
 * Connects the logged-in user to the RongIM chat service and supplies it with the user, friend and
 * group details it displays. initRongCloud must run first. It stores the context and user in
 * static fields that later calls read, then on one background thread it connects, loads friends
 * and groups from per-user XML files in the app's files directory, and registers the user-info
 * provider. setFriendsInfo and setGroupInfoProvider refetch the lists from the app server, replace
 * the shared rongUserlist and groupMap, register the providers again, rewrite the XML caches and
 * report to an optional Handler through message codes. When a connection fails, the code either
 * asks for a fresh token or reconnects with the same one.
 */
package com.valratra.service;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.common.net.vo.Groups;
import com.common.net.vo.User;
import com.common.net.vo.VUserFriend;
import com.common.util.JsonUtil;
import com.common.util.LogUtil;
import com.common.util.RestClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.pet.dto.GetFriendsJson;
import com.pet.dto.GetGroupListJson;
import com.pet.dto.GetRongCloudTokenJson;
import com.valratra.code.ErrCode;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every member is static, so the class holds one session at a time, and a second initRongCloud
 * call replaces the stored user and context.
 */
public final class RongYunService {
    
    final static String TAG = RongYunService.class.getSimpleName();
    
    /**
     * Set by initRongCloud. setFriendsInfo and setGroupInfoProvider treat a null here or in user
     * as "not logged in". The cache loaders and connect2RongYunServer dereference user without
     * checking, so they need initRongCloud to have run.
     */
    static Context context;
    static User user;
    /**
     * The current user's own entry. getUserInfoById returns it before it searches the friend list,
     * so the user can be resolved even when no friend list is loaded.
     */
    private static RongIMClient.UserInfo myUserInfo;
    /**
     * Friend entries served to RongIM. The code here only ever replaces the whole list and never
     * edits it in place, and the field is volatile so provider callbacks on other threads read the
     * latest list.
     */
    public static volatile List<RongIMClient.UserInfo> rongUserlist;
    
    /**
     * Group entries keyed by the group id from the server. Like rongUserlist, it is only replaced
     * as a whole, by the cache loader or setGroupInfoProvider.
     */
    public static volatile Map<String,RongIMClient.Group> groupMap;
    
    /**
     * Request types are compared with == further down, so callers must pass these exact constants;
     * an equal string built elsewhere gets no success message.
     */
    public final static String TYPE_INIT_FRIENDS = "init_friends";
    public final static String TYPE_PULL_FRIENDS = "pull_friends";
    public final static String TYPE_PULL_GROUPS = "pull_groups";
    
    /**
     * What-codes posted to the caller's Handler. Failure paths post the bare code 6 instead of any
     * of these constants.
     */
    public final static int REFRESH_FRIEND_LIST = 100;
    public final static int PULL_TO_REFRESH_FRIEND_LIST = 101;
    public final static int PULL_TO_REFRESH_GROUP_LIST = 201;
    public final static int USER_NOT_LOGIN = 300;
    
    /**
     * Returns at once, because the work runs on a new thread, so callers cannot assume the
     * connection or providers are ready when it returns.
     */
    public static void initRongCloud (Context _context, User _user) {
        user = _user;

        // Hyphens are removed from the id so it matches the friend ids, which setFriendsInfo also
        // strips; for example "12-34" becomes "1234". The cache file names still use the raw id
        // with hyphens.
        myUserInfo = new RongIMClient.UserInfo(user.getUserid().replace("-", ""),user.getUsername(), user.getPortrait());
        
        context = _context;

        // The four steps run one after another on this thread: connect, load cached friends, load
        // cached groups, then register the user-info provider.
        new Thread(new Runnable(){
            @Override
            public void run() {
                RongYunService.connect2RongYunServer();
                RongYunService.setFriendsInfoFromCache(context);
                RongYunService.setGroupInfoProviderFromCache(context);
                RongYunService.setUserInfo();
            }
        }).start();
    
    }
    
    

    /**
     * Uses the token stored on user if there is one; otherwise asks the app server for one, saves
     * it on user and then connects. If the server answers with result false, or the request itself
     * fails, the error is only logged and no connection is attempted, because onFailure is not
     * overridden.
     */
    public static void connect2RongYunServer() {
        if (user.getToken() == null || user.getToken().length() <= 0) {
            GetRongCloudTokenJson json = new GetRongCloudTokenJson();
            json.setUserid(user.getUserid());

            // If building the query fails, the exception is logged and the bare relative path is
            // still requested without parameters.
            String url = "rongcloud/gettoken.json";
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("params", JsonUtil.toJson(json));
                url = RestClient.refactUrl(url, params);
            } catch (Exception e){
                LogUtil.w(e);
            }

            RestClient.syncGet(url, null, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Only a 200 response is parsed; any other status reaching onSuccess is
                    // silently ignored.
                    if(200 == statusCode) {
                        try {
                            boolean result = response.getBoolean("result");
                            if(result) {
                                 // On success the token arrives in the "message" field. Storing it
                                 // on user lets later connects, and the reconnect in
                                 // rongIMConnect, reuse it.
                                 user.setToken(response.getString("message"));
                                 
                                LogUtil.d(TAG, "Get token from app server: " + user.getToken());

                                rongIMConnect(user.getToken());
                            } else {
                                LogUtil.d(TAG, response.getString("error"));
                            }
                        } catch (Exception e) {
                            LogUtil.w(e);
                        }
                        
                    }
                }
            });

        } else {
            // 本地存有token则不需要请求app server
            LogUtil.d(TAG, "** 本地保存有Token，不请求 App Server，直接连接融云服务器。 **");
            rongIMConnect(user.getToken());
        }

    }

    /**
     * Registers a provider that answers each RongIM lookup through getUserInfoById, so it sees
     * whatever rongUserlist holds at the time of the lookup.
     */
    public static void setUserInfo () {
        LogUtil.d(TAG, "** 正在设置用户信息提供者…… **");
        
        RongIM.setGetUserInfoProvider(new RongIM.GetUserInfoProvider(){
            @Override
            public RongIMClient.UserInfo getUserInfo(String userId) {
                return getUserInfoById(userId);
            }
        }, true);
    }
    
    /**
     * Returns null when the id is empty, when no friend list is loaded, or when no friend matches.
     * The self check runs before these checks, so the user's own id is answered even with no list
     * loaded.
     */
    public static RongIMClient.UserInfo getUserInfoById (String userId) {
        RongIMClient.UserInfo userInfoReturn = null;
            
        if (userId.equals(myUserInfo.getUserId())){
            userInfoReturn = myUserInfo;
        } else {
            if (TextUtils.isEmpty(userId) || rongUserlist == null){
                return userInfoReturn;
            }
            
            // Linear search where the first match wins, so if ids are duplicated the earlier entry
            // shadows the later ones.
            for (RongIMClient.UserInfo userInfo : rongUserlist){
                if (userId.equals(userInfo.getUserId())) {
                    userInfoReturn = userInfo;
                    break;
                }
            }
        }

        return userInfoReturn;
    }
    
    /**
     * 设置朋友信息提供者，从本地xml文件中获取好友信息
     * @param context 上下文环境
     */
    public static void setFriendsInfoFromCache (Context context) {
        // The file name is the raw user id plus "_friends.xml", the same name setFriendsInfo
        // writes. The context parameter shadows the static field.
        File xmlFile = new File(context.getFilesDir(), user.getUserid()+"_friends.xml");
        if(xmlFile.exists()) {
            try {
                // If parsing fails, the error is logged and rongUserlist keeps its previous value,
                // possibly null. The provider below is registered anyway.
                rongUserlist = CacheDataService.getFriends(new FileInputStream(xmlFile));
                
            } catch (Throwable e) {
                LogUtil.w(TAG, "============== 解析好友xml文件出错！ ==============");
                LogUtil.w(e);
            }
            
            // The provider reads the field at call time, so later replacements by setFriendsInfo
            // take effect even before it registers its own provider.
            RongIM.setGetFriendsProvider(new RongIM.GetFriendsProvider() {
                @Override
                public List<RongIMClient.UserInfo> getFriends() {
                    return rongUserlist;
                }
            });
            
            LogUtil.d(TAG, "** 成功从本地获取好友信息 **");
        } else {
            LogUtil.w(TAG, "** The file of the user's friends does not exists. **");
        }
    }

    /**
     * Fetches the friend list from the app server, converts each friend into a RongIM entry,
     * installs it as the friend provider, tells the Handler, then rewrites the XML cache. The
     * Handler may be null, in which case no message is sent. Any failure, whether server error,
     * parse error or transport error, posts code 6.
     */
    public static void setFriendsInfo (final Handler handler, final String requestType) {
        if ((context == null) || (user == null)) {
            LogUtil.d(TAG, "============= 用户还没有登录！ =============");
            if(handler != null) {
                handler.sendEmptyMessage(USER_NOT_LOGIN);
            }
            return;
        }

        GetFriendsJson json = new GetFriendsJson();
        json.setUserid(user.getUserid());
        
        String url = "rongcloud/getfriends.json";
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("params", JsonUtil.toJson(json));
            url = RestClient.refactUrl(url, params);
        } catch (Exception e){
            LogUtil.w(e);
        }
        
        // Same URL construction as connect2RongYunServer. The "params" query value carries the
        // JSON with the user id.
        RestClient.syncGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if(200 == statusCode) {
                    try {
                        boolean result = response.getBoolean("result");
                        if(result) {
                            LogUtil.d(TAG, "===== 成功获取好友列表！ =====");
                            String message = response.getString("message");
                            LogUtil.d(TAG, "response.getString(\"message\"): " + message);
                            List<RongIMClient.UserInfo> newUserlist = new ArrayList<RongIMClient.UserInfo>();
                            // An empty, blank or literal "null" message yields an empty list. That
                            // empty list still replaces the old one and is written to the cache,
                            // which clears cached friends.
                            if(message != null && !"".equals(message.trim()) && !"null".equals(message)){
                                VUserFriend[] friendList = JsonUtil.fromJson(message, VUserFriend[].class);
                                for (VUserFriend u: friendList) {
                                    String remarkName = u.getFriendremarkname();
                                    // Friend ids lose their hyphens to match the form used for
                                    // myUserInfo and the ids RongIM reports.
                                    String friendId = u.getFriendid().replace("-","");
                                    // A remark name that is null, empty or the text "null" falls
                                    // back to the username. For example, remark "null" with
                                    // username "u1" is shown as "u1".
                                    if (remarkName == null || "".equals(remarkName) || "null".equals(remarkName)) {
                                        remarkName = u.getUsername();
                                    }
                                    RongIMClient.UserInfo rongUser = new RongIMClient.UserInfo(friendId,remarkName,u.getPortrait());
                                    newUserlist.add(rongUser);
                                }
                            }
                            // The list is replaced before the Handler is notified, so a UI reading
                            // rongUserlist in response sees the new data.
                            rongUserlist = newUserlist;
                            
                            // 将获取的朋友信息作为提供的朋友信息
                            RongIM.setGetFriendsProvider(new RongIM.GetFriendsProvider() {
                                @Override
                                public List<RongIMClient.UserInfo> getFriends() {
                                    return rongUserlist;
                                }
                            });
                            
                            if(handler != null){
                                // TYPE_INIT_FRIENDS posts REFRESH_FRIEND_LIST (100) and
                                // TYPE_PULL_FRIENDS posts PULL_TO_REFRESH_FRIEND_LIST (101). Any
                                // other type posts nothing on success.
                                if(TYPE_INIT_FRIENDS == requestType) {
                                    handler.sendMessage(handler.obtainMessage(REFRESH_FRIEND_LIST, null));
                                } else if(TYPE_PULL_FRIENDS == requestType) {
                                    handler.sendMessage(handler.obtainMessage(PULL_TO_REFRESH_FRIEND_LIST, null));
                                }
                                
                            }
                            
                            // The cache is written after the Handler is told. A write failure is
                            // only logged and does not undo the in-memory update.
                            try {
                                File xmlFile = new File(context.getFilesDir(), user.getUserid()+"_friends.xml");
                                OutputStream out = new FileOutputStream(xmlFile);
                                CacheDataService.cacheFriends(rongUserlist, out);
                                LogUtil.d(TAG, "============== 成功保存好友xml文件 ==============");
                            } catch (Exception e) {
                                LogUtil.w("============== 保存好友xml文件失败 =============", e);
                            }
                            
                        } else {
                            // 获取失败
                            String error = response.getString("error");
                            
                            LogUtil.w(TAG, "error: " + error);
                            if(handler != null) {
                                // A server answer with result false ends here, posting code 6
                                // after logging the "error" field.
                                handler.sendEmptyMessage(6);
                            }
                       }
                       
                    } catch (Exception e) {
                        // Covers a missing or mistyped JSON field as well as a bad friends array.
                        // The Handler still gets code 6.
                        LogUtil.w("JSONException", e);
                        if(handler != null) {
                            handler.sendEmptyMessage(6);
                        }
                    }
                }
             }

             // The three onFailure overloads cover error bodies that parse as a JSON object, as a
             // JSON array or as plain text, so every transport failure posts code 6.
             @Override
             public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if(handler != null) {
                    handler.sendEmptyMessage(6);
                }
             }
             
             @Override
             public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                if(handler != null) {
                    handler.sendEmptyMessage(6);
                }
             }

             @Override
             public void onFailure(int statusCode, Header[] headers, String responseString,
                     Throwable throwable) {
                if(handler != null) {
                    handler.sendEmptyMessage(6);
                }
             }
        });
    }
    
    /**
     * 设置群组信息提供者，从服务端获取群组信息，并覆盖本地信息
     * @param handler 回调Handler，如果回调Handler为null，则不执行刷新UI操作
     * @param requestType 请求类型
     */
    public static void setGroupInfoProvider (final Handler handler, final String requestType) {
        if ((context == null) || (user == null)) {
            if(handler != null) {
                handler.sendEmptyMessage(USER_NOT_LOGIN);
            }
            
            return;
        }
        
        // The request mirrors setFriendsInfo but calls the groups endpoint with the same "params"
        // query value.
        GetGroupListJson json = new GetGroupListJson();
        json.setUserid(user.getUserid());
        
        String url = "rongcloud/getgroups.json";
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("params", JsonUtil.toJson(json));
            url = RestClient.refactUrl(url, params);
        } catch (Exception e){
            LogUtil.w(e);
        }
        
        RestClient.syncGet(url, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Unlike the friends handler, the whole body sits in one try block and a non-200
                // status is also reported, so every path through onSuccess ends with a message to
                // a non-null Handler.
                try {
                    if(200 == statusCode) {
                        boolean result = response.getBoolean("result");
                        if(result) {                                
                            //获取群组成功
                            LogUtil.d(TAG, "===== 成功获取群组列表！ =====");
                            String message = response.getString("message");
                            LogUtil.d(TAG, "response.getString(\"message\"): " + message);
                            
                            Map<String, RongIMClient.Group> newGroupMap = new HashMap<String, RongIMClient.Group>();
                            // An empty, blank or "null" message gives an empty map. It replaces
                            // the old groups and is cached, but syncGroup skips an empty map, so
                            // nothing is pushed to RongIM.
                            if(message != null && !"".equals(message.trim()) && !"null".equals(message)) {
                                Groups[] groups = JsonUtil.fromJson(message, Groups[].class);
                                
                                for (Groups g : groups) {
                                    // Appending "" turns a null field into the text "null"; a
                                    // group with no portrait gets "null" as its portrait. The map
                                    // key uses the id as returned, without that conversion.
                                    RongIMClient.Group group = new RongIMClient.Group(g.getGroupid()+"", g.getGroupname()+"", g.getPortrait()+"");
                                    newGroupMap.put(g.getGroupid(), group);
                                }
                            }
                            // The field is replaced first so both syncGroup and the provider below
                            // work from the new map.
                            groupMap = newGroupMap;
                            // 同步信息
                            RongYunService.syncGroup(groupMap);
                            
                            
                            // 将获取的群组信息作为提供的群组信息
                            RongIM.setGetGroupInfoProvider(new RongIM.GetGroupInfoProvider() {
                                @Override
                                public RongIMClient.Group getGroupInfo(String groupId) {

                                    // An empty map or an unknown id yields null.
                                    if ( null != groupMap  && ! groupMap.isEmpty()) {
                                      return groupMap.get(groupId);
                                    }
                                    return null;
                                }
                            });
                            
                            if(handler != null) {
                                // Only TYPE_PULL_GROUPS posts PULL_TO_REFRESH_GROUP_LIST (201).
                                // Any other type, including null, posts code 6 even though the
                                // fetch succeeded.
                                if(TYPE_PULL_GROUPS == requestType) {
                                    handler.sendMessage(handler.obtainMessage(PULL_TO_REFRESH_GROUP_LIST, null));
                                } else {
                                    handler.sendEmptyMessage(6);
                                }
                            }
                            
                            try {
                                // Written as the raw user id plus "_groups.xml", the file
                                // setGroupInfoProviderFromCache reads. A failure is only logged.
                                File xmlFile = new File(context.getFilesDir(), user.getUserid()+"_groups.xml");
                                OutputStream out = new FileOutputStream(xmlFile);
                                CacheDataService.cacheGroups(groupMap, out);
                                LogUtil.d("cacheGroups", "============== 成功保存群组xml文件 ==============");
                            } catch (Exception e) {
                                LogUtil.w(e);
                            }                     
                        } else {
                            // 获取失败
                            LogUtil.e(TAG, "rongcloud/getgroups.json: " + response.getString("error"));

                            if(handler != null) {
                                handler.sendEmptyMessage(6);
                            }
                        }
                    } else {
                        // A non-200 status that still reaches onSuccess reads "error". If that
                        // field is absent, the JSON exception falls through to the catch block,
                        // which also posts 6.
                        LogUtil.e(TAG, "setGroupInfoProvider: " + statusCode);
                        LogUtil.e(TAG, "error: " + response.getString("error"));
                        if(handler != null) {
                            handler.sendEmptyMessage(6);
                        }
                    }

                } catch (Exception e) {
                    LogUtil.w(e);

                    if(handler != null) {
                        handler.sendEmptyMessage(6);
                    }
                }
            }

             // As in setFriendsInfo, the three onFailure overloads post code 6 whatever shape the
             // error body has.
             @Override
             public void onFailure(int statusCode, Header[] headers, Throwable throwable,JSONObject errorResponse) {
                 if(handler != null) {
                     handler.sendEmptyMessage(6);
                 }            
             }
             
             @Override
             public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                 if(handler != null) {
                     handler.sendEmptyMessage(6);
                 }    
             }
             
             @Override
             public void onFailure(int statusCode, Header[] headers,String responseString, Throwable throwable) {
                 if(handler != null) {
                     handler.sendEmptyMessage(6);
                 }            
             }

        });
    }
    
    /**
     * Cached counterpart of setGroupInfoProvider. If parsing fails, groupMap keeps its earlier
     * value and the provider is still registered. Unlike the server path, it does not call
     * syncGroup.
     */
    public static void setGroupInfoProviderFromCache (Context context) {
        
        File xmlFile = new File(context.getFilesDir(), user.getUserid()+"_groups.xml");
        if(xmlFile.exists()) {
            
            try {
                groupMap = CacheDataService.getGroups(new FileInputStream(xmlFile));
            } catch (Exception e) {
                LogUtil.w("============== 解析群组xml文件出错！ ==============", e);
            }
            RongIM.setGetGroupInfoProvider(new RongIM.GetGroupInfoProvider() {
                @Override
                public RongIMClient.Group getGroupInfo(String groupId) {
                    if ( null != groupMap && ! groupMap.isEmpty() ) {
                        return groupMap.get(groupId);
                    }
                    return null;
                }
            });
            
            LogUtil.d(TAG, "** 成功从本地获取群组信息 **");
        } else {
            LogUtil.w(TAG, "The file of the user's groups does not exists.");
        }
    }
    
    /**
     * Pushes every group in the given map to RongIM. The parameter shadows the static field. A
     * null or empty map, or a missing RongIM instance, returns without any call, and any exception
     * is only logged.
     */
    public static void syncGroup (Map<String,RongIMClient.Group> groupMap){
        try {
            if(groupMap == null ||groupMap.size() == 0){
                return;
            }
            // Copies the map's values into a list because RongIM's syncGroup takes a list of
            // groups.
            List<RongIMClient.Group> groupL = new ArrayList<RongIMClient.Group>();
            for(RongIMClient.Group group:groupMap.values()){
                groupL.add(group);
            }
            if(RongIM.getInstance() != null) {
                RongIM.getInstance().syncGroup(
                          groupL
                        , new RongIM.OperationCallback() {
                              @Override
                              public void onSuccess() {
                                  LogUtil.d("RongIM.getInstance().syncGroup: ", "=============syncGroup====onSuccess===========");
                             }
       
                             @Override
                             public void onError(RongIM.OperationCallback.ErrorCode errorCode) {
                                 LogUtil.w("RongIM.getInstance().syncGroup: ", "=============syncGroup====onError===========");
                                 LogUtil.w("RongIM.getInstance().syncGroup: ", errorCode.getMessage());
                                 LogUtil.w("RongIM.getInstance().syncGroup: ", Integer.toString(errorCode.getValue()));
                                 // The error is logged as the SDK's message, its numeric value and
                                 // the text ErrCode gives for that value.
                                 LogUtil.w("RongIM.getInstance().syncGroup: ", ErrCode.getResult(errorCode.getValue()));
                             }
                        });
            }
       } catch (Exception e) {
           LogUtil.w(e);
       } 
    }
    
    /**
     * Joins the group on the RongIM side only. groupMap and the group cache are not updated, and
     * success or failure is only logged.
     */
    public static void joinNewGroup (String groupId,String groupName){
        if(RongIM.getInstance() != null) {
        	RongIM.getInstance().joinGroup(groupId, groupName, new RongIM.OperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.d("RongIM.getInstance().joinGroup: ", "=============joinGroup====onSuccess===========");
                }
    
                @Override
                public void onError(RongIM.OperationCallback.ErrorCode errorCode) {
                    LogUtil.w("RongIM.getInstance().joinGroup: ", "=============joinGroup====onError===========");
                    LogUtil.w("RongIM.getInstance().joinGroup: ", errorCode.getMessage());
                    LogUtil.w("RongIM.getInstance().joinGroup: ", Integer.toString(errorCode.getValue()));
                    LogUtil.w("RongIM.getInstance().joinGroup: ", ErrCode.getResult(errorCode.getValue()));
                }
           });
        }
    }
    
    /**
     * Leaves the group on the RongIM side only. groupMap keeps the entry until the next
     * setGroupInfoProvider refresh.
     */
    public static void quitGroup (String groupId){
        if(RongIM.getInstance() != null) {
            RongIM.getInstance().quitGroup(groupId, new RongIM.OperationCallback() {
                @Override
                public void onSuccess() {
                    LogUtil.d("RongIM.getInstance().quitGroup: ", "=============joinGroup====onSuccess===========");
                }
    
                @Override
                public void onError(RongIM.OperationCallback.ErrorCode errorCode) {
                    LogUtil.w("RongIM.getInstance().quitGroup: ", "=============joinGroup====onError===========");
                    LogUtil.w("RongIM.getInstance().quitGroup: ", errorCode.getMessage());
                    LogUtil.w("RongIM.getInstance().quitGroup: ", Integer.toString(errorCode.getValue()));
                    LogUtil.w("RongIM.getInstance().quitGroup: ", ErrCode.getResult(errorCode.getValue()));
                }
           });
        }
    }
    
    /**
     * Connects with the given token. On failure, a TOKEN_INCORRECT code makes it ask the app
     * server's get_new_token endpoint for a new token and connect with that; any other code makes
     * it reconnect once with user's current token. Both reconnects pass a null callback, so a
     * second failure is not handled or retried here.
     */
    public static void rongIMConnect (String rongCloudToken) {
        try{
            RongIM.connect(rongCloudToken, new RongIMClient.ConnectCallback() {
                @Override
                public void onSuccess(String userID) {
                    LogUtil.d("RongIM.connect: ", "RongCloug login successfully.");
                }
    
                @Override
                public void onError(RongIMClient.ConnectCallback.ErrorCode errorCode) {
                    LogUtil.e("RongIM.connect: ", "RongCloud login failed.");
                    LogUtil.e("RongIM.connect: ", errorCode.getMessage());
                    LogUtil.e("RongIM.connect: ", Integer.toString(errorCode.getValue()));
                    LogUtil.e("RongIM.connect: ", ErrCode.getResult(errorCode.getValue()));
                    
                    // token 无效时向 app server 申请新 token 后重连，否则用原 token 重连
                    if (errorCode.getValue() == ErrCode.TOKEN_INCORRECT.getCode()) {
                        GetRongCloudTokenJson json = new GetRongCloudTokenJson();
                        json.setUserid(user.getUserid());

                        String url = "rongcloud/get_new_token.json";
                        
                        try {
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("params", JsonUtil.toJson(json));
                            url = RestClient.refactUrl(url, params);
                        } catch (Exception e){
                            LogUtil.w(e);
                        }
                        
                        // This request goes through RestClient.get, not the syncGet used elsewhere
                        // in this class. Only a 200 response with result true leads to a
                        // reconnect.
                        RestClient.get(url, null, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                if(200 == statusCode) {
                                    try {
                                        boolean result = response.getBoolean("result");
                                        if(result) {
                                             // The new token replaces the one on user before
                                             // reconnecting, so later connect2RongYunServer calls
                                             // use it instead of fetching again.
                                             user.setToken(response.getString("message"));
                                             
                                            LogUtil.d(TAG, "Get new token from app server: " + user.getToken());
                                                
                                         // 连接融云服务器。
                                            RongIM.connect(user.getToken(), null);
                                            LogUtil.d("RongIM.connect: ", "RongCloug re-login using the new token...");
                                        } else {
                                            LogUtil.d(TAG, response.getString("error"));
                                        }
                                    } catch (Exception e) {
                                        LogUtil.w(e);
                                    }
                                    
                                }
                            }
                        });
                    } else { 
                        try {
                            LogUtil.d(TAG, "RongCloug re-login using the same token...");
                            // This reads user's token rather than the argument. The two match when
                            // the call came from connect2RongYunServer.
                            RongIM.connect(user.getToken(), null);
                        } catch (Exception et){
                            LogUtil.w(et);
                        }
                    }
                }
            });
        } catch (Exception e){
            LogUtil.w(e);
        }
    }
    
}
