/*
 * Builds a new Gson on each call; DbUpdateService checks the result for null before it reads it.
 */
package cn.selvafen.carnavi.common;

import com.google.gson.Gson;

public class GsonQuick {

    private GsonQuick() {
    }

    /**
     * 不是该类型的 JSON 时返回 null
     */
    public static <T> T fromJsontoBean(String json, Class<T> cls) {
        try {
            return new Gson().fromJson(json, cls);
        } catch (Exception e) {
            return null;
        }
    }
}
