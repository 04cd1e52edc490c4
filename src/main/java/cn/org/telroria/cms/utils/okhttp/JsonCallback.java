/*
 * Parses OkGo responses with Gson. convertResponse finds T by reflection and passes the response
 * to a JsonConvert built for that type.
 */
package cn.org.telroria.cms.utils.okhttp;

import com.lzy.okgo.callback.AbsCallback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

/**
 * 描述：json回调，T 取自子类的泛型参数，如 new JsonCallback<Foo>(){}，由 JsonConvert 解析
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

    private Type type;

    public JsonCallback() {
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        // T is resolved once per instance from the direct superclass's type argument. A
        // non-generic direct subclass makes the cast fail.
        if (type == null) {
            Type genType = getClass().getGenericSuperclass();
            type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        }
        JsonConvert<T> convert = new JsonConvert<>(type);
        return convert.convertResponse(response);
    }
}
