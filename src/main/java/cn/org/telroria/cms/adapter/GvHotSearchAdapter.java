/*
 * BaseAdapter of hot search words. Each row is a newly inflated text view, and a tap sends that
 * word to doSearch on the hosting search screen.
 */
package cn.org.telroria.cms.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.activity.SeachActivity;

import java.util.List;

/**
 * 热门搜索的适配器：点击一个热词即搜索它
 */
public class GvHotSearchAdapter extends BaseAdapter {

    private Context context;
    private List<String> list;

    public GvHotSearchAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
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
        // The recycled view argument is ignored, so a new row is inflated on every call.
        TextView txtWord = (TextView) View.inflate(context, R.layout.item_search_word, null);
        txtWord.setText(list.get(i));
        // The click casts the context to SeachActivity, so this adapter must be built with that
        // activity as its context.
        txtWord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SeachActivity) context).doSearch(list.get(i));
            }
        });
        return txtWord;
    }
}
