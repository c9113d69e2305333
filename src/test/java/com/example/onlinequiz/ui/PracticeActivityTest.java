/*
 * Tests PracticeActivity over the 14 questions of subcategory 1. A wrong option turns red and
 * counts as wrong, the right one turns green and moves on after a second, and each question counts
 * once. The end shows the done dialog, back asks before leaving, and failed image or question
 * requests never leave the progress dialog up.
 */
package com.example.onlinequiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.example.onlinequiz.QuizTestBase;
import com.example.onlinequiz.R;
import com.example.onlinequiz.model.TextModel;

import org.junit.Test;

public class PracticeActivityTest extends QuizTestBase {

    PracticeActivity openPractice() throws Exception {
        saveExercise("1", null);
        PracticeActivity practice = launch(PracticeActivity.class);
        waitUntil(() -> practice.optionView != null);
        return practice;
    }

    static TextModel option(PracticeActivity practice, boolean right) {
        // Uses QuizActivityTest.option with the current question's answer to pick a right or wrong
        // card.
        return QuizActivityTest.option(practice.optionView, practice.dataModel.answer, right);
    }

    static int color(TextModel model) {
        // Reads the card's background as its single default colour.
        return model.cardView.getCardBackgroundColor().getDefaultColor();
    }

    @Test
    public void rightGoesOnWrongStaysEachQuestionCountsOnceAndTheEndSaysDone() throws Exception {
        PracticeActivity practice = openPractice();
        assertEquals("/14", QuizActivityTest.text(practice.tv_total_count));
        TextModel wrong = option(practice, false);
        click(wrong.cardView);
        assertEquals(ContextCompat.getColor(context, R.color.red), color(wrong));
        assertEquals("1", QuizActivityTest.text(practice.tv_wrong_count));
        TextModel right = option(practice, true);
        click(right.cardView);
        assertEquals(ContextCompat.getColor(context, R.color.green), color(right));
        // Still 0: the question was already answered wrong, so the right answer does not count.
        assertEquals("0", QuizActivityTest.text(practice.tv_right_count));
        // Advances the one-second step to question 2.
        idleFor(1000);
        assertEquals("2", QuizActivityTest.text(practice.tv_question_count));

        // Answers questions 2 to 14 correctly, waiting for each image that the question has.
        for (int i = 2; i <= 14; i++) {
            if (!TextUtils.isEmpty(practice.dataModel.image)) {
                waitUntil(() -> practice.imageView.getDrawable() != null);
                assertEquals(View.VISIBLE, practice.imageView.getVisibility());
            }
            click(option(practice, true).cardView);
            idleFor(1000);
        }
        // 13 right plus 1 wrong makes the 14 questions.
        assertEquals("13", QuizActivityTest.text(practice.tv_right_count));
        assertEquals("1", QuizActivityTest.text(practice.tv_wrong_count));
        assertTrue(latestAlert().isShowing());
        clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // OK on the done dialog finishes the screen.
        assertTrue(practice.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        PracticeActivity practice = openPractice();
        practice.onBackPressed();
        // No leaves the screen as it is and starts nothing.
        clickButton(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
        assertEquals(null, nextStarted(practice));
        practice.onBackPressed();
        clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        // Yes starts LevelActivity.
        assertEquals(LevelActivity.class.getName(), startedClass(practice));
    }

    @Test
    public void aFailedImageOrQuestionRequestLeavesNoWaitDialog() throws Exception {
        PracticeActivity practice = openPractice();
        // The second question now names an image the server does not have.
        practice.dataModels.get(1).image = "missing.png";
        click(option(practice, true).cardView);
        idleFor(1000);
        waitUntil(() -> !practice.progressDialog.isShowing());
        // The image failure must close the progress dialog while the question still advances.
        assertEquals("2", QuizActivityTest.text(practice.tv_question_count));

        withServerDown(() -> {
            // With the server down the question request fails, and the screen must still close its
            // progress dialog and show an alert whose OK finishes it.
            PracticeActivity failed = launch(PracticeActivity.class);
            waitUntil(() -> !failed.progressDialog.isShowing());
            assertTrue(latestAlert().isShowing());
            clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
            assertTrue(failed.isFinishing());
        });
    }
}
