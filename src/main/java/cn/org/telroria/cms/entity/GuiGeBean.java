/*
 * Holds a code plus two lists: ListBean groups of SpecItemListBean titles, and DataBean rows
 * giving a title, a double marketprice and an int stock.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class GuiGeBean {

    private String code;
    private List<ListBean> list;
    private List<DataBean> data;

    public String getCode() {
        return code;
    }

    public List<ListBean> getList() {
        return list;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class ListBean {

        private List<SpecItemListBean> specItemList;

        public List<SpecItemListBean> getSpecItemList() {
            return specItemList;
        }

        public static class SpecItemListBean {

            private String title;

            public String getTitle() {
                return title;
            }
        }
    }

    public static class DataBean {

        private String title;
        /**
         * A double, unlike the String prices in the other beans here, so sums can drift by binary
         * rounding, e.g. 0.1 + 0.2 gives 0.30000000000000004.
         */
        private double marketprice;
        private int stock;

        public String getTitle() {
            return title;
        }

        public double getMarketprice() {
            return marketprice;
        }

        public int getStock() {
            return stock;
        }
    }
}
