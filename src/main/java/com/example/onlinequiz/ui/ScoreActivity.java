/*
 * Shows the result of a finished quiz level, read from the exercise model saved by Constant, and
 * persists it. init merges this run into the stored score row (best score and star progress),
 * draws the stars and counters, and sends a POST that unlocks the next level in the local database
 * when the server returns one. Ad loading follows the lifecycle: onResume loads an interstitial
 * and a rewarded ad, and onPause drops the interstitial and blocks retry. Buttons navigate through
 * passIntent, which clears the task. The view-answer flow charges coins or a rewarded video before
 * it opens ReviewAnswerActivity.
 */
package com.example.onlinequiz.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.onlinequiz.R;
import com.example.onlinequiz.database.DatabaseAccess;
import com.example.onlinequiz.model.ExerciseModel;
import com.example.onlinequiz.model.LevelsModel;
import com.example.onlinequiz.model.ProgressModel;
import com.example.onlinequiz.util.ConnectionDetector;
import com.example.onlinequiz.util.Constant;
import com.example.onlinequiz.util.ConstantDialog;
import com.example.onlinequiz.util.URLData;
import com.example.onlinequiz.view.CenteredToolbar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ScoreActivity extends BaseActivity {

    CenteredToolbar toolbar;
    TextView tv_coin, tv_score, tv_best_score, tv_right_answer, tv_wrong_answer, tv_set_count, tv_total_count;
    ImageView img_share, img_retry, img_home, img_next;
    /**
     * Filled only by the POST response in getAllLevels. updateScores and the next button treat its
     * first entry as the next level, so both see an empty list until that response arrives.
     */
    List<LevelsModel.Levels> levelsList = new ArrayList<>();
    CardView btn_share, btn_retry, btn_next, btn_home;
    ExerciseModel exerciseModel;
    /**
     * percentageProgress is this run's percentage and must be above 0 for any unlock. best_score
     * is the larger of the stored high score and this run's score.
     */
    int percentageProgress, best_score;
    DatabaseAccess databaseAccess;
    LinearLayout progressView;
    ProgressBar progress_bar;
    ProgressModel progressModel;
    Button btn_view_answer;
    InterstitialAd mInterstitialAd;
    RewardedInterstitialAd rewardedVideoAd;
    ConnectionDetector cd;
    Intent intent;
    /**
     * Set from the last level response: true for success 1 and false for any other success value.
     * It stays false before any response arrives.
     */
    boolean isNextLevel;
    /**
     * True from onPause until the next onResume. While it is set, the retry button ignores taps,
     * so no ad or quiz launch starts from a paused screen.
     */
    boolean interstitialCanceled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        cd = new ConnectionDetector(this);
        interstitialCanceled = false;
        // Both ads load only when the resource reads exactly "YES". Otherwise mInterstitialAd and
        // rewardedVideoAd stay null, retry goes straight to the quiz, and the video option shows
        // an error toast.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            callNewInterstitial();
            setAddViews();
        }
    }

    public void setAddViews() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // A successful load keeps the ad for showVideo. A failed load leaves the field as it was,
        // which is null on the first resume.
        RewardedInterstitialAd.load(ScoreActivity.this, getString(R.string.video_reward_ads), adRequest, new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd mRewardedAd) {
                rewardedVideoAd = mRewardedAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
            }
        });
    }

    @Override
    protected void onPause() {
        // Clearing the ad here means each resume loads a fresh interstitial. A retry tapped before
        // that load finishes skips the ad.
        mInterstitialAd = null;
        interstitialCanceled = true;
        super.onPause();
    }

    private void requestNewInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous and only success is handled, so after a failure mInterstitialAd
        // stays null.
        InterstitialAd.load(this, getString(R.string.admob_interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                });
    }

    private void callNewInterstitial() {
        cd = new ConnectionDetector(this);
        // With no connection, no request is made and mInterstitialAd stays null.
        if (cd.isConnectingToInternet()) {
            requestNewInterstitial();
        }
    }

    /**
     * Requires rewardedVideoAd to be non-null; showVideo checks this before calling.
     */
    public void videoShow() {
        rewardedVideoAd.show(ScoreActivity.this, rewardItem -> {
            // The reward adds 10 coins to the stored balance, for example 25 becomes 35. The coin
            // dialog then leads on to the answer review.
            Constant.setCoins(getApplicationContext(), Constant.getCoins(getApplicationContext()) + 10);
            showGetCoinsDialogs();
        });
    }

    private void init() {

        databaseAccess = DatabaseAccess.getInstance(this);
        // Holds this run's score, answer counts, percentage and ids as saved by the quiz screen;
        // every later step reads from it.
        exerciseModel = Constant.getExerciseModel(this);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The toolbar must become the action bar here. If there is no action bar, the screen stops
        // at once instead of failing later at setTitle.
        if (actionBar == null) {
            throw new AssertionError();
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> backIntent());

        img_home = findViewById(R.id.img_home);
        img_next = findViewById(R.id.img_next);

        img_retry = findViewById(R.id.img_retry);
        img_share = findViewById(R.id.img_share);

        btn_share = findViewById(R.id.btn_share);
        btn_retry = findViewById(R.id.btn_retry);
        tv_total_count = findViewById(R.id.tv_total_count);
        tv_set_count = findViewById(R.id.tv_set_count);

        tv_coin = findViewById(R.id.tv_coin);
        tv_score = findViewById(R.id.tv_score);
        tv_best_score = findViewById(R.id.tv_best_score);
        progress_bar = findViewById(R.id.progress_bar);
        progressView = findViewById(R.id.progressView);

        tv_wrong_answer = findViewById(R.id.tv_wrong_answer);
        tv_right_answer = findViewById(R.id.tv_right_answer);
        btn_home = findViewById(R.id.btn_home);
        btn_next = findViewById(R.id.btn_next);
        btn_view_answer = findViewById(R.id.btn_view_answer);

        // The next-level lookup runs only when online. Volley delivers its response on the main
        // thread, so the response always arrives after init returns.
        if (URLData.isInternetAvailable(getApplicationContext())) {
            getAllLevels();
        }
        tv_score.setText(Constant.getTextString(getString(R.string.score) + getString(R.string.str_space) + exerciseModel.score));
        tv_coin.setText(String.valueOf(Constant.getCoins(getApplicationContext())));

        actionBar = getSupportActionBar();
        Objects.requireNonNull(actionBar).setTitle(exerciseModel.subTitle);

        tv_right_answer.setText(String.valueOf(exerciseModel.right_count));
        tv_wrong_answer.setText(String.valueOf(exerciseModel.wrong_count));

        // Stored row for this category, sub-category and level. It supplies the level number,
        // level total, high score and star progress.
        progressModel = databaseAccess.getScore(String.valueOf(exerciseModel.category_id),String.valueOf(exerciseModel.sub_cat_id),exerciseModel.levelId);

        tv_total_count.setText(Constant.getTextString(getString(R.string.slash) + progressModel.totalLevel));
        tv_set_count.setText(String.valueOf(progressModel.level_no));
        // best_score starts from the stored high score and is raised to this run's score only when
        // that is higher. For example, stored 70 and run 50 gives 70, while a run of 80 gives 80.
        best_score =progressModel.highScore;
        if (best_score < exerciseModel.score) {
            best_score = exerciseModel.score;
        }

        tv_best_score.setText(Constant.getTextString(getString(R.string.best_score) + getString(R.string.str_space) + best_score));
        percentageProgress = exerciseModel.percentage;

        Log.e("best_score1", progressModel.progress+"---"+Constant.getStarCount(percentageProgress));
        // Star progress only rises. The stored value is replaced by this run's star count only
        // when it is larger, then written back, so a weaker retry never lowers it.
        if (progressModel.progress < Constant.getStarCount(percentageProgress)) {
            progressModel.progress = Constant.getStarCount(percentageProgress);
        }
        Log.e("best_score1", progressModel.progress+"---"+Constant.getStarCount(percentageProgress));
        databaseAccess.updateProgress(exerciseModel.levelId, String.valueOf(exerciseModel.sub_cat_id), String.valueOf(exerciseModel.category_id), progressModel.progress);

        // Must run after best_score is computed, because updateScores stores it.
        updateScores();

        // The next button is dimmed on the last level (level_no reaching totalLevel) or when there
        // are no stars. It still receives taps, which setClick filters.
        if (progressModel.totalLevel <= progressModel.level_no || progressModel.progress<=0) {
            btn_next.setAlpha(.5f);
            img_next.setAlpha(.5f);
        }
        setClick();
        setThemes(progressModel.progress);
        // A null history leaves the button at full opacity and its tap does nothing; an empty
        // history dims it.
        if (Constant.getHistoryModel(this)!=null) {
            if (Constant.getHistoryModel(this).size() <= 0) {
                btn_view_answer.setAlpha(.5f);
            }
        }
    }

    /**
     * POSTs the current sub-category and level. On success 1 after a run with a positive
     * percentage, the first returned level is updated with flag 1 in the local database. Any
     * other success value, or an empty body, leaves the database untouched.
     */
    public  void getAllLevels() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, URLData.NEXT_LEVEL_URL, response -> {
            if (!TextUtils.isEmpty(response) && response != null) {
                Log.e("levelDataresponse-----", "" + response);
                LevelsModel levelsModel = new Gson().fromJson(response, LevelsModel.class);
                if (levelsModel.data.success == 1) {
                    isNextLevel = true;
                    if (levelsModel.data.levelsList != null) {
                        levelsList = levelsModel.data.levelsList;
                        Log.e("levelData-------", "" + levelsList.size());
                        // The first returned level is unlocked only when this run scored above 0
                        // percent, the same check updateScores applies.
                        if (levelsList.size() > 0 && percentageProgress > 0) {
                            LevelsModel.Levels levels = levelsList.get(0);
                            databaseAccess.updateLevel(levels.subCategoryId, levels.level_id, String.valueOf(exerciseModel.category_id), 1);
                            // Read back only for the log line below.
                            ProgressModel p = databaseAccess.getProgressFromId(String.valueOf(exerciseModel.category_id), levels.subCategoryId, levels.level_id);
                            Log.e("totalLevel12upate----", "----" + p.isShow);
                        }
                    }
                } else {
                    isNextLevel = false;
                }
            }
        }, error -> Log.e("error==", "--ImageByCat" + error)) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mParams = new HashMap<>();
                // Sends the current sub-category and level ids so the server can find the level
                // that follows.
                mParams.put(URLData.PARAM_SUB_CAT_ID, exerciseModel.sub_cat_id);
                mParams.put(URLData.PARAM_LEVEL_ID, exerciseModel.levelId);
                return mParams;
            }
        };
        // A new queue is created on each call, and the listener stops it once its single request
        // finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(stringRequest);
    }
    /**
     * Called from init before any level response can arrive, so levelsList is still the empty
     * initial list there and only the score write takes effect. The unlock branch repeats the one
     * in getAllLevels for calls made after the list is filled.
     */
    public void updateScores() {

        Log.e("percentageProgress", percentageProgress+"--"+(levelsList.size()>0));

        if (percentageProgress > 0 && (progressModel.totalLevel >= progressModel.level_no && levelsList.size() > 0)) {
            LevelsModel.Levels levels = levelsList.get(0);
            databaseAccess.updateLevel(levels.subCategoryId, levels.level_id, String.valueOf(exerciseModel.category_id), 1);
            ProgressModel p = databaseAccess.getProgressFromId(String.valueOf(exerciseModel.category_id), levels.subCategoryId, levels.level_id);
            Log.e("totalLevel12----", "----" + p.isShow);
        }
        // Saves this run's score and the merged best score for the current level.
        databaseAccess.updateScore(String.valueOf(exerciseModel.sub_cat_id), exerciseModel.levelId, String.valueOf(exerciseModel.category_id), exerciseModel.score, best_score);
    }

    /**
     * Draws three stars into progressView. With starCount 2, i=0 and i=1 get filled stars and i=2
     * an outline; with 0, all three are outlines. Views are appended, not replaced.
     */
    public void setThemes(int starCount) {

        for (int i = 0; i < 3; i++) {

            ImageView imageView = new ImageView(ScoreActivity.this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            if (starCount == 0) {
                imageView.setImageDrawable(getThemeDrawable(R.drawable.ic_star_border));
            } else if (starCount >= (i + 1)) {
                imageView.setImageDrawable(getThemeDrawable(R.drawable.ic_star));
            } else {
                imageView.setImageDrawable(getThemeDrawable(R.drawable.ic_star_border));
            }
            progressView.addView(imageView);
        }

        // The second setProgress overrides the first, so the bar ends at level_no on a scale of
        // 10. For example, level 4 fills 4 of 10.
        progress_bar.setMax(10);
        progress_bar.setProgress(progressModel.totalLevel);
        progress_bar.setProgress(progressModel.level_no);

        int text_color = Constant.getThemeColor(ScoreActivity.this, R.attr.theme_text_color);

        // Tints the four action icons with the theme text color. Each ImageView needs a drawable
        // set in the layout, because getDrawable is dereferenced directly.
        img_share.getDrawable().setColorFilter(text_color, PorterDuff.Mode.SRC_IN);
        img_retry.getDrawable().setColorFilter(text_color, PorterDuff.Mode.SRC_IN);
        img_home.getDrawable().setColorFilter(text_color, PorterDuff.Mode.SRC_IN);
        img_next.getDrawable().setColorFilter(text_color, PorterDuff.Mode.SRC_IN);
    }

    /**
     * Fetches a drawable and tints it with the theme text color. A missing resource stops with
     * AssertionError rather than returning null.
     */
    public Drawable getThemeDrawable(int id) {
        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), id);
        if (drawable == null) {
            throw new AssertionError();
        }
        drawable.setColorFilter(Constant.getThemeColor(ScoreActivity.this, R.attr.theme_text_color), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public void setClick() {

        btn_next.setOnClickListener(view -> {
            // With stars, moving on also needs a returned next level. If the level response has
            // not arrived or held no levels, the tap does nothing. Without stars, a toast asks the
            // player to clear the level first.
            if (progressModel.progress>0) {
                if (progressModel.totalLevel >= progressModel.level_no && levelsList.size() > 0) {
                    // Switches the saved exercise model to the returned level so that QuizActivity
                    // starts on it.
                    exerciseModel.levelId = levelsList.get(0).level_id;
                    Log.e("--", "" + exerciseModel.levelId);
                    Constant.saveExerciseModel(this, exerciseModel);
                    passIntent(QuizActivity.class);
                }
            }else{
                Toast.makeText(ScoreActivity.this,getString(R.string.clear_previous_level),Toast.LENGTH_SHORT).show();
            }
        });

        btn_home.setOnClickListener(view -> passIntent(LevelActivity.class));

        btn_view_answer.setOnClickListener(view -> {
            // A null history ignores the tap, an empty one shows a toast, and any other history
            // opens the payment dialog.
            if (Constant.getHistoryModel(this)!=null) {
                if (Constant.getHistoryModel(this).size() <= 0) {
                    Toast.makeText(this, getString(R.string.data_not_avail), Toast.LENGTH_SHORT).show();
                } else {
                    showDialogs();
                }
            }
        });

        btn_share.setOnClickListener(view -> Constant.share(ScoreActivity.this));

        btn_retry.setOnClickListener(view -> {
            // If an interstitial is ready, navigation waits until it is dismissed; otherwise the
            // quiz restarts at once.
            if (!interstitialCanceled) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(this);
                    mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            passIntent(QuizActivity.class);
                        }
                    });
                } else {
                    passIntent(QuizActivity.class);
                }
            }

        });
    }

    /**
     * All navigation from this screen goes through here. This activity is not finished explicitly;
     * the new task replaces it and the screens under it.
     */
    public void passIntent(Class c) {
        intent = new Intent(ScoreActivity.this, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        backIntent();
    }

    public void backIntent() {
        passIntent(LevelActivity.class);
    }

    /**
     * Offers two ways to unlock the answer review: spend 10 coins or watch a rewarded video.
     */
    public void showDialogs() {
        Constant.setDefaultLanguage(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_view_answer, null);
        builder.setView(dialogView);

        LinearLayout btn_show_video = dialogView.findViewById(R.id.btn_show_video);
        LinearLayout btn_use_coin = dialogView.findViewById(R.id.btn_use_coin);
        ImageView btn_close = dialogView.findViewById(R.id.btn_close);

        AlertDialog dialog = builder.create();
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        // Coin availability is checked once, when the dialog opens, so the handler chosen here
        // stays fixed while the dialog is shown.
        if (!ConstantDialog.isCoinsAvailable(this, 10)) {
            btn_use_coin.setOnClickListener(v -> Toast.makeText(this, getString(R.string.coins_error), Toast.LENGTH_SHORT).show());
        } else {
            btn_use_coin.setOnClickListener(view -> {
                // Deducts 10 coins, for example 30 becomes 20, and refreshes the header count
                // before opening the review.
                Constant.setCoins(getApplicationContext(), Constant.getCoins(getApplicationContext()) - 10);
                tv_coin.setText(String.valueOf(Constant.getCoins(getApplicationContext())));
                showHistoryDialogs();
                dialog.dismiss();
            });
        }

        btn_close.setOnClickListener(view -> dialog.dismiss());
        // The dialog closes whether or not a video can be shown; showVideo reports any failure
        // with a toast.
        btn_show_video.setOnClickListener(view -> {
            showVideo();
            dialog.dismiss();
        });
    }

    /**
     * Shown after a reward. Both buttons dismiss it and open the review, so the reward always
     * leads there.
     */
    public void showGetCoinsDialogs() {
        Constant.setDefaultLanguage(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_get_coin, null);
        builder.setView(dialogView);

        TextView btn_ok = dialogView.findViewById(R.id.btn_ok);
        TextView btn_cancel = dialogView.findViewById(R.id.btn_cancel);

        AlertDialog dialog = builder.create();
        dialog.show();
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        btn_cancel.setOnClickListener(view -> {
            dialog.dismiss();
            showHistoryDialogs();
        });

        btn_ok.setOnClickListener(view -> {
            dialog.dismiss();
            showHistoryDialogs();
        });
    }

    public void showHistoryDialogs() {
        Intent intent = new Intent(this, ReviewAnswerActivity.class);
        // Opens the review for a result with request code 256.
        startActivityForResult(intent, 256);
    }

    public void showVideo() {
        // Needs both a connection and a loaded rewarded ad; either failure shows the same toast.
        if (cd.isConnectingToInternet()) {
            if (rewardedVideoAd != null) {
                videoShow();
            } else {
                Toast.makeText(this, getString(R.string.str_video_error), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getString(R.string.str_video_error), Toast.LENGTH_SHORT).show();
        }
    }
}
