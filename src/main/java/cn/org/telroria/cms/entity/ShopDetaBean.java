/*
 * Holds a code and a DataBean for one product: thumb, market price, monthly sales, title, comment
 * total, dispatch price and content as strings, an int isFavorite, and a commentList of
 * CommentListBean entries with nickname, content and head image. Only getters exist, so the
 * favorite state cannot be changed in place.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class ShopDetaBean {

    private String code;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String thumb;
        /**
         * A String, while GuiGeBean.DataBean keeps marketprice as a double, so the two must be
         * converted before comparing.
         */
        private String marketprice;
        private String monthly_sales;
        private String title;
        private String commentTotal;
        private String dispatchprice;
        private int isFavorite;
        private String content;
        /**
         * May be null or empty; its length need not match commentTotal, which is a separate
         * String.
         */
        private List<CommentListBean> commentList;

        public String getThumb() {
            return thumb;
        }

        public String getMarketprice() {
            return marketprice;
        }

        public String getMonthly_sales() {
            return monthly_sales;
        }

        public String getTitle() {
            return title;
        }

        public String getCommentTotal() {
            return commentTotal;
        }

        public String getDispatchprice() {
            return dispatchprice;
        }

        public int getIsFavorite() {
            return isFavorite;
        }

        public String getContent() {
            return content;
        }

        public List<CommentListBean> getCommentList() {
            return commentList;
        }

        public static class CommentListBean {

            private String nickname;
            private String content;
            private String headimgurl;

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getHeadimgurl() {
                return headimgurl;
            }
        }
    }
}
