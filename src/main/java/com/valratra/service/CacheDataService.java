/*
 * Reads and writes XML caches of RongIM users and groups. cacheFriends and cacheGroups serialize a
 * list or map to a stream, and getFriends and getGroups pull-parse the same layout back. Each item
 * is an element with a targetId attribute and name and portrait children. Names are URL-encoded on
 * write and decoded on read. Each method closes the stream it is given once it finishes without
 * error, and only the two writers are synchronized.
 */
package com.valratra.service;

import android.util.Xml;

import io.rong.imlib.RongIMClient;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlSerializer;

/**
 * 云缓存信息
 */
public class CacheDataService {
    /**
     * Walks parser events until END_DOCUMENT. The list is created at START_DOCUMENT, so a document
     * with no user elements returns an empty list. Each user start tag begins a new UserInfo, and
     * its end tag appends it.
     */
    public static List<RongIMClient.UserInfo> getFriends(InputStream is) throws Exception {
        List<RongIMClient.UserInfo> users = null;
        XmlPullParser parser = null;

        parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        RongIMClient.UserInfo user = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    users = new ArrayList<RongIMClient.UserInfo>();
                    break;
                case XmlPullParser.START_TAG:

                    if ("user".equals(parser.getName())) {
                        // The placeholder id and empty strings are replaced by the setters. The id
                        // is read from attribute index 0, which the writer fills with targetId as
                        // its only attribute.
                        user = new RongIMClient.UserInfo("temp_user_id", "",
                                "");
                        user.setUserId(parser.getAttributeValue(0));
                    }
                    // Name and portrait tags must sit inside a user element, because user is null
                    // outside one.
                    if ("name".equals(parser.getName())) {
                        // nextText reads the element's text and moves to its end tag. The text is
                        // URL-decoded, so "a+b%26c" becomes "a b&c".
                        user.setName(URLDecoder.decode(parser.nextText()));
                    }
                    if ("portrait".equals(parser.getName())) {
                        // The portrait is kept as raw text with no decoding, matching how
                        // cacheFriends writes it.
                        user.setPortraitUri(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("user".equals(parser.getName())) {
                        // Clearing the reference after the add keeps a later stray child tag from
                        // modifying a user that is already stored.
                        users.add(user);
                        user = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        // The stream is closed only when parsing completes, so an exception thrown earlier leaves
        // it open.
        is.close();
        return users;
    }

    public static synchronized void cacheFriends(List<RongIMClient.UserInfo> users, OutputStream os)
            throws Exception {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        // Writes an XML declaration with encoding UTF-8 and standalone set to yes, before the
        // users root element.
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "users");

        // Writes one user element per list entry, in list order.
        for (RongIMClient.UserInfo user : users) {
            serializer.startTag(null, "user");
            serializer.attribute(null, "targetId", user.getUserId());

            serializer.startTag(null, "name");
            // URL-encoding turns spaces into "+" and reserved characters into %XX, for example "a
            // b&c" becomes "a+b%26c". The readers reverse this with URLDecoder.
            serializer.text(URLEncoder.encode(user.getName()));
            serializer.endTag(null, "name");

            serializer.startTag(null, "portrait");
            serializer.text(user.getPortraitUri());
            serializer.endTag(null, "portrait");

            serializer.endTag(null, "user");
        }

        serializer.endTag(null, "users");
        serializer.endDocument();
        // Flushing before closing pushes buffered output to the stream. The caller's stream is
        // closed here and cannot be used again.
        os.flush();
        os.close();
    }

    /**
     * Uses the same event loop as getFriends but collects groups into a HashMap keyed by id. A
     * duplicate id keeps only the last group read, and iteration order need not match file order.
     */
    public static Map<String, RongIMClient.Group> getGroups(InputStream is) throws Exception {
        Map<String, RongIMClient.Group> groups = null;
        XmlPullParser parser = null;

        parser = Xml.newPullParser();
        parser.setInput(is, "UTF-8");
        int eventType = parser.getEventType();
        RongIMClient.Group group = null;
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    groups = new HashMap<String, RongIMClient.Group>();
                    break;
                case XmlPullParser.START_TAG:

                    if ("group".equals(parser.getName())) {
                        group = new RongIMClient.Group("temp_group_id",
                                "temp_group_name", "");
                        // The id comes from attribute index 0, which cacheGroups fills with
                        // targetId.
                        group.setId(parser.getAttributeValue(0));
                    }
                    if ("name".equals(parser.getName())) {
                        group.setName(URLDecoder.decode(parser.nextText()));
                    }
                    if ("portrait".equals(parser.getName())) {
                        group.setPortraitUri(parser.nextText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("group".equals(parser.getName())) {
                        groups.put(group.getId(), group);
                        group = null;
                    }
                    break;
            }
            eventType = parser.next();
        }
        // The stream is closed only after a complete parse.
        is.close();
        return groups;
    }

    public static synchronized void cacheGroups(Map<String, RongIMClient.Group> groups, OutputStream os)
            throws Exception {
        XmlSerializer serializer = Xml.newSerializer();
        serializer.setOutput(os, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "groups");

        Set<String> groupIds = groups.keySet();
        // The written id comes from group.getId(), not the map key, so getGroups rebuilds its keys
        // from those ids.
        for (String groupId : groupIds) {
            RongIMClient.Group group = groups.get(groupId);
            serializer.startTag(null, "group");
            serializer.attribute(null, "targetId", group.getId());

            serializer.startTag(null, "name");
            // Encoded the same way as user names, so getGroups can decode it back.
            serializer.text(URLEncoder.encode(group.getName()));
            serializer.endTag(null, "name");

            serializer.startTag(null, "portrait");
            serializer.text(group.getPortraitUri());
            serializer.endTag(null, "portrait");

            serializer.endTag(null, "group");
        }

        serializer.endTag(null, "groups");
        serializer.endDocument();
        os.flush();
        os.close();
    }
}
