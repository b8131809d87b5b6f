/*
 * Defines the command codes used on the long connection, each a negative byte constant.
 */
package com.pet.socket.code;

/**
 * 长连接命令
 */
public final class MobileCmd {
    /**
     * As static final primitives these are compile-time constants copied into the code that uses
     * them, so changing a value means recompiling every user; as switch case labels they must also
     * stay distinct.
     */
    public static final byte IS_DEVICE_LOGON = -1; // 验证手机是否已登陆命令
    public static final byte MOBILE_LOGIN = -2; // 手机登录命令
    
    /**
     * The values count down from -1; read as an unsigned byte, -1 is 0xFF, -3 is 0xFD and -32 is
     * 0xE0.
     */
    public static final byte DOWNLOAD_POSITION = -3; // 位置采集数据
    public static final byte DOWNLOAD_EXERCISE = -4; // 上传运动量
    public static final byte DOWNLOAD_PET_LOSE = -5; // 宠物丢失信息
    public static final byte DOWNLOAD_PET_LOSE_CANCEL = -6; // 取消宠物丢失标记
    public static final byte DOWNLOAD_POSITION_PARAM = -7; // 位置采集参数
    public static final byte DOWNLOAD_BIND_PHONES = -8; // 绑定手机列表
    
    public static final byte REQ_UPLOAD_GPS = -9; // 请求上传一次gps
    public static final byte REQ_LED_CONTROL = -10; // 请求led控制
    public static final byte REQ_UPLOAD_EXERCISE = -11; // 请求上传运动量
    public static final byte REQ_UPLOAD_STATION_INFO = -12; // 上传基站信息
    public static final byte REQ_POSITION = -13; // 手机发送定位请求
    public static final byte REQ_SOUND_CONTROL = -14; // 控制声音
    public static final byte REQ_SET_POSITION_UPLOAD_PARAM = -15; // 设置定位上传参数
    public static final byte REQ_READ_POSITION_UPLOAD_PARAM = -16; // 获取定位上传参数
    public static final byte REQ_GET_DEVICE_BIND_PHONE = -17; // 设备绑定信息命令

    public static final byte DOWNLOAD_COLLAR_LOGON = -18; // 上项圈命令
    public static final byte DOWNLOAD_COLLAR_LOGOUT = -19; // 取下项圈命令
    
    public static final byte DOWNLOAD_RESULT_SOUNDBROADCAST = -20; // 上传声音控制结果
    public static final byte DOWNLOAD_RESULT_LED_CONTROL = -21; // 上传led控制结果
    /**
     * The power request and the device's power reply take adjacent codes, -22 and -23.
     */
    public static final byte REQ_GET_DEVICE_POWER = -22; // 获取设备电量
    public static final byte DOWNLOAD_DEVICE_POWER = -23; // 设备返回电量
    
    public static final byte REQ_SET_GSENSOR_UP_PARAM = -24; // 设置G-sensor上传参数
    public static final byte DOWNLOAD_RESULT_SET_GSENSOR_UP_PARAM = -25; // 返回设置G-sensor上传参数结果
    public static final byte DOWNLOAD_RESULT_SET_POSITION_UP_PARAM = -26; // 返回设置定位上传参数结果
    
    public static final byte REQ_CANCEL_PET_LOSE = -27; // 上传取消宠物丢失标记请求
    public static final byte DOWNLOAD_RESULT_CANCEL_PET_LOSE = -28; // 取消宠物丢失标记结果
    
    /**
     * The numbering skips -29, so DOWNLOAD_DISMANTLE at -30 follows
     * DOWNLOAD_RESULT_CANCEL_PET_LOSE at -28.
     */
    public static final byte DOWNLOAD_DISMANTLE = -30; // 服务器发送拆卸标记
    public static final byte DOWNLOAD_MOTIONLESS = -31; // 服务器发送静止标记
    public static final byte DOWNLOAD_LOWER_POWER = -32; // 服务器发送低电量
    
}
