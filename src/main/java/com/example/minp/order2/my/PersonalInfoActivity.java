/*
 * Loads the signed-in account's profile when opened and lets the user edit name, email or company
 * through a text dialog, or replace the head image from the gallery or the camera. Each of the
 * three requests builds its own Retrofit client whose interceptor adds the TerminalCode header
 * read from SPUtil, and each shows WaitDialog while it runs. Each reads status 0 as success, -100
 * as a case for FileUtil.showTip, and anything else as a toast of the server message. Text edits
 * send all three fields together, taking the two unedited ones from the TextViews. Head changes
 * pass through onActivityResult, which compresses the bitmap and hands the resulting string to
 * uploadIMG.
 */
package com.example.minp.order2.my;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.minp.order2.R;
import com.example.minp.order2.model.AccountInfoModel;
import com.example.minp.order2.model.ResultModel;
import com.example.minp.order2.util.ApiStore;
import com.example.minp.order2.util.CheckUtil;
import com.example.minp.order2.util.FileUtil;
import com.example.minp.order2.util.JudgeUtil;
import com.example.minp.order2.util.SPUtil;
import com.example.minp.order2.widget.CircleImageView;
import com.example.minp.order2.widget.CustomDialog;
import com.example.minp.order2.widget.ModifyDialog;
import com.example.minp.order2.widget.MyToast;
import com.example.minp.order2.widget.WaitDialog;
import com.example.minp.order2.util.Url;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Shows the signed-in account's profile and lets the user change name, email, company and head
 * image. After any successful change the result code is set to JudgeUtil.HEAD_UPDATE_OK for the
 * caller.
 */
public class PersonalInfoActivity extends AppCompatActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_title;
    private CircleImageView img_head;
    private TextView tv_user_name;
    private TextView tv_user_mobile;
    private TextView tv_user_email;
    private TextView tv_user_company;
    private RelativeLayout rl_head;
    private RelativeLayout rl_user_name;
    private RelativeLayout rl_user_email;
    private RelativeLayout rl_user_company;
    /**
     * Holds the string last returned by FileUtil.compressBitmap for a picked or captured image;
     * uploadIMG sends this value.
     */
    private String headImg;
    /**
     * userName, userEmail and userCompany are filled by the modify dialog's confirm handler and
     * passed straight to updateAccount; every confirm overwrites all three.
     */
    private String userName;
    private String userEmail;
    private String userCompany;
    /**
     * The head-image option sheet is built once in initView and reused; its three buttons are
     * looked up from getCustomView and share this activity's onClick.
     */
    private CustomDialog customDialog;
    /**
     * Root view of the option sheet, used only to find its buttons.
     */
    private View contentView;
    private TextView tv_take_photo;
    private TextView tv_choose_photo;
    private TextView tv_cancel;
    /**
     * The code takePho passes to check_SelfPermission. onRequestPermissionsResult only resumes
     * the camera flow for this code.
     */
    private static final int CAMERA_PERMISSION_REQUEST_ID = 22;
    private String TAG = "ShopApp@PersonalInfoActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before getAccountInfo, because the response handler writes into the
        // TextViews and img_head that initView looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        initView();
        getAccountInfo();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        img_head = (CircleImageView) findViewById(R.id.img_head);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_mobile = (TextView) findViewById(R.id.tv_user_mobile);
        tv_user_email = (TextView) findViewById(R.id.tv_user_email);
        tv_user_company = (TextView) findViewById(R.id.tv_user_company);
        rl_head = (RelativeLayout) findViewById(R.id.rl_head);
        rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);
        rl_user_email = (RelativeLayout) findViewById(R.id.rl_user_email);
        rl_user_company = (RelativeLayout) findViewById(R.id.rl_user_company);
        // setHeadImg only shows this dialog, so it is created once here rather than on each tap.
        customDialog = new CustomDialog(this, R.style.MyDialogStyle, R.layout.dialog_select_pic);
        contentView = customDialog.getCustomView();
        tv_choose_photo = (TextView) contentView.findViewById(R.id.tv_choose_photo);
        tv_take_photo = (TextView) contentView.findViewById(R.id.tv_take_photo);
        tv_cancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        // Every clickable view, including the buttons inside the option sheet, routes to onClick,
        // which switches on the view id.
        rl_back.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        rl_user_name.setOnClickListener(this);
        rl_user_email.setOnClickListener(this);
        rl_user_company.setOnClickListener(this);
        tv_choose_photo.setOnClickListener(this);
        tv_take_photo.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
        tv_title.setText(R.string.personal_info);
    }

    /**
     * Fetches the profile and fills the head image, mobile, name, email and company. Mobile is
     * only displayed: showTip offers no way to edit it.
     */
    private void getAccountInfo() {
        WaitDialog.show(this);
        // The header value is read once, when the request is built, and the interceptor captures
        // it, so a later change in SPUtil does not affect this call.
        final String TerminalCode = SPUtil.getStringByKey(this, "TerminalCode");
        //创建拦截器
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // Every request sent through this client gets the TerminalCode header added to a
                // copy of the original request.
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("TerminalCode", TerminalCode)
                        .build();
                return chain.proceed(request);
            }
        };
        //创建OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .build();
        // A new OkHttpClient and Retrofit instance are created for each call; nothing is cached
        // between requests.
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        Call<AccountInfoModel> call = apiStore.getAccount();
        call.enqueue(new Callback<AccountInfoModel>() {
            @Override
            public void onResponse(Call<AccountInfoModel> call, retrofit2.Response<AccountInfoModel> response) {
                // For a non-2xx status Retrofit leaves body() null and puts the content in
                // errorBody, so such a response is routed to onFailure, which closes the wait
                // dialog and shows the generic failure text.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                // Retrofit on Android delivers this callback on the main thread, so the views can
                // be updated directly. The wait dialog is closed inside this null check, or by
                // onFailure for an error status.
                if (response != null) {
                    WaitDialog.cancel();
                    if (response.body().getStatus() == 0) {
                        // Glide loads the head URL asynchronously into the circular view, so the
                        // text fields below are set before the image appears.
                        Glide.with(PersonalInfoActivity.this).
                                load(response.body().getData().getHeadImage()).
                                into(img_head);
                        tv_user_mobile.setText(response.body().getData().getPhoneNumber());
                        tv_user_name.setText(response.body().getData().getName());
                        tv_user_email.setText(response.body().getData().getEmail());
                        tv_user_company.setText(response.body().getData().getCompanyName());
                    } else if (response.body().getStatus() == -100) {
                        // For status -100 the server message goes to FileUtil.showTip instead of a
                        // toast; the handling of that case is decided there.
                        FileUtil.showTip(PersonalInfoActivity.this,response.body().getMsg());
                    } else {
                        MyToast.show(PersonalInfoActivity.this, response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<AccountInfoModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(PersonalInfoActivity.this, getResources().getString(R.string.request_failure) + "");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // A true result from checkDoubleClick drops the whole click. This covers the option sheet
        // buttons too, since they share this handler.
        if (CheckUtil.checkDoubleClick()) {
            //两次点击间隔太短
            return;
        } else {
            switch (view.getId()) {
                case R.id.rl_back:
                    finish();
                    break;
                case R.id.rl_head:
                    setHeadImg();
                    break;
                case R.id.rl_user_name:
                    // The flag passed to showTip picks the field: 1 is name, 2 is email, 3 is
                    // company.
                    showTip(1);
                    break;
                case R.id.rl_user_email:
                    showTip(2);
                    break;
                case R.id.rl_user_company:
                    showTip(3);
                    break;
                case R.id.tv_take_photo:
                    // The sheet is closed right after the camera or permission flow starts.
                    // takePho returns at once, and its result arrives later in onActivityResult or
                    // onRequestPermissionsResult.
                    takePho();
                    customDialog.cancel();
                    break;
                case R.id.tv_choose_photo:
                    // selectPic only launches the picker, so the sheet can close immediately; the
                    // image comes back through onActivityResult.
                    selectPic();
                    customDialog.cancel();
                    break;
                case R.id.tv_cancel:
                    customDialog.cancel();
                    break;
                default:
                    break;
            }
        }
    }

    private void showTip(final int flag) {
        final ModifyDialog modifyDialog = new ModifyDialog(this, R.style.MyDialog);
        if (flag == 1) {
            modifyDialog.setTitle(getResources().getString(R.string.modify_user_name));
            modifyDialog.setMessage(getResources().getString(R.string.modify_user_name_hint));
        } else if (flag == 2) {
            modifyDialog.setTitle(getResources().getString(R.string.modify_user_email));
            modifyDialog.setMessage(getResources().getString(R.string.modify_user_email_hint));
        } else if (flag == 3) {
            modifyDialog.setTitle(getResources().getString(R.string.modify_user_company));
            modifyDialog.setMessage(getResources().getString(R.string.modify_user_company_hint));
        }
        modifyDialog.setYesOnclickListener("确定", new ModifyDialog.onYesOnclickListener() {
            @Override
            public void onYesOnclick() {
                modifyDialog.dismiss();
                if (flag == 1) {
                    // Only the selected field takes the dialog input; the other two are re-read
                    // from the screen, so the TextViews act as the local copy of the account.
                    userName = modifyDialog.getModity();
                    userEmail = tv_user_email.getText().toString();
                    userCompany = tv_user_company.getText().toString();
                } else if (flag == 2) {
                    userName = tv_user_name.getText().toString();
                    userEmail = modifyDialog.getModity();
                    userCompany = tv_user_company.getText().toString();
                } else if (flag == 3) {
                    userName = tv_user_name.getText().toString();
                    userEmail = tv_user_email.getText().toString();
                    userCompany = modifyDialog.getModity();
                }
                Log.d(TAG, "   modifyDialog == " + modifyDialog.getModity());
                // The request goes out straight after confirm. Cancel only dismisses the dialog
                // and sends nothing.
                updateAccount(userName, userEmail, userCompany);
            }
        });
        modifyDialog.setNoOnclickListener("取消", new ModifyDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                modifyDialog.dismiss();
            }
        });
        modifyDialog.show();
    }

    /**
     * Sends the three values and, only on status 0, copies them into the TextViews. The screen
     * therefore shows what was sent rather than values re-read from the server. The parameters
     * shadow the fields of the same names, and the callback uses the parameters.
     */
    private void updateAccount(final String userName, final String userEmail, final String userCompany) {
        WaitDialog.show(this);
        final String TerminalCode = SPUtil.getStringByKey(this, "TerminalCode");
        //创建拦截器
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("TerminalCode", TerminalCode)
                        .build();
                return chain.proceed(request);
            }
        };
        //创建OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        Call<ResultModel> call = apiStore.updateAccount(userName, userEmail, userCompany);
        call.enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response != null) {
                    WaitDialog.cancel();
                    if (response.body().getStatus() == 0) {
                        MyToast.show(PersonalInfoActivity.this, response.body().getMsg());
                        // All three views are rewritten, not just the edited one, because all
                        // three values were sent.
                        tv_user_name.setText(userName);
                        tv_user_email.setText(userEmail);
                        tv_user_company.setText(userCompany);
                        // HEAD_UPDATE_OK tells the calling screen that account data changed.
                        setResult(JudgeUtil.HEAD_UPDATE_OK);
                    } else if (response.body().getStatus() == -100) {
                        FileUtil.showTip(PersonalInfoActivity.this,response.body().getMsg());
                    } else {
                        MyToast.show(PersonalInfoActivity.this, response.body().getMsg());
                    }

                }
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(PersonalInfoActivity.this, getResources().getString(R.string.request_failure) + "");
            }
        });
    }


    /**
     * Only shows the option sheet; the user's choice arrives later in onClick.
     */
    private void setHeadImg() {
        customDialog.show();
    }

    /**
     * 选择图片
     */
    private void selectPic() {
        // ACTION_PICK on the external images collection lets the user pick a single image, and its
        // content Uri comes back in data.getData().
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code ALBUM_REQUESTCODE is handled in onActivityResult as the gallery result.
        startActivityForResult(intent, JudgeUtil.ALBUM_REQUESTCODE);
    }

    /**
     * 拍照
     */
    private void takePho() {
        // If the permission is missing, check_SelfPermission has already sent the request and
        // returns false; onRequestPermissionsResult then starts the camera once access is granted.
        if (check_SelfPermission(Manifest.permission.CAMERA, CAMERA_PERMISSION_REQUEST_ID)) {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no app can handle image capture, nothing starts and no message is shown.
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                startActivityForResult(takePictureIntent, JudgeUtil.CAMERA_REQUESTCODE);
            }
        }
    }

    /**
     * 判断对应的权限是否已经被赋予
     */
    public boolean check_SelfPermission(String aPermission, int aRequestCode) {
        // Returns true only when the permission is already granted. Otherwise it asks the system
        // with aRequestCode and returns false, leaving the outcome to onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, aPermission)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                    aPermission}, aRequestCode);
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases ignore any resultCode other than RESULT_OK, so a cancelled pick or capture
        // changes nothing.
        switch (requestCode) {
            case JudgeUtil.ALBUM_REQUESTCODE:  //相册
                if (resultCode == RESULT_OK) {
                    Bitmap bitmap = null;
                    // The intent is read only after RESULT_OK, when the picker returns the
                    // selected image's Uri.
                    Uri uri = data.getData();
                    if (uri != null) {
                        try {
                            // getBitmap decodes the full image through the content resolver and
                            // throws IOException if the Uri cannot be read.
                            bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                            //将图片显示在iv上
                            if (img_head != null) {
                                if (bitmap != null) {
                                    // compressBitmap receives both the bitmap and the head view,
                                    // and the string it returns is what gets uploaded.
                                    headImg = FileUtil.compressBitmap(bitmap, img_head);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            if (img_head != null) {
                                // On a read error the default head drawable is shown and the
                                // method returns before any upload.
                                img_head.setImageResource(R.drawable.head);
                            }
                            return;
                        }
                        if (headImg != null) {
                            // The upload runs only when a compressed string is present.
                            uploadIMG(headImg);
                        }
                    }
                }
                break;

            case JudgeUtil.CAMERA_REQUESTCODE:  //拍照
                if (resultCode == RESULT_OK) {
                    // Without an output Uri in the capture intent, the camera app returns a small
                    // preview bitmap under the data extra, and that preview is what is compressed
                    // here.
                    Bitmap bitmap = (Bitmap) data.getExtras().get("data");
                    if (img_head != null) {
                        if (bitmap != null) {
                            headImg = FileUtil.compressBitmap(bitmap, img_head);
                        }
                    }
                    if (headImg != null) {
                        uploadIMG(headImg);
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * 更换头像请求
     * @param imageBase64
     */
    private void uploadIMG(String imageBase64) {
        // Sends the compressed image string and, on status 0, sets HEAD_UPDATE_OK. It does not
        // reload img_head, so the view keeps whatever compressBitmap left in it.
        WaitDialog.show(this);
        final String TerminalCode = SPUtil.getStringByKey(this, "TerminalCode");
        //创建拦截器
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request()
                        .newBuilder()
                        .addHeader("TerminalCode", TerminalCode)
                        .build();
                return chain.proceed(request);
            }
        };
        //创建OkHttpClient
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(true)
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(Url.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        ApiStore apiStore = retrofit.create(ApiStore.class);
        Call<ResultModel> call = apiStore.headImage(imageBase64);
        call.enqueue(new Callback<ResultModel>() {
            @Override
            public void onResponse(Call<ResultModel> call, retrofit2.Response<ResultModel> response) {
                // A missing body is turned into a failure, as in the other two requests, so the
                // wait dialog always closes.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                if (response != null) {
                    WaitDialog.cancel();
                    if (response.body().getStatus() == 0) {
                        MyToast.show(PersonalInfoActivity.this, response.body().getMsg());
                        setResult(JudgeUtil.HEAD_UPDATE_OK);
                    } else if (response.body().getStatus() == -100) {
                        FileUtil.showTip(PersonalInfoActivity.this,response.body().getMsg());
                    } else {
                        MyToast.show(PersonalInfoActivity.this, response.body().getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<ResultModel> call, Throwable t) {
                WaitDialog.cancel();
                MyToast.show(PersonalInfoActivity.this, getResources().getString(R.string.request_failure) + "");
            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the camera request code is handled. Only the first grant result is read, because
        // exactly one permission was requested.
        if (requestCode == CAMERA_PERMISSION_REQUEST_ID) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // This repeats takePho's launch step directly, since the permission is now known
                // to be granted.
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    startActivityForResult(takePictureIntent, JudgeUtil.CAMERA_REQUESTCODE);
                }
            } else {
                // A denial, or an empty result array from an interrupted request, leads to the
                // settings prompt.
                refuseCameraPermissionDialog();
            }
        }
    }

    /**
     * 拒绝相机权限后，弹出去开启权限页面dialog
     */
    private void refuseCameraPermissionDialog() {
        // The positive button opens this app's system details page, addressed by a package: Uri
        // built from getPackageName(). Nothing retries the camera on return, so the user must tap
        // take photo again. The negative button only toasts the missing permission's name.
        new AlertDialog.Builder(this).setMessage(R.string.open_camera_permission).
                setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        MyToast.show(PersonalInfoActivity.this, "No permission for " + Manifest.permission.CAMERA);
                    }
                })
                .create().show();
    }
}
