/*
 * Holds a code and a list of ListBean goods, each with id, comment total, price, sales, thumb and
 * title as strings. Unlike the other beans in this package, every ListBean field has a setter, so
 * entries can be built or edited by callers. The outer code and list have getters only.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class ShopListBean {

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
        private String commentTotal;
        private String price;
        private String sales;
        private String thumb;
        private String title;

        public String getId() {
            return id;
        }

        /**
         * Each setter stores its argument as given, null included, with no validation.
         */
        public void setId(String id) {
            this.id = id;
        }

        public String getCommentTotal() {
            return commentTotal;
        }

        public void setCommentTotal(String commentTotal) {
            this.commentTotal = commentTotal;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSales() {
            return sales;
        }

        public void setSales(String sales) {
            this.sales = sales;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
