/*
 * Collects a feedback submission of name, phone, email, content, a server-issued image captcha and
 * up to five optional pictures, then posts it all as one multipart request. Pictures are chosen
 * through a bottom popup that opens the ImagePicker camera or gallery screen, limited to the
 * remaining free slots. Results come back in onActivityResult, where a grid selection appends to
 * selImageList and a preview replaces it. selImageList is shared with the horizontal
 * GalleryAdapter and decides whether the add button is visible. Submitting shows a loading dialog,
 * befor validates and either calls loadInfo or dismisses the dialog, and loadInfo dismisses it on
 * every response.
 */
package cn.org.telroria.cms.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.adapter.GalleryAdapter;
import cn.org.telroria.cms.utils.AppUtils;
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
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.io.File;
import java.util.ArrayList;

public class AdvanceActivity extends BaseActivity {
    public static final int IMAGE_ITEM_ADD = -1;
    /**
     * Request codes told apart in onActivityResult: 100 for the picker grid, 101 for the
     * preview-and-delete screen.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    @BindView(R.id.lay)
    LinearLayout lay;
    @BindView(R.id.img_append)
    ImageView imgAppend;
    @BindView(R.id.recycler_advance)
    RecyclerView recyclerAdvance;
    @BindView(R.id.layout)
    LinearLayout layout;
    @BindView(R.id.img_code)
    ImageView imgCode;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.ed_code)
    EditText edCode;
    @BindView(R.id.ed_email)
    EditText edEmail;
    @BindView(R.id.ed_phone)
    EditText edPhone;
    private GalleryAdapter mGalleryAdapter; // 照片墙 Adapter
    private PopupWindow popupWindow;
    /**
     * Created in initWidget and shared with mGalleryAdapter; every add or remove must be followed
     * by an adapter refresh and a call to isShowAddImage.
     */
    private ArrayList<ImageItem> selImageList; // 当前选中的图片集合
    private int type = -1;
    /**
     * Upper bound on pictures; it caps the picker's selection limit and hides the add button once
     * reached.
     */
    private int maxImgCount = 5;    // 允许选择图片最大数
    private ArrayList<String> imgList = new ArrayList<>();
    /**
     * Created last in onCreate and shown on submit; every path after submit has to dismiss it, or
     * it stays on screen.
     */
    private LoadingAlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        initWidget();
        initImagePicker();
        getImageCaptcha();
        dialog = new LoadingAlertDialog(this);
    }

    @OnClick({R.id.img_back, R.id.img_append, R.id.txt_submit, R.id.img_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.img_append:
                // Hides the keyboard first so it does not sit over the bottom popup.
                closeKey();
                showPic();
                break;
            case R.id.img_code:
                getImageCaptcha();
                break;
            case R.id.txt_submit:
                // The dialog is shown before validation, which is why befor dismisses it in each
                // failing branch.
                dialog.show();
                befor();
                break;
        }
    }


    /**
     * Validates in two stages. First the five form fields must all be non-empty, otherwise the
     * user is asked to fill everything in. Then the stored member_id, the device model and the app
     * version must be non-empty; member_id defaults to an empty string when nothing was saved
     * under the "id" preferences, so that case stops here with a busy message and no request is
     * sent.
     */
    private void befor() {
        SharedPreferences id = getSharedPreferences("id", MODE_PRIVATE);
        final String member_id = id.getString("member_id", "");
        String model = Build.MODEL;
        String versionName = AppUtils.getVersionName(this);

        final String name = etName.getText().toString();
        final String phone = edPhone.getText().toString();
        final String email = edEmail.getText().toString();
        final String code = edCode.getText().toString();
        final String content = etContent.getText().toString();


        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(phone) && !TextUtils.isEmpty(email)
                && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(content)) {
            if (!TextUtils.isEmpty(member_id) && !TextUtils.isEmpty(model) && !TextUtils.isEmpty(versionName)) {
                loadInfo(name, phone, email, code, content, member_id, model, versionName);
                Log.i("befor", "befor: " + model + "*****" + code);
            } else {
                dialog.dismiss();
                Toast.makeText(AdvanceActivity.this, "网络繁忙请稍后再试", Toast.LENGTH_SHORT).show();
            }

        } else {
            dialog.dismiss();
            Toast.makeText(AdvanceActivity.this, "请填写完整", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 图形验证码
     */
    private void getImageCaptcha() {
        // NO_CACHE makes each tap on the captcha image fetch a new picture; no error handler is
        // set, so a failed load leaves the current image in place.
        OkGo.<Bitmap>get("https://android.api.example/suggestion_captcha")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> response) {
                        Bitmap captcha = response.body();
                        imgCode.setImageBitmap(captcha);
                    }
                });

    }

    /**
     * Each image is added under the same "files" key, so the server receives one part per image.
     * Pictures are optional.
     */
    private void loadInfo(String name, String phone, String email, String code, String content, String member_id, String model, String versionName) {

        // The typed captcha is sent as "captcha" next to the form fields, and only a response code
        // of "1" counts as saved.
        PostRequest<String> params = OkGo.<String>post("https://android.api.example/user/center/save/suggestion")
                .tag(this)
                .cacheMode(CacheMode.NO_CACHE)
                .params("name", name)
                .params("phone", phone)
                .params("email", email)
                .params("app_version", versionName)
                .params("model", model)
                .params("member_id", member_id)
                .params("content", content)
                .params("source_type", "android")
                .params("captcha", code);
        // The request is only executed inside this check; selImageList is created in initWidget
        // during onCreate, so it is non-null here, and an empty list still sends the form with no
        // files.
        if (selImageList != null) {
            if (selImageList.size() > 0) {
                for (int i = 0; i < selImageList.size(); i++) {
                    // Each part is a File built from the picker's local path, in the same order as
                    // selImageList.
                    params.params("files", new File(selImageList.get(i).path));
                    Log.i("dhsuydydss", "upload: " + selImageList.get(i));
                }
            }

                params.execute(new JsonCallback<String>() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        String body = response.body();
                        String code1 = JSONObject.parseObject(body).getString("code");
                        if (code1.equals("1")) {
                            dialog.dismiss();
                            Toast.makeText(AdvanceActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            // Closing the screen on success drops the form; on any other code the
                            // screen stays open so the user can correct fields or refresh the
                            // captcha.
                            finish();
                        } else {
                            dialog.dismiss();
                            Toast.makeText(AdvanceActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        dialog.dismiss();
                        Toast.makeText(AdvanceActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });


        }
    }

    /**
     * 设置popwindow背景的
     *
     * @param alph
     */

    private void setBackgroundAlph(float alph) {
        // Changes the alpha of the whole activity window: 0.5 dims it while the popup is open and
        // 1 restores it.
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        lp.alpha = alph;
        this.getWindow().setAttributes(lp);
    }

    private void initWidget() {

        // Created before the adapter so the adapter holds this same list instance.
        selImageList = new ArrayList<>();
        LinearLayoutManager linearLayoutManger = new LinearLayoutManager(this);
        linearLayoutManger.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerAdvance.setLayoutManager(linearLayoutManger);
        mGalleryAdapter = new GalleryAdapter(this, selImageList);
        recyclerAdvance.setAdapter(mGalleryAdapter);

        mGalleryAdapter.setOnItemLinstener(new GalleryAdapter.OnItemLinstener() {
            @Override
            public void onCloseClick(int position) {
                // Removing a picture frees a slot, so the add button may need to come back.
                selImageList.remove(position);
                mGalleryAdapter.notifyDataSetChanged();
                isShowAddImage(selImageList);
            }

            @Override
            public void onItemClick(View view, int position) {
                Intent intentPreview = new Intent(AdvanceActivity.this, ImagePreviewDelActivity.class);
                // The preview screen gets the adapter's current images and the tapped index; its
                // edited list comes back with RESULT_CODE_BACK under REQUEST_CODE_PREVIEW.
                intentPreview.putExtra(ImagePicker.EXTRA_IMAGE_ITEMS, (ArrayList<ImageItem>)
                        mGalleryAdapter.getImages());
                intentPreview.putExtra(ImagePicker.EXTRA_SELECTED_IMAGE_POSITION, position);
                intentPreview.putExtra(ImagePicker.EXTRA_FROM_ITEMS, true);
                startActivityForResult(intentPreview, REQUEST_CODE_PREVIEW);
            }
        });
    }

    /**
     * The add button is hidden once maxImgCount images are selected.
     */
    private void isShowAddImage(ArrayList<ImageItem> mImagesList) {
        // With maxImgCount at 5, four pictures keep the button visible and a fifth hides it; a
        // null list counts as not full.
        if (mImagesList != null && mImagesList.size() >= maxImgCount) {
            imgAppend.setVisibility(View.GONE);
        } else {
            imgAppend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new bottom popup each time it opens. Either option sets the picker limit to the
     * free slots, so two pictures already chosen leave 5 - 2 = 3, starts the picker for
     * REQUEST_CODE_SELECT and then closes the popup after 400 ms. Outside touches, the back text
     * and the dismiss listener each restore full window alpha.
     */
    private void showPic() {
        View v = View.inflate(this, R.layout.popwindow_pic, null);
        popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        TextView txt_back = v.findViewById(R.id.txt_back);
        RadioGroup radiogroup = v.findViewById(R.id.radiogroup);
        radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

                switch (checkedId) {
                    case R.id.rb_makepic:
                        //打开相机
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent = new Intent(AdvanceActivity.this, ImageGridActivity.class);
                        intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                    case R.id.rb_pic:
                        //打开系统相册操作
                        ImagePicker.getInstance().setSelectLimit(maxImgCount - selImageList.size());
                        Intent intent1 = new Intent(AdvanceActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent1, REQUEST_CODE_SELECT);
                        break;
                }
                // 延迟关闭弹窗并恢复背景
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setBackgroundAlph(1);
                        popupWindow.dismiss();

                    }
                }, 400);
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlph(1);
                popupWindow.dismiss();

            }
        });
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setBackgroundAlph(1);
                popupWindow.dismiss();

            }
        });

        // Anchored to the bottom of lay; the window is dimmed only once the popup has been placed.
        popupWindow.showAtLocation(lay, Gravity.BOTTOM, 0, 0);
        //设置背景半透明
        setBackgroundAlph(0.5f);

    }


    /**
     * 关闭键盘
     */
    private void closeKey() {
        // 隐藏键盘
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow
                        (lay.getWindowToken(),
                                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Configures the shared ImagePicker singleton for multi-select without cropping; the limit set
     * here is overwritten with the remaining slot count each time the popup starts a picker.
     */
    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(false);                           //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setMultiMode(true);
        imagePicker.setSelectLimit(maxImgCount);
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
        // 140 dp converted to pixels for this screen and then doubled for the frame size; at a
        // density of 2 that is 280 px, giving a 560 px frame.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(radius * 2);                            //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(radius * 2);                           //裁剪框的高度。单位像素（圆形自动取宽高最小值）
    }

    /**
     * Holds the list from the most recent picker or preview result.
     */
    ArrayList<ImageItem> images = null;


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are told apart by result code first and request code second. A grid selection
        // adds to what is already chosen, while the preview returns the full remaining list, so
        // the current list is cleared and replaced.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            Log.i("yuhhsss", "onActivityResult:1 ");
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                Log.i("yuhhsss", "onActivityResult:3 ");
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                if (images != null) {
                    // Appending stays within maxImgCount because the picker was limited to the
                    // free slots before it opened.
                    selImageList.addAll(images);
                    mGalleryAdapter.setDatas(selImageList);
                    isShowAddImage(selImageList);
                }
            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            Log.i("yuhhsss", "onActivityResult:2 ");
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

}
