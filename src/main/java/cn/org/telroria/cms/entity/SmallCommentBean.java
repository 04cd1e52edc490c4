/*
 * Holds a code and a list of ListBean comments with id, nickname, head image, content, time
 * string, int like_num and is_digg, and a list of ChildCommentListBean replies. It matches
 * CommentBean field for field except that memberid is absent, yet the types are separate. Only
 * like_num and is_digg have setters.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class SmallCommentBean {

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
        private String headimgurl;
        private String content;
        private String createtime_str;
        private int like_num;
        private int is_digg;
        /**
         * Null or empty when no replies were set; replies hold nickname, reply nickname and
         * content only, so nesting stops at one level.
         */
        private List<ChildCommentListBean> child_comment_list;

        public String getId() {
            return id;
        }

        public String getNickname() {
            return nickname;
        }

        public String getHeadimgurl() {
            return headimgurl;
        }

        public String getContent() {
            return content;
        }

        public String getCreatetime_str() {
            return createtime_str;
        }

        public int getLike_num() {
            return like_num;
        }

        public void setLike_num(int like_num) {
            this.like_num = like_num;
        }

        public int getIs_digg() {
            return is_digg;
        }

        /**
         * Stores the value as given; like_num is not adjusted alongside it.
         */
        public void setIs_digg(int is_digg) {
            this.is_digg = is_digg;
        }

        public List<ChildCommentListBean> getChild_comment_list() {
            return child_comment_list;
        }

        public static class ChildCommentListBean {

            private String nickname;
            private String reply_nickname;
            private String content;

            public String getNickname() {
                return nickname;
            }

            public String getReply_nickname() {
                return reply_nickname;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
