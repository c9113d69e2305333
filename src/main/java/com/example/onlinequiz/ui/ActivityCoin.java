/*
 * Coin screen with two ways to earn coins: a prize wheel and rewarded videos. init builds the
 * wheel slices from the spin_value and rainbow arrays. A spin lands on a random index, and that
 * slice's value is added to the stored coins. The check-out flag in Constant then hides the wheel,
 * and addRunnable updates a countdown every second until the flag is true again. Each rewarded
 * video adds 50 coins, with a daily allowance of 3 kept in a CoinListModel that the two AsyncTasks
 * read and write. isStart blocks leaving the screen while the wheel spins.
 */
package com.example.onlinequiz.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.example.onlinequiz.MainActivity;
import com.example.onlinequiz.R;
import com.example.onlinequiz.luckyWheelView.LuckyWheelView;
import com.example.onlinequiz.luckyWheelView.model.LuckyItem;
import com.example.onlinequiz.model.CoinListModel;
import com.example.onlinequiz.model.CoinModel;
import com.example.onlinequiz.util.AdVideoInterface;
import com.example.onlinequiz.util.Constant;
import com.example.onlinequiz.util.ConstantDialog;
import com.example.onlinequiz.view.CenteredToolbar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityCoin extends AppCompatActivity {

    TextView btn_watch;
    TextView btn_count_down;
    TextView btn_start;
    LinearLayout main_layout, child_layout;
    /**
     * Videos left today; GetVideoCount sets it on a background thread, and getLivesClick in the
     * video reward dialog lowers it by one.
     */
    int videoCount;
    /**
     * Stays null until setAddViews gets an ad; while it is null, btn_watch shows the video error
     * toast instead.
     */
    RewardedInterstitialAd rewardedVideoAd;
    boolean isVideoShow = true;
    TextView textHint;
    LuckyWheelView luckyWheelView;
    /**
     * Tick sound for the current spin; playRoundPlayer releases any earlier player it still holds
     * before creating a new one.
     */
    MediaPlayer roundPlayer;
    /**
     * True from the start click until the wheel reports its landing slice; while true, start
     * clicks do nothing and backIntent refuses to leave.
     */
    boolean isStart=false;
    /**
     * Scales each RGB channel by factor, keeps alpha, rounds, and caps each channel at 255; e.g.
     * red 200 gives 180 with 0.9, and 300, capped to 255, with 1.5.
     */
    public static int manipulateColor(int color, float factor) {
        int a = Color.alpha(color);
        int r = Math.round(Color.red(color) * factor);
        int g = Math.round(Color.green(color) * factor);
        int b = Math.round(Color.blue(color) * factor);
        return Color.argb(a,
                Math.min(r, 255),
                Math.min(g, 255),
                Math.min(b, 255));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the theme before setContentView, so the inflated views use it.
        Constant.setDefaultTheme(this);
        setContentView(R.layout.activity_coin);
        init();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requests a new ad on every resume; rewardedVideoAd is replaced once that load succeeds.
        setAddViews();
    }

    public void setAddViews() {
        AdRequest adRequest = new AdRequest.Builder().build();

        RewardedInterstitialAd.load(this, getString(R.string.video_reward_ads),
                adRequest, new RewardedInterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedInterstitialAd interstitialAd) {
                        rewardedVideoAd = interstitialAd;
                    }

                    // A failed load changes nothing; if no ad has ever loaded, rewardedVideoAd
                    // stays null and the watch button shows the error toast.
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                    }
                });
    }

    String[] spinValues;

    private void init() {
        CenteredToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar ab = getSupportActionBar();
        // getSupportActionBar should not be null right after setSupportActionBar; if it is, the
        // AssertionError stops init here.
        if (ab == null)
            throw new AssertionError();
        ab.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(null);
        toolbar.setNavigationOnClickListener(v -> backIntent());

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        getSupportActionBar().setTitle(getString(R.string.coin));
        float density = getResources().getDisplayMetrics().density;
        // Screen width in dp plus 100; it is only logged.
        float dpWidth = (outMetrics.widthPixels / density) + 100;

        Log.e("dpWidth---", dpWidth + "");

        btn_watch = findViewById(R.id.btn_watch);
        btn_count_down = findViewById(R.id.btn_count_down);

        textHint = findViewById(R.id.textHint);
        btn_start = findViewById(R.id.btn_start);
        luckyWheelView = findViewById(R.id.luckyWheel);
        main_layout = findViewById(R.id.main_layout);
        child_layout = findViewById(R.id.layout);
        int primaryColor = Constant.getPrimaryColor(this,R.attr.colorPrimary);
        int[] colors = new int[6];
        for (int i = 0; i < 6; i++){
            primaryColor = manipulateColor(primaryColor, 0.9f);
            colors[i] = primaryColor;
        }
        // Each entry must parse as an integer, because the selection listener adds
        // Integer.parseInt of the landed entry to the coins.
        spinValues = getResources().getStringArray(R.array.spin_value);


        // Slice i takes rainbowColors[i], so rainbow needs at least as many entries as spin_value,
        // or the loop throws ArrayIndexOutOfBoundsException.
        int[] rainbowColors = getResources().getIntArray(R.array.rainbow);
        List<LuckyItem> data = new ArrayList<>();
        for (int i = 0; i < spinValues.length; i++) {
            LuckyItem luckyItem = new LuckyItem();
            luckyItem.topText = spinValues[i];
            luckyItem.icon = R.drawable.circle;
            luckyItem.color = rainbowColors[i];
            data.add(luckyItem);
        }

        luckyWheelView.setData(data);
        luckyWheelView.setRound(10);

        // Runs when the wheel stops. It clears isStart, sets check-out to false and credits the
        // slice value. setCheckViews then swaps the wheel for the countdown, and the coins dialog
        // opens; its callbacks do nothing here.
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                isStart=false;
                Constant.setCheckOut(ActivityCoin.this, false);
                // E.g. stored coins of 120 and a landed value of "50" give 170.
                Constant.setCoins(getApplicationContext(), Constant.getCoins(getApplicationContext()) + Integer.parseInt(spinValues[index]));
                // This text only shows once the flag is true again, because setCheckViews hides
                // btn_start next.
                btn_start.setText(getString(R.string.done));
                setCheckViews();
                ConstantDialog.showGetCoinsDialogs(ActivityCoin.this, Integer.parseInt(spinValues[index]), new AdVideoInterface() {
                    @Override
                    public void showVideoClick(Dialog dialog) {

                    }

                    @Override
                    public void getLivesClick() {

                    }

                    @Override
                    public void cancelClick(Dialog dialog) {

                    }
                });
                if (roundPlayer!=null){
                    roundPlayer = null;
                }
            }
        });
        // Clicks during a spin are ignored; when check-out is false, the button leaves the screen
        // instead of spinning.
        btn_start.setOnClickListener(view -> {
            if (!isStart) {
                if (Constant.getCheckOut(getApplicationContext())) {
                    isStart=true;
                    int index = getRandomIndex();
                    luckyWheelView.startLuckyWheelWithTargetIndex(index);
                    playRoundPlayer(this);
                    btn_start.setText(getString(R.string.loading));
                } else {
                    backIntent();
                }
            }
        });
        setClick();
        setCheckViews();
    }

    /**
     * nextInt(length - 1) returns 0 to length - 2; e.g. 8 values give indices 0 to 6. One value
     * gives a bound of 0 and no values give -1; in both cases nextInt throws
     * IllegalArgumentException.
     */
    private int getRandomIndex() {
        Random rand = new Random();
        return rand.nextInt(spinValues.length - 1);
    }

    /**
     * Opens MainActivity with no transition animation; this activity is not finished here.
     */
    public void exitAnimation() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        overridePendingTransition(0, 0);

    }

    /**
     * Shows either the wheel group or the countdown, depending on Constant.getCheckOut. The
     * countdown branch starts addRunnable after 10 ms, and it then reschedules itself.
     */
    public void setCheckViews() {
        Log.e("Constant----", Constant.getCheckOut(getApplicationContext()) + "");
        if (Constant.getCheckOut(getApplicationContext())) {
            btn_count_down.setVisibility(View.GONE);
            btn_start.setVisibility(View.VISIBLE);
            luckyWheelView.setVisibility(View.VISIBLE);
            textHint.setVisibility(View.VISIBLE);
        } else {
            // clearRunnable's removeCallbacks drops every pending post of addRunnable, however
            // many were queued.
            addHandler.postDelayed(addRunnable, 10L);
            btn_count_down.setVisibility(View.VISIBLE);
            btn_start.setVisibility(View.GONE);
            textHint.setVisibility(View.GONE);
            luckyWheelView.setVisibility(View.GONE);
        }
    }

    /**
     * Handler() uses the looper of the thread that constructs the activity, the main thread, so
     * addRunnable runs there and may update views.
     */
    Handler addHandler = new Handler();
    /**
     * While the flag is false, it rewrites the countdown text and posts itself again one second
     * later. Once Constant reports true, it removes itself and calls setCheckViews to bring the
     * wheel back.
     */
    Runnable addRunnable = new Runnable() {
        @Override
        public void run() {
            if (!Constant.getCheckOut(getApplicationContext())) {
                btn_count_down.setText(Constant.getTextString(getString(R.string.check_after) + getString(R.string.space) + Constant.getPrintTime(ActivityCoin.this) + getString(R.string.space) + getString(R.string.time)));
                addHandler.postDelayed(addRunnable, 1000L);
            } else {
                clearRunnable();
                setCheckViews();
            }
        }
    };

    /**
     * Stops the countdown loop; backIntent and onDestroy call it so the handler holds no more
     * posts for this activity.
     */
    public void clearRunnable() {
        if (addHandler != null) {
            addHandler.removeCallbacks(addRunnable);
        }
        if (roundPlayer!=null){
            roundPlayer=null;
        }
    }

    private void setClick() {
        // Counts load in the background; a watch click before doInBackground sets videoCount sees
        // the initial 0 and does nothing.
        new GetVideoCount().execute();
        btn_watch.setOnClickListener(view -> {
            // No reaction once today's allowance is used up (videoCount 0).
            if (videoCount > 0) {
                if (rewardedVideoAd != null) {
                    videoShow();
                } else {
                    Toast.makeText(this, getString(R.string.str_video_error), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Shows the loaded ad. Its reward callback adds 50 coins and opens the coins dialog. Only that
     * dialog's getLivesClick uses up one of the day's videos and saves the new count.
     */
    public void videoShow() {
        rewardedVideoAd.show(ActivityCoin.this, rewardItem -> {
            isVideoShow = false;
            // E.g. 120 coins become 170.
            Constant.setCoins(getApplicationContext(), Constant.getCoins(getApplicationContext()) + 50);
            ConstantDialog.showGetCoinsDialogs(ActivityCoin.this, 50, new AdVideoInterface() {
                @Override
                public void showVideoClick(Dialog dialog) {

                }

                @Override
                public void getLivesClick() {
                    Log.e("videoCount---", videoCount + "");
                    // Lowered before AddVideoCount runs, so it saves the new value; e.g. 3 becomes
                    // 2, and the refreshed label shows ( 2 ).
                    videoCount--;
                    new AddVideoCount().execute();
                }

                @Override
                public void cancelClick(Dialog dialog) {

                }
            });
        });

    }

    /**
     * While isStart is true, leaving is refused with the please_wait toast; otherwise the
     * countdown and player reference are dropped and MainActivity opens.
     */
    public void backIntent() {
        if (!isStart){
            if (roundPlayer!=null){
                roundPlayer=null;
            }
            clearRunnable();
            exitAnimation();
        }else {
            Toast.makeText(this, getString(R.string.please_wait), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // The back key goes through the same isStart check as the toolbar arrow.
        backIntent();
    }
    /**
     * Plays the tick sound only when Constant.getSound is on.
     */
    public void playRoundPlayer(Activity activity) {
        if (Constant.getSound(activity)) {
            try {
                if (roundPlayer != null) {
                    roundPlayer.release();
                }
                this.roundPlayer = MediaPlayer.create(activity, R.raw.tack_voice);
                // The player lets itself go when the sound ends, even after the screen dropped it.
                roundPlayer.setOnCompletionListener(MediaPlayer::release);
                roundPlayer.start();
                Log.e("inSoundOn===", roundPlayer.isPlaying() + "");
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Finds today's entry by checking whether its date contains Constant.getCurrentDate. A null
     * list, an empty list or no match each add a new entry with 3 videos. The list is saved in
     * every case, so each new day starts at 3.
     */
    public class GetVideoCount extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            CoinListModel coinListModel = Constant.getCoinModel(getApplicationContext());
            List<CoinModel> coinModels = coinListModel.coinModels;
            if (coinModels != null) {
                if (coinModels.size() > 0) {
                    boolean isAdd = true;
                    for (int i = 0; i < coinModels.size(); i++) {
                        // Stops at the first match; any later entry for the same day is ignored.
                        if (coinModels.get(i).date.contains(Constant.getCurrentDate())) {
                            videoCount = coinModels.get(i).videoCount;
                            isAdd = false;
                            break;
                        }
                    }
                    if (isAdd) {
                        videoCount = 3;
                        coinModels.add(new CoinModel(Constant.getCurrentDate(), 3));
                    }
                } else {
                    videoCount = 3;
                    coinModels.add(new CoinModel(Constant.getCurrentDate(), 3));
                }
            } else {
                coinModels = new ArrayList<>();
                videoCount = 3;
                coinModels.add(new CoinModel(Constant.getCurrentDate(), 3));
            }
            // Needed for the null branch, where a new list takes the place of the missing one.
            coinListModel.coinModels = coinModels;
            Constant.saveCoinModel(ActivityCoin.this, coinListModel);
            return videoCount;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // With 2 left the label reads watch ( 2 ); at 0 it switches to check_tomorrow.
            if (videoCount > 0) {
                btn_watch.setText(Constant.getTextString(getString(R.string.watch) + " ( " + videoCount + " )"));
            } else {
                btn_watch.setText(Constant.getTextString(getString(R.string.check_tomorrow)));
            }
        }
    }

    /**
     * Writes the in-memory videoCount into today's stored entry and saves the list. If the list is
     * empty, nothing is saved; if no entry matches today, the save leaves every count unchanged.
     */
    public class AddVideoCount extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... voids) {
            CoinListModel coinListModel = Constant.getCoinModel(getApplicationContext());
            List<CoinModel> coinModels = coinListModel.coinModels;
            if (coinModels.size() > 0) {
                for (int i = 0; i < coinModels.size(); i++) {
                    if (coinModels.get(i).date.contains(Constant.getCurrentDate())) {
                        coinModels.get(i).videoCount = videoCount;
                        break;
                    }
                }
                Constant.saveCoinModel(ActivityCoin.this, coinListModel);
            }
            return videoCount;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
            // Reloads the counts so the watch label shows the lowered number.
            new GetVideoCount().execute();

        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        if (roundPlayer!=null){
            roundPlayer=null;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes pending countdown posts before the activity is destroyed, so the runnable no
        // longer updates its views.
        clearRunnable();
        super.onDestroy();
    }
}
