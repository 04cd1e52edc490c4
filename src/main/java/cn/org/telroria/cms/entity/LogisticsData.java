/*
 * Holds a time and a context string, each set through a setter that returns the same object so
 * calls chain.
 */
package cn.org.telroria.cms.entity;

/**
 * 物流节点：时间和描述，由 NodeProgressView 逐个画出
 */
public class LogisticsData {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    /**
     * E.g. new LogisticsData().setTime(t).setContext(c) yields one node with both values; a null
     * argument is stored as is.
     */
    public LogisticsData setTime(String time) {
        this.time = time;
        return this;
    }

    public String getContext() {
        return context;
    }

    public LogisticsData setContext(String context) {
        this.context = context;
        return this;
    }
}
