/*
 * Time helpers: random lowercase-alphanumeric strings, the current local time as digit strings of
 * several precisions, a seconds count written in Chinese hour/minute/second units, and a test of
 * whether the current clock time lies in a daily window, including windows that wrap past
 * midnight.
 */
package com.vellalia.authentication.utils;

import android.text.format.Time;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * 说明：获取时间
 */

public class DateUtil {
    /**
     * 生成固定长度的随机字符串
     *
     * @param length 长度
     * @return 字符串
     */
    public static String getRandomStringByLength(int length) {
        // 36 characters to pick from; a length of 0 or less returns an empty string.
        String base = "abcdefghijklmnopqrstuvwxyz0123456789";
        Random random = new Random();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < length; i++) {
            int number = random.nextInt(base.length());
            sb.append(base.charAt(number));
        }
        return sb.toString();
    }

    /**
     * 获取当前time 时间
     *
     * @return 字符串
     */
    public static String getCurrTimes() {
        Date date = new Date();
        // Fourteen digits, from year down to seconds, in the device's default time zone; the
        // getters below shorten or extend this pattern.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        return format.format(date);
    }

    public static String getTimeForYMD() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return format.format(date);
    }

    public static String getTimeForYM() {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMM");
        return format.format(date);
    }

    public static String getTimestamp() {
        Date date = new Date();
        // SSS adds milliseconds, giving 17 digits.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        return format.format(date);
    }

    /**
     * 格式化秒为*时*分*秒
     *
     * @param second 秒time
     * @return
     */
    public static String getFormatTime(int second) {
        StringBuilder result = new StringBuilder();
        // In the hours branch leftover seconds are dropped, e.g. 3725 prints 1小时2分.
        if (second >= 3600) { // xx小时xx分
            int hours = second / 3600;
            int rest = second % 3600;
            result.append(hours + "小时");
            if (rest >= 60) {
                int minutes = rest / 60;
                result.append(minutes + "分");
            }
        } else if (second >= 60) { // xx分xx秒
            // Below an hour the seconds are kept: 125 gives 2分5秒, while 120 gives just 2分.
            int minutes = second / 60;
            int seconds = second % 60;
            result.append(minutes + "分");
            if (seconds > 0) {
                result.append(seconds + "秒");
            }
        } else { // xx秒
            // Zero prints 0秒, and a negative count also lands here, e.g. -5 gives -5秒.
            result.append(second + "秒");
        }
        return result.toString();
    }

    /**
     * 将当前时间与给定时间做对比
     *
     * @param startHour
     * @param startMin
     * @param endHour
     * @param endMin
     * @return 当前时间处于给定的时间段内, 返回true, 如: 现在是12点, 时间段是"12点到13点", 返回true.
     * 现在是22点, 时间段是"21点到5点", 返回true
     */
    public static boolean atTheCurrentTime(int startHour, int startMin, int endHour, int endMin) {
        long millis = System.currentTimeMillis();
        Time time = new Time();

        // All three Time objects start from the same millis, so they share today's date and the
        // current second. Only hour and minute are changed, so the bounds compare at minute
        // precision and are inclusive.
        time.set(millis);
        Time startTime = new Time();
        startTime.set(millis);
        startTime.hour = startHour;
        startTime.minute = startMin;
        Time endTime = new Time();
        endTime.set(millis);
        endTime.hour = endHour;
        endTime.minute = endMin;

        boolean flag = false;
        // Start not before end means the window wraps midnight, e.g. 21:00 to 5:00; equal start
        // and end also take this branch and match the whole day.
        if (!startTime.before(endTime)) {
            // Moving start back a day covers the early part, yesterday 21:00 to today 5:00, so
            // 3:00 matches.
            startTime.set(startTime.toMillis(true) - 24 * 60 * 60 * 1000);
            if (!time.before(startTime) && !time.after(endTime)) { //startTime <= time <= endTime
                flag = true;
            }
            Time startTime2 = new Time();
            startTime2.set(startTime.toMillis(true) + 24 * 60 * 60 * 1000);
            // This covers the late part, from today's start (21:00) onward, so 22:00 matches.
            if (!time.before(startTime2)) {
                flag = true;
            }
        } else if (!time.before(startTime) && !time.after(endTime)) { //startTime <= time <= endTime
            flag = true;
        }
        return flag;
    }
}
