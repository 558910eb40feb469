/*
 * Validates ID card numbers. An 18-character number needs 17 digits, a real yyyyMMdd birth date at
 * positions 6–13, and a last character picked by a weighted digit sum mod 11. Any other length
 * must be exactly 15 digits whose six-digit date, prefixed with 19, parses strictly. A null
 * argument throws.
 */
package com.vellalia.authentication.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 身份证号码校验
 */
public class IDCard {
    /**
     * Weight i multiplies digit i of the first 17 digits.
     */
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    /**
     * Indexed by sum % 11. For example, a sum of 154 leaves remainder 0 and picks '1', while
     * remainder 2 picks 'X'.
     */
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 18位: 17位数字 + 校验码(ISO 7064 MOD 11-2, 10为X)，出生日期yyyyMMdd；15位: 全数字，出生日期19yyMMdd
     */
    public static boolean IDCardValidate(String IDStr) {
        if (IDStr.length() == 18) {
            String body = IDStr.substring(0, 17);
            // Digits are checked before the date because the || short-circuits, so non-digit
            // bodies never reach the sum loop.
            if (!body.matches("\\d{17}") || !isDate(IDStr.substring(6, 14))) {
                return false;
            }
            int sum = 0;
            for (int i = 0; i < 17; i++) {
                sum += (body.charAt(i) - '0') * WEIGHTS[i];
            }
            // The comparison is exact, so a lowercase 'x' check character fails.
            return IDStr.charAt(17) == CHECK_CODES.charAt(sum % 11);
        }
        // Numbers that are neither 18 nor 15 characters long fail here. A 15-digit number's date
        // is the two-digit year at positions 6–7 plus month and day, read as the 1900s.
        return IDStr.matches("\\d{15}") && isDate("19" + IDStr.substring(6, 12));
    }

    private static boolean isDate(String yyyyMMdd) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        // Strict parsing rejects impossible dates such as a 30th of February, which lenient
        // parsing would roll over into March.
        format.setLenient(false);
        try {
            format.parse(yyyyMMdd);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
