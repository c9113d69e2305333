/*
 * Robolectric test of the reminder screen. It opens TimePickerFragment from MainActivity, confirms
 * the time picker and ticks Monday and Friday in the day alert. It then checks the reminder in
 * DatabaseAccess and its RecyclerView row, switches it off and deletes it.
 */
package com.example.onlinequiz.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.onlinequiz.MainActivity;
import com.example.onlinequiz.QuizTestBase;
import com.example.onlinequiz.R;
import com.example.onlinequiz.database.DatabaseAccess;
import com.example.onlinequiz.model.ReminderModel;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import org.junit.Test;

import java.util.List;

public class TimePickerFragmentTest extends QuizTestBase {

    static View row(TimePickerFragment fragment) {
        // RecyclerView adds row views only during layout, so it is measured and laid out at 480 by
        // 800 before the first child is read.
        fragment.rec_remind.measure(0, 0);
        fragment.rec_remind.layout(0, 0, 480, 800);
        return fragment.rec_remind.getChildAt(0);
    }

    @Test
    public void addSwitchAndDeleteAReminder() throws Exception {
        MainActivity main = launch(MainActivity.class);
        click(main.findViewById(R.id.btn_reminder));
        TimePickerFragment fragment = (TimePickerFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        click(fragment.btn_add);
        // The picker is found by the tag it was shown under; another tag would give null.
        TimePickerDialog picker = (TimePickerDialog) main.getSupportFragmentManager().findFragmentByTag("Timepickerdialog");
        click(picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok));
        AlertDialog days = latestAlert();
        ((CheckBox) days.findViewById(R.id.cb_mon)).setChecked(true);
        ((CheckBox) days.findViewById(R.id.cb_fri)).setChecked(true);
        click(days.findViewById(R.id.btn_ok));

        List<ReminderModel> stored = DatabaseAccess.getInstance(context).getReminderData();
        assertEquals(1, stored.size());
        // Days are stored as a JSON array of names, Monday before Friday, and shown joined by a
        // comma and a space.
        assertEquals("[\"Monday\",\"Friday\"]", stored.get(0).repeat);
        assertEquals(1, fragment.rec_remind.getAdapter().getItemCount());
        View row = row(fragment);
        assertEquals(stored.get(0).time, ((TextView) row.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("Monday, Friday", ((TextView) row.findViewById(R.id.tv_days)).getText().toString());

        click(row.findViewById(R.id.switch_on));
        // Clicking the switch stores ison as the string false.
        assertEquals("false", DatabaseAccess.getInstance(context).getReminderData().get(0).ison);

        // The row is looked up again before its delete button is clicked. Deleting empties both
        // the table and the adapter.
        click(row(fragment).findViewById(R.id.img_delete));
        assertTrue(DatabaseAccess.getInstance(context).getReminderData().isEmpty());
        assertEquals(0, fragment.rec_remind.getAdapter().getItemCount());
    }
}
