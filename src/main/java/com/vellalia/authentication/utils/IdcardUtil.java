/*
 * Computes a whole-year age from the birth date embedded in an ID number, compared with today's
 * date.
 */
package com.vellalia.authentication.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IdcardUtil {
    private static String TAG = "system.out";

    /**
     * 根据身份证计算年龄
     * @param IDCardNumber
     * @return
     */
    public static int getAgeByIdNumber(String IDCardNumber) {
        Date now = new Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String year; // 出生年份
        String month;// 出生月份
        String day;// 出生日
        int age = 0; // 年龄

        // With 18 characters the year is at index 6–9, the month at 10–11 and the day at 12–13.
        // Any other length is read as the 15-digit form, with a two-digit year taken as 19xx.
        // Input that is too short or not numeric throws.
        if (IDCardNumber.length() == 18) {
            year = IDCardNumber.substring(6).substring(0, 4);
            month = IDCardNumber.substring(10).substring(0, 2);
            day = IDCardNumber.substring(12, 14);
        } else {
            year = "19" + IDCardNumber.substring(6, 8);
            month = IDCardNumber.substring(8, 10);
            day = IDCardNumber.substring(10, 12);
        }
        String nowYear = format.format(now).substring(0, 4);
        String nowMonth = format.format(now).substring(5, 7);
        String nowDay = format.format(now).substring(8, 10);

        age = Integer.parseInt(nowYear) - Integer.parseInt(year);
        // Month-day is compared as a number: today 0301 (301) is below a birthday of 0615 (615),
        // so one year is taken off.
        if (Integer.parseInt(nowMonth + nowDay) < Integer.parseInt(month + day)) {
            age--;
        }
        return age;
    }

}
