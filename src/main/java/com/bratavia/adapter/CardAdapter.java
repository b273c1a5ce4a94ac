/*
 * Shows Card rows with a card number, a total-price label and a status line. Card state and the
 * refund condition decide what the status line says. State "1" cards that are not refund cases and
 * still have time left get a CountDownTimer, which rewrites the status line every second with the
 * hours, minutes and seconds remaining. Each timer is stored on its holder so that rebinding a
 * recycled row cancels the old one first. Timers are also recorded in countDownMap so the host can
 * stop all of them at once with cancelAllTimers.
 */
package com.bratavia.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratavia.R;
import com.bratavia.entity.Card;
import com.bratavia.utils.TimeUtil;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.CardViewHolder> {

    private Context context;
    private List<Card> cards;

    /**
     * Keyed by the hashCode of the row's time TextView. When a recycled view starts a new timer,
     * the new timer replaces the old entry under the same key.
     */
    private SparseArray<CountDownTimer> countDownMap = new SparseArray<>();  // 因为不停滚动，所以要缓存timer对象，用于取消

    public CardAdapter(Context context, List<Card> cards) {
        this.context = context;
        this.cards = cards;
    }

    @Override
    public CardViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CardViewHolder holder = new CardViewHolder(LayoutInflater.from(context).inflate(R.layout.item_card, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final CardViewHolder holder, int position) {
        Card card = cards.get(position);
        holder.value.setText("总价："+ "\u00A5"+98);
        holder.cardNo.setText("NO."+card.getCardNo());
        String state = card.getState();
        // Used as the countdown length in milliseconds. Only a positive value starts a timer.
        long timeDif = TimeUtil.timeSub(card.getTime());

        // Runs before every branch, so a recycled holder never keeps ticking the previous card's
        // countdown into this row's text.
        if (holder.countDownTimer != null) {
            holder.countDownTimer.cancel();
        }

        // True only when many is above 1 and money is above 3000. For example, "2" and "3500" give
        // true, while "1" or "3000" give false. Integer.valueOf and Float.valueOf throw
        // NumberFormatException on non-numeric text.
        final boolean refund = ( Integer.valueOf(card.getMany())>1 && ( Float.valueOf(card.getMoney())>3000 ) );
        // State "0" shows a finished label when refund is true and an expired label otherwise.
        // States other than "0" and "1" set no status text here.
        if (state.equals("0")) {
            if (refund) {
                holder.time.setText("已完成");
            } else {
                holder.time.setText("已过期");
            }
        } else if (state.equals("1")) {
            // The countdown runs only when time remains and the card is not a refund case.
            // Otherwise the row shows the in-progress label.
            if (timeDif>0 && (!refund)) {
                holder.countDownTimer = new CountDownTimer(timeDif, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // For example, 3,723,500 ms gives 3723 s, which is 1 hour, then 2 minutes,
                        // then 3 seconds, shown as "01小时02分03秒".
                        long seconds = millisUntilFinished / 1000;
                        int hours = (int) (seconds / 3600);
                        seconds = seconds % 3600;
                        int minutes = (int) (seconds / 60);
                        seconds = seconds % 60;
                        StringBuffer sBuffer = new StringBuffer();
                        sBuffer.append(addZeroPrefix(hours)).append("小时").append(addZeroPrefix(minutes)).append("分").append(addZeroPrefix((int) seconds)).append("秒");
                        holder.time.setText("到期时间：" + sBuffer.toString());
                    }

                    @Override
                    public void onFinish() {

                    }
                }.start();
                // The timer is registered only after start(), so only running timers go into the
                // map.
                countDownMap.put(holder.time.hashCode(), holder.countDownTimer);
            } else {
                holder.time.setText("进行中");
            }
        }
    }

    /**
     * Pads single digits to two characters: 7 becomes "07", while 12 stays "12".
     */
    public static String addZeroPrefix(int value) {
        if (value < 10) {
            return "0" + value;
        } else {
            return "" + value;
        }
    }

    /**
     * Cancels every timer the map holds but leaves the entries in place, so the map keeps growing
     * across binds until the adapter is dropped.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        int size = countDownMap.size();
        CountDownTimer countDownTimer;
        for (int i=0; i<size; i++) {
            countDownTimer = countDownMap.get(countDownMap.keyAt(i));
            if (countDownTimer!=null) {
                countDownTimer.cancel();
            }
        }
    }

    @Override
    public int getItemCount() {
        return cards.size();
    }

    class CardViewHolder extends RecyclerView.ViewHolder{
        TextView value;
        TextView cardNo;
        TextView time;
        TextView state;
        /**
         * The timer currently driving this holder's time text, or null if none has been started.
         */
        CountDownTimer countDownTimer;
        public CardViewHolder(View itemView) {
            super(itemView);
            value = (TextView) itemView.findViewById(R.id.value);
            time = (TextView) itemView.findViewById(R.id.time);
            state = (TextView) itemView.findViewById(R.id.state);
            cardNo = (TextView) itemView.findViewById(R.id.cardNo);
        }
    }

}
