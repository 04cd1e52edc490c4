/*
 * A JsonCallback that shows a loading dialog while a request runs: onStart shows it and onFinish
 * dismisses it. The dialog is built in the constructor, so a live activity is needed at that
 * point.
 */
package cn.org.telroria.cms.utils.okhttp;

import android.app.Activity;

import com.lzy.okgo.request.base.Request;

import cn.org.telroria.cms.view.LoadingAlertDialog;

/**
 * 描述：请求时显示加载对话框的json回调
 */
public abstract class JsonDialogCallback<T> extends JsonCallback<T> {

    private LoadingAlertDialog dialog;

    public JsonDialogCallback(Activity activity) {
        super();
        dialog = new LoadingAlertDialog(activity);
    }

    @Override
    public void onStart(Request<T, ? extends Request> request) {
        // The isShowing checks stop a repeated start from showing a second time.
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
