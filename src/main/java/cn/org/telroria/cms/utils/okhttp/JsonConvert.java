/*
 * Turns an OkHttp response body into the object of type T that OkGo's Converter contract asks for.
 * convertResponse picks the target type from a Class or a Type passed to a constructor, or else
 * from the generic argument of a subclass, and hands it to one of three parsers. parseClass
 * handles plain classes, with special cases for String, JSONObject and JSONArray.
 * parseParameterizedType also unwraps the LzyResponse code/msg/data envelope and throws
 * IllegalStateException for nonzero codes. A type read from the superclass is kept in the type
 * field, so later calls reuse it.
 */
package cn.org.telroria.cms.utils.okhttp;

import com.google.gson.stream.JsonReader;
import com.lzy.okgo.convert.Converter;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 描述：json类型转换，针对JsonObject的数据进行解析， T代表需要解析的实体
 */
public class JsonConvert<T> implements Converter<T> {

    /**
     * Set only by the Class constructor, and consulted only while type is still null.
     */
    private Class<T> clazz;
    /**
     * When this and clazz are both null, it is filled in from the subclass's generic argument on
     * the first conversion and kept afterwards.
     */
    private Type type;

    /**
     * With this constructor the type is read from the generic superclass, so the instance must be
     * a subclass that fixes T, e.g. new JsonConvert<List<Foo>>(){}.
     */
    public JsonConvert() {
    }

    public JsonConvert(Type type) {
        this.type = type;
    }

    public JsonConvert(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * 解析网络返回的 response 对象，生成回调中需要的数据对象
     */
    @SuppressWarnings("unchecked")
    @Override
    public T convertResponse(Response response) throws Throwable {

        // Resolution order: an explicit Type wins, then an explicit Class, then the superclass's
        // type argument.
        if (type == null) {
            if (clazz != null) {
                return parseClass(response, clazz);
            } else {
                Type genType = getClass().getGenericSuperclass();
                // Index 0 is the single type argument T, e.g. List<Foo> for
                // JsonConvert<List<Foo>>.
                type = ((ParameterizedType) genType).getActualTypeArguments()[0];
            }
        }

        // LzyResponse<Foo> or List<Foo> take the first branch and Foo the second; other Type
        // kinds, such as generic arrays or wildcards, go to parseType.
        if (type instanceof ParameterizedType) {
            return parseParameterizedType(response, (ParameterizedType) type);
        } else if (type instanceof Class) {
            return parseClass(response, (Class<?>) type);
        } else {
            return parseType(response, type);
        }
    }

    @SuppressWarnings("unchecked")
    private T parseClass(Response response, Class<?> rawType) throws Exception {
        // Stays null when rawType or the response body is null.
        T result = null;
        if (rawType != null) {
            ResponseBody body = response.body();
            if (body != null) {
                JsonReader jsonReader = new JsonReader(body.charStream());
                // String, JSONObject and JSONArray read the whole body as text through
                // body.string() and do not use the JsonReader.
                if (rawType == String.class) {
                    result = (T) body.string();
                } else if (rawType == JSONObject.class) {
                    result = (T) new JSONObject(body.string());
                } else if (rawType == JSONArray.class) {
                    result = (T) new JSONArray(body.string());
                } else {
                    // Any other class is read from the character stream by Convert.fromJson, and
                    // the response is then closed.
                    result = Convert.fromJson(jsonReader, rawType);
                    response.close();
                }
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private T parseType(Response response, Type type) throws Exception {
        T result = null;
        if (type != null) {
            ResponseBody body = response.body();
            if (body != null) {
                JsonReader jsonReader = new JsonReader(body.charStream());
                // Same streaming path as parseClass, but with a non-Class, non-parameterized Type.
                result = Convert.fromJson(jsonReader, type);
                response.close();
            }
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    private T parseParameterizedType(Response response, ParameterizedType type) throws Exception {
        T result = null;
        if (type != null) {
            ResponseBody body = response.body();
            if (body != null) {
                JsonReader jsonReader = new JsonReader(body.charStream());
                Type rawType = type.getRawType();                     //泛型的实际类型
                Type typeArgument = type.getActualTypeArguments()[0]; //泛型的参数
                // Only the LzyResponse envelope gets its code checked; another generic type such
                // as List<Foo> is returned exactly as parsed.
                if (rawType != LzyResponse.class) {
                    //泛型格式如下： new JsonCallback<任意JavaBean>(this)
                    result = Convert.fromJson(jsonReader, type);
                    response.close();
                } else {
                    // Void data is read as SimpleResponse and converted with toLzyResponse, with
                    // no code check on this path.
                    if (typeArgument == Void.class) {
                        //泛型格式如下： new JsonCallback<LzyResponse<Void>>(this)
                        SimpleResponse simpleResponse = Convert.fromJson(jsonReader, SimpleResponse.class);
                        response.close();
                        result = (T) simpleResponse.toLzyResponse();
                    } else {
                        //泛型格式如下： new JsonCallback<LzyResponse<List<任意JavaBean>>>(this)
                        //泛型格式如下： new JsonCallback<LzyResponse<任意JavaBean>>(this)
                        LzyResponse<T> lzyResponse = Convert.fromJson(jsonReader, type);
                        response.close();
                        // Code 0 returns the whole envelope. Codes 104 and 105 throw fixed
                        // messages. Any other code, e.g. 7 with msg "x", throws "错误代码：7，错误信息：x",
                        // and the exception leaves convertResponse.
                        int code = lzyResponse.code;
                        if (code == 0) {
                            result = (T) lzyResponse;
                        } else if (code == 104) {
                            throw new IllegalStateException("用户授权信息无效");
                        } else if (code == 105) {
                            throw new IllegalStateException("用户收取信息已过期");
                        } else {
                            throw new IllegalStateException("错误代码：" + code + "，错误信息：" + lzyResponse.msg);
                        }
                    }
                }
            }
        }
        return result;
    }
}
