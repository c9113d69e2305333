/*
 * Binds each reminder row from DatabaseAccess data and reports switch and delete actions to one
 * listener. The switch writes the new on/off value to the database itself before calling
 * onDoUpdate, so the listener only has to react to the change. Both callbacks receive the
 * reminder's database id, not its adapter position.
 */
package com.example.onlinequiz.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.onlinequiz.R;
import com.example.onlinequiz.database.DatabaseAccess;
import com.example.onlinequiz.model.ReminderModel;
import com.google.gson.Gson;

import java.util.List;

/**
 * One row per reminder: its time, its days, an on/off switch that is saved at once, and delete.
 */
public class AdapterReminder extends RecyclerView.Adapter<AdapterReminder.ViewHolder> {

    public interface deleteInter {
        void onDoDelete(int pos);

        void onDoUpdate(int pos);
    }

    private final List<ReminderModel> reminderModels;
    private final Context context;
    /**
     * May stay null; a toggle then only saves the switch state, and delete does nothing.
     */
    private deleteInter listener;

    public AdapterReminder(List<ReminderModel> reminderModels, Context context) {
        this.reminderModels = reminderModels;
        this.context = context;
    }

    public void setInterface(deleteInter listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_reminder, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReminderModel model = reminderModels.get(position);
        holder.tv_time.setText(model.time);
        // repeat holds a JSON array of day names; a null column parses to null and shows an empty
        // day line.
        String[] days = new Gson().fromJson(model.repeat, String[].class);
        holder.tv_days.setText(days == null ? "" : TextUtils.join(", ", days));
        // Clearing the listener first stops setChecked on a recycled row from firing the previous
        // row's handler and writing to the database.
        holder.switch_on.setOnCheckedChangeListener(null);
        // ison is stored as the text true or false; any other value reads as off.
        holder.switch_on.setChecked(Boolean.parseBoolean(model.ison));
        holder.switch_on.setOnCheckedChangeListener((buttonView, isChecked) -> {
            DatabaseAccess.getInstance(context).updateReminder(model.id, isChecked);
            if (listener != null) {
                listener.onDoUpdate(model.id);
            }
        });
        holder.img_delete.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDoDelete(model.id);
            }
        });
    }

    @Override
    public int getItemCount() {
        return reminderModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_time, tv_days;
        CompoundButton switch_on;
        ImageView img_delete;

        ViewHolder(View itemView) {
            super(itemView);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_days = itemView.findViewById(R.id.tv_days);
            switch_on = itemView.findViewById(R.id.switch_on);
            img_delete = itemView.findViewById(R.id.img_delete);
        }
    }
}
