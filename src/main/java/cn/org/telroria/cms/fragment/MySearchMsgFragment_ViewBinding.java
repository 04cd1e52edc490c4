/*
 * Binds and unbinds the five views of MySearchMsgFragment. The constructor looks up each view by
 * id in the inflated layout and stores it in the fragment's field, and unbind sets those fields
 * back to null.
 */
package cn.org.telroria.cms.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.org.telroria.cms.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MySearchMsgFragment_ViewBinding implements Unbinder {
  private MySearchMsgFragment target;

  @UiThread
  public MySearchMsgFragment_ViewBinding(MySearchMsgFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when a view is missing or has another type, and the quoted
    // field name goes into that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.searchTips = Utils.findRequiredViewAsType(source, R.id.search_tips, "field 'searchTips'", LinearLayout.class);
    target.searchKey = Utils.findRequiredViewAsType(source, R.id.search_key, "field 'searchKey'", TextView.class);
    target.searchType = Utils.findRequiredViewAsType(source, R.id.search_type, "field 'searchType'", TextView.class);
    target.smartLayout = Utils.findRequiredViewAsType(source, R.id.smartLayout, "field 'smartLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MySearchMsgFragment target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.searchTips = null;
    target.searchKey = null;
    target.searchType = null;
    target.smartLayout = null;
  }
}
