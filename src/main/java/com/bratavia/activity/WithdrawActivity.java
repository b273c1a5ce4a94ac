/*
 * Lets the user withdraw money from a balance to a chosen bank card. The balance arrives as the
 * "balance" Intent extra and is shown in value. A card is picked through BankCardActivity, and its
 * result sets cardId and swaps selectBankCard for infoLayout. Pressing next validates the typed
 * amount before withDraw sends it, and a success reply posts message 1 so handler shows a notice.
 */
package com.bratavia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.dialogs.WarmNoticeDialog;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;
import com.bratavia.views.Profile;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class WithdrawActivity extends BaseActivity implements View.OnClickListener {
    private EditText inputMoney;
    private Button next;
    private TextView value, allWithdraw;
    private Profile selectBankCard;
    private String moneyStr;
    /**
     * balance is the string extra from the starting Intent. It is both displayed and parsed with
     * Float.parseFloat as the upper limit.
     */
    private String balance;
    /**
     * cardId stays null until a card is chosen, and next rejects the amount while it is empty.
     */
    private String cardId;
    private TextView cardName,cardInfo;
    private View infoLayout;

    /**
     * Handles only message 1, which is sent after a successful reply. It opens a notice whose OK
     * button only dismisses it, leaving the screen open.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what==1){
                final WarmNoticeDialog dialog=new WarmNoticeDialog(WithdrawActivity.this);
                dialog.setContent("提现成功");
                dialog.setOnOkClickListener(new WarmNoticeDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick() {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelHide(true);
                dialog.show();
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        balance=getIntent().getStringExtra("balance");
        setupLayout();
    }

    @Override
    public void setupLayout() {
        super.setupLayout();
        selectBankCard = findViewById(R.id.select);
        selectBankCard.setOnClickListener(this);
        infoLayout=findViewById(R.id.infoLayout);
        infoLayout.setOnClickListener(this);
        cardName=findViewById(R.id.cardName);
        cardInfo=findViewById(R.id.cardInfo);
        inputMoney = findViewById(R.id.inputMoney);
        next = findViewById(R.id.next);
        next.setOnClickListener(this);
        value = findViewById(R.id.value);
        value.setText("可提现金额¥" + balance);
        allWithdraw = findViewById(R.id.allWithdraw);
        allWithdraw.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
            case R.id.infoLayout:
                // Both the empty selector and the filled card view reopen the card list with
                // select=true and request code 1, which onActivityResult checks.
                startActivityForResult(new Intent(this, BankCardActivity.class).putExtra("select",true),1);
                break;
            case R.id.next:
                moneyStr = inputMoney.getText().toString();
                // Checks run in this order: card, then empty, literal "0" or not a number, then
                // minimum, then balance.
                if(TextUtils.isEmpty(cardId)){
                    ToastUtil.show("请选择要提现的银行卡");
                    return;
                }
                // For example, "0" stops here, while "0.0" parses to 0 and is then stopped by the
                // minimum check.
                if (TextUtils.isEmpty(moneyStr)||moneyStr.equals("0")) {
                    ToastUtil.show("请输入提现金额");
                    return;
                }
                float money;
                try {
                    money = Float.parseFloat(moneyStr);
                } catch (NumberFormatException e) {
                    ToastUtil.show("请输入提现金额");
                    return;
                }

                // The minimum is inclusive: 50 passes and 49.99 does not.
                if (money<50) {
                    ToastUtil.show("提现金额需大于50元");
                    return;
                }

                // The upper limit is inclusive: with balance "120.5", an amount of 120.5 passes
                // and 120.6 is rejected.
                if (money>Float.parseFloat(balance)){
                    ToastUtil.show("超过可提现金额");
                    return;
                }

                withDraw();
                break;
            case R.id.allWithdraw:
                // Copies the balance text into the input unchanged; it is still validated when
                // next is pressed.
                if(!TextUtils.isEmpty(balance)){
                    inputMoney.setText(balance);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only resultCode 1 from request 1 counts as a chosen card, so leaving the list any other
        // way keeps the current selection.
        if(requestCode==1&&resultCode==1){
            cardId=data.getStringExtra("id");
            cardName.setText(data.getStringExtra("name"));
            String num=data.getStringExtra("num");
            // Shows the last four characters of num followed by type; for example, num
            // "6222001234" gives "尾号1234".
            cardInfo.setText("尾号"+num.substring(num.length()-4)+" "+data.getStringExtra("type"));
            selectBankCard.setVisibility(View.GONE);
            infoLayout.setVisibility(View.VISIBLE);
        }
    }

    private void withDraw(){
        // The amount is sent as the typed string, not the parsed float. next stays disabled while
        // the request runs, and after a success.
        next.setEnabled(false);
        HttpMethods.getInstance().withdraw((String) SPUtil.getInstance().get("student",""), moneyStr, cardId, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // Network errors, non-1 results and unparsable replies each re-enable next and show a
            // toast, so the user can retry.
            @Override
            public void onError(Throwable e) {
                Log.d("#####","withdraw code error : "+e.toString());
                next.setEnabled(true);
                ToastUtil.show("服务异常");
            }

            @Override
            public void onNext(String s) {
                Log.d("#####","withdraw code return : "+s);
                try {
                    JSONObject jsonObject=new JSONObject(s);
                    int result=jsonObject.optInt("result");
                    String msg=jsonObject.optString("msg");
                    if (result==1){
                        // Success leaves next disabled and shows the notice through handler
                        // instead of showing it here.
                        handler.sendEmptyMessage(1);
                    }else {
                        next.setEnabled(true);
                        ToastUtil.show(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    next.setEnabled(true);
                    ToastUtil.show("服务异常");
                }
            }
        }, new SubscribeStartListener() {
            @Override
            public void onStarted() {

            }
        });
    }
}
