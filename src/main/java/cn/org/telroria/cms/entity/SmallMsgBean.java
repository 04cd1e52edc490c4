/*
 * Holds one feed response: a code string and a list of ListBean items, each with author, content,
 * media, counter and share fields. The outer bean has only getters, so callers cannot change it.
 * Within an item, only resource_url, likesum, is_like and is_follow have setters, so only those
 * can change after the item is built. getList returns the field as it is, which is null when no
 * list was set.
 */
package cn.org.telroria.cms.entity;

import java.io.Serializable;
import java.util.List;

public class SmallMsgBean {

    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * ListBean is Serializable with a fixed serialVersionUID, so a single item can go through Java
     * serialization even though SmallMsgBean itself cannot. Changing the UID makes earlier
     * serialized forms unreadable.
     */
    public static class ListBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private int type;
        private String member_id;
        private String author_member_id;
        private String author_name;
        private String author_img;
        private String content;
        private String resource_url;
        /**
         * Counts appear twice, comments and likesum as ints and comments_str and likesum_str as
         * strings, and nothing in this class keeps each pair in step.
         */
        private int comments;
        private String comments_str;
        private int likesum;
        private String likesum_str;
        private int is_like;
        private int is_follow;
        private String createtime_str;
        private String share_title;
        private String share_desc;
        private String share_article_id;
        private String share_img;
        private String video_img;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getMember_id() {
            return member_id;
        }

        public String getAuthor_member_id() {
            return author_member_id;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public String getAuthor_img() {
            return author_img;
        }

        public String getContent() {
            return content;
        }

        public String getResource_url() {
            return resource_url;
        }

        public void setResource_url(String resource_url) {
            this.resource_url = resource_url;
        }

        public int getComments() {
            return comments;
        }

        public String getComments_str() {
            return comments_str;
        }

        public int getLikesum() {
            return likesum;
        }

        /**
         * Changes only the int count; likesum_str keeps its old text.
         */
        public void setLikesum(int likesum) {
            this.likesum = likesum;
        }

        public String getLikesum_str() {
            return likesum_str;
        }

        public int getIs_like() {
            return is_like;
        }

        /**
         * is_like and is_follow are plain ints, and their setters store any value given without
         * checking it.
         */
        public void setIs_like(int is_like) {
            this.is_like = is_like;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public void setIs_follow(int is_follow) {
            this.is_follow = is_follow;
        }

        public String getCreatetime_str() {
            return createtime_str;
        }

        public String getShare_title() {
            return share_title;
        }

        public String getShare_desc() {
            return share_desc;
        }

        public String getShare_article_id() {
            return share_article_id;
        }

        public String getShare_img() {
            return share_img;
        }

        public String getVideo_img() {
            return video_img;
        }
    }
}
