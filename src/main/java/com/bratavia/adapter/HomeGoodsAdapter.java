/*
 * Lists Goods rows with an image, a name and the vip price. Tapping a row opens GoodDetailActivity
 * with the goodsId extra. When free is true, each row also shows a freeGet button that runs the
 * claim flow. With no address set through setAddrId, the button shows NoAddressDialog. Otherwise a
 * WarmNoticeDialog asks for confirmation, and OK stores the goods id in selectId and calls
 * getOrder, which posts a buyVip request through HttpMethods.xysj. A result of 1 shows a success
 * toast and finishes the host, so the context must be a BaseActivity.
 */
package com.bratavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.activity.GoodDetailActivity;
import com.bratavia.dialogs.NoAddressDialog;
import com.bratavia.dialogs.WarmNoticeDialog;
import com.bratavia.entity.Goods;
import com.bratavia.rx.HttpMethods;
import com.bratavia.rx.SubscribeStartListener;
import com.bratavia.utils.SPUtil;
import com.bratavia.utils.ToastUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class HomeGoodsAdapter extends RecyclerView.Adapter<HomeGoodsAdapter.HomeGoodsHolder> {

    private Context context;
    private List<Goods> goodses;
    /**
     * Controls only whether the freeGet button is visible. A listener is attached to it in both
     * modes.
     */
    private boolean free;

    /**
     * Must be set by the host before a claim. A null or empty value sends the user to the
     * no-address dialog instead.
     */
    private String addrId;
    /**
     * Set only when the user confirms a claim, and can be read back through getSelectId.
     */
    private String selectId;
    private String orderId;

    public HomeGoodsAdapter(Context context, boolean free, List<Goods> goodses) {
        this.context = context;
        this.free = free;
        this.goodses = goodses;
    }

    public void setAddrId(String addrId) {
        this.addrId = addrId;
    }

    public String getSelectId() {
        return selectId;
    }

    @Override
    public HomeGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        HomeGoodsHolder homeGoodsHolder = new HomeGoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_home_goods, parent, false));
        return homeGoodsHolder;
    }

    @Override
    public void onBindViewHolder(HomeGoodsHolder holder, int position) {
        final Goods goods = goodses.get(position);
        // Fresco's SimpleDraweeView loads the image from the goods URL string.
        holder.draweeView.setImageURI(goods.getUrl());
        holder.name.setText(goods.getName());
        holder.price.setText(goods.getVipPrice());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, GoodDetailActivity.class)
                        .putExtra("goodsId",goods.getId()));
            }
        });
        holder.freeGet.setVisibility((free)?View.VISIBLE:View.GONE);
        // A new listener is created on every bind, capturing this position for later lookup.
        holder.freeGet.setOnClickListener(new ConfirmClickListener(position));
    }

    @Override
    public int getItemCount() {
        return goodses.size();
    }

    class HomeGoodsHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView draweeView;
        TextView name;
        TextView price;
        Button freeGet;
        public HomeGoodsHolder(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.goodsImage);
            name = (TextView) itemView.findViewById(R.id.goodsName);
            price = (TextView) itemView.findViewById(R.id.goodsPrice);
            freeGet = (Button) itemView.findViewById(R.id.freeGet);
        }
    }

    class ConfirmClickListener implements View.OnClickListener {

        private int position;

        public ConfirmClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // TextUtils.isEmpty treats both null and "" as no address.
            if (TextUtils.isEmpty(addrId)) {
                NoAddressDialog noAddressDialog = new NoAddressDialog(context);
                noAddressDialog.show();
            } else {
                final WarmNoticeDialog confirmDialog = new WarmNoticeDialog(context);
                confirmDialog.setContent("一经确认，无法退换赠送商品，确认现在领取此商品吗？");
                confirmDialog.setOnOkClickListener(new WarmNoticeDialog.OnOkClickListener() {
                    @Override
                    public void onOkClick() {
                        // The goods id is read at confirmation time from the list at the captured
                        // index, and must be stored before getOrder reads selectId.
                        selectId = goodses.get(position).getId();
                        getOrder();
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.setOnCancelClickListener(new WarmNoticeDialog.OnCancelClickListener() {
                    @Override
                    public void onCancelClick() {
                        confirmDialog.dismiss();
                    }
                });
                confirmDialog.show();
            }
        }
    }

    /**
     * Builds {"fun_name":"buyVip","param":[{userId,buyAccount:"0",vipgoodsId,receiverId}]}. The
     * userId comes from the SPUtil key "student", defaulting to "". A JSONException is only
     * printed, and the request is still sent with whatever fields were added before it.
     */
    private void getOrder() {
        JSONObject object = new JSONObject();
        try {
            JSONObject param = new JSONObject();
            param.put("userId", SPUtil.getInstance().get("student", ""));
            param.put("buyAccount","0");
            param.put("vipgoodsId",selectId);
            param.put("receiverId",addrId);
            JSONArray jsonArray = new JSONArray();
            jsonArray.put(param);
            object.put("fun_name","buyVip");
            object.put("param",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        HttpMethods.getInstance().xysj(object, new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network failure is only logged, and the user gets no toast.
                Log.d("#####","getorder error : "+e.toString());
            }

            @Override
            public void onNext(String response) {
                Log.d("#####","getoder return : "+response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optInt gives 0 when result is missing, so a missing field counts as a
                    // failure and shows msg, which optString turns into "" when absent.
                    int result = jsonObject.optInt("result");
                    String msg = jsonObject.optString("msg");
                    if (result==1) {
                        ToastUtil.show("赠送商品领取成功");
                        ((BaseActivity)context).finish();
                    } else {
                        ToastUtil.show(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response that is not a JSON object shows the generic service-error toast.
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
