/*
 * Holds a code and a list of ListBean users with id, nickname, avatar, an int comment total and an
 * int is_follow; only is_follow has a setter.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class FollowFansBean {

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
        private String nickname;
        private String avatar;
        private int sum_comment;
        private int is_follow;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getSum_comment() {
            return sum_comment;
        }

        public int getIs_follow() {
            return is_follow;
        }

        /**
         * Writes the value into this entry, which is the same object held in the list from
         * getList.
         */
        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }
    }
}
