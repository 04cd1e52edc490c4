/*
 * Holds a code and a plain list of strings, with getters only.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class HotSearchBean {

    private String code;
    private List<String> list;

    public String getCode() {
        return code;
    }

    public List<String> getList() {
        return list;
    }
}
