/*
 * Collects a delivery address (consignee name, mobile, region and street detail) and posts it to
 * the server for the logged-in student. Tapping the region view opens an area picker whose choice
 * is written into that view. Tapping save checks the stored student id, then the four fields in
 * order, before addAddress sends them. A server result of 1 returns result code 1 to the caller
 * and closes the page. Leaving by the toolbar home item or the back key goes through a confirm
 * dialog instead of closing directly.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.dialogs.WarmNoticeDialog;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.AddressPickTask;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/***
 * 添加收货地址页面
 * ***/
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {

    private EditText name;//收货人姓名
    private EditText mobile;//手机号码
    private TextView area;//所在地区
    private EditText detail;//详细收货地址
    private Button save;

    /**
     * Snapshots of the inputs, taken when save is tapped; addAddress reads these rather than the
     * views, so they must be filled first.
     */
    private String nameStr;
    private String mobileStr;
    private String areaStr;
    private String detailStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addaddress);
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        area = (TextView) findViewById(R.id.area);
        area.setOnClickListener(this);
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
        name = (EditText) findViewById(R.id.name);
        mobile = (EditText) findViewById(R.id.mobile);
        detail = (EditText) findViewById(R.id.detail);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.area:
                //选择地址
                AddressPickTask task = new AddressPickTask(this);
                task.setHideProvince(false);
                task.setHideCounty(false);
                task.setCallback(new AddressPickTask.Callback() {
                    @Override
                    public void onAddressInitFailed() {
                        ToastUtil.show("数据初始化失败");
                    }

                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        if (county == null) {
                            // Names are joined with no separator, so 广东 + 深圳 + 龙华 gives 广东深圳龙华;
                            // the county is left out when the picker returns none.
                            area.setText(province.getAreaName() + city.getAreaName());
                        } else {
                            area.setText(province.getAreaName() + city.getAreaName() + county.getAreaName());
                        }
                    }
                });
                task.execute("广东", "深圳", "龙华");
                break;
            case R.id.save:
                //保存收货地址
                String studentId = (String) SPUtil.getInstance().get("student", "");
                if (TextUtils.isEmpty(studentId)) {
                    //该账户没有登录，跳至登录页面
                    startActivity(new Intent(this, LoginActivity.class));
                    overridePendingTransition(R.anim.bottom_in, R.anim.silient);
                } else {
                    nameStr = name.getText().toString();
                    mobileStr = mobile.getText().toString();
                    areaStr = area.getText().toString();
                    detailStr = detail.getText().toString();
                    // Checks run in this order and stop at the first empty field, so only one
                    // prompt is shown per tap; values are not checked beyond being non-empty.
                    if (TextUtils.isEmpty(nameStr)) {
                        ToastUtil.show("请填写收货人姓名");
                    } else if (TextUtils.isEmpty(mobileStr)) {
                        ToastUtil.show("请填写收货人手机号码");
                    } else if (TextUtils.isEmpty(areaStr)) {
                        ToastUtil.show("请选择您所在的地区");
                    } else if (TextUtils.isEmpty(detailStr)) {
                        ToastUtil.show("请填写详细收货地址");
                    } else {
                        addAddress();
                    }
                }
                break;
            default:
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both the toolbar home item and the back key return true after showing the dialog, so the
        // default close never runs from these paths.
        if (item.getItemId() == android.R.id.home) {
            notice();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            notice();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Cancel only dismisses the dialog and keeps the form; OK finishes the page and discards
     * anything typed.
     */
    private void notice() {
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
                finish();
            }
        });
        dialog.show();

    }

    private void addAddress() {
        // The id is read again here rather than passed in; onClick has already checked that it is
        // non-empty.
        String studentId = (String) SPUtil.getInstance().get("student", "");
        HttpMethods.getInstance().addAddress(studentId, mobileStr, areaStr, detailStr, nameStr, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Log.d("#####", "add address error : " + e.toString());
                // Any network or transport failure ends here with a generic notice, and the form
                // stays open for another try.
                ToastUtil.show("服务异常");
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "add address : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    // optInt yields 0 when result is missing, which counts as failure, and the
                    // server's msg is shown as it is.
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    if (result == 1) {
                        ToastUtil.show("收货地址添加成功");
                        // Result code 1 tells the opening page that an address was added before
                        // this page closes.
                        setResult(1);
                        finish();
                    } else {
                        //失败
                        ToastUtil.show(msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON is only logged; the user sees no message and the
                    // page stays open.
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
