/*
 * Holds one chat-list entry in public fields, filled either through the six-argument constructor
 * or one field at a time after the empty constructor.
 */
package com.pet.vo;

import java.util.Date;

public class ChattingItemVo {

    public String title;

    public String targetId;

    public String type;

    public String portrait;

    public String lastMsg;
    //上次聊天时间
    public Date date;


    /**
     * Arguments are stored in declaration order without checks, and the Date reference is kept as
     * given.
     */
    public ChattingItemVo(String title, String targetId, String type, String portrait, String lastMsg, Date date) {
        this.title = title;
        this.targetId = targetId;
        this.type = type;
        this.portrait = portrait;
        this.lastMsg = lastMsg;
        this.date = date;
    }

    public ChattingItemVo() {
    }
}
