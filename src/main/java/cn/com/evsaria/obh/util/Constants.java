/*
 * String codes shared across the app: user types and item types, where "0" means person, "1"
 * company and item type "2" all, plus key names for stored values.
 */
package cn.com.evsaria.obh.util;

public class Constants {
    /**
     * 用户类型
     */
    public static final String USER_TYPE_PERSON = "0";
    public static final String USER_TYPE_COMPANY = "1";

    /**
     * 事项类型
     */
    public static final String ITEM_TYPE_PERSON = "0";
    public static final String ITEM_TYPE_COMPANY = "1";
    public static final String ITEM_TYPE_ALL = "2";

    public static final String SHARED_KEY_USER_CODE = "account";
    public static final String SHARED_KEY_USER_TYPE = "type";


    public static final String SHARED_KEY_STEP = "CKBZ";
}
