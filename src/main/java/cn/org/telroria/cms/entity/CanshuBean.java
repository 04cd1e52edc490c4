/*
 * Holds only a list of ListBean title/value string pairs, with no code field unlike its sibling
 * beans; getList returns null if no list was set.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class CanshuBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String title;
        private String value;

        public String getTitle() {
            return title;
        }

        public String getValue() {
            return value;
        }
    }
}
