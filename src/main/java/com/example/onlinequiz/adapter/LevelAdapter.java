/*
 * Shows the levels of a subcategory, pairing each level with the ProgressModel at the same index
 * to decide its lock and its star count. Taps go to the ItemClick listener: an open level passes
 * its id and display name, and a locked one asks for a toast. Because rows read both lists by
 * position, progressModels must hold at least as many entries as levelsList.
 */
package com.example.onlinequiz.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.example.onlinequiz.R;
import com.example.onlinequiz.model.LevelsModel;
import com.example.onlinequiz.model.ProgressModel;

import java.util.List;

/**
 * One row per level with its name, its stars and its lock; the progress rows stand in the same
 * order as the levels.
 */
public class LevelAdapter extends RecyclerView.Adapter<LevelAdapter.ViewHolder> {

    public interface ItemClick {
        void itemClick(String levelId, String levelName);

        void showToast();
    }

    private final Context context;
    private final List<LevelsModel.Levels> levelsList;
    private final List<ProgressModel> progressModels;
    private ItemClick itemClick;

    public LevelAdapter(Context context, List<LevelsModel.Levels> levelsList, List<ProgressModel> progressModels) {
        this.context = context;
        this.levelsList = levelsList;
        this.progressModels = progressModels;
    }

    public void setClickListener(ItemClick itemClick) {
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_level, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LevelsModel.Levels levels = levelsList.get(position);
        // Throws IndexOutOfBoundsException if the progress list is shorter than the level list.
        ProgressModel progressModel = progressModels.get(position);
        String levelName = context.getString(R.string.level_name, levels.level);
        holder.tv_level.setText(levelName);
        // is_show 1 opens the level; any other value keeps it locked.
        boolean isOpen = progressModel.isShow == 1;
        holder.img_lock.setVisibility(isOpen ? View.GONE : View.VISIBLE);
        // Recycled rows still hold the stars of their last level, so they are cleared before three
        // new ones are added.
        holder.starLayout.removeAllViews();
        for (int i = 0; i < 3; i++) {
            ImageView star = new ImageView(context);
            // The progress value counts the filled stars: with progress 2, stars 0 and 1 are
            // filled and star 2 is an outline; values above 3 still fill only three.
            star.setImageResource(progressModel.progress > i ? R.drawable.ic_star : R.drawable.ic_star_border);
            holder.starLayout.addView(star);
        }
        holder.itemView.setOnClickListener(v -> {
            if (itemClick == null) {
                return;
            }
            if (isOpen) {
                itemClick.itemClick(levels.level_id, levelName);
            } else {
                itemClick.showToast();
            }
        });
    }

    @Override
    public int getItemCount() {
        return levelsList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_level;
        LinearLayout starLayout;
        ImageView img_lock;

        ViewHolder(View itemView) {
            super(itemView);
            tv_level = itemView.findViewById(R.id.tv_level);
            starLayout = itemView.findViewById(R.id.starLayout);
            img_lock = itemView.findViewById(R.id.img_lock);
        }
    }
}
