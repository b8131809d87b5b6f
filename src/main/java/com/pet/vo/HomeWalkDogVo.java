package com.pet.vo;

/**
 * 约遛狗信息
 */
public class HomeWalkDogVo {

    /**
     * Every field, including age, time and distance, is kept as a display String.
     */
    public String user_portrait; //头像

    public String user_name; //用户名称

    public String user_sex; //性别

    public String user_age; //年龄

    public String appointment_time; //约遛狗时间

    public String appointment_address;

    public String appointment_name; //约遛狗名称

    public String appointment_style; //遛狗风格

    public String appointment_distance; //距离
    public String appointment_content; //详情


}
