/*
 * Holds a list of ListBean entries, each an id with an area name; getList returns the stored list,
 * or null if none was set.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class CityBean {

    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String id;
        private String areaname;

        public String getId() {
            return id;
        }

        public String getAreaname() {
            return areaname;
        }
    }
}
