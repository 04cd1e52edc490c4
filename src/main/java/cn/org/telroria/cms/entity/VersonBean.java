/*
 * Holds a version response: a code, a message, and a DataBean with a url, release notes, a version
 * string and three int config values. Every field is read-only through getters, and getData
 * returns null when no data was set.
 */
package cn.org.telroria.cms.entity;

public class VersonBean {

    private String code;
    private String msg;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String url;
        private String releaseNotes;
        private String version;
        private int config_qq;
        private int config_sina_weibo;
        private int config_weixin;

        public String getUrl() {
            return url;
        }

        public String getReleaseNotes() {
            return releaseNotes;
        }

        public String getVersion() {
            return version;
        }

        public int getConfig_qq() {
            return config_qq;
        }

        public int getConfig_sina_weibo() {
            return config_sina_weibo;
        }

        public int getConfig_weixin() {
            return config_weixin;
        }
    }
}
