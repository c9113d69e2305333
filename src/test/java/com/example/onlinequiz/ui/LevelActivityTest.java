/*
 * Tests LevelActivity with levels from a QuizServer: totals, locking of every level but the first,
 * starting QuizActivity for an open level, and the empty-data and no-connection dialogs.
 * openLevels waits until the list and the question total of 14 have loaded, then forces a layout
 * so row views exist to click.
 */
package com.example.onlinequiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.view.View;

import com.example.onlinequiz.QuizTestBase;
import com.example.onlinequiz.R;
import com.example.onlinequiz.util.Constant;

import org.junit.Test;

public class LevelActivityTest extends QuizTestBase {

    static LevelActivity openLevels() throws Exception {
        LevelActivity activity = launch(LevelActivity.class);
        // Both the adapter and the total are awaited, since they are set at different times.
        waitUntil(() -> activity.recyclerView.getAdapter() != null
                && "14".contentEquals(activity.tv_total_question.getText()));
        // measure(0, 0) is an unspecified measure; with the tall layout every row gets a view
        // holder.
        activity.recyclerView.measure(0, 0);
        activity.recyclerView.layout(0, 0, 480, 2000);
        return activity;
    }

    static View row(LevelActivity activity, int position) {
        // findViewHolderForAdapterPosition returns null for rows not laid out, which openLevels
        // prevents.
        return activity.recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void showsTotalsOpensTheFirstLevelAndLocksTheOthers() throws Exception {
        // Subcategory 1 with no level chosen yet.
        saveExercise("1", null);
        LevelActivity activity = openLevels();
        assertEquals("3", activity.tv_total_set.getText().toString());
        assertEquals(View.GONE, row(activity, 0).findViewById(R.id.img_lock).getVisibility());
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.img_lock).getVisibility());

        row(activity, 1).performClick();
        // A locked level only toasts, and nothing is started.
        assertEquals(activity.getString(R.string.clear_previous_level), lastToast());
        assertEquals(null, nextStarted(activity));

        row(activity, 0).performClick();
        assertEquals(QuizActivity.class.getName(), startedClass(activity));
        // The click saves the level's id and name, replacing what saveExercise stored.
        assertEquals("1", Constant.getExerciseModel(context).levelId);
        assertEquals("Level 1", Constant.getExerciseModel(context).levelName);
    }

    @Test
    public void withNoSavedExerciseTheDefaultIdsLoadAndOpenALevel() throws Exception {
        // Nothing is saved, so the screen falls back to its default ids, which load subcategory 1.
        LevelActivity activity = openLevels();
        assertEquals("3", activity.tv_total_set.getText().toString());
        row(activity, 0).performClick();
        assertEquals(QuizActivity.class.getName(), startedClass(activity));
        assertEquals("1", Constant.getExerciseModel(context).sub_cat_id);
        assertEquals("1", Constant.getExerciseModel(context).levelId);
    }

    @Test
    public void emptyAnswerShowsTheEmptyDialogAndClosingItClosesTheScreen() throws Exception {
        // For subcategory 2 the server has no levels, so the empty dialog shows.
        saveExercise("2", null);
        LevelActivity activity = launch(LevelActivity.class);
        waitUntil(() -> latestAlert() != null && latestAlert().isShowing());
        // OK dismisses, and the dismiss listener finishes the screen.
        clickButton(latestAlert(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noConnectionShowsTheConnectionDialogAndRetryLoadsOnceConnected() throws Exception {
        saveExercise("1", null);
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        // Kept so the connection can be restored later in the test.
        android.net.NetworkInfo network = manager.getActiveNetworkInfo();
        // A null active network reads as offline before the screen starts.
        shadowOf(manager).setActiveNetworkInfo(null);
        LevelActivity activity = launch(LevelActivity.class);
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());

        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // Retry while offline leaves the dialog up, since the retry button does not dismiss by
        // itself.
        assertTrue(dialog.isShowing());

        shadowOf(manager).setActiveNetworkInfo(network);
        clickButton(dialog, DialogInterface.BUTTON_POSITIVE);
        // Once online, retry closes the dialog and loads the three levels.
        assertFalse(dialog.isShowing());
        waitUntil(() -> activity.recyclerView.getAdapter() != null);
        assertEquals(3, activity.recyclerView.getAdapter().getItemCount());
    }
}
