/*
 * Holds a code and a list of ListBean entries, each giving an id, title, sign and description as
 * strings; only getters exist, and getList hands back the stored list itself, so edits by a caller
 * change this object.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class ChanalListBean {

    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String title;
        private String sign;
        private String description;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSign() {
            return sign;
        }

        public String getDescription() {
            return description;
        }
    }
}
