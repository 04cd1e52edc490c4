/*
 * Declares a data source giving a count and a list of LogisticsData entries.
 */
package cn.org.telroria.cms.adapter;

import cn.org.telroria.cms.entity.LogisticsData;

import java.util.List;

public interface NodeProgressAdapter {
    public abstract int getCount();
    public abstract List<LogisticsData> getData();

}
