/*
 * Gathers app-wide settings, saved objects and scoring rules as static methods. Every value lives
 * in one private SharedPreferences file. Objects are stored as JSON strings through Gson, and each
 * getter returns a default or null when its key was never written. Writes use apply, so they are
 * asynchronous but visible to later reads in the same process. The daily spin lock works through
 * two keys: a flag and the time it was last set.
 */
package com.example.onlinequiz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.TypedValue;

import com.example.onlinequiz.R;
import com.example.onlinequiz.model.CoinListModel;
import com.example.onlinequiz.model.ExerciseModel;
import com.example.onlinequiz.model.HistoryData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * App-wide state and rules. State lives in SharedPreferences, objects as JSON through Gson.
 */
public class Constant {

    static final String PREF_NAME = "online_quiz";
    static final String KEY_COINS = "coins";
    static final String KEY_SOUND = "sound";
    static final String KEY_VIBRATION = "vibration";
    static final String KEY_NIGHT_MODE = "night_mode";
    static final String KEY_LANGUAGE = "language";
    static final String KEY_FONT_SIZE = "font_size";
    static final String KEY_EXERCISE = "exercise_model";
    static final String KEY_COIN_MODEL = "coin_model";
    static final String KEY_HISTORY = "history_model";
    static final String KEY_CHECK_OUT = "check_out";
    static final String KEY_CHECK_OUT_TIME = "check_out_time";

    public static final int DEFAULT_COINS = 100;
    public static final int MAX_PLUS_SCORE = 500;
    public static final int QUESTION_SECONDS = 30;
    /**
     * 86,400,000 ms, one day.
     */
    static final long SPIN_WAIT = TimeUnit.DAYS.toMillis(1);

    /**
     * The reminder time as it is stored and shown.
     */
    public static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void setDefaultTheme(Activity activity) {
        activity.setTheme(R.style.AppTheme);
    }

    public static void setDefaultLanguage(Context context) {
        // Defaults to English when no language was saved.
        Locale locale = new Locale(getPreferences(context).getString(KEY_LANGUAGE, "en"));
        Locale.setDefault(locale);
        Configuration configuration = context.getResources().getConfiguration();
        configuration.setLocale(locale);
        // Changes the resources of this context only; an activity must call this before inflating
        // its views to see the language.
        context.getResources().updateConfiguration(configuration, context.getResources().getDisplayMetrics());
    }

    public static int getPrimaryColor(Context context, int attr) {
        return getThemeColor(context, attr);
    }

    public static int getThemeColor(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        context.getTheme().resolveAttribute(attr, typedValue, true);
        // data holds the resolved value, which for a color attribute is its ARGB int; an attribute
        // the theme lacks leaves it at 0.
        return typedValue.data;
    }

    public static int getCoins(Context context) {
        // A fresh install starts with 100 coins until setCoins is first called.
        return getPreferences(context).getInt(KEY_COINS, DEFAULT_COINS);
    }

    public static void setCoins(Context context, int coins) {
        getPreferences(context).edit().putInt(KEY_COINS, coins).apply();
    }

    public static boolean getSound(Context context) {
        return getPreferences(context).getBoolean(KEY_SOUND, true);
    }

    public static boolean getVibration(Context context) {
        return getPreferences(context).getBoolean(KEY_VIBRATION, true);
    }

    public static boolean getNightMode(Context context) {
        return getPreferences(context).getBoolean(KEY_NIGHT_MODE, false);
    }

    public static int getFontSize(Context context) {
        return getPreferences(context).getInt(KEY_FONT_SIZE, 18);
    }

    public static ExerciseModel getExerciseModel(Context context) {
        // Gson returns null for a null string, so this is null until saveExerciseModel has run
        // once.
        return new Gson().fromJson(getPreferences(context).getString(KEY_EXERCISE, null), ExerciseModel.class);
    }

    public static void saveExerciseModel(Context context, ExerciseModel exerciseModel) {
        getPreferences(context).edit().putString(KEY_EXERCISE, new Gson().toJson(exerciseModel)).apply();
    }

    public static CoinListModel getCoinModel(Context context) {
        CoinListModel coinListModel = new Gson().fromJson(getPreferences(context).getString(KEY_COIN_MODEL, null), CoinListModel.class);
        // Never null: a missing value gives an empty CoinListModel.
        return coinListModel == null ? new CoinListModel() : coinListModel;
    }

    public static void saveCoinModel(Context context, CoinListModel coinListModel) {
        getPreferences(context).edit().putString(KEY_COIN_MODEL, new Gson().toJson(coinListModel)).apply();
    }

    /**
     * Keeps the answers of the last quiz for the review screen.
     */
    public static void addModel(Context context, List<HistoryData.HistoryModel> historyModels) {
        getPreferences(context).edit().putString(KEY_HISTORY, new Gson().toJson(historyModels)).apply();
    }

    public static List<HistoryData.HistoryModel> getHistoryModel(Context context) {
        // Null before any history was saved; the TypeToken keeps the element type, so the list
        // holds HistoryModel objects, not maps.
        return new Gson().fromJson(getPreferences(context).getString(KEY_HISTORY, null),
                new TypeToken<List<HistoryData.HistoryModel>>() { }.getType());
    }

    public static String getCurrentDate() {
        return new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH).format(new Date());
    }

    /**
     * Whether the daily spin is allowed: after setCheckOut(false) it is not, until a day has
     * passed.
     */
    public static boolean getCheckOut(Context context) {
        // The flag defaults to true, so a fresh install may spin at once.
        return getPreferences(context).getBoolean(KEY_CHECK_OUT, true) || getSpinTimeLeft(context) <= 0;
    }

    public static void setCheckOut(Context context, boolean checkOut) {
        // The time is stamped on every call, whichever value is set.
        getPreferences(context).edit().putBoolean(KEY_CHECK_OUT, checkOut)
                .putLong(KEY_CHECK_OUT_TIME, System.currentTimeMillis()).apply();
    }

    static long getSpinTimeLeft(Context context) {
        // Stamped at T and read at T plus one hour, this gives 23 hours in ms; with no stamp it is
        // one day minus the current epoch time, far below zero.
        return getPreferences(context).getLong(KEY_CHECK_OUT_TIME, 0) + SPIN_WAIT - System.currentTimeMillis();
    }

    /**
     * The time left until the next spin, as hours:minutes:seconds.
     */
    public static String getPrintTime(Context context) {
        long seconds = TimeUnit.MILLISECONDS.toSeconds(Math.max(0, getSpinTimeLeft(context)));
        // Negative values are clamped to 0, and 3723 seconds print as 01:02:03.
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * Stars for a level: none for 0 %, one below 50 %, two below 80 %, three from 80 %.
     */
    public static int getStarCount(int percentage) {
        // For example, 49 gives 1, 50 gives 2, 79 gives 2 and 80 gives 3; negative input gives 0.
        if (percentage <= 0) {
            return 0;
        } else if (percentage < 50) {
            return 1;
        } else if (percentage < 80) {
            return 2;
        }
        return 3;
    }

    /**
     * The time bonus for a right answer: 500 with the full 30 seconds left, falling evenly to 0.
     */
    public static int getPlusScore(int secondsLeft) {
        // Integer math truncates: 15 seconds give 250, and 7 seconds give 3500 / 30 = 116;
        // negative seconds give 0.
        return Math.max(0, secondsLeft * MAX_PLUS_SCORE / QUESTION_SECONDS);
    }

    public static String getTextString(String text) {
        return text == null ? "" : text;
    }

    public static void share(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_text));
        // Lets the user pick the target app through a chooser, with the app name as subject.
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share)));
    }

    /**
     * Day names, Monday first.
     */
    public static List<String> getReminderDaysList() {
        // English names whatever the app language; Arrays.asList returns a fixed-size list, so add
        // and remove throw UnsupportedOperationException.
        return Arrays.asList("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday");
    }
}
