/*
 * A message record with date text, content and an int type code; the date is kept as a String.
 */
package com.pet.vo;

/**
 * 消息
 */
public class MineMessageVo {

    //信息日期
    public String date;
    //信息内容
    public String content;
    //信息类型
    public int type;

    public MineMessageVo() {
    }

    public MineMessageVo(String date, String content, int type) {
        this.date = date;
        this.content = content;
        this.type = type;
    }
}
