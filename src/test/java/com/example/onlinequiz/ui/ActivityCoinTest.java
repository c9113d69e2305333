/*
 * Tests ActivityCoin's daily rewards. A spin adds one of spinValues to the coins, then hides the
 * wheel and shows a countdown of about a day. Watching a video adds 50 coins three times a day,
 * after which the button reads check_tomorrow. Both limits hold after relaunch, so they are stored
 * rather than kept in the activity.
 */
package com.example.onlinequiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import com.example.onlinequiz.QuizTestBase;
import com.example.onlinequiz.R;
import com.example.onlinequiz.util.Constant;

import org.junit.Test;

import java.util.Arrays;

public class ActivityCoinTest extends QuizTestBase {

    @Test
    public void aSpinAddsItsCoinsThenTheWheelWaitsADay() throws Exception {
        ActivityCoin activity = launch(ActivityCoin.class);
        assertEquals(View.VISIBLE, activity.luckyWheelView.getVisibility());
        click(activity.btn_start);
        // Gives the spin 5 s of looper time to finish before the coins are read.
        idleFor(5000);
        // Each test starts with fresh app data, so the coins begin at DEFAULT_COINS and the
        // difference is the amount won.
        int won = Constant.getCoins(context) - Constant.DEFAULT_COINS;
        assertTrue(Arrays.asList(activity.spinValues).contains(String.valueOf(won)));
        assertTrue(latestAlert().isShowing());
        assertEquals(View.GONE, activity.luckyWheelView.getVisibility());
        assertEquals(View.GONE, activity.btn_start.getVisibility());
        assertEquals(View.VISIBLE, activity.btn_count_down.getVisibility());
        // A countdown just started shows 23:59 plus seconds, or 24:00:00 if no second has passed
        // yet.
        assertTrue(activity.btn_count_down.getText().toString().matches(".* (23:59:\\d\\d|24:00:00) .*"));

        ActivityCoin again = launch(ActivityCoin.class);
        // A fresh launch still hides the wheel, which shows the spin was saved.
        assertEquals(View.GONE, again.luckyWheelView.getVisibility());
    }

    @Test
    public void threeVideosADayForFiftyCoinsEach() throws Exception {
        ActivityCoin activity = launch(ActivityCoin.class);
        // Waits for the ad to load and the label to show three views left.
        waitUntil(() -> activity.rewardedVideoAd != null && activity.btn_watch.getText().toString().contains("3"));
        for (int left = 2; left >= 0; left--) {
            int coins = Constant.getCoins(context);
            // The 50 coins arrive on the click itself, before the alert is answered.
            click(activity.btn_watch);
            assertEquals(coins + 50, Constant.getCoins(context));
            clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
            // For example, left 2 gives "Watch ( 2 )"; after the third view the label is
            // check_tomorrow.
            String label = left > 0 ? "Watch ( " + left + " )" : activity.getString(R.string.check_tomorrow);
            waitUntil(() -> activity.btn_watch.getText().toString().equals(label));
        }
        int coins = Constant.getCoins(context);
        click(activity.btn_watch);
        // A fourth click adds nothing.
        assertEquals(coins, Constant.getCoins(context));

        ActivityCoin again = launch(ActivityCoin.class);
        waitUntil(() -> again.btn_watch.getText().toString().equals(activity.getString(R.string.check_tomorrow)));
    }
}
