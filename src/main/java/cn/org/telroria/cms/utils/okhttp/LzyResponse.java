/*
 * Generic envelope with code, msg and data fields, filled by JSON parsing in JsonConvert, which
 * accepts code 0 as success.
 */
package cn.org.telroria.cms.utils.okhttp;

import java.io.Serializable;

/**
 * 描述：code,msg,data格式的返回数据
 */
public class LzyResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public int code;
    public String msg;
    public T data;

    @Override
    public String toString() {
        // Puts each field on its own tab-indented line.
        return "LzyResponse{" +
                "\n\tcode=" + code +
                "\n\tmsg='" + msg + '\'' +
                "\n\tdata=" + data +
                "\n}";
    }
}
