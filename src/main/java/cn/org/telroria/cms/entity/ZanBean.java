package cn.org.telroria.cms.entity;

import java.util.List;

public class ZanBean {

    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String avatar;

        public String getAvatar() {
            return avatar;
        }
    }
}
