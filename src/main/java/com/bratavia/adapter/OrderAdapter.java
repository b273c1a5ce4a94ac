/*
 * Shows Order entries as item_order rows. Each row has an image, a name, a price, a full timestamp
 * and a payment status. Tapping a row opens OrderDetailActivity with that order's id under the
 * orderid extra.
 */
package com.bratavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.bratavia.R;
import com.bratavia.activity.OrderDetailActivity;
import com.bratavia.entity.Order;
import com.bratavia.utils.TimeUtil;

import java.util.List;

public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

    private Context context;
    private List<Order> orders;

    public OrderAdapter(Context context, List<Order> orders) {
        this.context = context;
        this.orders = orders;
    }


    @Override
    public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OrderViewHolder holder = new OrderViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(OrderViewHolder holder, int position) {
        Order order = orders.get(position);
        holder.draweeView.setImageURI(order.getUrl());
        holder.goodsName.setText(order.getName());
        // The price is the raw account value prefixed with "¥ " and a space.
        holder.goodsPrice.setText("¥ "+order.getAccount());
        // Uses the full timeStamp2Date format, unlike MoneyAdapter's short date.
        holder.orderTime.setText(TimeUtil.timeStamp2Date(order.getDate(), null));
        // Only payState "0" shows the unpaid label, and every other value shows completed. A null
        // payState makes equals throw.
        holder.orderState.setText((order.getPayState().equals("0"))?"未付款":"已完成");
        // A fresh listener is created per bind, capturing the position for lookup at click time.
        holder.itemView.setOnClickListener(new OrderClickListener(position));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }

    class OrderViewHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView draweeView;
        TextView goodsName;
        TextView goodsPrice;
        TextView orderTime;
        TextView orderState;
        public OrderViewHolder(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.goodsImage);
            goodsName = (TextView) itemView.findViewById(R.id.goodsName);
            goodsPrice = (TextView) itemView.findViewById(R.id.goodsPrice);
            orderTime = (TextView) itemView.findViewById(R.id.orderTime);
            orderState = (TextView) itemView.findViewById(R.id.orderState);
        }
    }

    /**
     * Stores only the index, so it reads orders when clicked and gets whatever the list holds at
     * that position then.
     */
    class OrderClickListener implements View.OnClickListener {

        private int position;

        public OrderClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // OrderDetailActivity receives the order id under the lowercase key orderid.
            context.startActivity(new Intent(context, OrderDetailActivity.class)
                    .putExtra("orderid",orders.get(position).getOrderId()));
        }
    }

}
