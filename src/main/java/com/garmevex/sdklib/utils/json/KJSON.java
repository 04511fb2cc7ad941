/*
 * Wraps one shared Gson instance; parseObject turns any parse failure into a logged null.
 */
package com.garmevex.sdklib.utils.json;

import com.garmevex.sdklib.utils.ZLog;
import com.google.gson.Gson;

/**
 * JSON 解析封装（基于 Gson）：JSON 键按字段名原样对应（如 order_id、IDcard、channel_ext），
 * 嵌套对象和泛型 List 字段一并填充
 */

public class KJSON {

    private static final Gson GSON = new Gson();

    /**
     * 解析为指定类型，空串或格式错误返回 null
     */
    public static <T> T parseObject(String json, Class<T> clazz) {
        try {
            // Gson returns null for null or empty input, so a null from this method can mean
            // either missing input or bad input.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            ZLog.e("KJSON", "parse json exception " + e.getMessage());
        }
        return null;
    }
}
