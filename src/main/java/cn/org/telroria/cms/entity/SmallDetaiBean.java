/*
 * Holds a code and one DataBean for a single item: id, member and author ids, author name and
 * image, content, resource URL, video image, time text, and view, comment and like-sum text, plus
 * int is_follow and is_like. Only getters exist, so those two values cannot be changed in place.
 * Strings read null and ints 0 when never assigned.
 */
package cn.org.telroria.cms.entity;

public class SmallDetaiBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    /**
     * Returns null when no DataBean was set; check before reading its fields.
     */
    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String id;
        private String member_id;
        private String author_member_id;
        private String author_name;
        private String author_img;
        private String content;
        private String resource_url;
        private int is_follow;
        private int is_like;
        private String video_img;
        private String createtime_str;
        /**
         * The three *_str counts are Strings, so numeric comparison or increment needs parsing
         * first.
         */
        private String views_str;
        private String comments_str;
        private String likesum_str;

        public String getId() {
            return id;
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

        public int getIs_follow() {
            return is_follow;
        }

        public int getIs_like() {
            return is_like;
        }

        public String getVideo_img() {
            return video_img;
        }

        public String getCreatetime_str() {
            return createtime_str;
        }

        public String getViews_str() {
            return views_str;
        }

        public String getComments_str() {
            return comments_str;
        }

        public String getLikesum_str() {
            return likesum_str;
        }
    }
}
