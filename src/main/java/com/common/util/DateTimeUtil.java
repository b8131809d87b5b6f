/*
 * Formats and parses dates with SimpleDateFormat patterns and does millisecond arithmetic on
 * times. Most methods return an empty string, null or 0 instead of throwing when parsing fails or
 * input is missing, and DateToString is the shared formatter behind the others.
 */
package com.common.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {
    public static String getSysTimeYMDHMS() {
        return DateToString(new Date(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getSysDateYMD() {
        return DateToString(new Date(), "yyyy-MM-dd");
    }

    public static String getSysTimeYMDHM() {
        return DateToString(new Date(), "yyyy-MM-dd HH:mm");
    }

    public static String getTime(long l, String format) {
        // Adds 28,800,000 ms, which is eight hours, before formatting in the device's default time
        // zone.
        return DateToString(new Date(l + 28800000), format);
    }

    @SuppressLint("SimpleDateFormat")
    public static String DateToString(Date date, String format) {
        // A null date or an empty pattern gives an empty string; a new formatter is built on each
        // call.
        if (date == null || TextUtils.isEmpty(format)) {
            return "";
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(date);
        }
    }

    @SuppressLint("SimpleDateFormat")
    public static Date StringToDate(String str, String formatStr) {
        DateFormat dd = new SimpleDateFormat(formatStr);
        try {
            Date date = dd.parse(str);
            return date;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 将 yyyyMMdd 格式的日期字符串转换为指定格式
     * 
     * @param format
     * @param time
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatDateString(String format, String time) {
        String result = "";
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        try {
            // Input must be in yyyyMMdd form; if it cannot be parsed, the stack trace is printed
            // and the empty string is returned.
            Date date = df.parse(time);
            SimpleDateFormat df1 = new SimpleDateFormat(format);
            result = df1.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    public static String getBeforeTime(long currentTime,long beforeTimes,String formatStr){
        
        return DateToString(new Date(currentTime-beforeTimes),formatStr);
    }
    
    public static String getAfterTime(long currentTime,long addTimes,String formatStr){
        
        return DateToString(new Date(currentTime+addTimes),formatStr);
    }
    
    public static long diffTime(String starttime,String endtime,String format){
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat  formatter = new  SimpleDateFormat(format);
        long lt1 = 0;
        try {
            Date dt_start = formatter.parse(starttime);
            Date dt_end = formatter.parse(endtime);
            lt1 = dt_end.getTime() - dt_start.getTime();
            // Integer division truncates toward zero, so 1,500 ms gives 1 second and an end 1,500
            // ms before the start gives -1; a parse failure leaves 0.
            lt1 = lt1/1000;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return lt1;
    }
    
    public static String getZoneTime(String strDate, String formatStr)
    {
        Date date = StringToDate(strDate, formatStr);
        if (date == null) {
            return "";
        }
        //默认时区是东8区
        long defZone = 28800000;
        TimeZone systemDefault = TimeZone.getDefault();
        //默认时区-默认时区偏移量+默认时区在这国家的偏移量
        long ts = date.getTime() - defZone + systemDefault.getRawOffset();
        date = new Date(ts);
        return DateToString(date, formatStr);
    }
    
    public static String format(int x) {
        String s=""+x;
        // Pads only one-character results: 7 gives "07", 12 stays "12" and -5 stays "-5".
        if(s.length()==1)
            s="0"+s;
        return s;
    }
    
}
