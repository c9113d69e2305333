/*
 * Wraps one SQLite file with two tables: progress, one row per level keyed by category,
 * subcategory and level ids, and reminder. A single instance is shared app-wide through
 * getInstance, and every read or write goes through that helper. Progress rows are added with
 * insertProgressData and then changed field by field through updateRow, which always matches on
 * WHERE_LEVEL. The public update methods take their ids in different orders, so callers must check
 * each signature.
 */
package com.example.onlinequiz.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.onlinequiz.model.ProgressModel;
import com.example.onlinequiz.model.ReminderModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Level progress (order, open or locked, stars, score and best score) and reminders in SQLite.
 */
public class DatabaseAccess extends SQLiteOpenHelper {

    static final String DATABASE_NAME = "online_quiz.db";
    static final String TABLE_PROGRESS = "progress";
    static final String TABLE_REMINDER = "reminder";
    /**
     * The three placeholders take category id, subcategory id and level id in that order; every
     * caller here builds its arguments in this order.
     */
    static final String WHERE_LEVEL = "category_id = ? AND sub_category_id = ? AND level_id = ?";

    /**
     * Created lazily and kept for the life of the process.
     */
    private static DatabaseAccess instance;

    private DatabaseAccess(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    public static synchronized DatabaseAccess getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to the first activity
            // that asks for it.
            instance = new DatabaseAccess(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_PROGRESS + " (id INTEGER PRIMARY KEY AUTOINCREMENT, category_id TEXT,"
                + " sub_category_id TEXT, level_id TEXT, level_no INTEGER, progress INTEGER DEFAULT 0,"
                + " score INTEGER DEFAULT 0, high_score INTEGER DEFAULT 0, is_show INTEGER DEFAULT 0,"
                + " total_level INTEGER DEFAULT 0)");
        // ison is TEXT and holds the strings true or false written by insertReminder and
        // updateReminder.
        db.execSQL("CREATE TABLE " + TABLE_REMINDER + " (id INTEGER PRIMARY KEY AUTOINCREMENT, time TEXT,"
                + " repeat TEXT, ison TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Reads the cursor's current row by column name, so column order does not matter; a missing
     * column throws IllegalArgumentException.
     */
    private ProgressModel getProgress(Cursor cursor) {
        ProgressModel model = new ProgressModel();
        model.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
        model.categoryId = cursor.getString(cursor.getColumnIndexOrThrow("category_id"));
        model.subCategoryId = cursor.getString(cursor.getColumnIndexOrThrow("sub_category_id"));
        model.levelId = cursor.getString(cursor.getColumnIndexOrThrow("level_id"));
        model.level_no = cursor.getInt(cursor.getColumnIndexOrThrow("level_no"));
        model.progress = cursor.getInt(cursor.getColumnIndexOrThrow("progress"));
        model.score = cursor.getInt(cursor.getColumnIndexOrThrow("score"));
        model.highScore = cursor.getInt(cursor.getColumnIndexOrThrow("high_score"));
        model.isShow = cursor.getInt(cursor.getColumnIndexOrThrow("is_show"));
        model.totalLevel = cursor.getInt(cursor.getColumnIndexOrThrow("total_level"));
        return model;
    }

    /**
     * The row of one level, or null when it has none.
     */
    public ProgressModel getProgressFromId(String categoryId, String subCategoryId, String levelId) {
        // The cursor is closed by try-with-resources whether or not a row is found.
        try (Cursor cursor = getReadableDatabase().query(TABLE_PROGRESS, null, WHERE_LEVEL,
                new String[]{categoryId, subCategoryId, levelId}, null, null, null)) {
            // If several rows match, only the first one the query returns is used.
            return cursor.moveToFirst() ? getProgress(cursor) : null;
        }
    }

    /**
     * All rows of a subcategory, in level order.
     */
    public List<ProgressModel> getProgressShowLevel(String categoryId, String subCategoryId) {
        List<ProgressModel> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE_PROGRESS, null, "category_id = ? AND sub_category_id = ?",
                new String[]{categoryId, subCategoryId}, null, null, "level_no")) {
            while (cursor.moveToNext()) {
                list.add(getProgress(cursor));
            }
        }
        return list;
    }

    /**
     * model.id, score and high_score are not written: the id comes from AUTOINCREMENT and both
     * scores start at the column default 0.
     */
    public void insertProgressData(ProgressModel model, int isShow, int totalLevel) {
        ContentValues values = new ContentValues();
        values.put("category_id", model.categoryId);
        values.put("sub_category_id", model.subCategoryId);
        values.put("level_id", model.levelId);
        values.put("level_no", model.level_no);
        values.put("progress", model.progress);
        values.put("is_show", isShow);
        values.put("total_level", totalLevel);
        getWritableDatabase().insert(TABLE_PROGRESS, null, values);
    }

    /**
     * Returns the full row, score and high_score included, or null when the level has no row.
     */
    public ProgressModel getScore(String categoryId, String subCategoryId, String levelId) {
        return getProgressFromId(categoryId, subCategoryId, levelId);
    }

    /**
     * Changes every row matching the three ids; when none matches, nothing is written and no error
     * is raised.
     */
    private void updateRow(ContentValues values, String levelId, String subCategoryId, String categoryId) {
        getWritableDatabase().update(TABLE_PROGRESS, values, WHERE_LEVEL, new String[]{categoryId, subCategoryId, levelId});
    }

    /**
     * Stores the stars of a level.
     */
    public void updateProgress(String levelId, String subCategoryId, String categoryId, int progress) {
        ContentValues values = new ContentValues();
        values.put("progress", progress);
        updateRow(values, levelId, subCategoryId, categoryId);
    }

    /**
     * Opens (1) or locks (0) a level.
     */
    public void updateLevel(String subCategoryId, String levelId, String categoryId, int isShow) {
        ContentValues values = new ContentValues();
        values.put("is_show", isShow);
        updateRow(values, levelId, subCategoryId, categoryId);
    }

    /**
     * Both values are written as given; keeping highScore at least as large as score is up to the
     * caller.
     */
    public void updateScore(String subCategoryId, String levelId, String categoryId, int score, int highScore) {
        ContentValues values = new ContentValues();
        values.put("score", score);
        values.put("high_score", highScore);
        updateRow(values, levelId, subCategoryId, categoryId);
    }

    public List<ReminderModel> getReminderData() {
        List<ReminderModel> list = new ArrayList<>();
        // Ordered by id, which is insertion order under AUTOINCREMENT.
        try (Cursor cursor = getReadableDatabase().query(TABLE_REMINDER, null, null, null, null, null, "id")) {
            while (cursor.moveToNext()) {
                ReminderModel model = new ReminderModel();
                model.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                model.time = cursor.getString(cursor.getColumnIndexOrThrow("time"));
                model.repeat = cursor.getString(cursor.getColumnIndexOrThrow("repeat"));
                model.ison = cursor.getString(cursor.getColumnIndexOrThrow("ison"));
                list.add(model);
            }
        }
        return list;
    }

    public void insertReminder(String time, String repeat, boolean isOn) {
        ContentValues values = new ContentValues();
        values.put("time", time);
        values.put("repeat", repeat);
        values.put("ison", String.valueOf(isOn));
        getWritableDatabase().insert(TABLE_REMINDER, null, values);
    }

    public void updateReminder(int id, boolean isOn) {
        ContentValues values = new ContentValues();
        values.put("ison", String.valueOf(isOn));
        // The id is bound as a string; the INTEGER column's affinity converts it for the
        // comparison.
        getWritableDatabase().update(TABLE_REMINDER, values, "id = ?", new String[]{String.valueOf(id)});
    }

    public void deleteReminder(int id) {
        // Deleting an unknown id changes nothing.
        getWritableDatabase().delete(TABLE_REMINDER, "id = ?", new String[]{String.valueOf(id)});
    }
}
