/*
 * Robolectric tests that drive QuizActivity through its views and check counters, score, coins,
 * lives, the countdown, lifelines, dialogs and the next started activity. openQuiz saves exercise
 * "1"/"1" and launches the quiz. The option helpers find a card by comparing its text with
 * dataModel.answer. answer clicks a card and then idles a second so that the next question has
 * appeared. Coins live in Constant and carry across questions, so each coin assertion depends on
 * the steps before it in the same test.
 */
package com.example.onlinequiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.example.onlinequiz.QuizTestBase;
import com.example.onlinequiz.R;
import com.example.onlinequiz.model.TextModel;
import com.example.onlinequiz.util.Constant;
import com.example.onlinequiz.view.OptionView;

import org.junit.Test;

public class QuizActivityTest extends QuizTestBase {

    /**
     * Waits for both optionView and rewardedVideoAd, so tests can click options and reach the
     * video offer at once; a null optionView would make every option lookup throw.
     */
    QuizActivity openQuiz() throws Exception {
        saveExercise("1", "1");
        QuizActivity quiz = launch(QuizActivity.class);
        waitUntil(() -> quiz.optionView != null && quiz.rewardedVideoAd != null);
        return quiz;
    }

    static TextModel option(QuizActivity quiz, boolean right) {
        return option(quiz.optionView, quiz.dataModel.answer, right);
    }

    /** The first option that is, or is not, the answer. */
    static TextModel option(OptionView optionView, String answer, boolean right) {
        for (TextModel model : optionView.getTextModelList()) {
            // With right true this picks the card whose text equals the answer; with false it
            // picks the first card that does not, so for options A, B, C, D with answer A it
            // returns B. If no card qualifies, an AssertionError fails the test.
            if (model.textView.getText().toString().equals(answer) == right) {
                return model;
            }
        }
        throw new AssertionError("no such option");
    }

    static void answer(QuizActivity quiz, boolean right) {
        // The one-second idle is what lets the quiz move on: callers assert the next question
        // number straight after this returns.
        click(option(quiz, right).cardView);
        idleFor(1000);
    }

    static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Only VISIBLE cards count, so GONE and INVISIBLE both count as hidden; after fifty-fifty on
     * four options this gives 2.
     */
    static int visibleCards(QuizActivity quiz) {
        int count = 0;
        for (TextModel model : quiz.optionView.getTextModelList()) {
            count += model.cardView.getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return count;
    }

    @Test
    public void answersCountScoreCoinsAndLives() throws Exception {
        QuizActivity quiz = openQuiz();
        assertEquals("1", text(quiz.tv_question_count));
        assertEquals("/6", text(quiz.tv_total_count));

        // A wrong first answer raises the wrong count and drops coins to 95. It also outlines the
        // first heart. The score stays at 0, although a later wrong answer takes 100 off.
        click(option(quiz, false).cardView);
        assertEquals("1", text(quiz.tv_wrong_count));
        assertEquals("0", text(quiz.tv_score));
        assertEquals(95, Constant.getCoins(context));
        assertEquals(1, quiz.helpLineCount);
        assertEquals(R.drawable.ic_favorite_border_black_24dp,
                org.robolectric.Shadows.shadowOf(quiz.helpLineView.getChildAt(0).getBackground()).getCreatedFromResId());
        // A second click on the already answered question changes nothing: the right count stays
        // 0.
        click(option(quiz, true).cardView);
        assertEquals("0", text(quiz.tv_right_count));
        idleFor(1000);

        assertEquals("2", text(quiz.tv_question_count));
        // After ten seconds of countdown, the bonus read from the timer must lie strictly between
        // 0 and 500. The right answer then adds exactly that bonus to a score of 0, and ten coins
        // to 95.
        idleFor(10000);
        int bonus = Constant.getPlusScore(Integer.parseInt(text(quiz.tv_timer)));
        assertTrue(bonus < 500 && bonus > 0);
        click(option(quiz, true).cardView);
        assertEquals("1", text(quiz.tv_right_count));
        assertEquals(String.valueOf(bonus), text(quiz.tv_score));
        assertEquals(105, Constant.getCoins(context));
        idleFor(1000);
        assertEquals("3", text(quiz.tv_question_count));

        // A wrong answer on question 3 takes 100 off, giving bonus - 100.
        answer(quiz, false);
        assertEquals(String.valueOf(bonus - 100), text(quiz.tv_score));
    }

    @Test
    public void timeUpOffersTheNextQuestionOrGameOver() throws Exception {
        QuizActivity quiz = openQuiz();
        // After 5 s the timer shows at most 25, and after 31 s in all the time-up alert is
        // showing.
        idleFor(5000);
        assertTrue(Integer.parseInt(text(quiz.tv_timer)) <= 25);
        idleFor(26000);
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        // Choosing the next quiz moves to question 2 without counting the timed-out question as
        // wrong.
        click(dialog.findViewById(R.id.btn_next_quiz));
        idleFor(1000);
        assertEquals("2", text(quiz.tv_question_count));
        assertEquals("0", text(quiz.tv_wrong_count));

        // A second timeout, answered with game over, starts ScoreActivity.
        idleFor(31000);
        click(latestAlert().findViewById(R.id.btn_game_over));
        assertEquals(ScoreActivity.class.getName(), startedClass(quiz));
    }

    @Test
    public void oneLifelinePerQuestionAndSkipForTenCoins() throws Exception {
        QuizActivity quiz = openQuiz();
        // Fifty-fifty leaves two cards, one of them the answer.
        click(quiz.btn_fifty);
        assertEquals(2, visibleCards(quiz));
        assertEquals(View.VISIBLE, option(quiz, true).cardView.getVisibility());
        // A second lifeline on the same question only shows lifeline_msg and hides no further
        // card.
        click(quiz.btn_timer);
        assertEquals(context.getString(R.string.lifeline_msg), lastToast());
        assertEquals(2, visibleCards(quiz));
        answer(quiz, true);

        // On question 2 fifty-fifty hides nothing, while the audience lifeline still shows a
        // percentage on every card, none above the answer's (ties pass).
        click(quiz.btn_fifty);
        assertEquals(4, visibleCards(quiz));
        click(quiz.btn_audience);
        // Percentages are read by stripping the " %" suffix, so "40 %" parses as 40.
        int answerPercent = Integer.parseInt(option(quiz, true).audienceView.getText().toString().replace(" %", ""));
        for (TextModel model : quiz.optionView.getTextModelList()) {
            assertEquals(View.VISIBLE, model.audienceView.getVisibility());
            assertTrue(Integer.parseInt(model.audienceView.getText().toString().replace(" %", "")) <= answerPercent);
        }
        answer(quiz, true);

        // On question 3 the timer lifeline leaves only the answer's card visible.
        click(quiz.btn_timer);
        assertEquals(1, visibleCards(quiz));
        assertEquals(View.VISIBLE, option(quiz, true).cardView.getVisibility());
        answer(quiz, true);

        int coins = Constant.getCoins(context);
        // Skip takes 10 coins and, after 100 ms, shows question 5.
        click(quiz.btn_skip);
        assertEquals(coins - 10, Constant.getCoins(context));
        idleFor(100);
        assertEquals("5", text(quiz.tv_question_count));
        // With 9 coins, below the price of 10, skip only shows skip_message. The question stays 5,
        // the coins stay 9 and the countdown keeps falling.
        Constant.setCoins(context, 9);
        click(quiz.btn_skip);
        assertEquals(context.getString(R.string.skip_message), lastToast());
        idleFor(1000);
        assertEquals("5", text(quiz.tv_question_count));
        assertEquals(9, Constant.getCoins(context));
        int left = Integer.parseInt(text(quiz.tv_timer));
        idleFor(2000);
        assertTrue(Integer.parseInt(text(quiz.tv_timer)) < left);
    }

    static AlertDialog loseFourLives(QuizActivity quiz) {
        // Three wrong answers move on to question 4. The fourth leaves the count at 4 and shows
        // the alert that the next two tests answer.
        for (int i = 0; i < 4; i++) {
            answer(quiz, false);
        }
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        assertEquals("4", text(quiz.tv_question_count));
        return dialog;
    }

    @Test
    public void watchingTheVideoGivesTwoLivesAndTheNextQuestion() throws Exception {
        QuizActivity quiz = openQuiz();
        AlertDialog videoDialog = loseFourLives(quiz);
        // Positive closes this alert and a different one appears. Confirming it sets helpLineCount
        // to 2 and goes on to question 5 without starting any activity.
        clickButton(videoDialog, DialogInterface.BUTTON_POSITIVE);
        assertFalse(videoDialog.isShowing());
        AlertDialog livesDialog = latestAlert();
        assertTrue(livesDialog != videoDialog && livesDialog.isShowing());
        clickButton(livesDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(2, quiz.helpLineCount);
        assertEquals("5", text(quiz.tv_question_count));
        assertEquals(null, nextStarted(quiz));
    }

    @Test
    public void cancellingTheVideoOpensTheScore() throws Exception {
        QuizActivity quiz = openQuiz();
        // Negative on the same alert starts ScoreActivity instead.
        clickButton(loseFourLives(quiz), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(ScoreActivity.class.getName(), startedClass(quiz));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        QuizActivity quiz = openQuiz();
        int before = Integer.parseInt(text(quiz.tv_timer));
        // Back pauses the countdown: five seconds later it has dropped at most one second, the
        // tick allowed to land in between.
        quiz.onBackPressed();
        idleFor(5000);
        int paused = Integer.parseInt(text(quiz.tv_timer));
        assertTrue(paused >= before - 1);
        // Negative resumes the countdown and stays in the quiz.
        clickButton(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        idleFor(5000);
        assertTrue(Integer.parseInt(text(quiz.tv_timer)) < paused);
        assertEquals(null, nextStarted(quiz));

        // No within the second: the paused countdown must not run on into the next question.
        quiz.onBackPressed();
        clickButton(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        answer(quiz, true);
        idleFor(25000);
        assertFalse(latestAlert().isShowing());

        quiz.onBackPressed();
        // Positive on the back alert leaves for LevelActivity.
        clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(LevelActivity.class.getName(), startedClass(quiz));
    }

    @Test
    public void aFailedQuestionRequestSaysSoAndClosingItClosesTheQuiz() throws Exception {
        saveExercise("1", "1");
        withServerDown(() -> {
            QuizActivity quiz = launch(QuizActivity.class);
            // Waits for an alert other than progressDialog, the one shown when the question
            // request fails; its positive button finishes the quiz.
            waitUntil(() -> latestAlert() != quiz.progressDialog && latestAlert().isShowing());
            clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
            assertTrue(quiz.isFinishing());
        });
    }
}
