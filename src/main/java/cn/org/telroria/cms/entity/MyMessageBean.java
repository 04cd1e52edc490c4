/*
 * Holds a code and a list of ListBean messages, each with the replier's name and avatar, a likes
 * value, the replied-to comment text, a creation time and content, all as strings with getters
 * only.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class MyMessageBean {

    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {

        private String reply_nichname;
        private String reply_avatar;
        /**
         * A String, not a number, so counting or sorting by likes needs parsing first.
         */
        private String likes;
        private String reply_comment_content;
        private String createtime;
        private String content;

        public String getReply_nichname() {
            return reply_nichname;
        }

        public String getReply_avatar() {
            return reply_avatar;
        }

        public String getLikes() {
            return likes;
        }

        public String getReply_comment_content() {
            return reply_comment_content;
        }

        public String getCreatetime() {
            return createtime;
        }

        public String getContent() {
            return content;
        }
    }
}
