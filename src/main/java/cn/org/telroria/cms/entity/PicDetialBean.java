/*
 * Holds a code and a DataBean describing one picture post: id, title, description, sponsor name,
 * id and head image, publish time, int is_collect, is_follow and comments, and a list of
 * ImgListBean entries giving an image URL and description. DataBean and ImgListBean are
 * Serializable while the outer class is not.
 */
package cn.org.telroria.cms.entity;

import java.io.Serializable;
import java.util.List;

public class PicDetialBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {

        /**
         * Pinned to 1L so the serialization version check does not depend on the compiler-computed
         * default.
         */
        private static final long serialVersionUID = 1L;

        private String id;
        private String title;
        private String desc;
        private String sponsor_nickname;
        private String sponsor_id;
        private String sponsor_headimg;
        private String publictime;
        private int is_collect;
        private int is_follow;
        private int comments;
        private List<ImgListBean> img_list;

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

        public int getIs_collect() {
            return is_collect;
        }

        public int getIs_follow() {
            return is_follow;
        }

        public int getComments() {
            return comments;
        }

        public List<ImgListBean> getImg_list() {
            return img_list;
        }

        /**
         * Must stay Serializable: DataBean holds a list of these, and serializing a DataBean whose
         * list contains a non-serializable element throws NotSerializableException.
         */
        public static class ImgListBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String image_url;
            private String imagedesc;

            public String getImage_url() {
                return image_url;
            }

            public String getImagedesc() {
                return imagedesc;
            }
        }
    }
}
