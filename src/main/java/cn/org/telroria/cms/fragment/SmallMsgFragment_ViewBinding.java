/*
 * Sets the fragment's two bound view fields to the views with matching ids in the given layout and
 * fails if either is missing or of another type. unbind sets both fields back to null.
 */
package cn.org.telroria.cms.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.org.telroria.cms.R;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SmallMsgFragment_ViewBinding implements Unbinder {
  private SmallMsgFragment target;

  @UiThread
  public SmallMsgFragment_ViewBinding(SmallMsgFragment target, View source) {
    this.target = target;

    target.reclerView = Utils.findRequiredViewAsType(source, R.id.reclerView, "field 'reclerView'", RecyclerView.class);
    target.smartLayout = Utils.findRequiredViewAsType(source, R.id.smartLayout, "field 'smartLayout'", SmartRefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmallMsgFragment target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.reclerView = null;
    target.smartLayout = null;
  }
}
