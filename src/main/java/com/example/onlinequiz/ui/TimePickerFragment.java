/*
 * Lists stored reminders and adds new ones. The add button opens a time picker preset to the
 * current time, the picked time is formatted into the time field, and a repeat-days dialog then
 * inserts the reminder with the checked days as a JSON list. Every change reloads the list by
 * rebuilding the adapter from the database, including deletes and updates the adapter reports
 * through deleteInter.
 */
package com.example.onlinequiz.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.onlinequiz.R;
import com.example.onlinequiz.adapter.AdapterReminder;
import com.example.onlinequiz.database.DatabaseAccess;
import com.example.onlinequiz.model.ReminderModel;
import com.example.onlinequiz.util.Constant;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

public class TimePickerFragment extends Fragment implements AdapterReminder.deleteInter {

    RecyclerView rec_remind;
    AdapterReminder adapter;
    DatabaseAccess manager;
    FloatingActionButton btn_add;
    /**
     * Set by the time picker callback and read by the repeat dialog's OK handler; it is null until
     * a time is picked.
     */
    String time = null;
    List<ReminderModel> reminderModelList = new ArrayList<>();
    View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.view_reminder, container, false);
        init();
        return view;
    }

    private void init() {

        manager = DatabaseAccess.getInstance(getActivity());
        rec_remind = view.findViewById(R.id.rec_remind);
        btn_add = view.findViewById(R.id.btn_add);

        rec_remind.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        setAdapter();

        btn_add.setOnClickListener(v -> {
            final Calendar currentTime = Calendar.getInstance();
            int hour = currentTime.get(Calendar.HOUR_OF_DAY);
            int minute = currentTime.get(Calendar.MINUTE);
            // The last argument, false, selects 12-hour mode; the picker theme follows the app's
            // night mode.
            TimePickerDialog tpd = TimePickerDialog.newInstance(
                    (view, hourOfDay, minuteOfHour, second) -> {
                        // Only the hour and minute are replaced on today's date, and the picker's
                        // seconds are ignored. The text form comes from Constant.simpleDateFormat.
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                        calendar.set(Calendar.MINUTE, minuteOfHour);
                        time = Constant.simpleDateFormat.format(calendar.getTime());
                        showDialog();
                    },
                    hour,
                    minute,
                    false
            );
            tpd.setThemeDark(Constant.getNightMode(requireActivity()));
            tpd.show(requireFragmentManager(), "Timepickerdialog");
        });
    }

    /**
     * Builds a fresh adapter from getReminderData on every call, discarding the previous list, and
     * registers this fragment again for delete and update callbacks.
     */
    public void setAdapter() {
        reminderModelList = manager.getReminderData();
        adapter = new AdapterReminder(reminderModelList, getActivity());
        rec_remind.setAdapter(adapter);
        adapter.setInterface(this);
    }

    public void showDialog() {
        Constant.setDefaultLanguage(getActivity());
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Constant.setDefaultLanguage(getActivity());
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_repeate_days, null);
        builder.setView(dialogView);

        CheckBox cb_sun = dialogView.findViewById(R.id.cb_sun);
        CheckBox cb_mon = dialogView.findViewById(R.id.cb_mon);
        CheckBox cb_tue = dialogView.findViewById(R.id.cb_tue);
        CheckBox cb_wed = dialogView.findViewById(R.id.cb_wed);
        CheckBox cb_thu = dialogView.findViewById(R.id.cb_thu);
        CheckBox cb_fri = dialogView.findViewById(R.id.cb_fri);
        CheckBox cb_sat = dialogView.findViewById(R.id.cb_sat);
        TextView btn_ok = dialogView.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialogView.findViewById(R.id.btn_cancel);
        // Filled Monday to Sunday, not in the order the views were looked up above.
        List<CheckBox> checkBoxes = new ArrayList<>();

        checkBoxes.add(cb_mon);
        checkBoxes.add(cb_tue);
        checkBoxes.add(cb_wed);
        checkBoxes.add(cb_thu);
        checkBoxes.add(cb_fri);
        checkBoxes.add(cb_sat);
        checkBoxes.add(cb_sun);

        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);

        builder.setTitle(getResources().getString(R.string.repeat));
        List<String> days = new ArrayList<>();

        AlertDialog dialog = builder.create();
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        btn_ok.setOnClickListener(view -> {

            // Index i in checkBoxes picks entry i of Constant.getReminderDaysList, so both lists
            // must share the Monday-first order. For example, checking Monday and Wednesday stores
            // entries 0 and 2.
            for (int i = 0; i < checkBoxes.size(); i++) {
                if (checkBoxes.get(i).isChecked()) {
                    days.add(Constant.getReminderDaysList().get(i));
                }
            }
            // If no days are checked, an empty JSON array is stored. The reminder is inserted as
            // enabled.
            String repeat = new Gson().toJson(days);
            manager.insertReminder(time, repeat, true);
            // Stops at once if the fragment is no longer attached to a fragment manager.
            if (getFragmentManager() == null) {
                throw new AssertionError();
            }
            // Reloads the list from the database; a detach and attach in one transaction no longer
            // rebuilds the view.
            setAdapter();
            dialog.dismiss();
        });

        btn_cancel.setOnClickListener(view -> dialog.dismiss());

    }

    @Override
    public void onDoDelete(int pos) {
        // Deletes using the value the adapter passes, then rebuilds the list from the database.
        manager.deleteReminder(pos);
        if (getFragmentManager() == null) {
            throw new AssertionError();
        }
        setAdapter();
    }

    @Override
    public void onDoUpdate(int pos) {
        setAdapter();
    }
}
