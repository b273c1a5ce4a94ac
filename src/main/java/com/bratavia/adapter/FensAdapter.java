/*
 * Shows Fens entries as item_fens rows. Each row has a masked phone number and, depending on the
 * vip flag, an icon, a status label and a text colour.
 */
package com.bratavia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratavia.R;
import com.bratavia.entity.Fens;

import java.util.List;

public class FensAdapter extends RecyclerView.Adapter<FensAdapter.FensViewHolder> {

    private Context context;
    private List<Fens> fenses;

    public FensAdapter(Context context, List<Fens> fenses) {
        this.context = context;
        this.fenses = fenses;
    }

    @Override
    public FensViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FensViewHolder viewHolder = new FensViewHolder(LayoutInflater.from(context).inflate(R.layout.item_fens, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(FensViewHolder holder, int position) {
        Fens fens = fenses.get(position);
        String phone = fens.getPhone();
        // Keeps the first three and last four digits. For example, "12345678901" becomes
        // "123****8901". The phone must have at least 11 characters, or substring throws
        // StringIndexOutOfBoundsException.
        holder.name.setText(phone.substring(0, 3) + "****" + phone.substring(7,11));
        boolean vip = fens.isVip();
        // The one vip flag picks the icon, the label text and the label colour together, so all
        // three always match.
        holder.imageView.setImageResource((vip)?(R.mipmap.super_vip):(R.mipmap.super_ip));
        holder.value.setText((vip)?"已获￥20":"未开通");
        holder.value.setTextColor(context.getResources().getColor((vip)?(R.color.colorAccent):(R.color.black3)));
    }

    @Override
    public int getItemCount() {
        return fenses.size();
    }

    class FensViewHolder extends RecyclerView.ViewHolder{
        TextView name;
        TextView value;
        ImageView imageView;
        public FensViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            name = (TextView) itemView.findViewById(R.id.name);
            value = (TextView) itemView.findViewById(R.id.value);
        }
    }

}
