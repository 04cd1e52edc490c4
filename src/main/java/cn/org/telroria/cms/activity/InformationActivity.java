/*
 * Shows a user's profile and lets it be edited and sent back to the server. getData fetches the
 * profile with a GET and fills the name, gender, birthday, region, introduction and a round
 * avatar; it also keeps the region parts and the description in fields. Tapping a row opens an
 * editor for it: a bottom text dialog, a gender radio dialog, a date picker, a region activity or
 * an image picker. Each editor writes only into the views, fields or images list. Nothing reaches
 * the server until txt_submit calls getInfor, which reads the views back and hands them to upLoad.
 */
package cn.org.telroria.cms.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.org.telroria.cms.BaseActivity;
import cn.org.telroria.cms.R;
import cn.org.telroria.cms.entity.MyBean;
import cn.org.telroria.cms.utils.FileUtils;
import cn.org.telroria.cms.utils.GlideImageLoader;
import cn.org.telroria.cms.utils.GlideRoundTransform;
import cn.org.telroria.cms.utils.okhttp.JsonDialogCallback;

import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class InformationActivity extends BaseActivity{
    @BindView(R.id.img_head)
    ImageView imgHead;
    @BindView(R.id.txt_name)
    TextView txtName;
    @BindView(R.id.txt_sex)
    TextView txtSex;
    @BindView(R.id.txt_birth)
    TextView txtBirth;
    @BindView(R.id.txt_introduce)
    TextView txtIntroduce;
    /**
     * Holds the last date chosen in the birthday picker. It starts at today, and each onDateSet
     * overwrites it, so reopening the picker starts from the previous choice.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);
    private DatePickerDialog pickerData;
    private Dialog mCommentDialog;
    private EditText mEtComment;
    private Button sure;
    private Button cancel;
    /**
     * mAlertDialog is the photo source dialog and mSexDialog the gender dialog. Each is rebuilt on
     * every opening, so their button listeners always dismiss the instance just shown.
     */
    private AlertDialog mAlertDialog,mSexDialog;
    @BindView(R.id.layout)
    LinearLayout layout;
    /**
     * Request codes that onActivityResult checks, together with result codes, to tell image
     * results from region results.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    public static final int REQUEST_CODE_AREA = 102;
    /**
     * Starts empty, so upLoad sends no avatar until onActivityResult replaces the list with a
     * picker result. Only the first item is ever loaded or uploaded.
     */
    private List<ImageItem> images = new ArrayList<>();
    /**
     * province, city and area come from getData or from the preferences after a region pick, and
     * are sent unchanged with every update. desc only prefills the introduction editor; upLoad
     * takes the text shown in txtIntroduce instead.
     */
    private String desc,province,city,area;
    @BindView(R.id.txt_are)
    TextView txtAre;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information);
        ButterKnife.bind(this);
        immersiveStateBar(layout);
        // ImagePicker.getInstance returns a shared instance, so these settings are applied here
        // before rl_head can open ImageGridActivity.
        initImagePicker();
        // The form fills asynchronously. Until the response arrives, the views hold their layout
        // defaults and province, city, area and desc are null.
        getData();

    }

    /**
     * Reads the form exactly as displayed and maps the gender label to its code. A label matching
     * none of the three leaves sexId at 0.
     */
    private void getInfor() {
        // "女" is 0, "男" is 1 and "保密" is 2, as getData shows them.
        int sexId = 0;
        String name = txtName.getText().toString();
        String introduce = txtIntroduce.getText().toString();
        String sex = txtSex.getText().toString();
        if (sex.equals("女")) {
            sexId = 0;
        } else if (sex.equals("男")) {
            sexId = 1;
        } else if (sex.equals("保密")) {
            sexId = 2;
        }
       // The birthday is sent as displayed: either the birthyear string from getData or the
       // yyyy-MM-dd text written by updateTimeShow.
       String birth= txtBirth.getText().toString();
        upLoad(name, introduce, birth, sexId);
    }

    /**
     * Posts the profile as form parameters to the update endpoint. Both branches send the same
     * fields, except that only the image branch adds avatar. Each branch shows a toast only when
     * the JSON code is "1"; other codes show nothing.
     */
    private void upLoad(String name,String introduce,String birth,int sexId) {


        // With a picked image, the request is sent only after Glide has decoded the first image
        // into a bitmap. Without one, the else branch sends it at once, with no avatar
        // parameter.
        if(images!=null&&images.size()>0) {
            try {
                // Glide decodes the local file asynchronously. The surrounding try only covers
                // starting the load, not the work inside onResourceReady.
                Glide.with(this).load(images.get(0).path).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        String head = "";
                        // FileUtils.qualityCompress turns the decoded bitmap into bytes. These are
                        // Base64-encoded without line breaks and then URL-encoded, so the avatar
                        // goes as plain text. If encoding throws, head stays empty and the request
                        // still sends it.
                        byte[] bis = FileUtils.qualityCompress(resource);
                        try {
                            head = URLEncoder.encode(new String(Base64.encode(bis, Base64.NO_WRAP)), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Inside this anonymous target, this refers to the SimpleTarget and not
                        // the activity, so this request has another tag than the one sent without an image.
                        OkGo.<String>post("https://android.api.sample-site.example/user/center/update/info/")//
                                .tag(this)//
                                .cacheMode(CacheMode.NO_CACHE)
                                .params("nickname", name)
                                .params("avatar", head)
                                .params("gender", sexId)
                                .params("desc", introduce)
                                .params("birthday", birth)
                                .params("province", province)
                                .params("city", city)
                                .params("area", area)
                                .execute(new StringCallback() {
                                    @Override
                                    public void onSuccess(Response<String> response) {
                                        String body = response.body();
                                        // The body is parsed into a JSON object and code is read
                                        // as a string, so the "1" check works whether the server
                                        // sends it as text or as a number.
                                        JSONObject jsonObject = JSONObject.parseObject(body);
                                        String code = jsonObject.getString("code");
                                        String msg = jsonObject.getString("msg");
                                        if (code.equals("1")) {
                                            Toast.makeText(InformationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            // The no-image request, tagged with the activity itself, with the same fields and
            // success check as above minus avatar.
            OkGo.<String>post("https://android.api.sample-site.example/user/center/update/info/")//
                    .tag(this)//
                    .cacheMode(CacheMode.NO_CACHE)
                    .params("nickname", name)
                    .params("gender", sexId)
                    .params("desc", introduce)
                    .params("birthday", birth)
                    .params("province", province)
                    .params("city", city)
                    .params("area", area)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            String body = response.body();
                            JSONObject jsonObject = JSONObject.parseObject(body);
                            String code = jsonObject.getString("code");
                            String msg = jsonObject.getString("msg");
                            if (code.equals("1")) {
                                Toast.makeText(InformationActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }
    }

    /**
     * Reads the whole file at filePath into memory by copying 1024-byte chunks into a
     * ByteArrayOutputStream. If the file is missing or a read fails, it prints the trace and
     * returns null.
     */
    public static byte[] File2byte(String filePath) {
        byte[] buffer = null;
        try {
            File file = new File(filePath);
            FileInputStream fis = new FileInputStream(file);
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[1024];
            int n;
            while ((n = fis.read(b)) != -1) {
                bos.write(b, 0, n);
            }
            fis.close();
            bos.close();
            buffer = bos.toByteArray();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    private void initImagePicker() {
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);  //显示拍照按钮
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(false);

        imagePicker.setCrop(true);        //允许裁剪（单选才有效）
        // Converts 140 dp to pixels for this screen; doubling gives the square crop frame side.
        // For example, at density 3.0 radius is 420 px and the frame is 840 by 840 px.
        int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140, getResources().getDisplayMetrics());
        imagePicker.setFocusWidth(radius*2);                   //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(radius*2);                  //裁剪框的高度。单位像素（圆形自动取宽高最小值）

    }

    /**
     * Loads the profile into the views. The response body is typed as MyBean, and only a code of
     * "1" fills anything; any other code leaves the layout defaults in place.
     */
    private void getData() {
        OkGo.<MyBean>get("https://android.api.sample-site.example/user/center/index")//
                .tag(this)//
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new JsonDialogCallback<MyBean>(this) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(Response<MyBean> response) {
                        MyBean body = response.body();
                        if (body.getCode().equals("1")) {
                            MyBean. DataBean data = body.getData();
                            String nickname = data.getNickname();
                            String avatar = data.getAvatar();
                            int gender = data.getGender();
                            // Any gender other than 0 or 1 shows the third label, which getInfor
                            // maps back to 2 on submit.
                            if (gender == 0) {
                                txtSex.setText("女");
                            } else if (gender == 1) {
                                txtSex.setText("男");
                            }else{
                                txtSex.setText("保密");
                            }
                            province = data.getProvince();
                            city = data.getCity();
                            area = data.getArea();
                            // protocol-relative avatar urls get an https scheme
                            if (avatar != null && avatar.indexOf("http:") < 0 && avatar.indexOf("https:") < 0 ) {
                                avatar = "https:" + avatar;
                            }
                            // CropCircleTransformation draws the avatar as a circle using Glide's
                            // bitmap pool; a failed load shows icon_touxiang3 instead.
                            Glide
                                    .with(InformationActivity.this)
                                    .load(avatar)
                                    .bitmapTransform(new CropCircleTransformation(Glide.get(InformationActivity.this).getBitmapPool()))
                                    .error(R.mipmap.icon_touxiang3)
                                    .into(imgHead);
                            txtName.setText(nickname);

                            txtBirth.setText(data.getBirthyear());
                            // The three region parts are joined with no separator; for example,
                            // province A, city B and area C display as ABC.
                            txtAre.setText(province+city+area);
                            // Kept so the edit dialog can prefill it.
                            desc = data.getDesc();
                            txtIntroduce.setText(desc);

                        }
                    }

                    @Override
                    public void onError(Response<MyBean> response) {
                        super.onError(response);

                    }
                });
    }

    /**
     * A single handler for every row. Each case changes only local views or fields, except
     * img_back, which closes the screen, and txt_submit, which sends the form.
     */
    @OnClick({R.id.img_back, R.id.rl_name, R.id.rl_sex, R.id.rl_birth, R.id.rl_are, R.id.rl_introduce, R.id.rl_head,R.id.txt_submit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.img_back:
                finish();
                break;
            case R.id.rl_name:
                // Flag 2 turns the shared text dialog into the name editor; flag 1, used for
                // rl_introduce, keeps it as the introduction editor.
                showComment(this, 2);
                break;
            case R.id.rl_sex:
                showDialogStaus();
                break;
            case R.id.rl_birth:
                setTheme(R.style.MyDatePickerDialogTheme);
                // The picker opens at the date in calendar. DatePicker and Calendar both use
                // zero-based months, so month passes through unchanged.
                pickerData = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                        updateTimeShow();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                // The birthday field changes only when a date is set; cancelling keeps it.
                pickerData.show();
                break;
            case R.id.rl_are:
                // The region activity's answer comes back through onActivityResult under
                // REQUEST_CODE_AREA.
                startActivityForResult(new Intent(this,ProvinceActivity.class), REQUEST_CODE_AREA);
                break;
            case R.id.rl_introduce:
                showComment(this, 1);
                break;
            case R.id.rl_head:
                showpicDialog();
                break;
            case R.id.txt_submit:
                getInfor();
                break;
        }
    }

    /**
     * Checking a radio button writes the label into txtSex at once, before the dialog closes. The
     * no button only dismisses, so it does not undo a choice. Touching outside does not close the
     * dialog.
     */
    private void showDialogStaus() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_staus, null);
        Button no = view.findViewById(R.id.btn_dialog_no);
        RadioGroup radioGroup = view.findViewById(R.id.radiogroup);
        alertDialogBuilder.setView(view);
        mSexDialog = alertDialogBuilder.create();

        mSexDialog.setCanceledOnTouchOutside(false);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.txt_boy:
                        txtSex.setText("男");
                        break;
                    case R.id.txt_girl:
                        txtSex.setText("女");
                        break;
                }
            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSexDialog.dismiss();
            }
        });
        mSexDialog.show();
    }

    /**
     * Both buttons start ImageGridActivity under REQUEST_CODE_SELECT; the camera button also sets
     * EXTRAS_TAKE_PICKERS. The chosen image arrives in onActivityResult, and touching outside does
     * not close this dialog.
     */
    public void showpicDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_select, null);
        Button rb_pic = view.findViewById(R.id.rb_pic);
        Button rb_makepic = view.findViewById(R.id.rb_makepic);
        TextView txt_back = view.findViewById(R.id.txt_back);
        alertDialogBuilder.setView(view);
        mAlertDialog = alertDialogBuilder.create();

        mAlertDialog.setCanceledOnTouchOutside(false);
        txt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAlertDialog.dismiss();
            }
        });
        rb_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InformationActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                mAlertDialog.dismiss();
            }
        });
        rb_makepic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(InformationActivity.this, ImageGridActivity.class);
                intent.putExtra(ImageGridActivity.EXTRAS_TAKE_PICKERS, true); // 是否是直接打开相机
                startActivityForResult(intent, REQUEST_CODE_SELECT);
                mAlertDialog.dismiss();
            }
        });

        mAlertDialog.show();
    }

    //日期
    private void updateTimeShow() {
        // Formats the stored calendar. For example, year 1990, month index 4 and day 7 give
        // 1990-05-07, because Calendar months start at 0.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        txtBirth.setText(sdf.format(calendar.getTime()));
    }

    @SuppressLint({"CutPasteId", "SetTextI18n"})
    private void showComment(Context context, final int flag) {
        View pop = View.inflate(context, R.layout.layout_introduce, null);
        // mCommentDialog and mEtComment are replaced on every call, so the sure and cancel
        // listeners always act on the dialog built in this call.
        mCommentDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        mCommentDialog.setContentView(pop);
        Window dialogWindow = mCommentDialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        // Full width, content height and anchored to the bottom. SOFT_INPUT_ADJUST_RESIZE resizes
        // the window when the keyboard opens, so the field stays visible.
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;
        lp.y = 0;
        dialogWindow.setAttributes(lp);
        dialogWindow.setWindowAnimations(R.style.photopopwindow_anim_style); //设置窗口弹出动画
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mCommentDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        TextView title = pop.findViewById(R.id.txt_title);
        TextView title2 = pop.findViewById(R.id.txt_title2);
        mEtComment = pop.findViewById(R.id.et_comment);
        if (flag == 2) {
            title.setText("请输入用户名");
            title2.setVisibility(View.VISIBLE);
            mEtComment.setHint("");
        }
        // The name editor is prefilled with the name, the introduction editor with the description.
        mEtComment.setText(flag == 2 ? txtName.getText().toString() : desc);
        sure = pop.findViewById(R.id.sure);
        cancel = pop.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCommentDialog.dismiss();
            }
        });

        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty or whitespace-only input shows a toast and keeps the dialog open. Accepted
                // text is stored untrimmed, and only into the view, not into desc.
                if (mEtComment.getText().toString().trim().length() != 0) {
                    // Changes the soft input mode of the activity window, not the dialog window,
                    // before the dialog is dismissed.
                    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                    if (flag == 2) {
                        txtName.setText(mEtComment.getText().toString());
                    } else {
                        txtIntroduce.setText(mEtComment.getText().toString());
                    }
                    mCommentDialog.dismiss();
                } else {
                    Toast.makeText(context, "请输入介绍", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mCommentDialog.show();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The prefs' region is taken only when the area picker started for rl_are ends with a pick
        // (result 487); otherwise the loaded region stays.
        if (requestCode == REQUEST_CODE_AREA && resultCode == 487) {
            // The region activity's Intent data is not read; the values come from the "id"
            // preferences, and any missing key gives an empty string.
            province = getSharedPreferences("id", MODE_PRIVATE).getString("province", "");
            city = getSharedPreferences("id", MODE_PRIVATE).getString("city", "");
            area = getSharedPreferences("id", MODE_PRIVATE).getString("area", "");
            txtAre.setText(province+city+area);
        }
        // RESULT_CODE_ITEMS carries the picked, and with crop enabled cropped, image list for
        // REQUEST_CODE_SELECT.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {



                // Assigning here makes the next submit take the image path in upLoad.
                images = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);

                // The new avatar is shown at once with GlideRoundTransform, but it is uploaded
                // only on the next submit.
                Glide
                        .with(this)
                        .load(images.get(0).path)
                        .transform(new GlideRoundTransform(this))
                        .placeholder(R.mipmap.icon_touxiang3)
                        .error(R.mipmap.icon_touxiang3)
                        .dontAnimate()
                        .into(imgHead);


            }
        } else if (resultCode == ImagePicker.RESULT_CODE_BACK) {
            // Returning from preview with RESULT_CODE_BACK replaces images from EXTRA_IMAGE_ITEMS
            // and redraws the avatar in the same way.
            if (data != null && requestCode == REQUEST_CODE_PREVIEW) {
                images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_IMAGE_ITEMS);

                Glide
                        .with(this)
                        .load(images.get(0).path)
                        .transform(new GlideRoundTransform(this))
                        .placeholder(R.mipmap.icon_touxiang3)
                        .error(R.mipmap.icon_touxiang3)
                        .dontAnimate()
                        .into(imgHead);
            }
        }
    }

}
