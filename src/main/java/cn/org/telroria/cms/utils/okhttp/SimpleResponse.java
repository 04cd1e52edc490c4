/*
 * Holds a reply that carries only a code and a message; toLzyResponse copies both into a new
 * LzyResponse with no data.
 */
package cn.org.telroria.cms.utils.okhttp;

import java.io.Serializable;

/**
 * 描述：只有code,msg的返回数据，即 LzyResponse<Void>
 */
public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    public int code;
    public String msg;

    public LzyResponse toLzyResponse() {
        LzyResponse lzyResponse = new LzyResponse();
        lzyResponse.code = code;
        lzyResponse.msg = msg;
        return lzyResponse;
    }
}
