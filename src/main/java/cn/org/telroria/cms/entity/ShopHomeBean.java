/*
 * Holds a code and a DataBean with three lists: AdvListBean entries carrying only a thumb,
 * CategoryListBean entries with id, name and thumb, and GoodListBean entries with id, comment
 * total, price, sales, thumb and title. Only CategoryListBean is Serializable, so a category can
 * be serialized on its own while the other types cannot. Each getter returns the stored list
 * itself, not a copy.
 */
package cn.org.telroria.cms.entity;

import java.io.Serializable;
import java.util.List;

public class ShopHomeBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private List<AdvListBean> advList;
        private List<CategoryListBean> categoryList;
        private List<GoodListBean> goodList;

        public List<AdvListBean> getAdvList() {
            return advList;
        }

        public List<CategoryListBean> getCategoryList() {
            return categoryList;
        }

        public List<GoodListBean> getGoodList() {
            return goodList;
        }

        public static class AdvListBean {

            private String thumb;

            public String getThumb() {
                return thumb;
            }
        }

        /**
         * Serializable with serialVersionUID pinned to 1L; its three String fields are all that is
         * written.
         */
        public static class CategoryListBean implements Serializable {

            private static final long serialVersionUID = 1L;

            private String id;
            private String name;
            private String thumb;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getThumb() {
                return thumb;
            }
        }

        public static class CategoryChildListBean {
        }

        /**
         * Same fields as ShopListBean.ListBean but without setters, and a separate type, so values
         * must be copied across.
         */
        public static class GoodListBean {

            private String id;
            private String commentTotal;
            private String price;
            private String sales;
            private String thumb;
            private String title;

            public String getId() {
                return id;
            }

            public String getCommentTotal() {
                return commentTotal;
            }

            public String getPrice() {
                return price;
            }

            public String getSales() {
                return sales;
            }

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }
        }
    }
}
