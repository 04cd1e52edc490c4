/*
 * Holds a menu response: a code and a list of entries, each a title and a sign string. getList
 * returns null when no list was set.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class WapMenu {

    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String sign;

        public String getTitle() {
            return title;
        }

        public String getSign() {
            return sign;
        }
    }
}
