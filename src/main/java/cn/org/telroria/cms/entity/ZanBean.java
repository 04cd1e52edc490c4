/*
 * Holds a response with a code and a list of users, each given as an avatar string and a nickname.
 * getList returns null when no list was set.
 */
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
        private String nickname;

        public String getAvatar() {
            return avatar;
        }

        public String getNickname() {
            return nickname;
        }
    }
}
