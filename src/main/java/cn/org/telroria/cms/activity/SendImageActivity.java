/*
 * Composes a post of text plus up to nine images and uploads it as one request. The shared
 * ImagePicker is set up for multi-select, and the add button opens its grid with the limit cut to
 * the free slots. Picked items are appended to selImageList, which feeds the horizontal
 * GalleryAdapter. Tapping an image opens the picker's preview, whose returned list replaces the
 * selection, and the close button removes one item; each change rechecks whether the add button
 * shows. Sending needs non-empty text, shows a loading dialog, posts the text with one file part
 * per image and finishes only on a success code.
 */
package cn.org.telroria.cms.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.GalleryAdapter;
import cn.org.telroria.cms.utils.GlideImageLoader;
import cn.org.telroria.cms.utils.okhttp.JsonCallback;
import cn.org.telroria.cms.view.LoadingAlertDialog;

import com.alibaba.fastjson.JSONObject;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.ui.ImagePreviewDelActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class SendImageActivity extends AppCompatActivity {

    @BindView(R.id.txt_cancel)
    TextView txtCancel;
    @BindView(R.id.txt_send)
    TextView txtSend;
    @BindView(R.id.et_content)
    EditText et_content;
    @BindView(R.id.recycler_advance)
    RecyclerView recyclerAdvance;
    @BindView(R.id.img_append)
    ImageView imgAppend;

    private GalleryAdapter mGalleryAdapter;

    /**
     * Holds the list last returned by the picker or the preview screen.
     */
    ArrayList<ImageItem> images = null;
    private ArrayList<ImageItem> selImageList; //当前选择的所有图片
    String headStr = "";
    /**
     * Also bounds the picker's limit on each add click and hides the add button once reached.
     */
    private int maxImgCount = 9;            //允许选择图片最大数
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * The two request codes tell onActivityResult whether a result came from the picker grid or
     * from the preview screen.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;

    private List<File> fileList = new ArrayList<>();

    private LoadingAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_image);
        // Created before any click can call show or dismiss on it.
        dialog = new LoadingAlertDialog(this);
        ButterKnife.bind(this);
        initImagePicker();
        initWidget();
    }

    /**
     * 初始化ImagePicker
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setMultiMode(true);
        // Only a starting value; each add click resets it to the remaining free slots.
        imagePicker.setSelectLimit(maxImgCount);              //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
    }

    private void initWidget() {

        selImageList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerAdvance.setLayoutManager(linearLayoutManager);
        mGalleryAdapter = new GalleryAdapter(this, selImageList);
        recyclerAdvance.setAdapter(mGalleryAdapter);
        // The adapter reports taps by position in selImageList. For example, with nine images and
        // the add button hidden, closing one leaves eight and shows the button again.
        mGalleryAdapter.setOnItemLinstener(new GalleryAdapter.OnItemLinstener() {
            @Override
            public void onCloseClick(int postion) {
                selImageList.remove(postion);
                mGalleryAdapter.notifyDataSetChanged();
                isShowAddImage(selImageList);
            }

            @Override
            public void onItemClick(View view, int postion) {
                // The preview gets the adapter's current images and the tapped position; its
                // answer comes back as RESULT_CODE_BACK with REQUEST_CODE_PREVIEW.
                Intent intentPreview = new Intent(SendImageActivity.this, ImagePreviewDelActivity.class);
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS,
                        (ArrayList<ImageItem>) mGalleryAdapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, postion);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
            }
        });
    }

    private void isShowAddImage(ArrayList<ImageItem> mImagesList) {
        // The add button is hidden once the limit of images is reached. Every other count,
        // including zero, shows it.
        if (mImagesList != null && mImagesList.size() >= maxImgCount) {
            imgAppend.setVisibility(View.GONE);
        } else {
            imgAppend.setVisibility(View.VISIBLE);
        }
    }



    @OnClick({R.id.img_append, R.id.txt_send, R.id.txt_cancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_append:
                // Limits the picker to the free slots: with 3 images selected it allows 6 more,
                // keeping the total at most nine.
                ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                Intent intent = new Intent(this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                break;
            case R.id.txt_cancel:
                finish();
                break;

            case R.id.txt_send:
                final String content = et_content.getText().toString();
                // Text is required, so images alone cannot be sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(SendImageActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                } else {
                    // Shown before the request; each success, failure and error path below
                    // dismisses it.
                    dialog.show();
                    upload(content);
                }
                break;
            default:

                break;
        }
    }

    private void upload(final String content) {

        // Posts the text under "content"; below, each image file is added under "files".
        PostRequest<String> params = OkGo.<String>post("https://api.example/user/ugc/publish/")
                .params("content", content);
        // Each selected image path is added as another "files" part; a text-only post has none.
        if (selImageList != null && selImageList.size() > 0) {
            for (int i = 0; i < selImageList.size(); i++) {
                    params.params("files",new File(selImageList.get(i).path));
                Log.i("dhsuydydss", "upload: " + selImageList.get(i));
            }
        }

            // The body is parsed as JSON and its "code" field decides the outcome. "1" finishes
            // the screen, while any other code keeps it open with a failure toast so the post can
            // be sent again.
            params.execute(new JsonCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    String res = response.body();
                    JSONObject jsonObject = JSONObject.parseObject(res);
                    if (jsonObject.getString("code").equals("1")) {
                        dialog.dismiss();
                        Toast.makeText(SendImageActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        dialog.dismiss();
                        Toast.makeText(SendImageActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    super.onError(response);
                    dialog.dismiss();
                    Toast.makeText(SendImageActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results are appended, not replaced. For example, with 3 selected the picker is
        // limited to 6; if it returns 4, the selection becomes 7.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (images != null) {
                    selImageList.addAll(images);

                    Log.i("huihiuhd", "onActivityResult: " + selImageList.get(0).path);

                    mGalleryAdapter.setDatas(selImageList);
                    isShowAddImage(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // The preview returns the whole list after any deletions, so it replaces the selection
            // instead of adding to it.
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);
                if (images != null) {
                    selImageList.clear();
                    selImageList.addAll(images);
                    mGalleryAdapter.setDatas(selImageList);
                    isShowAddImage(selImageList);
                }
            }
        }
    }

    /**
     * 读取本地文件为字节数组
     *
     * @param imagepath 文件路径
     * @return 文件内容
     */
    public static byte[] readStream(String imagepath) throws Exception {
        // Reads the whole file into memory; an error while opening or reading it is thrown to the
        // caller.
        FileInputStream inputStream = new FileInputStream(imagepath);

        //输出流
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // 将文件流中的数据写入到字节流中
        byte[] buffer = new byte[1024];
        // Only len bytes of each read are written, so a final partial read adds no padding: a
        // 2500-byte file is copied as 1024, 1024 and 452 bytes.
        int len = 0;

        // 每次最多读取buffer.length个字节
        // 从文件中读取buffer.length个字节写入到buffer中，返回实际读取的字节数。
        while ((len = inputStream.read(buffer)) != -1) {
            // 将buffer中的数据写到outputStream对象中
            outputStream.write(buffer, 0, len);
        }

        // 关闭流
        outputStream.close();
        // 关闭流
        inputStream.close();
        // 返回字节数组
        return outputStream.toByteArray();
    }

}
