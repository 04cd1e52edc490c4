/*
 * Holds an article detail response: a code and one DataBean with the article's title, description,
 * sponsor fields, publish time, counters, flags, body content, video url and a tag list. Every
 * field is reached only through getters, so callers cannot change the bean. getData returns null
 * when no data was set, and getTag_list returns null when no tags were set.
 */
package cn.org.telroria.cms.entity;

import java.io.Serializable;
import java.util.List;

public class WapArticleDetail {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * DataBean is Serializable with a fixed serialVersionUID, so a whole article can be passed as
     * a Serializable extra, while the outer bean cannot.
     */
    public static class DataBean implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String desc;
        private String sponsor_nickname;
        private String sponsor_id;
        private String sponsor_headimg;
        private String publictime;
        /**
         * likes and steps are held as strings, while is_like, is_collect, is_follow and comments
         * are ints, so any numeric use of likes or steps needs parsing.
         */
        private String likes;
        private String steps;
        private int is_like;
        private int is_collect;
        private int is_follow;
        private int comments;
        private String content;
        private String video_url;
        private List<TagListBean> tag_list;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getDesc() {
            return desc;
        }

        public String getSponsor_nickname() {
            return sponsor_nickname;
        }

        public String getSponsor_id() {
            return sponsor_id;
        }

        public String getSponsor_headimg() {
            return sponsor_headimg;
        }

        public String getPublictime() {
            return publictime;
        }

        public String getLikes() {
            return likes;
        }

        public String getSteps() {
            return steps;
        }

        public int getIs_like() {
            return is_like;
        }

        public int getIs_collect() {
            return is_collect;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getComments() {
            return comments;
        }

        public String getContent() {
            return content;
        }

        public String getVideo_url() {
            return video_url;
        }

        public List<TagListBean> getTag_list() {
            return tag_list;
        }

        /**
         * TagListBean must stay Serializable, because serializing a DataBean also writes every
         * element of tag_list, and a non-serializable element makes that write throw
         * NotSerializableException.
         */
        public static class TagListBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
