/*
 * Checks MainActivity against a QuizServer: the list shows the server's two categories in order,
 * choosing a category lists its subcategories, and choosing one saves the ExerciseModel and starts
 * LevelActivity. Back from there returns to the subcategory list with the category as title.
 */
package com.example.onlinequiz;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.example.onlinequiz.model.ExerciseModel;
import com.example.onlinequiz.ui.LevelActivity;
import com.example.onlinequiz.util.Constant;

import org.junit.Test;

public class MainActivityTest extends QuizTestBase {

    private static String item(ListView listView, int position) {
        // The list adapter's items are plain Strings, so the cast matches.
        return (String) listView.getItemAtPosition(position);
    }

    @Test
    public void startListsTheServersCategories() throws Exception {
        MainActivity activity = launch(MainActivity.class);
        // The categories arrive asynchronously, so the test waits for both rows before reading
        // them.
        waitUntil(() -> activity.listView.getCount() == 2);
        assertEquals("General Knowledge", item(activity.listView, 0));
        assertEquals("Science", item(activity.listView, 1));
    }

    @Test
    public void subcategoryOpensItsLevelsAndBackShowsThemAgain() throws Exception {
        MainActivity activity = launch(MainActivity.class);
        waitUntil(() -> activity.listView.getCount() == 2);
        // Position 1 is Science; a null view is enough for performItemClick to reach the item
        // listener.
        activity.listView.performItemClick(null, 1, 0);
        // Both the count and the name are checked, so the wait ends on the reloaded subcategory
        // list and not on a leftover one.
        waitUntil(() -> activity.listView.getCount() == 1 && "Planets".equals(item(activity.listView, 0)));
        activity.listView.performItemClick(null, 0, 0);

        // startedClass consumes the intent, so the later nextStarted sees only what LevelActivity
        // starts.
        assertEquals(LevelActivity.class.getName(), startedClass(activity));
        ExerciseModel model = Constant.getExerciseModel(context);
        assertEquals("2", model.category_id);
        assertEquals("3", model.sub_cat_id);
        assertEquals("Science", model.title);
        assertEquals("Planets", model.subTitle);

        // Robolectric does not follow startActivity, so the test starts LevelActivity itself, and
        // it reads the model saved above.
        LevelActivity levels = launch(LevelActivity.class);
        assertEquals("Science", levels.getSupportActionBar().getTitle());
        assertEquals("Planets", ((TextView) levels.findViewById(R.id.text_header)).getText().toString());
        levels.onBackPressed();
        Intent back = nextStarted(levels);
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // Relaunching with the intent back produced must land on Science's subcategories, not on
        // the category list.
        MainActivity again = launch(MainActivity.class, back);
        waitUntil(() -> again.listView.getCount() == 1);
        assertEquals("Planets", item(again.listView, 0));
        assertEquals("Science", again.getSupportActionBar().getTitle());
    }
}
