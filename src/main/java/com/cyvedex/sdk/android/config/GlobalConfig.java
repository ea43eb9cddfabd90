/*
 * Shared constants: the server base address, built from a host and a path, and the string status
 * codes that mark success or failure.
 */
package com.cyvedex.sdk.android.config;

public class GlobalConfig {

    /**
     * 内部服务器连通地址
     */
    public static final String INTERFACE_IP = "http://sdk-server.example";
    /**
     * Appended to INTERFACE_IP with no separator, so it must begin with a slash.
     */
    public static final String INTERFACE_CONTENT = "/MTFP";
    /**
     * 内部服务器连通地址
     */
    public static final String INTERFACE_URL = INTERFACE_IP + INTERFACE_CONTENT;

    /**
     * 操作状态成功标志
     */
    public static final String STAT_SUCCESS = "1";
    /**
     * 操作状态失败标志
     */
    public static final String STAT_FAIL = "2";
}
