/*
 * Dialog that inflates a layout chosen by the caller and makes every listed view dismiss it. The
 * ids are wired in onCreate, so each one must name a view in that layout.
 */
package cn.org.telroria.cms.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * Version-update dialog: shows the given layout; each of the given views closes it.
 */
public class UpdataDialog extends Dialog implements View.OnClickListener {
    private int layoutResID;
    private int[] listenedItems;

    public UpdataDialog(Context context, int layoutResID, int[] listenedItems) {
        super(context);
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        for (int id : listenedItems) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        // Every registered view behaves the same way, because the clicked view is not examined.
        dismiss();
    }
}
