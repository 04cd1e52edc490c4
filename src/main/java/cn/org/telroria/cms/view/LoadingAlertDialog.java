/*
 * Loading dialog built on AlertDialog, using the Custom_Progress style and the
 * dialog_loading_layout content, which closes when the user touches outside it.
 */
package cn.org.telroria.cms.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.ProgressBar;

import cn.org.telroria.cms.R;

import pl.droidsonroids.gif.GifImageView;

public class LoadingAlertDialog extends AlertDialog {
    private ProgressBar mBar;
    private Context mContext;
    public LoadingAlertDialog(Context context) {
        // The theme is fixed at construction, before onCreate inflates the layout.
        super(context,R.style.Custom_Progress);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Setting the content in onCreate means the layout is applied when the dialog is first
        // shown.
        setContentView(R.layout.dialog_loading_layout);
        setCanceledOnTouchOutside(true);
        GifImageView mView = (GifImageView) findViewById(R.id.image);
    }

    @Override
    public void show() {
        super.show();
    }

    public void setTextColor(int color) {

    }

}
