// Stand-in for ImagePicker's com.lzy.imagepicker.ui.ImageGridActivity: a grid of the device's
// images from MediaStore (a camera cell first when ImagePicker.isShowCamera()). Multi mode: taps
// toggle up to getSelectLimit() images and "完成" returns them; single mode: a tap returns it.
// A photo taken (camera cell, or at once with EXTRAS_TAKE_PICKERS) is returned alone. The result
// is RESULT_CODE_ITEMS with an ArrayList<ImageItem> under EXTRA_RESULT_ITEMS. No cropping.
package com.lzy.imagepicker.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public class ImageGridActivity extends Activity {
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    private static final int REQUEST_TAKE = 1001;

    private final ImagePicker picker = ImagePicker.getInstance();
    private final ArrayList<ImageItem> images = new ArrayList<>();
    private final ArrayList<ImageItem> selected = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView done;
    private Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.DKGRAY);
        bar.addView(button(this, "返回", v -> finish()));
        TextView title = button(this, "图片", null);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        done = button(this, "", v -> returnItems(selected));
        done.setVisibility(picker.isMultiMode() ? View.VISIBLE : View.GONE);
        bar.addView(done);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(adapter = new GridAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> onCellClick(position));
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        loadImages();
        updateDone();
        if (savedInstanceState == null && getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) takePicture();
    }

    /** A white label on the bar; with a listener, a button. ImagePreviewDelActivity's bar uses it too. */
    static TextView button(Context context, String text, View.OnClickListener listener) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        if (listener != null) tv.setOnClickListener(listener);
        return tv;
    }

    private void loadImages() {
        // All external images come back in one flat list, newest first; the library instead groups
        // them into folders the user can switch between.
        Cursor c = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (c == null) return;
        while (c.moveToNext()) {
            ImageItem item = new ImageItem();
            item.path = c.getString(0);
            images.add(item);
        }
        c.close();
    }

    private int offset() {
        return picker.isShowCamera() ? 1 : 0;
    }

    private void onCellClick(int position) {
        if (position < offset()) {
            takePicture();
            return;
        }
        ImageItem item = images.get(position - offset());
        if (!picker.isMultiMode()) {
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            returnItems(one);
        } else if (selected.contains(item)) {
            selected.remove(item);
        } else if (selected.size() < picker.getSelectLimit()) {
            selected.add(item);
        }
        updateDone();
        adapter.notifyDataSetChanged();
    }

    private void updateDone() {
        done.setText("完成(" + selected.size() + "/" + picker.getSelectLimit() + ")");
    }

    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) == null) return;
        photoUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        startActivityForResult(intent, REQUEST_TAKE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_TAKE || photoUri == null) return;
        Cursor c = resultCode == RESULT_OK ? getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null) : null;
        if (c != null && c.moveToFirst()) {
            ImageItem item = new ImageItem();
            item.path = c.getString(0);
            c.close();
            ArrayList<ImageItem> one = new ArrayList<>();
            one.add(item);
            returnItems(one);
            return;
        }
        if (c != null) c.close();
        getContentResolver().delete(photoUri, null, null);
        if (getIntent().getBooleanExtra(EXTRAS_TAKE_PICKERS, false)) finish();
    }

    private void returnItems(ArrayList<ImageItem> items) {
        setResult(ImagePicker.RESULT_CODE_ITEMS, new Intent().putExtra(ImagePicker.EXTRA_RESULT_ITEMS, items));
        finish();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return offset() + images.size();
        }

        @Override
        public Object getItem(int position) {
            return position < offset() ? null : images.get(position - offset());
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int size = getResources().getDisplayMetrics().widthPixels / 3;
            ImageView iv = new ImageView(ImageGridActivity.this);
            iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Object item = getItem(position);
            if (item == null) {
                iv.setScaleType(ImageView.ScaleType.CENTER);
                iv.setImageResource(android.R.drawable.ic_menu_camera);
                iv.setBackgroundColor(Color.GRAY);
                return iv;
            }
            if (picker.getImageLoader() != null) {
                picker.getImageLoader().displayImage(ImageGridActivity.this, ((ImageItem) item).path, iv, size, size);
            }
            // A selected cell is marked only by padding and a green background; the library draws
            // a check box on every cell.
            if (selected.contains(item)) {
                int pad = size / 16;
                iv.setPadding(pad, pad, pad, pad);
                iv.setBackgroundColor(0xFF1AAD19);
            }
            return iv;
        }
    }
}
