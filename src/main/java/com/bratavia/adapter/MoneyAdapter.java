/*
 * Shows Money entries as item_money rows. Each row has a name, a short date from TimeUtil, a
 * signed amount and a type icon. The add flag decides both the sign and the colour of the amount.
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
import com.bratavia.entity.Money;
import com.bratavia.utils.TimeUtil;

import java.util.List;

public class MoneyAdapter extends RecyclerView.Adapter<MoneyAdapter.MoneyViewHolder> {

    private Context context;
    private List<Money> moneys;

    public MoneyAdapter(Context context, List<Money> moneys) {
        this.context = context;
        this.moneys = moneys;
    }

    @Override
    public MoneyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MoneyViewHolder holder = new MoneyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_money, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(MoneyViewHolder holder, int position) {
        Money money = moneys.get(position);
        holder.content.setText(money.getName());
        // The stored time is passed to TimeUtil.timeStamp2ShortDate with a null second argument.
        holder.date.setText(TimeUtil.timeStamp2ShortDate(money.getTime(),null));
        boolean add = money.getAdd();
        // The sign is written as text ahead of the raw value. For example, value "50" shows as "+
        // 50" when add is true and "- 50" otherwise.
        holder.money.setText((add)?("+ "+money.getValue()):("- "+money.getValue()));
        // Credits use colorAccent and debits use black3, so the colour always matches the sign.
        holder.money.setTextColor(context.getResources().getColor((add)?(R.color.colorAccent):(R.color.black3)));
        // Types 1 to 4 each pick an icon. Any other type shows none.
        switch (money.getType()) {
            case 1:
                holder.imageView.setImageResource(R.mipmap.money_yao);
                break;
            case 2:
                holder.imageView.setImageResource(R.mipmap.money_gou);
                break;
            case 3:
                holder.imageView.setImageResource(R.mipmap.money_ti);
                break;
            case 4:
                holder.imageView.setImageResource(R.mipmap.money_zuo);
                break;
            default:
                // The drawable is cleared explicitly because a recycled holder may still show the
                // previous row's icon.
                holder.imageView.setImageDrawable(null);
                break;
        }
    }

    @Override
    public int getItemCount() {
        // The list is used by reference, so size follows whatever the caller's list holds.
        return moneys.size();
    }

    class MoneyViewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView content;
        TextView date;
        TextView money;
        public MoneyViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.imageView);
            content = (TextView) itemView.findViewById(R.id.content);
            date = (TextView) itemView.findViewById(R.id.date);
            money = (TextView) itemView.findViewById(R.id.money);
        }
    }

}
