/*
 * Shows the signed-in user's name, avatar, wallet balance and VIP badge, and routes taps on its
 * rows to other screens. onResume re-reads the login flag from SPUtil. When logged in, it loads
 * the user record from the local database by the stored student key, fills the header and requests
 * the wallet; when logged out, it resets the header. onClick checks the same flag, so any tap made
 * while logged out opens the login screen instead of its target. The wallet response sets the
 * balance text and the wallet object that the balance row passes on.
 */
package com.bratavia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratavia.R;
import com.bratavia.activity.AddressActivity;
import com.bratavia.activity.CardActivity;
import com.bratavia.activity.LoginActivity;
import com.bratavia.activity.OrdersActivity;
import com.bratavia.activity.ProblemActivity;
import com.bratavia.activity.ProfileActivity;
import com.bratavia.activity.TicketActivity;
import com.bratavia.activity.VisitActivity;
import com.bratavia.activity.VisitCodeActivity;
import com.bratavia.entity.Wallet;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.DatabaseUtil;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;
import com.bratavia.views.MineMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class MineFragment extends Fragment implements View.OnClickListener{
    private View view;
    private SimpleDraweeView head;
    private TextView nick;
    private TextView money;
    private View infoLayout;
    private View moneyLayout;
    private View visitLayout;
    private MineMenu cards;
    private MineMenu orders;
    private MineMenu visitCode;
    private MineMenu addresses;
    private MineMenu problems;

    /**
     * Set only in onResume; click handling relies on it being current.
     */
    private boolean logined;
    private ImageView vipImage;

    /**
     * User record read from the local database, passed whole to the profile screen.
     */
    private Bundle userBundle;

    /**
     * Last wallet loaded. It is null until the first successful wallet response and is not cleared
     * in the logged-out branch.
     */
    private Wallet wallet;

    public static MineFragment newInstance(){
        MineFragment fragment = new MineFragment();
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mine,container,false);
        setupLayout(view);
        return view;
    }

    /**
     * Every tappable row registers this fragment as its listener, so the single onClick dispatches
     * by view id.
     */
    private void setupLayout(View view) {
        head = (SimpleDraweeView) view.findViewById(R.id.head);
        nick = (TextView) view.findViewById(R.id.nick);
        money = (TextView) view.findViewById(R.id.money);
        infoLayout = view.findViewById(R.id.infoLayout);
        infoLayout.setOnClickListener(this);
        moneyLayout = view.findViewById(R.id.moneyLayout);
        moneyLayout.setOnClickListener(this);
        visitLayout = view.findViewById(R.id.visitLayout);
        visitLayout.setOnClickListener(this);
        cards = (MineMenu) view.findViewById(R.id.cards);
        cards.setOnClickListener(this);
        orders = (MineMenu) view.findViewById(R.id.orders);
        orders.setOnClickListener(this);
        visitCode = (MineMenu) view.findViewById(R.id.visitCode);
        visitCode.setOnClickListener(this);
        addresses = (MineMenu) view.findViewById(R.id.addresses);
        addresses.setOnClickListener(this);
        problems = (MineMenu) view.findViewById(R.id.problems);
        problems.setOnClickListener(this);
        vipImage = (ImageView) view.findViewById(R.id.vipImage);
    }

    @Override
    public void onClick(View view) {

        // Any tap while logged out, on whichever row, opens login with the bottom_in animation.
        if(!logined){
            startActivity(new Intent(getActivity(),LoginActivity.class));
            getActivity().overridePendingTransition(R.anim.bottom_in,R.anim.silient);
        }else {
            switch (view.getId()){
                case R.id.infoLayout:
                    startActivity(new Intent(getActivity(), ProfileActivity.class).putExtra("user",userBundle));
                    break;
                case R.id.moneyLayout:
                    Intent intent = new Intent(getActivity(), TicketActivity.class);
                    // Until the wallet arrives, the ticket screen opens without balance or state
                    // extras.
                    if(wallet != null) {
                        intent.putExtra("balance", wallet.getBalance());
                        intent.putExtra("state", wallet.getState());
                    }
                    startActivity(intent);
                    break;
                case R.id.visitLayout:
                    startActivity(new Intent(getActivity(), VisitActivity.class));
                    break;
                case R.id.cards:
                    startActivity(new Intent(getActivity(), CardActivity.class));
                    break;
                case R.id.orders:
                    startActivity(new Intent(getActivity(), OrdersActivity.class));
                    break;
                case R.id.visitCode:
                    startActivity(new Intent(getActivity(), VisitCodeActivity.class));
                    break;
                case R.id.addresses:
                    startActivity(new Intent(getActivity(), AddressActivity.class));
                    break;
                case R.id.problems:
                    startActivity(new Intent(getActivity(), ProblemActivity.class));
                    break;
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on each resume, so a login or logout made in another screen shows up on
        // return.
        logined = SPUtil.getInstance().logined();
        if(logined){
            // The database stays open only for this one lookup. The key is the stored "student"
            // value, or "" when none is stored.
            DatabaseUtil databaseUtil = new DatabaseUtil();
            databaseUtil.open();
            String student = (String) SPUtil.getInstance().get("student","");
            userBundle  = databaseUtil.getUser(student);
            databaseUtil.close();
            String userName = userBundle.getString("nick");
            // An empty nickname falls back to "用户" followed by the student key.
            nick.setText(TextUtils.isEmpty(userName) ? "用户" + student : userName);
            head.setImageURI(userBundle.getString("head"));
            // The balance text is updated later, when the wallet response arrives.
            getWallet(student);
            // The VIP badge shows only when a non-empty "teacher" value is stored.
            if(TextUtils.isEmpty((String) SPUtil.getInstance().get("teacher",""))){
                vipImage.setVisibility(View.GONE);
            }else {
                vipImage.setVisibility(View.VISIBLE);
            }
        }else {
            // The views persist between resumes, so the logged-out branch resets balance, name,
            // head and badge.
            money.setText("¥ 0");
            nick.setText("未登录");
            head.setImageURI((String) null);
            vipImage.setVisibility(View.GONE);
        }
    }

    private void getWallet(String student) {
        HttpMethods.getInstance().getWallet(student, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // Errors are ignored, so the balance text keeps whatever it showed before.
            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String s) {
                Log.d("#####","get wallet return : " + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if(result == 1){
                        wallet = new Wallet();
                        JSONArray dataArray = jsonObject.optJSONArray("data");
                        // Only the first element of data is read as the wallet.
                        JSONObject childObject = dataArray.getJSONObject(0);
                        wallet.setBalance(childObject.optString("walletBalance"));
                        wallet.setState(childObject.optString("walletState"));
                        money.setText("¥" + wallet.getBalance());
                    }else {
                        // On any result other than 1, the server message is shown and the previous
                        // wallet and balance stay as they were.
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
}
