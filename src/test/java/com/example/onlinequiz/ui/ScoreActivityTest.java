/*
 * Robolectric tests of the end of a quiz. playLevel opens level 1 from the level list, answers all
 * six questions and launches ScoreActivity. The tests check that screen for the notification,
 * history, labels, stars, stored progress and the next level's unlock. Later tests edit the
 * ExerciseModel saved in Constant and relaunch ScoreActivity, so what it shows and stores comes
 * from that saved model and from the DatabaseAccess rows left by earlier steps. Button tests
 * follow next, retry, home, share and the answer review, asserting coins and started activities.
 */
package com.example.onlinequiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.example.onlinequiz.QuizTestBase;
import com.example.onlinequiz.R;
import com.example.onlinequiz.database.DatabaseAccess;
import com.example.onlinequiz.model.ExerciseModel;
import com.example.onlinequiz.model.ProgressModel;
import com.example.onlinequiz.model.TextModel;
import com.example.onlinequiz.util.Constant;
import com.example.onlinequiz.view.OptionView;

import org.junit.Test;

public class ScoreActivityTest extends QuizTestBase {

    /** Opens level 1 from the level list and plays it; the first answer is wrong when asked. */
    ScoreActivity playLevel(boolean firstWrong) throws Exception {
        saveExercise("1", null);
        LevelActivity levels = LevelActivityTest.openLevels();
        LevelActivityTest.row(levels, 0).performClick();
        QuizActivity quiz = launch(QuizActivity.class);
        waitUntil(() -> quiz.optionView != null);
        // Six answers cover the whole set, so the quiz itself starts ScoreActivity; only index 0
        // is wrong when firstWrong is set.
        for (int i = 0; i < 6; i++) {
            QuizActivityTest.answer(quiz, !(firstWrong && i == 0));
        }
        assertEquals(ScoreActivity.class.getName(), startedClass(quiz));
        ScoreActivity score = launch(ScoreActivity.class);
        // Waiting for isNextLevel and both ads lets tests press the next, view-answer and video
        // buttons at once.
        waitUntil(() -> score.isNextLevel && score.rewardedVideoAd != null && score.mInterstitialAd != null);
        return score;
    }

    static String text(View view, int id) {
        // Looks the id up under the given view, here the window's decor view, and returns its
        // text.
        return QuizActivityTest.text(view.findViewById(id));
    }

    @Test
    public void quizEndShowsAndStoresTheResultAndUnlocksTheNextLevel() throws Exception {
        ScoreActivity score = playLevel(false);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // Finishing gives exactly one notification and six history entries, one per question.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(6, Constant.getHistoryModel(context).size());

        ExerciseModel model = Constant.getExerciseModel(context);
        View screen = score.getWindow().getDecorView();
        // On a first run the best score equals the score. Six of six right shows 6 and 0, with set
        // 1 of 3.
        assertEquals("Score " + model.score, text(screen, R.id.tv_score));
        assertEquals("Best Score " + model.score, text(screen, R.id.tv_best_score));
        assertEquals("6", text(screen, R.id.tv_right_answer));
        assertEquals("0", text(screen, R.id.tv_wrong_answer));
        assertEquals("1", text(screen, R.id.tv_set_count));
        assertEquals("/3", text(screen, R.id.tv_total_count));
        // A full run earns three filled stars, matching getStarCount(100) of 3.
        assertEquals(3, score.progressView.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView star = (ImageView) score.progressView.getChildAt(i);
            assertEquals(R.drawable.ic_star, shadowOf(star.getDrawable()).getCreatedFromResId());
        }

        DatabaseAccess database = DatabaseAccess.getInstance(context);
        ProgressModel stored = database.getScore("1", "1", "1");
        // Level 1 stores three stars and the score as its high score. Only level 2 is unlocked,
        // level 3 stays hidden, and the level list drops level 2's lock.
        assertEquals(3, stored.progress);
        assertEquals(model.score, stored.highScore);
        assertEquals(1, database.getProgressFromId("1", "1", "2").isShow);
        assertEquals(0, database.getProgressFromId("1", "1", "3").isShow);

        LevelActivity levels = LevelActivityTest.openLevels();
        assertEquals(View.GONE, LevelActivityTest.row(levels, 1).findViewById(R.id.img_lock).getVisibility());
    }

    @Test
    public void aWeakerRunKeepsTheBestScoreAndStars() throws Exception {
        playLevel(false);
        ExerciseModel model = Constant.getExerciseModel(context);
        int best = model.score;
        // A worse saved result (score 10, one right, 16 percent) is relaunched. The shown and
        // stored best stay at the earlier score, the stored score becomes 10, and the stored stars
        // stay 3.
        model.score = 10;
        model.right_count = 1;
        model.percentage = 16;
        Constant.saveExerciseModel(context, model);
        ScoreActivity second = launch(ScoreActivity.class);
        assertEquals("Best Score " + best, text(second.getWindow().getDecorView(), R.id.tv_best_score));
        ProgressModel stored = DatabaseAccess.getInstance(context).getScore("1", "1", "1");
        assertEquals(best, stored.highScore);
        assertEquals(10, stored.score);
        assertEquals(3, stored.progress);
    }

    @Test
    public void nextRetryHomeAndShare() throws Exception {
        ScoreActivity score = playLevel(false);
        // Next moves the saved model to level 2 and starts QuizActivity.
        click(score.btn_next);
        assertEquals(QuizActivity.class.getName(), startedClass(score));
        assertEquals("2", Constant.getExerciseModel(context).levelId);

        // Retry does not start at once: nothing is started right after performClick, and
        // QuizActivity is started after 10 ms of idling.
        score.btn_retry.performClick();
        assertEquals(null, nextStarted(score));
        idleFor(10);
        assertEquals(QuizActivity.class.getName(), startedClass(score));

        click(score.btn_home);
        Intent home = nextStarted(score);
        assertEquals(LevelActivity.class.getName(), home.getComponent().getClassName());
        // Home restarts the level list as a fresh task; the flags must be exactly these two.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());

        // Share goes through a chooser wrapping an ACTION_SEND intent that carries text.
        click(score.btn_share);
        Intent chooser = nextStarted(score);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void nextLevelNeedsAStar() throws Exception {
        playLevel(false);
        ExerciseModel model = Constant.getExerciseModel(context);
        // Level 3 with 0 percent earns no star (getStarCount(0) is 0), so next only toasts
        // clear_previous_level and starts nothing.
        model.levelId = "3";
        model.percentage = 0;
        Constant.saveExerciseModel(context, model);
        ScoreActivity score = launch(ScoreActivity.class);
        click(score.btn_next);
        assertEquals(context.getString(R.string.clear_previous_level), lastToast());
        assertEquals(null, nextStarted(score));
    }

    @Test
    public void aRunWithNoRightAnswerUnlocksNothing() throws Exception {
        // ScoreActivity runs on the exercise saved by saveExercise, with no quiz played. The
        // isShow read needs a stored row for level 2, since getProgressFromId returns null for a
        // missing one; that level must stay locked.
        saveExercise("1", "1");
        LevelActivityTest.openLevels();
        ScoreActivity score = launch(ScoreActivity.class);
        waitUntil(() -> score.isNextLevel);
        assertEquals(0, DatabaseAccess.getInstance(context).getProgressFromId("1", "1", "2").isShow);
    }

    @Test
    public void reviewCostsTenCoinsOrAVideo() throws Exception {
        // The first answer is wrong, so there is something to review.
        ScoreActivity score = playLevel(true);
        int coins = Constant.getCoins(context);
        // Paying with coins takes 10 and opens ReviewAnswerActivity.
        click(score.btn_view_answer);
        click(latestAlert().findViewById(R.id.btn_use_coin));
        assertEquals(coins - 10, Constant.getCoins(context));
        assertEquals(ReviewAnswerActivity.class.getName(), startedClass(score));

        click(score.btn_view_answer);
        // The video path keeps the coins and opens the review after the OK of a follow-up alert.
        click(latestAlert().findViewById(R.id.btn_show_video));
        assertEquals(coins, Constant.getCoins(context));
        click(latestAlert().findViewById(R.id.btn_ok));
        assertEquals(ReviewAnswerActivity.class.getName(), startedClass(score));

        // With 9 coins, one short of the price, the coin path shows coins_error and changes
        // nothing. isCoinsAvailable needs a balance of at least the price.
        Constant.setCoins(context, 9);
        click(score.btn_view_answer);
        click(latestAlert().findViewById(R.id.btn_use_coin));
        assertEquals(context.getString(R.string.coins_error), lastToast());
        assertEquals(9, Constant.getCoins(context));
        assertEquals(null, nextStarted(score));
    }

    @Test
    public void reviewMarksTheAnswerAndTheWrongChoice() throws Exception {
        playLevel(true);
        ReviewAnswerActivity review = launch(ReviewAnswerActivity.class);
        assertEquals("1", QuizActivityTest.text(review.tv_question_count));
        assertEquals("/6", QuizActivityTest.text(review.tv_total_count));
        // Because question 1 was answered wrong, its page must colour exactly one card green,
        // carrying the stored answer, and one red, the chosen option.
        String answer = Constant.getHistoryModel(context).get(0).answer;
        int green = 0;
        int red = 0;
        View page = review.viewPager.getChildAt(0);
        // The OptionView is taken as the first child of bottomLayout on the pager's first page.
        OptionView options = (OptionView) ((ViewGroup) page.findViewById(R.id.bottomLayout)).getChildAt(0);
        for (TextModel option : options.getTextModelList()) {
            int color = option.cardView.getCardBackgroundColor().getDefaultColor();
            if (color == ContextCompat.getColor(context, R.color.green)) {
                green++;
                assertEquals(answer, option.textView.getText().toString());
            } else if (color == ContextCompat.getColor(context, R.color.red)) {
                red++;
            }
        }
        assertEquals(1, green);
        assertEquals(1, red);

        // Next and previous step the shown question number by one.
        click(review.btn_next);
        assertEquals("2", QuizActivityTest.text(review.tv_question_count));
        click(review.btn_previous);
        assertEquals("1", QuizActivityTest.text(review.tv_question_count));
    }
}
