/*
 * Holds a code and a list of ListBean items with id, int type, title, view text, author name and
 * image, publish-time text, an image list, video-length text and a title image; only getters
 * exist.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class HomeListBean {

    private String code;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * Matches CollectBean.ListBean and AboutList.ListBean field for field plus author_img, but is
     * its own type, so values must be copied over rather than cast.
     */
    public static class ListBean {

        private String id;
        private int type;
        private String title;
        private String views;
        private String author_name;
        private String author_img;
        private String publictime_str;
        private List<String> img_list;
        private String video_length_str;
        private String title_img;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getViews() {
            return views;
        }

        public String getAuthor_name() {
            return author_name;
        }

        public String getAuthor_img() {
            return author_img;
        }

        public String getPublictime_str() {
            return publictime_str;
        }

        public List<String> getImg_list() {
            return img_list;
        }

        public String getVideo_length_str() {
            return video_length_str;
        }

        public String getTitle_img() {
            return title_img;
        }
    }
}
