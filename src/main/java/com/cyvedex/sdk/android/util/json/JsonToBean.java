/*
 * Parses JSON text into Java objects through one shared Jackson mapper, set up when the class
 * loads to tolerate unknown fields, empty-string values and single values where arrays are
 * expected. The two overloads differ only in how the target type is described: a Class for plain
 * types, and a TypeReference for generic types whose parameters would otherwise be erased.
 */
package com.cyvedex.sdk.android.util.json;

import com.cyvedex.sdk.android.util.StringUtil;

import java.io.IOException;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class JsonToBean {

    /**
     * Shared by both overloads, so the settings in the static block apply to every call.
     */
    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        // 当Bean中不存在JSON字符串中的字段时不报错
        objectMapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // 当JSON字符串中字段值为""时，使用null值代替
        objectMapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        // 当Bean中字段类型为数组, 但后台还是传过来单个值时，依然能转换
        objectMapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
    }

    /**
     * 根据json返回对象类型实体类
     *
     * @param str：json字符串
     * @param t：实体类，如JsonToBean.parseToBean(str, TestBean.class)
     * @return 实体类，json字符串为空时返回null
     * @throws IOException 解析异常
     */
    public static <T> T parseToBean(String str, Class<T> t) throws JsonParseException, JsonMappingException, IOException {
        // Blank input returns null without reaching Jackson, so callers must null-check the
        // result.
        if (StringUtil.isBlank(str)) {
            return null;
        } else {
            return objectMapper.readValue(str, t);
        }
    }

    /**
     * 根据json返回对象类型实体类
     *
     * @param str：json字符串
     * @param valueTypeRef：泛型实体引用，如：new TypeReference&lt;BaseRespBean&lt;List&lt;User&gt;&gt;&gt;() {}
     * @return 实体类，json字符串为空时返回null
     * @throws IOException 解析异常
     */
    public static <T> T parseToBean(String str,
                                    TypeReference<T> valueTypeRef) throws JsonParseException, JsonMappingException, IOException {
        // Same blank-input rule as the Class overload.
        if (StringUtil.isBlank(str)) {
            return null;
        } else {
            // The TypeReference carries the full generic type, so nested elements such as
            // List<User> are built as User objects, not as maps.
            return objectMapper.readValue(str, valueTypeRef);
        }
    }
}
