/*
 * String version of the dialog callback. StringCallback keeps the body as plain text. A loading
 * dialog made for the given activity is shown in onStart and dismissed in onFinish; the isShowing
 * checks stop a double show or a dismiss of a dialog that is not showing.
 */
package cn.org.telroria.cms.utils.okhttp;

import android.app.Activity;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.base.Request;

import cn.org.telroria.cms.view.LoadingAlertDialog;

/**
 * 描述：请求时显示加载对话框的String回调
 */
public abstract class StringDialogCallback extends StringCallback {

    private LoadingAlertDialog dialog;

    public StringDialogCallback(Activity activity) {
        super();
        dialog = new LoadingAlertDialog(activity);
    }

    @Override
    public void onStart(Request<String, ? extends Request> request) {
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void onFinish() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
