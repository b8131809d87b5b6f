/*
 * Checks under Robolectric, with a plain Application, how RestClient builds a request URL. The
 * host and port come from the default shared preferences under BaseHttpNet's keys, and the path
 * gets the pet-server context. The query is then undone step by step to get back the form-encoded
 * params.
 */
package com.common.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import com.common.net.BaseHttpNet;

import java.net.URLDecoder;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RestClientTest {

    @Test
    public void urlFromServerSettingAndCompressedParams() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the values are stored before getAbsoluteUrl reads them.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(BaseHttpNet.SERVER_HOST_KEY, "127.0.0.1")
                .putString(BaseHttpNet.SERVER_PORT_KEY, "8080").commit();
        String url = RestClient.refactUrl("share/dianzan.json", Collections.singletonMap("params", "{\"shareid\":\"s 1\"}"));
        String absolute = RestClient.getAbsoluteUrl(context, url);
        String prefix = "http://127.0.0.1:8080/pet-server/share/dianzan.json?";
        // Only the prefix is compared as text, since the rest is compressed data.
        assertEquals(prefix, absolute.substring(0, prefix.length()));
        // the query is the gzip of the form-encoded params, URL-encoded, as BaseHttpNet sends it
        String query = CompressUtil.uncompress(URLDecoder.decode(absolute.substring(prefix.length()), "UTF-8"), "UTF-8");
        // The space in "s 1" becomes "+" and the JSON quotes, colon and braces are percent-encoded
        // before compression.
        assertEquals("params=%7B%22shareid%22%3A%22s+1%22%7D", query);
    }
}
