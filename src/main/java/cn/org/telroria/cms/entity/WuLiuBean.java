/*
 * Holds a shipment response in two parts. A DataBean carries the goods image, the express number
 * and the express company, and a list of ListBean steps each carries a time string and a step
 * text. Either part is null when it was not set.
 */
package cn.org.telroria.cms.entity;

import java.util.List;

public class WuLiuBean {

    private String code;
    private DataBean data;
    private List<ListBean> list;

    public String getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class DataBean {

        private String goods_img;
        private String expresssn;
        private String expresscom;

        public String getGoods_img() {
            return goods_img;
        }

        public String getExpresssn() {
            return expresssn;
        }

        public String getExpresscom() {
            return expresscom;
        }
    }

    public static class ListBean {

        private String time;
        private String step;

        public String getTime() {
            return time;
        }

        public String getStep() {
            return step;
        }
    }
}
