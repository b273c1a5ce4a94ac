/*
 * Shows the signed-in user's profile screen and fills the head image, nickname and phone rows from
 * the "user" bundle in the launching intent. Row taps go through onClick: the address row opens
 * AddressActivity, logout asks for confirmation and then clears the stored login keys, and the
 * other rows show an unavailable toast. The head-photo flow runs through request codes. A
 * permission result stores a camera file path or asks for an album pick. onActivityResult passes
 * the camera (1) or album (2) result to crop, which always requests result 3 and writes to
 * uritempFile, and result 3 shows that file. alterInfo posts field changes to the server and
 * copies accepted ones into the local database.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.dialogs.WarmNoticeDialog;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.DatabaseUtil;
import com.bratavia.utils.PermissionUtil;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;
import com.bratavia.views.Profile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * ProfileActivity
 *
 */

public class ProfileActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Clickable container around the head image. Its tap lands in onClick's unavailable branch.
     */
    private View headLayout;
    private SimpleDraweeView head;
    /**
     * Custom profile rows. setupLayout registers this activity as the click listener for each one,
     * and their setContent is used for the displayed value.
     */
    private Profile nick, sex, birthday, phone, address, alterPwd, payPass;
    private TextView logout;
    /**
     * Holds the "user" extra. It is null when the intent carries none, which initData checks.
     * resetInfo replaces it with a fresh copy from the local database.
     */
    private Bundle userBundle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        // getBundleExtra gives null when the extra is absent, so nothing here assumes a bundle.
        userBundle = getIntent().getBundleExtra("user");
        // setupLayout must run first, because initData writes into the views that setupLayout
        // looks up.
        setupLayout();
        initData();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        headLayout = findViewById(R.id.headLayout);
        headLayout.setOnClickListener(this);
        head = (SimpleDraweeView) findViewById(R.id.head);
        nick = (Profile) findViewById(R.id.nick);
        nick.setOnClickListener(this);
        sex = (Profile) findViewById(R.id.sex);
        sex.setOnClickListener(this);
        birthday = (Profile) findViewById(R.id.birthday);
        birthday.setOnClickListener(this);
        // Keeps today's date, formatted with the pattern yyyy.MM.dd in the default locale, as the
        // starting birthday text.
        birth = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault()).format(new Date());
        phone = (Profile) findViewById(R.id.phone);
        phone.setOnClickListener(this);
        address = (Profile) findViewById(R.id.address);
        address.setOnClickListener(this);
        alterPwd = (Profile) findViewById(R.id.password);
        alterPwd.setOnClickListener(this);
        payPass = (Profile) findViewById(R.id.paypass);
        payPass.setOnClickListener(this);
        logout = (TextView) findViewById(R.id.logout);
        logout.setOnClickListener(this);
    }

    private void initData() {
        if (userBundle != null) {
            head.setImageURI(userBundle.getString("head"));
            nick.setContent(userBundle.getString("nick"));
            phone.setContent(userBundle.getString("mobile"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // These seven cases fall through to one branch, which only shows a "this feature is
            // temporarily unavailable" toast.
            case R.id.headLayout:
            case R.id.nick:
            case R.id.sex:
            case R.id.birthday:
            case R.id.phone:
            case R.id.password:
            case R.id.paypass:
                ToastUtil.show("该功能暂时不可用");
                break;
            case R.id.address:
                startActivity(new Intent(this, AddressActivity.class));
                break;
            case R.id.logout:
                // A new dialog is built on each logout tap. Cancel dismisses it, and OK calls
                // logout(), which leaves the screen through onBackPressed.
                WarmNoticeDialog dialog = new WarmNoticeDialog(this);
                dialog.setOnCancelClickListener(new WarmNoticeDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setOnOkClickListener(new WarmNoticeDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick() {
                        logout();
                    }
                });
                // The prompt asks the user to confirm logging out.
                dialog.setContent("确认退出登录？");
                dialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * Marks the session logged out by setting loginState to false and blanking the student,
     * teacher and token entries in SPUtil storage. It then leaves this screen through
     * onBackPressed.
     */
    private void logout() {
        SPUtil.getInstance().put("loginState", false);
        SPUtil.getInstance().put("student", "");
        SPUtil.getInstance().put("teacher", "");
        SPUtil.getInstance().put("token", "");
        onBackPressed();
    }

    /**
     * First set from the path that PermissionUtil.takePhoto returns. The album branch overwrites
     * it with the picked Uri's path.
     */
    private String photoPath;
    private String birth;
    /**
     * 用于保存裁剪完的图片
     */
    private Uri uritempFile;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 come from the requests started in onRequestPermissionsResult, and code 3
        // comes from crop.
        switch (requestCode) {
            case 1:
                // a cancelled camera wrote no photo to crop
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Flag 0 tells crop to build its input Uri from the camera file path.
                crop(photoPath, null, 0);
                break;
            case 2:
                // the album picker returns no data when cancelled
                if (data == null || data.getData() == null) {
                    break;
                }
                Uri uri = data.getData();
                Log.d("#####", "photo path : " + photoPath);
                // The crop itself uses the Uri; photoPath only records its path.
                photoPath = uri.getPath();
                // Flag 1 tells crop to use the album Uri directly.
                crop(null, uri, 1);
                break;
            case 3:
                // a cancelled crop wrote no picture
                if (resultCode != RESULT_OK) {
                    break;
                }
                // Shows the cropped picture that crop asked to be written to uritempFile.
                head.setImageURI(uritempFile);
                break;
            case 4:
                // This branch does not check resultCode and always reloads the user.
                resetInfo(requestCode);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the database, loads the user stored under the "student" id and closes the database
     * before touching any view. Only request 4 then refreshes a row: the nickname.
     */
    private void resetInfo(int requestCode) {
        DatabaseUtil databaseUtil = new DatabaseUtil();
        databaseUtil.open();
        userBundle = databaseUtil.getUser((String) SPUtil.getInstance().get("student", ""));
        databaseUtil.close();
        switch (requestCode) {
            case 4:
                nick.setContent(userBundle.getString("nick"));
                break;
            default:
                break;
        }
    }

    /**
     * Builds a crop intent for a square 1:1 JPEG of 1080x1080 written to small.jpg at the external
     * storage root. Flag 0 takes a file path, flag 1 takes an album Uri, and any other flag sets
     * no input data. The result returns as request 3.
     */
    private void crop(String path, Uri urlAlbum, int flag) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (flag == 0) {
            //拍照后再裁剪时
            File file = new File(path);
            // mkdir creates only the last directory level, so this assumes the grandparent already
            // exists.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdir();
            }
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                uri = FileProvider.getUriForFile(this, "com.bratavia.fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
            intent.setDataAndType(uri, "image/*");
        } else if (flag == 1) {
            //相册中选择后再裁剪时
            intent.setDataAndType(urlAlbum, "image/*");
        }

        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 1080);
        intent.putExtra("outputY", 1080);
        intent.putExtra("outputFormat", "JPEG");
        intent.putExtra("noFaceDetection", true); // no face detection
        // The output Uri is rebuilt on every crop with the same path, so each crop overwrites the
        // previous picture.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small" + ".jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        // Replaces the earlier outputFormat extra with the enum's name, "JPEG".
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, 3);
    }

    /**
     * Formats the date with the same yyyy.MM.dd pattern as birth, using the default locale.
     */
    private String getTime(Date date) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy.MM.dd");
        return simpleDateFormat.format(date);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is not consulted here. Only the request code chooses the action.
        if (requestCode == 1) {
            // Keeps the returned file path so that result case 1 can crop it.
            photoPath = PermissionUtil.takePhoto(this, 1);
        } else if (requestCode == 2) {
            PermissionUtil.takeAlbum(this, 2);
        }
    }

    /**
     * Adds userId from the stored "student" id and sends the map to the server. When the server
     * answers with result 1, the same map, minus userId, updates the local user record. The map is
     * changed in place, so the caller's map changes too.
     */
    private void alterInfo(int flag, Map<String, String> map) {
        map.put("userId", (String) SPUtil.getInstance().get("student", ""));
        HttpMethods.getInstance().updateUser(map, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "update error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "update s : " + s);

                try {
                    JSONObject jsonObject = new JSONObject(s);
                    // optInt returns 0 when "result" is missing, so a missing key counts as a
                    // failure and shows msg.
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if (result == 1) {
                        DatabaseUtil databaseUtil = new DatabaseUtil();
                        databaseUtil.open();
                        // userId is removed so that only the edited fields reach the local
                        // updateUser.
                        map.remove("userId");
                        if (flag == 5) {
                            // With flag 5, the server's userSex key is renamed to sex for the
                            // local record.
                            map.put("sex", map.get("userSex"));
                            map.remove("userSex");
                        }
                        databaseUtil.updateUser(map);
                        databaseUtil.close();

                        switch (flag) {
                            case 5:
                                // For example, userSex "0" becomes sex "0" and the row shows 女
                                // (female). Any other value shows 男 (male).
                                sex.setContent(map.get("sex").equals("0") ? "女" : "男");
                                break;
                            default:
                                break;
                        }
                    } else {
                        Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new SubscribeStartListener() {
            @Override
            public void onStarted() {

            }
        });
    }
}
