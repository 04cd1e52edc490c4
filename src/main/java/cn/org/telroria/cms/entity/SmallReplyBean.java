/*
 * Holds one reply response: a code string and a single DataBean with the reply's author, text,
 * time string and counters. Every field is reached only through getters, so the bean cannot be
 * changed by callers, and getData returns null when no data was set.
 */
package cn.org.telroria.cms.entity;

public class SmallReplyBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Unlike the feed item bean, DataBean is not Serializable, so it cannot be passed as a
     * Serializable extra.
     */
    public static class DataBean {

        private String id;
        private int is_digg;
        private String member_id;
        private String nickname;
        private String content;
        private String headimgurl;
        private String createtime_str;
        private int like_num;
        private int child_comment_num;

        public String getId() {
            return id;
        }

        public int getIs_digg() {
            return is_digg;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getContent() {
            return content;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getCreatetime_str() {
            return createtime_str;
        }

        public int getLike_num() {
            return like_num;
        }

        public int getChild_comment_num() {
            return child_comment_num;
        }
    }
}
