/*
 * Direct checks of the rules in Constant, ConstantDialog, DatabaseAccess and OptionView that the
 * screen tests rely on. They cover star counts, the time bonus, the daily spin wait, the coin
 * balance, progress rows and option taps. The tests read and write preferences and the database
 * through context, and two build OptionViews on a bare Robolectric activity.
 */
package com.example.onlinequiz.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.example.onlinequiz.QuizTestBase;
import com.example.onlinequiz.database.DatabaseAccess;
import com.example.onlinequiz.model.ProgressModel;
import com.example.onlinequiz.view.OptionView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules that the quiz, score, coin and level screens rest on.
 */
public class RulesTest extends QuizTestBase {

    @Test
    public void starsGoFromNoneToThreeAndNeverFall() {
        // Stars run from 0 at 0 percent to 3 at 100 and never fall as the percentage rises; any
        // positive percentage earns at least one.
        assertEquals(0, Constant.getStarCount(0));
        assertEquals(3, Constant.getStarCount(100));
        for (int percentage = 1; percentage <= 100; percentage++) {
            assertTrue(Constant.getStarCount(percentage) >= Constant.getStarCount(percentage - 1));
            assertTrue(Constant.getStarCount(percentage) >= 1);
        }
    }

    @Test
    public void timeBonusFallsFrom500ToNothing() {
        // The bonus is 500 at 30 seconds and 0 at zero or less, rising strictly each second. Any
        // time in between therefore gives a value strictly between 0 and 500.
        assertEquals(500, Constant.getPlusScore(30));
        assertEquals(0, Constant.getPlusScore(0));
        assertEquals(0, Constant.getPlusScore(-1));
        for (int seconds = 1; seconds <= 30; seconds++) {
            assertTrue(Constant.getPlusScore(seconds) > Constant.getPlusScore(seconds - 1));
        }
    }

    @Test
    public void theDailySpinWaitsADay() {
        assertTrue(Constant.getCheckOut(context));
        // Blocking the spin starts a wait shown as 23:59:ss, or 24:00:00 if no second has passed,
        // so the wait is a day.
        Constant.setCheckOut(context, false);
        assertFalse(Constant.getCheckOut(context));
        assertTrue(Constant.getPrintTime(context).matches("23:59:\\d\\d|24:00:00"));

        // 3723000 ms is 1 h 2 min 3 s. With the check-out time set that far past one day and one
        // second ago, 3722 s remain, shown as 01:02:02 less the test's running time.
        long aDayAgo = System.currentTimeMillis() - Constant.SPIN_WAIT - 1000;
        Constant.getPreferences(context).edit().putLong(Constant.KEY_CHECK_OUT_TIME, aDayAgo + 3723000).apply();
        assertFalse(Constant.getCheckOut(context));
        assertTrue(Constant.getPrintTime(context).matches("01:02:0\\d"));
        // Once more than SPIN_WAIT has passed, the spin is allowed and the wait shows 00:00:00,
        // not a negative time.
        Constant.getPreferences(context).edit().putLong(Constant.KEY_CHECK_OUT_TIME, aDayAgo).apply();
        assertTrue(Constant.getCheckOut(context));
        assertEquals("00:00:00", Constant.getPrintTime(context));
    }

    @Test
    public void coinsStartWithABalanceThatMustCoverThePrice() {
        // Coins start at DEFAULT_COINS; a balance of 10 covers a price of 10 but not 11.
        assertEquals(Constant.DEFAULT_COINS, Constant.getCoins(context));
        Constant.setCoins(context, 10);
        assertTrue(ConstantDialog.isCoinsAvailable(context, 10));
        assertFalse(ConstantDialog.isCoinsAvailable(context, 11));
    }

    @Test
    public void progressRowsKeepLevelOrderAndEachUpdateHitsItsOwnRow() {
        DatabaseAccess database = DatabaseAccess.getInstance(context);
        // Rows for S are inserted as L2, L1, L3, plus one L1 under OTHER. As the reads below show,
        // the second argument becomes isShow and the third totalLevel; a missing level reads as
        // null.
        database.insertProgressData(new ProgressModel("C", "S", "L2", 0, 2), 0, 3);
        database.insertProgressData(new ProgressModel("C", "S", "L1", 0, 1), 1, 3);
        database.insertProgressData(new ProgressModel("C", "S", "L3", 0, 3), 0, 3);
        database.insertProgressData(new ProgressModel("C", "OTHER", "L1", 0, 1), 1, 1);
        assertNull(database.getProgressFromId("C", "S", "L4"));

        // Reading S returns only its three rows, in level order rather than insertion order.
        List<ProgressModel> rows = database.getProgressShowLevel("C", "S");
        assertEquals(3, rows.size());
        for (int i = 0; i < 3; i++) {
            assertEquals("L" + (i + 1), rows.get(i).levelId);
            assertEquals(3, rows.get(i).totalLevel);
        }
        assertEquals(1, rows.get(0).isShow);
        assertEquals(0, rows.get(1).isShow);

        // The three updates take their string keys in different orders. Each must change only L2
        // of S, leaving L3 and the OTHER row untouched.
        database.updateLevel("S", "L2", "C", 1);
        database.updateProgress("L2", "S", "C", 2);
        database.updateScore("S", "L2", "C", 300, 450);
        ProgressModel second = database.getScore("C", "S", "L2");
        assertEquals(1, second.isShow);
        assertEquals(2, second.progress);
        assertEquals(300, second.score);
        assertEquals(450, second.highScore);
        assertEquals(2, second.level_no);
        ProgressModel third = database.getProgressFromId("C", "S", "L3");
        assertEquals(0, third.isShow);
        assertEquals(0, third.highScore);
        assertEquals(0, database.getProgressFromId("C", "OTHER", "L1").progress);
    }

    /**
     * Records quiz taps and practice taps, the latter as the string plus the tapped text view's
     * text, and keeps the last layout passed.
     */
    static class Taps implements OptionView.GetTextFromOptionLayout {
        final List<String> quiz = new ArrayList<>();
        final List<String> practice = new ArrayList<>();
        LinearLayout layout;

        @Override
        public void getTextFromOption(String string, LinearLayout linearLayout) {
            quiz.add(string);
            layout = linearLayout;
        }

        @Override
        public void getTextPractice(String string, CardView cardView, TextView textView) {
            practice.add(string + "|" + textView.getText());
        }
    }

    @Test
    public void optionTapsGoToQuizOrPracticeUntilDisabled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionView quizView = new OptionView(activity, Arrays.asList("Paris", "Rome", "Oslo"), 0, false);
        Taps taps = new Taps();
        quizView.setOptionClickListener(taps);
        assertEquals("Rome", quizView.getTextModelList().get(1).textView.getText().toString());
        // Tapping card 1 reports its text, Rome, and the LinearLayout holding its text view.
        quizView.getTextModelList().get(1).cardView.performClick();
        assertEquals(Arrays.asList("Rome"), taps.quiz);
        assertTrue(taps.layout == quizView.getTextModelList().get(1).textView.getParent());
        // After setClickDisabled(false), a tap on card 0 is not reported.
        quizView.setClickDisabled(false);
        quizView.getTextModelList().get(0).cardView.performClick();
        assertEquals(1, taps.quiz.size());

        OptionView practiceView = new OptionView(activity, Arrays.asList("Paris", "Rome"), 0, false);
        practiceView.setOptionClickListener(taps);
        // In practice mode every tap goes to getTextPractice and none to getTextFromOption; a
        // second tap is still reported.
        practiceView.setIsPractice(true);
        practiceView.getTextModelList().get(0).cardView.performClick();
        practiceView.getTextModelList().get(1).cardView.performClick();
        assertEquals(Arrays.asList("Paris|Paris", "Rome|Rome"), taps.practice);
        assertEquals(1, taps.quiz.size());
    }
}
