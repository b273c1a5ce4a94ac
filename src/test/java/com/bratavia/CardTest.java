/*
 * Checks the member card list and CardAdapter rows. The seeded member sees three cards whose time
 * line counts down each second, and a newly registered user gets a toast and an empty list. bind
 * builds a single adapter row from a Card, so the time text and state labels can be tested without
 * a screen.
 */
package com.bratavia;

import static org.junit.Assert.*;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bratavia.activity.CardActivity;
import com.bratavia.adapter.CardAdapter;
import com.bratavia.entity.Card;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** A member's cards with state and live countdown; the non-member toast. */
public class CardTest extends AppTestBase {

    @Test
    public void memberSeesCardsWithLiveCountdown() throws Exception {
        loginMember();
        RecyclerView list = launch(CardActivity.class).findViewById(R.id.recyclerView);
        waitFor("cards", () -> list.getAdapter().getItemCount() == 3);
        // Exact specs give the list room to lay out all three rows, and idle then runs work the
        // bindings posted before texts reads them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        idle();
        String before = texts(list);
        // Hours have three digits, while minutes and seconds have two, each followed by the '|'
        // that texts appends; the third card shows the expired label instead.
        String countdown = "到期时间：\\d{3}小时\\d\\d分\\d\\d秒\\|";
        assertTrue(before, before.matches(".*NO\\.R000101\\|" + countdown + ".*NO\\.R000102\\|" + countdown
                + ".*NO\\.R000103\\|已过期\\|"));
        // Advancing the main looper clock by one second must tick the countdowns.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotEquals(before, texts(list));
    }

    @Test
    public void nonMemberIsToldToJoin() throws Exception {
        registerAndLogin();
        RecyclerView list = launch(CardActivity.class).findViewById(R.id.recyclerView);
        assertEquals("您还未成为会员...", latestToast());
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void countdownShowsHoursMinutesSecondsAndTicks() {
        // 3725500 ms is 3725.5 s, or 1 h 2 min 5.5 s, shown as 01, 02 and 05. The extra half
        // second keeps the shown second from dropping before the first read, and one looper second
        // later it shows 04.
        TextView time = bind("1", "1", "120", System.currentTimeMillis() + 3725500);
        assertEquals("到期时间：01小时02分05秒", time.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("到期时间：01小时02分04秒", time.getText().toString());
    }

    @Test
    public void statesFollowRefundAndTime() {
        // State 1 shows in progress, even in the last case whose time, later - 3601000, is one
        // second in the past. With state 0, many 2 and money 3000.5 show completed, while money
        // 3000 or many 1 show expired.
        long later = System.currentTimeMillis() + 3600000;
        assertEquals("已完成", state("0", "2", "3000.5", later));
        assertEquals("已过期", state("0", "2", "3000", later));
        assertEquals("已过期", state("0", "1", "5000", later));
        assertEquals("进行中", state("1", "2", "3000.5", later));
        assertEquals("进行中", state("1", "1", "120", later - 3601000));
    }

    private static String state(String state, String many, String money, long time) {
        return bind(state, many, money, time).getText().toString();
    }

    private static TextView bind(String state, String many, String money, long time) {
        Card card = new Card();
        card.setCardNo("R1");
        card.setState(state);
        card.setMany(many);
        card.setMoney(money);
        card.setTime(String.valueOf(time));
        // A bare FrameLayout serves as the parent that createViewHolder inflates the row into,
        // with view type 0.
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        RecyclerView.Adapter adapter = new CardAdapter(parent.getContext(), Collections.singletonList(card));
        RecyclerView.ViewHolder row = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(row, 0);
        // Runs what the bind posted, such as the first countdown text.
        idle();
        return row.itemView.findViewById(R.id.time);
    }
}
