package com.cyvedex.sdk.android.common.data.bean.user.revoke;

/**
 * 注销返回数据.
 */
public class LogoutData {
}
