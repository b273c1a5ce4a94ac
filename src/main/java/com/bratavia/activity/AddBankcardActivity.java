/*
 * Collects bank card details and binds the card to the logged-in student after SMS verification.
 * As the card number is typed, the watcher groups the digits in fours and looks up the bank name
 * and card type from the first six digits. The region picker fills the area view as "province
 * city". Requesting a code hands the phone number to GetCodeUtil, whose timer is released in
 * onDestroy. Pressing next validates the fields and calls bindBankCard; on success it posts
 * AddBankcardSuccess on EventBus and uses the handler to show a dialog that closes the page.
 */
package com.bratavia.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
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
import com.bratavia.event.AddBankcardSuccess;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.AddressPickTask;
import com.bratavia.utils.GetBankInfoUtil;
import com.bratavia.utils.GetCodeUtil;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/****
 * 添加银行卡
 * ****/
public class AddBankcardActivity extends BaseActivity implements View.OnClickListener {
    private EditText editUser;//持卡人姓名
    private EditText editNum;//银行卡号
    private EditText bank;//银行
    private TextView editArea;//开户所在地
    private EditText editAreaSecond;//开户支行
    private TextView type;//银行卡类型
    private EditText editPhone;//手机号码
    private EditText editCode;//验证码

    /**
     * Values captured when next is tapped; bindBankCard reads these, so they must be set before it
     * runs, and numStr has its spaces removed.
     */
    private String userStr;
    private String numStr;
    private String bankStr;
    private String areaStr;
    private String secondStr;
    private String typeStr;
    private String mobileStr;
    private String codeStr;
    private int beforeTextLength = 0; //最初字符串的长度
    private int onTextLength = 0; //正在输入字符串的长度

    private TextView getCode;
    private Button next;

    private GetCodeUtil getCodeUtil;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
        setupLayout();
        initEvent();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        editUser = (EditText) findViewById(R.id.carduser);
        editNum = (EditText) findViewById(R.id.cardnum);
        bank = (EditText) findViewById(R.id.bank);
        editArea = (TextView) findViewById(R.id.area);
        editAreaSecond = (EditText) findViewById(R.id.areaSecond);
        type = (TextView) findViewById(R.id.cardType);
        editPhone = (EditText) findViewById(R.id.phone);
        editCode = (EditText) findViewById(R.id.code);
        getCode = (TextView) findViewById(R.id.getcode);
        next = (Button) findViewById(R.id.next);
    }

    private void initEvent() {
        getCode.setOnClickListener(this);
        next.setOnClickListener(this);
        editArea.setOnClickListener(this);
        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the length before each edit so afterTextChanged can tell typing (longer)
                // from deletion (shorter or equal).
                beforeTextLength = s.length();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The lengths below include the inserted spaces, since trim only removes them from
                // the ends.
                String cardNum = editNum.getText().toString().trim();
                onTextLength = cardNum.length();
                if (onTextLength > beforeTextLength) {//输入文本
                    // A space is inserted before the newest character to keep groups of four:
                    // typing the fifth digit turns 12345 into 1234 5, and at length 10 the text
                    // 1234 56789 becomes 1234 5678 9. The setText re-enters this watcher, but the
                    // new length (6, 11, and so on) is not in the list, so it stops there.
                    if (cardNum.length() == 5 || cardNum.length() == 10 || cardNum.length() == 15 || cardNum.length() == 20) {
                        editNum.setText(new StringBuffer(cardNum).insert(cardNum.length() - 1, " ").toString());
                        editNum.setSelection(editNum.getText().length());
                    }
                } else {//删除文本
                    // A separator left at the end goes with the digit before it.
                    if (editNum.getText().toString().endsWith(" ")) {
                        editNum.setText(cardNum);
                        editNum.setSelection(editNum.getText().length());
                    }
                }
                // Seven characters include the first space, which leaves six digits once spaces
                // are removed: 1234 56 gives 123456, passed as a number to GetBankInfoUtil. The
                // reply is split on "-": the part before names the bank, and the part after, if
                // present, gives the card type.
                if (cardNum.length() >= 7) {
                    String divideStr = removeAllSpace(cardNum);
                    divideStr = divideStr.substring(0, 6);
                    String[] array = GetBankInfoUtil.getNameOfBank(AddBankcardActivity.this, Long.parseLong(divideStr)).split("-");
                    if (!TextUtils.isEmpty(array[0])) {
                        bank.setText(array[0]);
                    }
                    if (array.length > 1 && !TextUtils.isEmpty(array[1])) {
                        type.setText(array[1]);
                    }
                } else {
                    // Shorter numbers clear the bank name, but the card type view keeps whatever
                    // was last set.
                    bank.setText("");
                }
            }
        });
    }

    /***
     * 去除所有空格
     * ***/
    private String removeAllSpace(String str) {
        // Removes only plain space characters, which are the ones the card number watcher inserts.
        return str.replaceAll(" ", "");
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
                        // The single space between province and city is what bindBankCard later
                        // splits on; the county from the picker is not used.
                        editArea.setText(province.getAreaName() + " " + city.getAreaName());
                    }
                });
                task.execute("北京", "东城");
                break;
            case R.id.getcode:
                // A new GetCodeUtil is created on each tap and kept in the field that onDestroy
                // checks. It receives this page, the code view and the next button before the
                // number is sent.
                mobileStr = editPhone.getText().toString();
                getCodeUtil = new GetCodeUtil();
                getCodeUtil.setParams(this, getCode, next).sendRequest(mobileStr);
                break;
            case R.id.next:
                userStr = editUser.getText().toString();
                numStr = editNum.getText().toString().replaceAll(" ", "");
                bankStr = bank.getText().toString();
                areaStr = editArea.getText().toString();
                secondStr = editAreaSecond.getText().toString();
                typeStr = type.getText().toString();
                mobileStr = editPhone.getText().toString();
                codeStr = editCode.getText().toString();

                // Fields are checked in this order and only the first empty one is reported; bank
                // name and card type are not checked and may be sent empty.
                if (TextUtils.isEmpty(userStr)) {
                    ToastUtil.show("请输入持卡人姓名");
                } else if (TextUtils.isEmpty(numStr)) {
                    ToastUtil.show("请输入银行卡号");
                } else if (TextUtils.isEmpty(areaStr)) {
                    ToastUtil.show("请选择开户所在地");
                } else if (TextUtils.isEmpty(secondStr)) {
                    ToastUtil.show("请输入开户行支行");
                } else if (TextUtils.isEmpty(mobileStr)) {
                    ToastUtil.show("请输入银行卡绑定的手机号");
                } else if (TextUtils.isEmpty(codeStr)) {
                    ToastUtil.show("请输入验证码");
                } else {
                    bindBankCard();//绑定银行卡
                }

                break;
            default:
        }
    }

    private void bindBankCard() {
        String studentId = (String) SPUtil.getInstance().get("student", "");
        // areaStr holds the picker's "province city" text, so 北京 东城 splits into province 北京 and
        // city 东城.
        String province = areaStr.split(" ")[0];
        String city = areaStr.split(" ")[1];
        HttpMethods.getInstance().bindBankcard(codeStr, userStr, studentId, bankStr, numStr, province, city, secondStr, mobileStr, typeStr, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // Failures are only logged; the user gets no message and the page stays open.
                Log.d("#####", "bind bank cards error : " + e.toString());
            }

            @Override
            public void onNext(String s) {
                Log.d("#####", "bind bank cards return  : " + s);
                try {
                    JSONObject object = new JSONObject(s);
                    int result = object.optInt("result");
                    String msg = object.optString("msg");
                    if (result == 1) {
                        // The event lets a listening card list reload before the success dialog
                        // appears; the dialog itself is shown through the handler rather than
                        // directly.
                        EventBus.getDefault().post(new AddBankcardSuccess());
                        handler.sendEmptyMessage(1);
                    } else {
                        ToastUtil.show(msg);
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

    /**
     * Handles message 1, sent after a successful bind, by showing a notice whose OK dismisses it
     * and finishes the page.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A page already left shows no dialog.
            if (msg.what == 1 && !isFinishing()) {
                WarmNoticeDialog dialog = new WarmNoticeDialog(AddBankcardActivity.this);
                dialog.setOnOkClickListener(new WarmNoticeDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick() {
                        dialog.dismiss();
                        finish();
                    }
                });
                dialog.setCancelHide(true);
                dialog.setContent("恭喜你，已绑定成功银行卡");
                dialog.show();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // getCodeUtil stays null unless a code was requested, hence the check before releasing its
        // timer.
        if (getCodeUtil != null) {
            getCodeUtil.releaseTimer();
        }
    }
}
