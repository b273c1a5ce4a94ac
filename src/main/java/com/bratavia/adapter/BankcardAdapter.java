/*
 * Shows a list of BankCard entries as item_bankcard rows, each with the bank name, card number and
 * card type. When select is true, tapping a row returns that card to whatever started the hosting
 * activity: it puts the id, name, type, number and phone into an Intent, sets it as result code 1,
 * and finishes the activity. On that path the context must be a BaseActivity, because it is cast
 * before setResult and finish.
 */
package com.bratavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavia.BaseActivity;
import com.bratavia.R;
import com.bratavia.entity.BankCard;

import java.util.List;

public class BankcardAdapter extends RecyclerView.Adapter<BankcardAdapter.BankcardViewHolder> {

    private Context context;
    private List<BankCard> bankCards;
    /**
     * When this is false, rows only display their data and tapping them does nothing.
     */
    private boolean select;

    public BankcardAdapter(Context context, List<BankCard> bankCards, boolean select) {
        this.context = context;
        this.bankCards = bankCards;
        this.select = select;
    }

    @Override
    public BankcardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BankcardViewHolder holder = new BankcardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_bankcard, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(BankcardViewHolder holder, int position) {
        // Declared final so the click listener can read this row's card when it fires.
        final BankCard bankCard = bankCards.get(position);
        holder.bank.setText(bankCard.getName());
        holder.cardNum.setText(bankCard.getNum());
        holder.bankType.setText(bankCard.getType());
        // Because select never changes after construction, recycled holders never keep a listener
        // from a different mode.
        if (select) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent data = new Intent();
                    // The callers read the result extras under the plain keys id, name, type, num
                    // and phone.
                    data.putExtra("id", bankCard.getId());
                    data.putExtra("name", bankCard.getName());
                    data.putExtra("type", bankCard.getType());
                    data.putExtra("num", bankCard.getNum());
                    // The phone travels in the result even though the row never displays it.
                    data.putExtra("phone", bankCard.getPhone());
                    ((BaseActivity)context).setResult(1,data);
                    ((BaseActivity)context).finish();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return bankCards.size();
    }

    class BankcardViewHolder extends RecyclerView.ViewHolder{
        private TextView bank;
        private TextView bankType;
        private TextView cardNum;
        public BankcardViewHolder(View itemView) {
            super(itemView);
            bank = (TextView) itemView.findViewById(R.id.bank);
            bankType = (TextView) itemView.findViewById(R.id.bankType);
            cardNum = (TextView) itemView.findViewById(R.id.cardnum);
        }
    }

}
