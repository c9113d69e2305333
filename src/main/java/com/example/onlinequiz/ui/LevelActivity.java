/*
 * Shows the levels of one subcategory, syncs them into local progress storage and opens a quiz for
 * the level the user picks. init reads the saved ExerciseModel, sets up the toolbar and list, and
 * calls loadData once a connection exists. loadData posts the subcategory id to two endpoints, one
 * for the level list and one for the total question count. The level response seeds a progress row
 * for each level not yet stored and then hands the list to setAdapter. A level click writes its id
 * and name into the shared model, saves it and starts QuizActivity.
 */
package com.example.onlinequiz.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.example.onlinequiz.MainActivity;
import com.example.onlinequiz.R;
import com.example.onlinequiz.adapter.LevelAdapter;
import com.example.onlinequiz.database.DatabaseAccess;
import com.example.onlinequiz.model.ExerciseModel;
import com.example.onlinequiz.model.LevelsModel;
import com.example.onlinequiz.model.ProgressModel;
import com.example.onlinequiz.model.TotalQuestionModel;
import com.example.onlinequiz.util.Constant;
import com.example.onlinequiz.util.ConstantDialog;
import com.example.onlinequiz.util.URLData;
import com.example.onlinequiz.view.CenteredToolbar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.thekhaeng.pushdownanim.PushDownAnim;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelActivity extends AppCompatActivity implements LevelAdapter.ItemClick {
    /**
     * Both ids default to "1"; getAllLevels later overwrites sub_cat_id with each level's
     * subcategory id, and setAdapter queries progress with that value.
     */
    String sub_cat_id = "1", category_id = "1";
    RecyclerView recyclerView;
    ImageView btn_drawer, btn_practice;
    TextView text_header, tv_total_set, tv_total_question;
    RelativeLayout layout_cell;
    View view;
    DatabaseAccess databaseAccess;
    ProgressDialog progressDialog;
    ExerciseModel exerciseModel;
    /**
     * Replaced, not appended to, by the database queries in getAllLevels and setAdapter.
     */
    List<ProgressModel> progressModelList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Constant.setDefaultLanguage(this);//Language
        setContentView(R.layout.activity_level);//layout
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad is requested again on every resume, and only while the ADS_VISIBILITY string
        // resource equals "YES".
        if (getString(R.string.ADS_VISIBILITY).equals("YES"))//Ads
            adview();
    }

    private void adview() {
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.VISIBLE);
    }

    private void init() {
        databaseAccess = DatabaseAccess.getInstance(this);
        // May be null when nothing has been saved yet; the branch below handles that.
        exerciseModel = Constant.getExerciseModel(this);
        CenteredToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Fails fast if the theme supplies no action bar, because the calls that follow need one.
        if (actionBar == null)
            throw new AssertionError();
        actionBar.setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(view -> backIntent());
        getSupportActionBar().setTitle(null);
        progressDialog = new ProgressDialog(this);
        btn_drawer = findViewById(R.id.btn_drawer);
        text_header = findViewById(R.id.text_header);
        layout_cell = findViewById(R.id.layout_cell);
        tv_total_set = findViewById(R.id.tv_total_set);
        btn_practice = findViewById(R.id.btn_practice);
        tv_total_question = findViewById(R.id.tv_total_question);
        view = findViewById(R.id.view);
        // Without a saved model a new one takes the "1" default ids and the toolbar keeps no title.
        if (exerciseModel != null) {
            sub_cat_id = exerciseModel.sub_cat_id;
            category_id = exerciseModel.category_id;
            getSupportActionBar().setTitle(exerciseModel.title);
            text_header.setText(exerciseModel.subTitle);
        } else {
            exerciseModel = new ExerciseModel();
            exerciseModel.sub_cat_id = sub_cat_id;
            exerciseModel.category_id = category_id;
        }
        recyclerView = findViewById(R.id.recyclerView);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        if (URLData.isInternetAvailable(getApplicationContext())) {
            loadData();
        } else {
            // The dialog callback loads data only when a connection is now available; otherwise
            // the dialog stays open and the user can try again.
            ConstantDialog.showConnectionDialog(this, dialog -> {
                if (URLData.isInternetAvailable(getApplicationContext())) {
                    dialog.dismiss();
                    loadData();
                }
            });
        }
        btn_practice.setOnClickListener(view -> {
            startActivity(new Intent(this, PracticeActivity.class));
        });
        PushDownAnim.setPushDownAnimTo(btn_practice)
                .setScale(PushDownAnim.MODE_SCALE, 0.89f)
                .setDurationPush(PushDownAnim.DEFAULT_PUSH_DURATION)
                .setDurationRelease(PushDownAnim.DEFAULT_RELEASE_DURATION);
    }

    private void loadData() {
        // Both requests are queued independently, so either response may arrive first. The catch
        // covers only building and queuing; Volley runs the response handlers later on the main
        // thread, outside this try.
        try {
            getAllLevels();
            getAllQuestion();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Get Total Question
    public void getAllQuestion() {
        Log.e("sub_cat_id----", "" + exerciseModel.sub_cat_id);
        StringRequest request = new StringRequest(Request.Method.POST, URLData.TOTAL_QUESTION_URL, response -> {
            if (!TextUtils.isEmpty(response) && response != null) {
                Log.e("tv_total_question-----", "" + response);
                try {
                    JSONObject jObj = new JSONObject(response);
                    JSONObject data = jObj.getJSONObject("data");
                    // The success flag sits inside the nested "data" object. Any value other than
                    // 1 shows 0. A parse error is only logged and leaves the label unchanged, as
                    // does an empty response.
                    int success = data.getInt("success");
                    if (success == 1) {
                        TotalQuestionModel model = new Gson().fromJson(response, TotalQuestionModel.class);
                        tv_total_question.setText(String.valueOf(model.data.totalquestion));
                    } else {
                        tv_total_question.setText(String.valueOf(0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, error -> {
            Log.e("error==", "--ImageByCat" + error);
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> mParams = new HashMap<>();
                // Sends the model's sub_cat_id, not the field that getAllLevels reassigns.
                mParams.put(URLData.PARAM_SUB_CAT_ID, exerciseModel.sub_cat_id);
                return mParams;
            }
        };
        // Each call builds its own request queue from the application context and stops it once
        // the request is done.
        RequestQueue queue = Volley.newRequestQueue(this.getApplicationContext());
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    public void getAllLevels() {
        StringRequest request = new StringRequest(Request.Method.POST, URLData.LEVEL_URL, response -> {
            if (!TextUtils.isEmpty(response) && response != null) {
                LevelsModel levelsModel = new Gson().fromJson(response, LevelsModel.class);
                if (levelsModel.data.success == 1) {
                    if (levelsModel.data.levelsList != null) {
                        Log.e("levelData-------", "" + levelsModel.data.levelsList.size());
                        for (int i = 0; i < levelsModel.data.levelsList.size(); i++) {
                            LevelsModel.Levels levels = levelsModel.data.levelsList.get(i);
                            // After the loop this holds the subcategory id of the last level in
                            // the list.
                            sub_cat_id = levels.subCategoryId;
                            // A progress row is inserted only for levels that have none, so
                            // running this again does not duplicate rows.
                            if (databaseAccess.getProgressFromId(exerciseModel.category_id, levels.subCategoryId,
                                    levels.level_id) == null) {
                                progressModelList = databaseAccess.getProgressShowLevel(exerciseModel.category_id, sub_cat_id);
                                // isShow stays 1 only while the query finds no rows for this
                                // category and subcategory. The position passed is that row count
                                // plus one. With rows for levels 1 and 2 already returned, a new
                                // level gets position 3 and isShow 0. The total level count is
                                // passed as the last argument.
                                int isShow = 1;
                                if (progressModelList.size() > 0)
                                    isShow = 0;
                                Log.e("totalLevel----", "----" + (progressModelList.size() + 1));
                                databaseAccess.insertProgressData(new ProgressModel(exerciseModel.category_id, levels.subCategoryId,
                                        levels.level_id, 0, (progressModelList.size() + 1)), isShow, levelsModel.data.levelsList.size());
                            }
                        }
                        // Called even when every level already had a row, so the list is rebuilt
                        // on each load.
                        setAdapter(levelsModel.data.levelsList);
                    } else {
                        // A missing list, a non-1 success flag and an empty response all show the
                        // same empty dialog.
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
            // A network error also closes the screen through the empty dialog.
            setNoDataFound();
        }) {
            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> mParams = new HashMap<>();
                mParams.put(URLData.PARAM_SUB_CAT_ID, exerciseModel.sub_cat_id);
                return mParams;
            }
        };
        RequestQueue queue = Volley.newRequestQueue(this.getApplicationContext());
        queue.addRequestFinishedListener(finished -> queue.stop());
        queue.add(request);
    }

    public void setNoDataFound() {
        // Closing the dialog finishes this activity.
        ConstantDialog.showEmptyDialog(this, dialog -> finish());
    }

    public void setAdapter(List<LevelsModel.Levels> levelsList) {
        // An empty list is treated like a failed load.
        if (levelsList.size() > 0) {
            progressModelList.clear();
            progressModelList = databaseAccess.getProgressShowLevel(exerciseModel.category_id, sub_cat_id);
            // The set count is shown even if the adapter is not attached below.
            tv_total_set.setText(String.valueOf(levelsList.size()));
            // The adapter is attached only when the stored progress rows match the server's level
            // count one for one. Otherwise the list stays empty without any message.
            if (progressModelList.size() == levelsList.size()) {
                LevelAdapter levelAdapter = new LevelAdapter(this, levelsList, progressModelList);
                recyclerView.setAdapter(levelAdapter);
                // Registers this activity for the itemClick and showToast callbacks.
                levelAdapter.setClickListener(this);
            }
        } else {
            setNoDataFound();
        }
    }

    @Override
    public void itemClick(String levelId, String levelName) {
        // The level is written into the shared model and saved through Constant before the quiz
        // starts.
        exerciseModel.levelId = levelId;
        exerciseModel.levelName = levelName;
        Constant.saveExerciseModel(this, exerciseModel);
        Intent intent = new Intent(this, QuizActivity.class);
        startActivity(intent);
    }

    @Override
    public void showToast() {
        // Adapter callback that shows the clear_previous_level message.
        Toast.makeText(this, getString(R.string.clear_previous_level), Toast.LENGTH_SHORT).show();
    }

    public void backIntent() {
        Intent intent = new Intent(this, MainActivity.class);
        // Starts MainActivity with the IsBack flag set to true; this activity itself is not
        // finished here.
        intent.putExtra("IsBack", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back press is routed to MainActivity instead of the default finish.
        backIntent();
    }
}
