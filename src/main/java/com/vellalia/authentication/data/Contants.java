/*
 * Holds static, non-final settings for the game's own server: the signing key used in the md5
 * request sign, and the endpoints for check, query, login-out and holiday lookup. Any of them can
 * be reassigned at run time.
 */
package com.vellalia.authentication.data;

/**
 * 游戏自有服务器的签名密钥与接口地址；地址默认指向本机的替身服务器 (stubs/StandIn.java)，游戏可改为自己的服务器
 */
public class Contants {
    /** 签名密钥: sign = md5(uid + time + KEY) */
    public static String KEY = "7f3a9c2e5b1d4f60";

    public static String CHECK_REAL_NAME_URL = "http://localhost:8090/realname/check";
    public static String QUERY_REAL_NAME_URL = "http://localhost:8090/realname/query";
    public static String UPLOAD_LOG_URL = "http://localhost:8090/realname/loginout";

    /** 节假日查询 */
    public static String HOLIDAY_URL = "http://localhost:8090/api/holiday/info";
}
