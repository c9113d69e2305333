/*
 * Runs one timed multiple-choice quiz round for a level: it posts the level id to the question
 * endpoint with Volley, parses the JSON with Gson, shuffles each question's four options in a
 * background task and then shows the questions one by one. Each question starts a per-second
 * CountDownTimer, and the seconds left set the bonus added for a right answer. A click on an
 * option goes through getTextFromOption, which records a history entry and calls setTrueAction or
 * setFalseAction; both move on through nextQuestionRunnable after one second. Wrong answers fill
 * three hearts, and past three the player must watch a rewarded ad to go on, or the round ends.
 * passIntent stores counts, score, percentage and history and opens ScoreActivity, while
 * cancelTimer, isDialogOpen and the lifecycle callbacks keep the countdown and any pending advance
 * from running behind dialogs or other screens.
 */
package com.example.onlinequiz.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.onlinequiz.R;
import com.example.onlinequiz.model.ExerciseModel;
import com.example.onlinequiz.model.HistoryData;
import com.example.onlinequiz.model.QuizsModel;
import com.example.onlinequiz.model.TextModel;
import com.example.onlinequiz.util.AdVideoInterface;
import com.example.onlinequiz.util.ConnectionDetector;
import com.example.onlinequiz.util.Constant;
import com.example.onlinequiz.util.ConstantDialog;
import com.example.onlinequiz.util.ExitInterface;
import com.example.onlinequiz.util.NotificationScheduler;
import com.example.onlinequiz.util.URLData;
import com.example.onlinequiz.view.MyView;
import com.example.onlinequiz.view.OptionView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.gson.Gson;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

public class QuizActivity extends AppCompatActivity implements AdVideoInterface, ExitInterface,
        OptionView.GetTextFromOptionLayout, TextToSpeech.OnInitListener {
    Vibrator vibe;
    /**
     * True only while the time-up dialog is showing; onRestart and the countdown's onFinish check
     * it, so they neither restart the timer nor open a second dialog.
     */
    boolean isDialogOpen = false;
    ImageView btn_audience, btn_timer, btn_fifty, btn_skip;
    private TextToSpeech tts;
    Handler handler = new Handler();
    List<QuizsModel.QuizData> dataModels = new ArrayList<>();
    List<HistoryData.HistoryModel> historyModels = new ArrayList<>();
    QuizsModel.QuizData dataModel;
    CountDownTimer countDownTimer;
    TextView tv_right_count, tv_wrong_count, txt_question, tv_timer, tv_score, tv_question_count,
            tv_total_count, tv_plus_score;
    LinearLayout bottomLayout, helpLineView;
    RewardedInterstitialAd rewardedVideoAd;
    /**
     * helpLineCount counts wrong answers against the three hearts and is cut by 2 after a rewarded
     * ad; countTime holds the seconds left on the current countdown so it can be resumed; coin
     * caches the stored coin total as of the last setCoins call; history_id numbers history
     * entries from 1.
     */
    int right_count, wrong_count, score, position, plusScore,
            helpLineCount, primaryColor, coin, countTime, history_id;
    ProgressDialog progressDialog;
    /**
     * isHistoryAdd and isAddCount are set by setData and cleared by the first answer, so a
     * question is recorded and scored at most once; isVideoComplete, once set by getLivesClick,
     * stays set for the rest of the round; isTimer is cleared by cancelTimer and tells the running
     * countdown to stop.
     */
    boolean isHistoryAdd = true, isVideoComplete, isTimer;
    String levelId = "1", category_id = "1";
    boolean isRewarded = false;
    Bitmap bitmap;
    String sub_cat_id = "1";
    ExerciseModel exerciseModel;
    boolean isHint;
    OptionView optionView;
    ConnectionDetector cd;
    ProgressBar progress_bar;
    /**
     * isHelpLine allows one lifeline per question: setData sets it and any lifeline use clears it.
     */
    boolean isHelpLine, isAddCount;
    ImageView imageView;
    Toolbar toolbar;
    TextView tv_coin, toolbar_textView;
    ImageView img_back;

    // Sorts the array ascending in place and returns its last (largest) element.
    public static int getLargest(int[] a, int total) {
        int temp;
        for (int i = 0; i < total; i++) {
            for (int j = i + 1; j < total; j++) {
                if (a[i] > a[j]) {
                    temp = a[i];
                    a[i] = a[j];
                    a[j] = temp;
                }
            }
        }
        // With the ranges used in setPercentage, e.g. {82, 60, 35, 12} sorts to {12, 35, 60, 82}
        // and 82 is returned; total must be at least 1, since index total - 1 is read.
        return a[total - 1];
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Skipped while the time-up dialog is open, because that dialog's buttons decide what
        // happens next.
        if (!isDialogOpen) {
            startTimer(countTime);
        }
    }

    /**
     * Advances while a later question exists and otherwise ends the round; e.g. with 10 questions,
     * position 9 leads to passIntent. It runs through nextQuestionRunnable after an answer, skip
     * or time-out, and directly from getLivesClick.
     */
    public void setNextData() {
        if (position < dataModels.size() - 1) {
            position++;
            setData(position);
        } else {
            passIntent();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        cd = new ConnectionDetector(this);
        // The rewarded ad is requested again on each resume, but only when the ADS_VISIBILITY
        // string resource equals YES.
        if (getResources().getString(R.string.ADS_VISIBILITY).equals("YES")) {
            setAddViews();
        }
    }

    /**
     * Loads a rewarded interstitial ad asynchronously; until onAdLoaded runs, rewardedVideoAd
     * stays null and showVideoClick answers with an error toast. A failed load changes nothing, so
     * any ad loaded earlier stays in place.
     */
    public void setAddViews() {
        RewardedInterstitialAd.load(
                this,
                getString(R.string.video_reward_ads),
                new AdRequest.Builder().build(),
                new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd ad) {
                        rewardedVideoAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });

    }

    /**
     * Does not cancel the CountDownTimer itself: clearing isTimer makes the running countdown
     * cancel on its next tick. It also drops any pending nextQuestionRunnable, so a scheduled move
     * to the next question does not happen after this call.
     */
    public void cancelTimer() {
        isTimer = false;
        if (handler != null) {
            handler.removeCallbacks(nextQuestionRunnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.setDefaultLanguage(this);
        setContentView(R.layout.activity_quiz);
        init();
    }

    /**
     * Stops the countdown and any pending advance before opening LevelActivity; this activity is
     * not finished here.
     */
    public void backIntent() {
        cancelTimer();
        Intent intent = new Intent(this, LevelActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        cancelTimer();
    }

    @Override
    protected void onDestroy() {
        // tts is created in init, which onCreate always runs, so it is set by the time the
        // activity is destroyed.
        tts.shutdown();
        super.onDestroy();
    }

    /**
     * count is in seconds, with one tick per second. onRestart and onNo pass the remaining
     * countTime, so a resumed timer continues rather than restarting at 30. The countdown it
     * replaces is cancelled.
     */
    public void startTimer(final int count) {
        isTimer = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Runs count seconds with one tick per second; e.g. count 30 gives a 30000 ms countdown.
        countDownTimer = new CountDownTimer(count * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This is where the flag cleared by cancelTimer takes effect.
                if (!isTimer) {
                    cancel();
                }
                isTimer = true;
                // The cast applies to millisUntilFinished before the division, so the division is
                // done on int; a tick at 12400 ms left gives countTime 12, which feeds the
                // progress bar (its max is set in setData) and the bonus from
                // Constant.getPlusScore.
                countTime = (int) millisUntilFinished / 1000;
                tv_timer.setText(String.valueOf(millisUntilFinished / 1000));
                progress_bar.setProgress(countTime);
                plusScore = Constant.getPlusScore(countTime);
                tv_plus_score.setText(getString(R.string.addition_sign) + plusScore);
            }

            @Override
            public void onFinish() {
                // Time ran out: the question gets no wrong count and no history entry, and the
                // dialog opens unless one is already up.
                isTimer = false;
                if (!isDialogOpen) {
                    showTimeOutDialog(QuizActivity.this);
                }
            }
        }.start();
    }

    /**
     * The dialog cannot be cancelled, so the player must choose: game over ends the round through
     * passIntent, and next question advances one second later. isDialogOpen stays true in between,
     * so onRestart and the timer's onFinish do nothing meanwhile.
     */
    public void showTimeOutDialog(Activity activity) {
        isDialogOpen = true;
        Constant.setDefaultLanguage(activity);
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.dialog_time_up, null);
        alert.setView(view);
        TextView btn_next_quiz = view.findViewById(R.id.btn_next_quiz);
        TextView btn_game_over = view.findViewById(R.id.btn_game_over);
        AlertDialog dialog = alert.create();
        dialog.show();
        dialog.setCancelable(false);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        btn_game_over.setOnClickListener(v -> {
            dialog.dismiss();
            isDialogOpen = false;
            passIntent();
        });
        btn_next_quiz.setOnClickListener(v -> {
            dialog.dismiss();
            isDialogOpen = false;
            handler.postDelayed(nextQuestionRunnable, 1000);
        });
    }

    /**
     * Back does not leave directly: the countdown is paused and the exit dialog gets this activity
     * as its ExitInterface, whose onExit leaves for LevelActivity and onNo resumes the countdown.
     */
    @Override
    public void onBackPressed() {
        cancelTimer();
        ConstantDialog.showExitDialog(this, this);
    }

    /**
     * Wires the views and listeners and copies the level and category ids from the stored
     * ExerciseModel, keeping the defaults of 1 when none is stored. It then starts loading
     * questions, or shows a connection dialog until a retry finds the network.
     */
    private void init() {
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        exerciseModel = Constant.getExerciseModel(this);
        primaryColor = Constant.getPrimaryColor(this, R.attr.colorPrimary);

        tts = new TextToSpeech(this, this);

        Log.e("level_no", "" + levelId);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The title and home-up setup below need an action bar; setSupportActionBar has just
        // installed the toolbar, so startup stops here if none is present.
        if (actionBar == null) {
            throw new AssertionError();
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(v -> {
            cancelTimer();
            ConstantDialog.showExitDialog(QuizActivity.this, QuizActivity.this);
        });

        btn_skip = findViewById(R.id.btn_skip);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // A full-size MyView is layered into the root RelativeLayout.
        MyView myView = new MyView(this, this);
        myView.setLayoutParams(params);
        RelativeLayout layout = findViewById(R.id.layout);
        layout.addView(myView);

        toolbar_textView = findViewById(R.id.toolbar_textView);
        img_back = findViewById(R.id.img_back);
        img_back.setOnClickListener(view -> {
            cancelTimer();
            ConstantDialog.showExitDialog(QuizActivity.this, QuizActivity.this);
        });
        if (exerciseModel != null) {
            sub_cat_id = exerciseModel.sub_cat_id;
            category_id = exerciseModel.category_id;
            levelId = exerciseModel.levelId;
            getSupportActionBar().setTitle(exerciseModel.subTitle);
            toolbar_textView.setText(exerciseModel.subTitle);
        }
        progressDialog = new ProgressDialog(this);
        btn_audience = findViewById(R.id.btn_audience);
        btn_timer = findViewById(R.id.btn_timer);
        btn_fifty = findViewById(R.id.btn_fifty);
        tv_plus_score = findViewById(R.id.tv_plus_score);
        imageView = findViewById(R.id.imageView);
        helpLineView = findViewById(R.id.helpLineView);
        tv_right_count = findViewById(R.id.tv_right_count);
        tv_wrong_count = findViewById(R.id.tv_wrong_count);
        tv_question_count = findViewById(R.id.tv_question_count);
        tv_total_count = findViewById(R.id.tv_total_count);
        txt_question = findViewById(R.id.txt_question);
        tv_score = findViewById(R.id.tv_score);
        tv_timer = findViewById(R.id.tv_timer);
        progress_bar = findViewById(R.id.progress_bar);

        bottomLayout = findViewById(R.id.bottomLayout);
        tv_coin = findViewById(R.id.tv_coin);
        Log.e("formula_i===", "" + sub_cat_id);
        setClick();
        setCoins();
        setHelpLineView();

        if (URLData.isInternetAvailable(getApplicationContext())) {
            loadData();
        } else {
            // The retry callback only dismisses and loads when the network is back; otherwise the
            // dialog stays open for another try.
            ConstantDialog.showConnectionDialog(this, dialog -> {
                if (URLData.isInternetAvailable(getApplicationContext())) {
                    dialog.dismiss();
                    loadData();
                }
            });
        }

        // Gives the four lifeline buttons a press-down scale of 0.89 with the library's default
        // durations.
        PushDownAnim.setPushDownAnimTo(btn_skip, btn_fifty, btn_timer, btn_audience).setScale(PushDownAnim.MODE_SCALE, 0.89f).setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION).setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION);

    }

    /**
     * GetAllData shows the progress dialog and queues the question request.
     */
    private void loadData() {
        new GetAllData().execute();
    }

    /**
     * Rereads coins from storage into the coin cache, which addCoins and setFalseAction compute
     * from, then refreshes the coin, score and right/wrong labels.
     */
    public void setCoins() {
        coin = Constant.getCoins(getApplicationContext());
        tv_coin.setText(String.valueOf(coin));
        tv_score.setText(String.valueOf(score));
        setScore();
    }

    public void setScore() {
        tv_right_count.setText(String.valueOf(right_count));
        tv_wrong_count.setText(String.valueOf(wrong_count));
    }

    /**
     * Counts at most one right answer per question: the bonus plusScore from the last tick is
     * added to score, and 10 coins are added to the stored total computed from the cached coin
     * value, e.g. coin 40 stores 50. The caller refreshes the cache with setCoins.
     */
    public void addCoins() {
        if (isAddCount) {
            isAddCount = false;
            right_count = right_count + 1;
            score = score + plusScore;
            tv_right_count.setText(String.valueOf(right_count));
            Constant.setCoins(getApplicationContext(), coin + 10);
        }
    }

    private void setClick() {
        btn_audience.setOnClickListener(v -> {
            // A lifeline works only if none was used on this question and this button has not been
            // dimmed; nothing here restores the alpha, so each lifeline can be used once per
            // round.
            if (isHelpLine && btn_audience.getAlpha() != 0.5) {
                isHelpLine = false;
                btn_audience.setAlpha(0.5f);
                setPercentage();
            } else {
                Toast.makeText(this, getString(R.string.lifeline_msg), Toast.LENGTH_SHORT).show();
            }
        });
        btn_skip.setOnClickListener(v -> {
            int coins = Constant.getCoins(getApplicationContext());
            // Skipping costs 10 coins and needs at least 10. The skipped question adds neither a
            // wrong count nor a history entry; a refused skip leaves the countdown running.
            if (coins - 10 >= 0) {
                cancelTimer();
                Constant.setCoins(getApplicationContext(), (Constant.getCoins(getApplicationContext()) - 10));
                setCoins();
                // A short delay, then the next question or the end of the round.
                handler.postDelayed(nextQuestionRunnable, 100);
            } else {
                Toast.makeText(this, getString(R.string.skip_message), Toast.LENGTH_SHORT).show();
            }
        });
        btn_timer.setOnClickListener(v -> {
            if (isHelpLine && btn_timer.getAlpha() != 0.5) {
                isHelpLine = false;
                btn_timer.setAlpha(0.5f);
                setTimerAnswer();
            } else {
                Toast.makeText(this, getString(R.string.lifeline_msg), Toast.LENGTH_SHORT).show();
            }
        });
        btn_fifty.setOnClickListener(v -> {
            if (isHelpLine && btn_fifty.getAlpha() != 0.5) {
                isHelpLine = false;
                btn_fifty.setAlpha(0.5f);
                setFiftyFifty();
            } else {
                Toast.makeText(this, getString(R.string.lifeline_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Fifty-fifty: hides all options except the answer and one randomly picked other option.
    public void setFiftyFifty() {
        Random random_number = new Random();
        List<TextModel> textModelList = optionView.getTextModelList();
        String checkAnswer = String.valueOf(dataModel.answer);
        int answerNumber = 0;
        // The last option whose text equals the answer gives answerNumber; with no match it stays
        // 0.
        for (int i = 0; i < textModelList.size(); i++) {
            if (textModelList.get(i).textView.getText().toString().equals(checkAnswer)) {
                answerNumber = i;
            }
        }
        // The kept wrong option is drawn from indexes 1..3 and redrawn until it misses the
        // answer's index.
        int k = random_number.nextInt(3) + 1;
        while (k == answerNumber) {
            k = random_number.nextInt(3) + 1;
        }

        // Hide every card, then show the two kept ones.
        for (int i = 0; i < textModelList.size(); i++) {
            textModelList.get(i).cardView.setVisibility(View.GONE);
        }
        textModelList.get(k).cardView.setVisibility(View.VISIBLE);
        textModelList.get(answerNumber).cardView.setVisibility(View.VISIBLE);
    }

    /**
     * Lifeline behind btn_timer: hides every option card except the one whose text equals the
     * answer, which reveals the answer; with no match, the card at index 0 is the one left.
     */
    public void setTimerAnswer() {
        String check_answer = dataModel.answer;
        List<TextModel> textModelList = optionView.getTextModelList();

        for (int i = 0; i < textModelList.size(); i++) {
            textModelList.get(i).cardView.setVisibility(View.GONE);
        }
        int answerNumber = 0;
        for (int i = 0; i < textModelList.size(); i++) {
            if (textModelList.get(i).textView.getText().toString().equals(check_answer)) {
                answerNumber = i;
            }
        }
        textModelList.get(answerNumber).cardView.setVisibility(View.VISIBLE);
    }

    // Audience poll: the answer gets the highest random percentage, the others get the rest shuffled.
    public void setPercentage() {
        // Ranges: answer share 70..100, the others 45..70, 30..45 and 10..30. The values are drawn
        // independently, so they need not total 100, e.g. 85, 50, 35 and 20.
        int random1 = new Random().nextInt(31) + 70;
        int random2 = new Random().nextInt(26) + 45;
        int random3 = new Random().nextInt(16) + 30;
        int random4 = new Random().nextInt(21) + 10;
        String check_answer = dataModel.answer;
        int answerPer = 0;
        List<TextModel> textModelList = optionView.getTextModelList();
        Log.e("getTextModelList", "" + textModelList.size());
        // Finds the answer's row and makes audience labels visible up to it; answerPer stays 0
        // when the answer is empty or matches no option.
        if (!TextUtils.isEmpty(check_answer)) {
            for (int i = 0; i < textModelList.size(); i++) {
                textModelList.get(i).audienceView.setVisibility(View.VISIBLE);
                if (check_answer.equals(textModelList.get(i).textView.getText().toString())) {
                    answerPer = i;
                    break;
                }
            }
        }
        int[] intList = {random1, random2, random3, random4};

        List<Integer> integerArrayList = new ArrayList<>();
        integerArrayList.add(random2);
        integerArrayList.add(random3);
        integerArrayList.add(random4);
        // random1 is at least 70 and random2 at most 70, so getLargest returns random1 or an equal
        // value; the sorted intList is not read again.
        textModelList.get(answerPer).audienceView.setText(getLargest(intList, intList.length) + " %");
        Collections.shuffle(integerArrayList);
        // count walks the shuffled list; with four options, the three non-answer rows take its
        // three values in shuffled order.
        int count = -1;
        for (int i = 0; i < textModelList.size(); i++) {
            textModelList.get(i).audienceView.setVisibility(View.VISIBLE);
            if (i != answerPer) {
                count = count + 1;
                Log.e("answerPosition==", answerPer + "==" + i + "====" + count);
                textModelList.get(i).audienceView.setText(integerArrayList.get(count) + " %");
            }
        }
    }

    /**
     * Called from the video offer dialog: with a loaded ad it plays the ad and closes the dialog;
     * otherwise the dialog stays and a toast reports the error.
     */
    @Override
    public void showVideoClick(Dialog dialog) {
        if (rewardedVideoAd != null) {
            videoShow();
            dialog.dismiss();
        } else {
            Toast.makeText(this, getString(R.string.str_video_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void getLivesClick() {
        isVideoComplete = true;
        helpLineCount = helpLineCount - 2;
        setHelpLineView();
        setNextData();
    }

    @Override
    public void cancelClick(Dialog dialog) {
        // Declining the video offer ends the round.
        passIntent();
    }

    /**
     * isRewarded tells the dismiss callback whether the reward arrived: with it, the get-lives
     * dialog decides what follows; without it, closing the ad ends the round.
     */
    public void videoShow() {
        rewardedVideoAd.show(this, rewardItem -> {
            isRewarded = true;
            ConstantDialog.showGetLivesDialogs(QuizActivity.this, QuizActivity.this);
        });
        rewardedVideoAd.setFullScreenContentCallback(
                new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        if (!isRewarded) {
                            passIntent();
                        }
                    }
                });
    }

    /**
     * Prepares the question at position: resets the per-question flags, bonus and countdown
     * length, restarts the timer and rebuilds the options. cancelTimer drops any queued advance
     * before the new countdown starts, and startTimer cancels the previous countdown itself.
     */
    public void setData(final int position) {
        txt_question.setTextSize(Constant.getFontSize(getApplicationContext()));
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_to_left);
        isHint = true;
        isHelpLine = true;
        isHistoryAdd = true;
        plusScore = Constant.MAX_PLUS_SCORE;
        isAddCount = true;
        cancelTimer();
        tv_question_count.setText(String.valueOf(position + 1));
        tv_total_count.setText(getString(R.string.slash) + dataModels.size());
        // The progress bar's max equals the seconds, so each tick's countTime fills it in
        // proportion.
        countTime = Constant.QUESTION_SECONDS;
        progress_bar.setMax(countTime);
        dataModel = dataModels.get(position);
        startTimer(countTime);
        txt_question.setMovementMethod(new ScrollingMovementMethod());
        setQuestion(dataModel.question);
        animation.setDuration(500);

        txt_question.startAnimation(animation);
        Log.e("answer----", "--?" + dataModel.image);
        // With an image name, the view is shown at once and the download task fills it, or hides
        // it on failure.
        if (!TextUtils.isEmpty(dataModel.image)) {
            new getImageFromUrl().execute();
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dataModel.question)) {
            txt_question.setVisibility(View.VISIBLE);
        } else {
            txt_question.setVisibility(View.GONE);
        }
        setOptionView();
    }

    public void setQuestion(String html) {
        txt_question.setText(HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    /**
     * Builds a new OptionView for the shuffled option list, with this activity as click listener,
     * replacing the previous question's view. The question text is set again here from
     * Constant.getTextString, replacing the HTML rendering done earlier in setData.
     */
    public void setOptionView() {
        bottomLayout.removeAllViews();
        setQuestion(Constant.getTextString(dataModel.question));
        optionView = new OptionView(this, dataModel.allOptionList, primaryColor, false);
        optionView.setOptionClickListener(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        optionView.setLayoutParams(params);
        bottomLayout.addView(optionView);
    }

    /**
     * Scores a wrong answer once per question: wrong_count goes up by 1, score drops by 100 with a
     * floor of 0 (score 60 becomes 0), and coins drop by 5 with a floor of 0, from the cached coin
     * value. It then vibrates if the setting allows and counts a lost heart.
     */
    public void setFalseAction(LinearLayout linearLayout) {
        if (isAddCount) {
            isAddCount = false;
            wrong_count = wrong_count + 1;
            tv_wrong_count.setText(String.valueOf(wrong_count));
            score = score - 100;
            if (score < 0) {
                score = 0;
            }
            Constant.setCoins(getApplicationContext(), Math.max((coin - 5), 0));
            setCoins();
        }
        linearLayout.setBackgroundResource(R.drawable.option_wrong_bg);
        if (Constant.getVibration(getApplicationContext())) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibe.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibe.vibrate(400);
            }
        }
        // Every call costs a heart. At a count of 4, the round pauses and the video is offered the
        // first time; after a rewarded video, it ends the round instead. Up to three, the next
        // question follows after one second.
        helpLineCount = helpLineCount + 1;
        setHelpLineView();
        if (helpLineCount > 3) {
            if (!isVideoComplete) {
                cancelTimer();
                ConstantDialog.showVideoDialogs(QuizActivity.this, QuizActivity.this);
            } else {
                passIntent();
            }
        } else {
            handler.postDelayed(nextQuestionRunnable, 1000);
        }
    }

    /**
     * Schedules the advance first, then marks the card and scores; setCoins afterwards reloads the
     * coin cache from the value addCoins stored.
     */
    public void setTrueAction(LinearLayout linearLayout) {
        handler.postDelayed(nextQuestionRunnable, 1000);
        linearLayout.setBackgroundResource(R.drawable.option_right_with_coin);
        addCoins();
        setCoins();
    }

    /**
     * A single Runnable instance, so the removeCallbacks call in cancelTimer can find and drop
     * every pending advance.
     */
    final Runnable nextQuestionRunnable = this::setNextData;

    /**
     * Redraws the three hearts: the first helpLineCount are outlines and the rest are filled; e.g.
     * 2 gives two outlines and one filled heart, and any count above 3 shows all outlines.
     */
    public void setHelpLineView() {
        helpLineView.removeAllViews();
        Log.e("helpLineCount", "" + helpLineCount);
        for (int i = 0; i < 3; i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(3, 3, 3, 3);
            imageView.setLayoutParams(params);
            if (helpLineCount > i) {
                imageView.setBackgroundResource(R.drawable.ic_favorite_border_black_24dp);
            } else {
                imageView.setBackgroundResource(R.drawable.ic_favorite_black_24dp);
            }
            helpLineView.addView(imageView);
        }
    }

    /**
     * Ends the round. The percentage is an integer, e.g. 7 right of 9 gives 700 / 9 = 77, and
     * skipped and timed-out questions count in the total but not as right. The results and the
     * history list are stored through Constant before ScoreActivity opens; this activity is not
     * finished.
     */
    public void passIntent() {
        NotificationScheduler.showNotification(getApplicationContext(), exerciseModel.levelName);
        cancelTimer();
        exerciseModel.right_count = right_count;
        exerciseModel.wrong_count = wrong_count;
        exerciseModel.score = score;
        int percentage = (exerciseModel.right_count * 100) / dataModels.size();
        exerciseModel.percentage = percentage;
        Constant.saveExerciseModel(this, exerciseModel);
        Constant.addModel(QuizActivity.this, historyModels);
        Intent intent = new Intent(this, ScoreActivity.class);
        startActivity(intent);
    }

    @Override
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);

            if (result == TextToSpeech.LANG_MISSING_DATA
                    || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Log.e("TTS", "This Language is not supported");

                tts.setLanguage(Locale.US);
            }

        } else {
            Toast.makeText(getBaseContext(), "TTS Engine Initilization Failed!",
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Removes every [ and ] and upper-cases the first character, e.g. "[paris]" becomes "Paris".
     * At least one character must remain, since substring(0, 1) requires it.
     */
    public String getCString(String myString) {
        String s = myString.replace("[", "").replace("]", "");
        return s.substring(0, 1).toUpperCase() + s.substring(1);
    }


    @Override
    public void onExit() {
        backIntent();
    }

    @Override
    public void onNo() {
        startTimer(countTime);
    }

    @Override
    public void getTextFromOption(String string, LinearLayout linearLayout) {
        optionView.setClickDisabled(false);
        if (dataModel != null) {
            if (isHistoryAdd) {
                isHistoryAdd = false;
                history_id = history_id + 1;
                HistoryData.HistoryModel historyModel = new HistoryData.HistoryModel(history_id, dataModel.question,
                        dataModel.answer, string, dataModel.allOptionList);
                if (!TextUtils.isEmpty(dataModel.image)) {
                    historyModel.image = dataModel.image;
                }
                historyModels.add(historyModel);
            }
            if (!TextUtils.isEmpty(dataModel.answer)) {
                // The comparison ignores surrounding spaces and letter case, so the capital that
                // getCString gives an option still matches a lower-case answer. An empty answer
                // leaves the question without a result and the countdown running.
                if (string.trim().equals(dataModel.answer.trim()) ||
                        string.trim().toLowerCase().equals(dataModel.answer.trim().toLowerCase())) {
                    setTrueAction(linearLayout);
                } else {
                    setFalseAction(linearLayout);
                }
            }
        }
    }

    @Override
    public void getTextPractice(String string, CardView cardView, TextView textView) {

    }

    /**
     * Downloads the current question's image from URLData.UPLOAD_URL plus its name and decodes it.
     * dataModel is read in the background when the task runs, not when it was started, and the
     * shared progress dialog is shown during the download.
     */
    public class getImageFromUrl extends AsyncTask<String, String, Bitmap> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            URL url;
            HttpURLConnection connection;
            Bitmap bitmap = null;
            try {
                url = new URL(URLData.UPLOAD_URL + dataModel.image);
                connection = (HttpURLConnection) url.openConnection();
                connection.setDoInput(true);
                connection.connect();
                try (InputStream input = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }
                return bitmap;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmaps) {
            super.onPostExecute(bitmaps);
            progressDialog.dismiss();
            if (bitmaps != null) {
                bitmap = bitmaps;
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * getAllQuiz only queues the Volley request and returns, so this task finishes before the
     * response arrives. Its onPostExecute starts a GetShuffleData while the list may still be
     * empty, and the response handler starts another once questions arrive.
     */
    public class GetAllData extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            getAllQuiz();
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            new GetShuffleData().execute();
        }
    }

    // Cleans and shuffles the four options of every question.
    public class GetShuffleData extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            for (int i = 0; i < dataModels.size(); i++) {
                // dataModel is reused as a cursor here; setData resets it to the question on
                // screen.
                dataModel = dataModels.get(i);
                List<String> answerList = new ArrayList<>();
                answerList.add(getCString(dataModel.option1));
                answerList.add(getCString(dataModel.option2));
                answerList.add(getCString(dataModel.option3));
                answerList.add(getCString(dataModel.option4));
                // Shuffling moves the answer among the four positions, which is why the lifelines
                // and the answer check find it by text.
                Collections.shuffle(answerList);
                dataModels.get(i).allOptionList = answerList;
                Log.e("dataModels---", "" + dataModels.get(i).allOptionList.size());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // Starts at position, which is 0 for a new round; an empty list leaves nothing but the
            // dismissed dialog.
            if (dataModels.size() > 0) {
                setData(position);
            }
        }
    }

    /**
     * POSTs the level id from the stored ExerciseModel. The response must parse to success 1 with
     * a non-empty quizDataList; every other outcome, network errors included, goes to
     * setNoDataFound. A new RequestQueue is made per call and stopped once its request finishes.
     */
    public void getAllQuiz() {
        Log.e("level_no212", "" + URLData.QUESTION_URL);
        StringRequest request = new StringRequest(
                Request.Method.POST,
                URLData.QUESTION_URL,
                response -> {
                    if (!TextUtils.isEmpty(response) && response != null) {
                        Log.e("quizDataresponse-------", "" + response);
                        QuizsModel quizsModel = new Gson().fromJson(response, QuizsModel.class);
                        if (quizsModel.data.success == 1) {
                            if (quizsModel.data.quizDataList != null) {
                                Log.e("quizData-------", "" + quizsModel.data.quizDataList.size());
                                dataModels = quizsModel.data.quizDataList;
                                if (dataModels.size() > 0) {
                                    new GetShuffleData().execute();
                                } else {
                                    setNoDataFound();
                                }
                            } else {
                                setNoDataFound();
                            }
                        } else {
                            setNoDataFound();
                        }
                    } else {
                        setNoDataFound();
                    }
                }, error -> {
                    Log.e("error==", "--ImageByCat" + error);
                    setNoDataFound();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mParams = new HashMap<>();
                mParams.put(URLData.PARAM_LEVEL_ID, exerciseModel.levelId);
                return mParams;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);

    }

    /**
     * The empty dialog's callback closes this activity.
     */
    public void setNoDataFound() {
        ConstantDialog.showEmptyDialog(QuizActivity.this, alertDialog -> {
            finish();
        });
    }

}
