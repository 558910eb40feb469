/*
 * Returns a user id that persists per install. On first use it generates 32 random characters and
 * stores them under user_id; later calls return the stored value.
 */
package com.vellalia.authentication.utils;

import android.app.Activity;

/**
 * 用户唯一标识(uid, ai, si, di)：首次生成32位随机字符串并保存
 */
public class IDUtil {
    public static String getUserId(Activity activity) {
        String userId = SPUtil.getStringSP(activity, "user_id");
        // A null read means nothing is stored yet, so the id is generated and saved once.
        if (userId == null) {
            userId = DateUtil.getRandomStringByLength(32);
            SPUtil.setStringSP(activity, "user_id", userId);
        }
        return userId;
    }
}
