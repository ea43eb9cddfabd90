/*
 * Saves a logged-in user's data through SharedKit: the login flag, UUID, full name, verify flag
 * (true only when the response value is 1), the given account and password, and the phone number.
 */
package cn.com.evsaria.obh.util;

import android.content.Context;

import cn.com.evsaria.obh.entity.server.login.LoginRespData;

/**
 * 登录相关的工具类
 */
public class LoginUtil {


    public static void saveUserLoginInfo(Context context, String account, String password, LoginRespData respData)
            throws Exception{
        //保存用户信息
        SharedKit.setLogin(context, true);
        SharedKit.setUUID(context, respData.getUuid());
        SharedKit.setLZUserName(context, respData.getFullName());
        SharedKit.setLZVerifyFlag(context, respData.getVerifyFlag() == 1);
        SharedKit.setLZAccount(context, account);
        SharedKit.setPassword(context, password);
        SharedKit.setLogin(context,true);
        SharedKit.setUserPhone(context, respData.getPhoneNumber());

    }

}
