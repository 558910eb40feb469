/*
 * Holds static, non-final settings for the national real-name API: the app and business
 * identifiers, the AES key, the check, query and login-out endpoints, and a sample name and ID
 * number. Because none of these fields is final, callers can reassign them before any request is
 * made.
 */
package com.vellalia.authentication.data;

/**
 * 国家实名认证接口的应用标识、密钥与地址；地址默认指向本机的替身服务器 (stubs/StandIn.java)
 */
public class Config {
    public static String APP_ID = "a3f1c9e07b2d4e6f8a1b3c5d7e9f0a2b";
    public static String BIZ_ID = "1101999999";
    /** AES-128 密钥, 32位十六进制 */
    public static String SECRET_KEY = "2b3f4c92420bce57e3989dce43c2c7c5";

    /**
     * The tests in NationalApiTest expect request paths ending in /idcard/check, /idcard/query and
     * /loginout.
     */
    public static String CHECK_URL = "http://localhost:8090/idcard/authentication/check";
    public static String QUERY_URL = "http://localhost:8090/idcard/authentication/query";
    public static String LOGIN_OUT_URL = "http://localhost:8090/behavior/collection/loginout";

    /** 测试身份 (虚构) */
    public static String name = "张三";
    public static String idNum = "110101199003070011";
}
