/*
 * BaseAdapter over saved search history. Each row shows an entry's content text, and a tap runs
 * doSearch on the hosting SeachActivity with that same text.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.SeachActivity;
import cn.org.telroria.cms.entity.HistoryBean;

import java.util.List;

/**
 * 搜索历史的适配器：点击一条历史即再次搜索它
 */
public class GvSearchAdapter extends BaseAdapter {

    private Context context;
    private List<HistoryBean> list;

    public GvSearchAdapter(Context context, List<HistoryBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A new row is inflated on every call, and the recycled view is not reused.
        TextView txtWord = (TextView) View.inflate(context, R.layout.item_search_word, null);
        txtWord.setText(list.get(i).getContent());
        // The handler reads list.get(i) again when tapped, so it uses the list as it is at that
        // moment, and the context must be a SeachActivity for the cast to work.
        txtWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SeachActivity) context).doSearch(list.get(i).getContent());
            }
        });
        return txtWord;
    }
}
