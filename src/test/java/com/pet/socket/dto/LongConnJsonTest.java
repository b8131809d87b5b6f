/*
 * Checks the JSON on both sides of the long connection: the bytes the login packet encodes, and
 * how a pushed response is unwrapped. Both payloads nest JSON as text, params in the request and
 * message in the response, so each one is parsed twice.
 */
package com.pet.socket.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.common.util.JsonUtil;
import com.pet.socket.core.LongConn;
import com.pet.socket.core.LongConnCommonRsp;
import com.pet.socket.core.RspBundle;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.node.ObjectNode;
import org.junit.Test;

public class LongConnJsonTest {

    @Test
    public void loginRequestCarriesLoginJsonAsParamsText() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        new LongConn.ConnectPacket("13800000000", "pw", MobileLoginJson.LoginType.MOBILE)
                .encode(out);
        byte[] b = out.toByteArray();
        // The frame opens with an 8-byte marker, and the JSON is read from offset 16, so bytes 8
        // to 15 also belong to the header.
        assertEquals("AMAG*&&*", new String(b, 0, 8, "UTF-8"));
        JsonNode req = JsonUtil.mapper().readTree(new String(b, 16, b.length - 16, "UTF-8"));
        assertEquals(-2, req.get("cmd").getIntValue());
        // isNull is called on the node itself, so digest must be present as JSON null, not
        // missing.
        assertTrue(req.get("digest").isNull());
        // params is a string that holds JSON, not an object, hence getTextValue and a second
        // readTree.
        JsonNode params = JsonUtil.mapper().readTree(req.get("params").getTextValue());
        assertEquals("MOBILE", params.get("loginType").getTextValue());
        assertEquals("13800000000", params.get("loginName").getTextValue());
        assertEquals("pw", params.get("password").getTextValue());
    }

    @Test
    public void petLostPushIsReadFromResponseText() {
        ObjectNode result = JsonUtil.mapper().createObjectNode();
        result.put("result", true);
        result.put("message",
                "{\"deviceId\":\"D001\",\"power\":15,\"time\":\"2015-06-01 12:30:00\"}");
        ObjectNode push = JsonUtil.mapper().createObjectNode();
        push.put("response", result.toString());
        // getCommMsg takes the whole push, reads its response text, and returns its result flag
        // and message text in a RspBundle.
        RspBundle bundle = LongConnCommonRsp.getCommMsg(push.toString());
        assertTrue(bundle.result);
        DownloadPetLoseJson lose = JsonUtil.fromJson(bundle.message, DownloadPetLoseJson.class);
        assertEquals("D001", lose.getDeviceId());
        assertEquals(15, lose.getPower());
        Calendar c = Calendar.getInstance();
        c.setTime(lose.getTime());
        // The hour and minute are read in the default time zone, so the check holds only if the
        // time text is parsed in that zone too.
        assertEquals(12, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, c.get(Calendar.MINUTE));
    }
}
