/*
 * Holds a code and a list of ListBean orders; each order has an id, status text, total, price and
 * dispatch price, and a goodList of GoodListBean items with thumb, title, option name, price and
 * total. Every amount is a String, so any sum needs parsing first, and only getters are declared.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class OrderBean {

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
        private String statusStr;
        private String total;
        private String price;
        private String dispatchPrice;
        /**
         * Nests one level down; may be null or empty, and nothing in the class ties the order's
         * price or total to the sum of its goods.
         */
        private List<GoodListBean> goodList;

        public String getId() {
            return id;
        }

        public String getStatusStr() {
            return statusStr;
        }

        public String getTotal() {
            return total;
        }

        public String getPrice() {
            return price;
        }

        public String getDispatchPrice() {
            return dispatchPrice;
        }

        public List<GoodListBean> getGoodList() {
            return goodList;
        }

        public static class GoodListBean {

            private String thumb;
            private String title;
            private String optionName;
            private String price;
            private String total;

            public String getThumb() {
                return thumb;
            }

            public String getTitle() {
                return title;
            }

            public String getOptionName() {
                return optionName;
            }

            public String getPrice() {
                return price;
            }

            public String getTotal() {
                return total;
            }
        }
    }
}
