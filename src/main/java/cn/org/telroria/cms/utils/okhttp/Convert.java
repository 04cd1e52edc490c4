/*
 * One shared Gson instance is reused for every parse. Gson is thread-safe, so concurrent callbacks
 * can share it.
 */
package cn.org.telroria.cms.utils.okhttp;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;

import java.lang.reflect.Type;

/**
 * 描述：Gson 解析，供 JsonConvert 使用
 */
public class Convert {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(JsonReader reader, Type typeOfT) {
        return gson.fromJson(reader, typeOfT);
    }
}
