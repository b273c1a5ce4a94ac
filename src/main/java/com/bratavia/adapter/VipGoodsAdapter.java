/*
 * Shows Goods entries as item_vip_goods rows with an image, a name, the regular price and the vip
 * price. Tapping a row opens GoodDetailActivity for that goods id, under the same goodsId extra
 * that HomeGoodsAdapter uses.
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
import com.bratavia.activity.GoodDetailActivity;
import com.bratavia.entity.Goods;

import java.util.List;

public class VipGoodsAdapter extends RecyclerView.Adapter<VipGoodsAdapter.VipGoodsHolder> {

    private Context context;
    private List<Goods> goodses;

    public VipGoodsAdapter(Context context, List<Goods> goodses) {
        this.context = context;
        this.goodses = goodses;
    }

    @Override
    public VipGoodsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        VipGoodsHolder holder = new VipGoodsHolder(LayoutInflater.from(context).inflate(R.layout.item_vip_goods, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(VipGoodsHolder holder, int position) {
        Goods goods = goodses.get(position);
        holder.draweeView.setImageURI(goods.getUrl());
        // Both prices get a "¥" prefix with no space, unlike the spaced prefix in OrderAdapter.
        holder.oldPrice.setText("¥"+goods.getPrice());
        holder.newPrice.setText("¥"+goods.getVipPrice());
        holder.name.setText(goods.getName());
        // A fresh listener is created per bind, so a recycled view always opens the goods now at
        // its position.
        holder.itemView.setOnClickListener(new VipGoodsClick(position));
    }

    @Override
    public int getItemCount() {
        return goodses.size();
    }

    class VipGoodsHolder extends RecyclerView.ViewHolder{
        SimpleDraweeView draweeView;
        TextView name;
        TextView oldPrice;
        TextView newPrice;
        public VipGoodsHolder(View itemView) {
            super(itemView);
            draweeView = (SimpleDraweeView) itemView.findViewById(R.id.goodsImage);
            name = (TextView) itemView.findViewById(R.id.goodsName);
            oldPrice = (TextView) itemView.findViewById(R.id.goodsOldPrice);
            newPrice = (TextView) itemView.findViewById(R.id.goodsNewPrice);
        }
    }

    /**
     * Holds only the index and looks up the goods when clicked, so the id comes from the list's
     * current contents.
     */
    class VipGoodsClick implements View.OnClickListener {

        private int position;

        public VipGoodsClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View view) {
            // Uses the same goodsId key as HomeGoodsAdapter's row click, so GoodDetailActivity
            // reads both the same way.
            context.startActivity(new Intent(context, GoodDetailActivity.class)
                    .putExtra("goodsId",goodses.get(position).getId()));
        }
    }

}
