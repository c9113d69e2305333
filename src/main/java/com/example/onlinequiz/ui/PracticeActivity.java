/*
 * Runs a practice quiz screen: it fetches one subcategory's questions with a Volley POST, shuffles
 * each question's four options on a background task, then shows one question at a time with its
 * optional image and an OptionView of choices. A tap on an option comes back through
 * getTextPractice, which colours the tapped card, counts the first answer per question as right or
 * wrong, and on a right answer schedules the next question one second later. The fields position,
 * dataModel and isAddCount carry state between these steps, and cancelTimer runs before leaving or
 * redrawing so that a pending advance cannot fire afterwards. After the last question a done
 * dialog is shown instead.
 */
package com.example.onlinequiz.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.onlinequiz.R;
import com.example.onlinequiz.model.ExerciseModel;
import com.example.onlinequiz.model.QuizsModel;
import com.example.onlinequiz.util.Constant;
import com.example.onlinequiz.util.ConstantDialog;
import com.example.onlinequiz.util.ExitInterface;
import com.example.onlinequiz.util.URLData;
import com.example.onlinequiz.view.MyView;
import com.example.onlinequiz.view.OptionView;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ExitInterface so the exit dialog can call back onExit or onNo, and
 * OptionView.GetTextFromOptionLayout so that option taps arrive at getTextPractice.
 */
public class PracticeActivity extends AppCompatActivity implements ExitInterface, OptionView.GetTextFromOptionLayout {

    TextView tv_timer, txt_question, tv_wrong_count, tv_right_count, tv_question_count,
            tv_total_count, toolbar_textView;
    Toolbar toolbar;

    ProgressBar progress_bar;
    int countTime;
    int primaryColor;

    Vibrator vibe;
    int wrong_count;
    int right_count;
    /**
     * True from setData until the first answer to the current question; addCoins and
     * setFalseAction each clear it, so only the first tap on a question changes a count. Example:
     * wrong then right on one question gives wrong_count +1 and right_count +0.
     */
    boolean isAddCount;

    Handler handler = new Handler();
    int level_no = 1;
    String category_id = "1", sub_cat_id = "1";

    RelativeLayout bottomLayout;
    ProgressDialog progressDialog;
    QuizsModel.QuizData dataModel;
    List<QuizsModel.QuizData> dataModels = new ArrayList<>();
    boolean isHint;

    /**
     * Index into dataModels of the question on screen; it starts at 0, so GetShuffleData's
     * setData(position) shows the first question.
     */
    int position;
    Bitmap bitmap;
    ImageView imageView, img_back;
    OptionView optionView;
    ExerciseModel exerciseModel;
    /**
     * Kept in one final field so removeCallbacks in cancelTimer matches the exact instance that
     * setTrueAction posted.
     */
    final Runnable nextQuestionRunnable = this::setNextData;

    /**
     * Advances only while position is below the last index: with 5 questions, position 3 becomes 4
     * and that question is shown, while at 4 the done dialog opens.
     */
    public void setNextData(){
        if (position < dataModels.size()-1) {
            setData(++position);
        }else{
            passIntent();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Drops any advance still pending from setTrueAction; called before leaving, on pause, and at
     * the start of setData so a stale advance cannot skip a question.
     */
    public void cancelTimer(){
        if (handler != null){
            handler.removeCallbacks(nextQuestionRunnable);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Constant.setDefaultLanguage(this);
        setContentView(R.layout.activity_practice_quiz);

        init();
    }

    /**
     * Reached through onExit after the user confirms the exit dialog; the pending advance is
     * cancelled before LevelActivity starts.
     */
    public void backIntent(){
        cancelTimer();
        Intent intent = new Intent(PracticeActivity.this, LevelActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A right answer just before leaving would otherwise advance while paused; the cancelled
        // advance is not posted again on resume.
        cancelTimer();
    }

    @Override
    public void onBackPressed() {
        // The back key, the toolbar navigation icon and img_back all cancel the pending advance
        // and then ask for confirmation instead of leaving at once.
        cancelTimer();
        ConstantDialog.showExitDialog(PracticeActivity.this, this);
    }

    private void init(){
        vibe = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        exerciseModel = Constant.getExerciseModel(this);
        primaryColor = Constant.getPrimaryColor(this, R.attr.colorPrimary);
        Log.e("level_no",""+level_no);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        assert actionBar != null;
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new
            View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelTimer();
                ConstantDialog.showExitDialog(PracticeActivity.this, PracticeActivity.this);
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // MyView is added to the layout at full width and height.
        MyView myView = new MyView(this, this);
        myView.setLayoutParams(layoutParams);
        RelativeLayout layout = findViewById(R.id.layout);
        layout.addView(myView);

        toolbar_textView = findViewById(R.id.toolbar_textView);
        img_back = findViewById(R.id.img_back);


        img_back.setOnClickListener(view -> {
            cancelTimer();
            ConstantDialog.showExitDialog(PracticeActivity.this, PracticeActivity.this);
        });

        // Without a stored exercise model, the ids keep their defaults of "1" and the title is
        // left unchanged.
        if (exerciseModel != null){
            sub_cat_id = exerciseModel.sub_cat_id;
            category_id = exerciseModel.category_id;
            getSupportActionBar().setTitle(exerciseModel.subTitle);
            toolbar_textView.setText(exerciseModel.subTitle);
        }

        progressDialog = new ProgressDialog(this);

        imageView = findViewById(R.id.imageView);
        tv_right_count = findViewById(R.id.tv_right_count);
        tv_wrong_count = findViewById(R.id.tv_wrong_count);
        tv_question_count = findViewById(R.id.tv_question_count);
        tv_total_count = findViewById(R.id.tv_total_count);
        txt_question = findViewById(R.id.txt_question);
        tv_timer = findViewById(R.id.tv_timer);
        progress_bar = findViewById(R.id.progress_bar);
        bottomLayout = findViewById(R.id.bottomLayout);

        Log.e("formula_i===",""+sub_cat_id);
        setCoins();
        if (URLData.isInternetAvailable(getApplicationContext())){
            loadData();
        }else {
            // The dialog's callback checks the connection again and only dismisses itself and
            // loads data when it is back; otherwise the dialog stays open.
            ConstantDialog.showConnectionDialog(PracticeActivity.this, dialog -> {
                if (URLData.isInternetAvailable(getApplicationContext())){
                    dialog.dismiss();
                    loadData();
                }
            });
        }
    }

    private void loadData(){
        new GetAllData().execute();
    }

    public void setCoins(){
        setScore();
    }

    public void setScore(){
        tv_right_count.setText(String.valueOf(right_count));
        tv_wrong_count.setText(String.valueOf(wrong_count));
    }

    /**
     * Counts a right answer only if no answer has yet been counted for this question.
     */
    public void addCoins() {
        if (isAddCount) {
            isAddCount = false;
            right_count++;
            tv_right_count.setText(String.valueOf(right_count));
        }
    }

    /**
     * Resets the per-question flags, cancels any pending advance, and shows question position+1
     * out of dataModels.size(), for example "3" and the slash string followed by 10.
     */
    public void setData(int position){
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.card_to_left);

        isHint = true;
        isAddCount = true;

        cancelTimer();

        tv_question_count.setText(String.valueOf(position+1));
        tv_total_count.setText(getString(R.string.slash)+dataModels.size());

        // The progress bar maximum is set to Constant.QUESTION_SECONDS for each question.
        countTime = Constant.QUESTION_SECONDS;
        progress_bar.setMax(countTime);
        dataModel = dataModels.get(position);
        txt_question.setMovementMethod(new ScrollingMovementMethod());
        setQuestion(dataModel.question);

        animation.setDuration(500);
        txt_question.startAnimation(animation);

        Log.e("answer----",""+dataModel.answer);
        // The image is fetched asynchronously; the task reads dataModel when it runs, which
        // setData has just set to this question.
        if (!TextUtils.isEmpty(dataModel.image)){
            imageView.setVisibility(View.VISIBLE);
            new getImageFromUrl().execute();
        }else {
            imageView.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(dataModel.question)){
            txt_question.setVisibility(View.VISIBLE);
        }else {
            txt_question.setVisibility(View.GONE);
        }
        setOptionView();
    }

    public void setQuestion(String question){
        txt_question.setText(HtmlCompat.fromHtml(question, HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    public void setOptionView(){
        bottomLayout.removeAllViews();
        // Replaces the text set by setQuestion in setData with the result of
        // Constant.getTextString on the same question.
        setQuestion(Constant.getTextString(dataModel.question));
        Log.e("dataModel---",""+dataModel.allOptionList.size());
        // A new OptionView is built from the question's shuffled allOptionList, which
        // GetShuffleData must have filled beforehand.
        optionView = new OptionView(this, dataModel.allOptionList, primaryColor, true);
        optionView.setOptionClickListener(this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        optionView.setLayoutParams(layoutParams);
        bottomLayout.addView(optionView);
        optionView.setIsPractice(true);
    }



    /**
     * Counts only the first answer per question as wrong, vibrates when the vibration setting is
     * on, and does not advance, so the user can still tap another option.
     */
    public void setFalseAction(){

        if (isAddCount) {
            isAddCount = false;
            wrong_count++;
            tv_wrong_count.setText(String.valueOf(wrong_count));
            setCoins();
        }

        if (Constant.getVibration(getApplicationContext())){
            // API 26 and later use a 500 ms one-shot VibrationEffect; older devices use the plain
            // 400 ms vibrate call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibe.vibrate(VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibe.vibrate(400);
            }
        }
    }

    /**
     * The next question appears one second later, leaving the green card visible; the score is
     * updated at once.
     */
    public void setTrueAction(){
        handler.postDelayed(nextQuestionRunnable, 1000);
        addCoins();
        setCoins();
    }


    public void passIntent(){
        cancelTimer();
        ConstantDialog.showDoneDialog(PracticeActivity.this);
    }

    /**
     * Strips square brackets and upper-cases the first character, so "[apple]" becomes "Apple"; at
     * least one character must remain after stripping, or substring(0, 1) throws.
     */
    public String getCString(String myString){
        myString = myString.replace("[", "");
        myString = myString.replace("]", "");
        return myString.substring(0, 1).toUpperCase() + myString.substring(1);
    }

    @Override
    public void onExit() {
        backIntent();
    }

    @Override
    public void onNo() {

    }

    @Override
    public void getTextFromOption(String text, LinearLayout linearLayout) {

    }

    @Override
    public void getTextPractice(String myAns, CardView cardView, TextView tvOption) {
        if (dataModel != null){
            // The match is exact and case-sensitive against dataModel.answer.
            if (myAns.equals(dataModel.answer)) {
                optionView.setClickDisabled(false);
                cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.green));
                tvOption.setTextColor(Color.WHITE);
                setTrueAction();
            } else {
                cardView.setCardBackgroundColor(ContextCompat.getColor(this, R.color.red));
                tvOption.setTextColor(Color.WHITE);
                setFalseAction();
            }
        }
    }

    public void getAllQuiz(){

        Log.e("level_no212",""+URLData.QUESTION_URL);

        // The response arrives on the main thread, so the callbacks below can touch views and the
        // dialog directly.
        StringRequest request = new StringRequest(Request.Method.POST, URLData.PRACTICE_URL, response -> {

            // TextUtils.isEmpty already covers null, so a null or empty body goes to
            // setNoDataFound.
            if (TextUtils.isEmpty(response) || response == null) {
                setNoDataFound();
                return;
            }else {
                Log.e("quizDataresponse-------",""+response);
                QuizsModel model = new Gson().fromJson(response, QuizsModel.class);
                // Questions are used only when success is 1 and the list is present and non-empty;
                // every other case ends in setNoDataFound.
                if (model.data.success == 1){
                    Log.e("quizData-------",""+(model.data.quizDataList != null ? model.data.quizDataList.size() : 0));
                    if (model.data.quizDataList != null){
                        // Replaces the list held by dataModels; the shuffle task then works on
                        // this new list.
                        dataModels = model.data.quizDataList;
                        if (dataModels.size() > 0){
                            new GetShuffleData().execute();
                        }else {
                            setNoDataFound();
                        }
                    }else {
                        setNoDataFound();
                    }
                }else {
                    setNoDataFound();
                }
            }

        }, error -> {
            Log.e("error==", "--ImageByCat" + error);
            setNoDataFound();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> mParams = new HashMap<>();
                // Reads exerciseModel directly, so this request needs a non-null exercise model,
                // unlike init, which falls back to the default ids.
                mParams.put(URLData.PARAM_SUB_CAT_ID, exerciseModel.sub_cat_id);
                return mParams;
            }
        };

        // A queue is made per call and stopped by the listener once its single request finishes.
        RequestQueue requestQueue = Volley.newRequestQueue(getApplicationContext());
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.add(request);
    }

    /**
     * Dismisses the loading dialog and shows the empty dialog; its callback finishes the activity.
     */
    public void setNoDataFound(){
        progressDialog.dismiss();
        ConstantDialog.showEmptyDialog(PracticeActivity.this, dialog -> finish());
    }


    // Builds a shuffled option list for every question, then shows the first one.
    public class GetShuffleData extends AsyncTask<Void, Void, String>{

        @Override
        protected String doInBackground(Void... voids) {
            // Each question gets four options, every one passed through getCString and then
            // shuffled; the loop reuses the dataModel field, which setData later points at the
            // shown question.
            for (int i=0; i<dataModels.size(); i++){
                dataModel = dataModels.get(i);
                List<String> optionList = new ArrayList<>();
                optionList.add(getCString(dataModel.option1));
                optionList.add(getCString(dataModel.option2));
                optionList.add(getCString(dataModel.option3));
                optionList.add(getCString(dataModel.option4));
                Collections.shuffle(optionList);
                dataModels.get(i).allOptionList = optionList;
                Log.e("dataModels---",""+dataModels.get(i).allOptionList.size());
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            // The loading dialog shown by GetAllData is dismissed here on success.
            if (dataModels.size() > 0){
                setData(position);
            }
        }
    }


    /**
     * The background step only queues the Volley request, so onPostExecute runs before any
     * response; the non-cancelable progress dialog stays up until GetShuffleData or setNoDataFound
     * dismisses it.
     */
    public class GetAllData extends AsyncTask<Void, Void, String>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.show();
            progressDialog.setCancelable(false);
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The connection is checked again on the worker thread; if it is gone, no request is
            // sent.
            if (URLData.isInternetAvailable(getApplicationContext())){
                getAllQuiz();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
        }
    }


    public class getImageFromUrl extends AsyncTask<String, String, Bitmap> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (progressDialog != null){
                if (!progressDialog.isShowing()){
                    progressDialog.show();
                }
            }
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            try {
                // The image address is UPLOAD_URL joined directly with the question's image path.
                URL url = new URL(URLData.UPLOAD_URL+dataModel.image);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();

                connection.setDoInput(true);
                connection.connect();
                // The stream is closed by try-with-resources and the connection is always
                // disconnected; an IOException yields null.
                try (InputStream input = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(input);
                } finally {
                    connection.disconnect();
                }

            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(Bitmap s) {
            super.onPostExecute(s);
            // The progress dialog is dismissed whether or not decoding returns a bitmap.
            progressDialog.dismiss();
            // On a null result the imageView keeps whatever bitmap it showed before.
            if (s != null){
                bitmap = s;
                imageView.setImageBitmap(bitmap);
            }
        }
    }
}
