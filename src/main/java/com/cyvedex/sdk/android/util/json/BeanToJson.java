/*
 * Serializes any object to a JSON string through one Jackson mapper configured once when the class
 * loads.
 */
package com.cyvedex.sdk.android.util.json;

import java.io.IOException;

import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

public class BeanToJson {

    private static ObjectMapper objectMapper = new ObjectMapper();

    static {
        // Properties holding null are omitted from the output rather than written as null.
        objectMapper.configure(SerializationConfig.Feature.WRITE_NULL_PROPERTIES, false);
        // Objects with no serializable properties give an empty JSON object instead of an
        // exception.
        objectMapper.configure(SerializationConfig.Feature.FAIL_ON_EMPTY_BEANS, false);
    }

    /**
     * 根据实体类生成Json字符串
     *
     * @param obj 实体类
     * @return json字符串
     * @throws IOException 序列化异常
     */
    public static String parseToString(Object obj) throws JsonGenerationException, JsonMappingException, IOException {
        return objectMapper.writeValueAsString(obj);
    }
}
