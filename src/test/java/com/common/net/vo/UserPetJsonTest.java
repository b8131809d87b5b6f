/*
 * Reads a login answer into User and a paged pet list into PageInfo of Pet through JsonUtil. It
 * then writes an edited User back to JSON, checking field values and the text date format in both
 * directions.
 */
package com.common.net.vo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.common.util.JsonUtil;

import java.util.Calendar;
import java.util.Date;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.type.TypeReference;
import org.junit.Test;

public class UserPetJsonTest {

    /**
     * Takes a 1-based month and subtracts one for Calendar's 0-based month. It checks the date in
     * the default time zone down to the minute, not the second.
     */
    private static void assertDate(Date d, int y, int m, int day, int h, int min) {
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        assertEquals(y, c.get(Calendar.YEAR));
        assertEquals(m - 1, c.get(Calendar.MONTH));
        assertEquals(day, c.get(Calendar.DAY_OF_MONTH));
        assertEquals(h, c.get(Calendar.HOUR_OF_DAY));
        assertEquals(min, c.get(Calendar.MINUTE));
    }

    @Test
    public void loginAnswerGivesUserAndUpdateSendsItBack() throws Exception {
        // The password key is present but never asserted on; parsing must still succeed with it in
        // the text.
        String login = "{\"userid\":\"u-1\",\"username\":\"Tom\",\"mobile\":\"13800000000\","
                + "\"isEmailActive\":false,\"sex\":true,\"birth\":\"1990-05-01 08:30:00\","
                + "\"city\":\"110100\",\"token\":\"tk\",\"password\":\"ignored\"}";
        User user = JsonUtil.fromJson(login, User.class);
        assertEquals("u-1", user.getUserid());
        assertEquals("Tom", user.getUsername());
        assertEquals("13800000000", user.getMobile());
        assertFalse(user.getIsEmailActive());
        assertTrue(user.getSex());
        assertEquals("110100", user.getCity());
        assertEquals("tk", user.getToken());
        assertDate(user.getBirth(), 1990, 5, 1, 8, 30);

        user.setUsername("Jerry");
        // Reading the output back as a tree checks the written JSON itself: the edited name, and a
        // birth date in the same yyyy-MM-dd HH:mm:ss form it was read in.
        JsonNode sent = JsonUtil.mapper().readTree(JsonUtil.toJson(user));
        assertEquals("Jerry", sent.get("username").getTextValue());
        assertEquals("1990-05-01 08:30:00", sent.get("birth").getTextValue());
        assertEquals("u-1", sent.get("userid").getTextValue());
    }

    @Test
    public void petListAnswerGivesPets() {
        String list = "{\"pageNum\":1,\"total\":1,\"list\":[{\"petId\":\"p-1\",\"name\":\"Bo\","
                + "\"sex\":false,\"birth\":\"2014-03-02 00:00:00\",\"tribe\":\"Husky\","
                + "\"deviceId\":\"D001\",\"deviceTel\":\"13900000000\","
                + "\"bleMac\":\"00:11:22:33:44:55\",\"bindPhone\":\"13800000000\","
                + "\"time\":\"2015-06-01 12:30:00\"}]}";
        // The anonymous TypeReference subclass keeps the generic type, so list entries are built
        // as Pet objects.
        PageInfo<Pet> page = JsonUtil.fromJson(list, new TypeReference<PageInfo<Pet>>() {
        });
        assertEquals(1, page.getPageNum());
        assertEquals(1, page.getTotal());
        Pet pet = page.getList().get(0);
        assertEquals("p-1", pet.getPetId());
        assertEquals("Bo", pet.getName());
        assertFalse(pet.getSex());
        assertEquals("Husky", pet.getTribe());
        assertEquals("D001", pet.getDeviceId());
        assertEquals("13900000000", pet.getDeviceTel());
        assertEquals("00:11:22:33:44:55", pet.getBleMac());
        assertEquals("13800000000", pet.getBindPhone());
        // The two dates parse to midnight and to 12:30 from the same text form.
        assertDate(pet.getBirth(), 2014, 3, 2, 0, 0);
        assertDate(pet.getTime(), 2015, 6, 1, 12, 30);
    }
}
